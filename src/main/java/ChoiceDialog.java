/*
 * Shows a modal dialog with one button per given name and records which button was pressed. The
 * constructor adds the buttons in argument order. Because the dialog is modal, showDialog resets
 * choice to 0 and then blocks until the dialog is disposed. actionPerformed stores the clicked
 * button's position in choice. Closing the window without pressing a button leaves choice at 0,
 * the same as pressing the first button.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ChoiceDialog extends JDialog implements ActionListener{
	protected BoxPanel buttonPanel;
	protected ArrayList<JButton> buttons = new ArrayList<JButton>();
	public int choice = 0;
	public ChoiceDialog(Orientation direction, Frame owner, String text, String ... names){
		super(owner, text, true);
		try{
			this.getContentPane().setLayout(new BorderLayout());
			buttonPanel = new BoxPanel(direction, 3, null);
			for(String item : names){
				JButton newButton = new JButton(item);
				newButton.addActionListener(this);
				buttons.add(newButton);
				buttonPanel.addComponent(newButton, 0);}
			this.getContentPane().add(buttonPanel, constraint);
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.pack();
			setLocationRelativeTo(null);}
		catch(Exception e){
			ErrorLogger.log(e);}}

	public void showDialog(){
		try{
			choice = 0;
			this.setVisible(true);
			this.requestFocus();}
		catch(Exception exception){
			ErrorLogger.log(exception);}}

	@Override
	public void actionPerformed(ActionEvent e){
		try{
			for(int k = 0; k < buttons.size(); k++){
				if(e.getSource() == buttons.get(k)){
					choice = k;
					dispose();
					return;}}}
		catch(Exception exception){
			ErrorLogger.log(exception);}}

	/**
	 * Layout constraint for the button panel, built once by XORing each character with a key
	 * picked by its position modulo 5.
	 */
	private static final String constraint;
	static {
		char[] characters = "".toCharArray();
		int length = characters.length;
		for(int i = 0; i < length; i++){
			characters[i] ^= switch(i % 5){
				case 0 -> 21;
				case 1 -> 73;
				case 2 -> '5';
				case 3 -> 119;
				default -> 86;
			};}
		constraint = new String(characters).intern();
	}
}
