/*
 * Builds a modal form with a number field, a file picker, a choice field and a radio group, then
 * blocks in the constructor until the user closes it. Confirm runs checkInput and, only if it
 * passes, fills a GridImporter's parameters from the fields plus the data folder, queues it on the
 * shared task list and disposes the dialog. A failed check leaves the dialog open. Cancel simply
 * disposes.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

// Modal dialog that collects input and queues an import task
public class NewSettingDialog extends JDialog implements ActionListener,Titled {
	// Resources
	protected JButton confirmButton = new JButton(encodedStrings[5]);
	/**
	 * Field initializers read encodedStrings, which the static initializer fills before any
	 * instance is created.
	 */
	protected JButton cancelButton = new JButton(encodedStrings[1]);
	protected FilePickerPanel pathField ;
	protected InputFieldPanel numberField = new InputFieldPanel(3) ;
	protected ChoiceField textField = new ChoiceField(3,encodedStrings[4]) ;
	protected RadioChoicePanel choiceField = new RadioChoicePanel(3) ;
	// Initialize
	public NewSettingDialog() {
		super();
		try {
			// Initialize
			this.getContentPane().setLayout(new BorderLayout());
			// Create layout
			BoxPanel a1 = new BoxPanel(Orientation.Vertical,3,null) ;
			a1.addComponent(numberField,0) ;
			// Created in the constructor rather than as a field initializer because it takes this
			// dialog as an argument.
			pathField = new FilePickerPanel(false,3,encodedStrings[6],this) ;
			a1.addComponent(pathField,0) ;
			{
				BoxPanel a = a1.addBox(Orientation.Horizontal,3,null,0) ;
				a.addComponent(textField, 10) ;
				a.addComponent(choiceField,10) ;
			}
			{
				BoxPanel a = new BoxPanel(Orientation.Horizontal,3,null) ;
				a.addComponent(confirmButton,0) ;
				a.addComponent(cancelButton,0) ;
				confirmButton.addActionListener(this);
				cancelButton.addActionListener(this);
				a.addSpacing(10) ;
				// Assemble component panel
				this.getContentPane().add(a1,encodedStrings[0]);
				this.getContentPane().add(a, encodedStrings[3]);
			}
			// Misc
			setModalityType(ModalityType.APPLICATION_MODAL); 
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.pack();
			// pack computes the preferred height; the width is then fixed at 650 while keeping
			// that height.
			this.setSize(650 , this.getSize().height) ;
			this.setTitle(encodedStrings[2]);
			this.setLocationRelativeTo(null) ;
			// Modal, so setVisible blocks here until dispose; requestFocus runs only after the
			// dialog has closed.
			this.setVisible(true);
			this.requestFocus();
		} catch (Exception pass) {
			ErrorLogger.log(pass);
		}
	}
	// Check if user|data is ok
	protected boolean checkInput()
	{
		try {
			// Fails if the number field rejects its input or the chosen path does not exist; an
			// exception from either check is logged and counts as a failed check.
			if (!numberField.validateInput()) return  false ;
			// File name
			if (!FileUtils.exists(pathField.getPath())) return false ;
			return true;
		} catch (Exception pass) {
			ErrorLogger.log(pass);
			return false;
		}
	}
	
	public void onChange(Object sender, Object args) {
	}
	
	// What to do?
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == confirmButton) {
				// Check data
				if (!checkInput()) return ;
				TaskList taskList = AppContext.getInstance().getTaskList() ;
				// Enqueue importing task
				GridImporter m = new GridImporter() ;
				String dir = AppContext2.getDataFolder() ;
				m.parameters.putString(encodedStrings[10], dir);                                
				m.parameters.putString(encodedStrings[11], numberField.getInput()); 
				m.parameters.putString(encodedStrings[8], textField.getValue());    
				m.parameters.putString(encodedStrings[9], choiceField.getSelectedText());
				m.parameters.putString(encodedStrings[7], pathField.getPath());
				taskList.addTask(m) ;
				// Done
				dispose() ;				
			}
			if (e.getSource() == cancelButton) {
				dispose() ;
				return ;
			}
		} catch (Exception pass) {
			ErrorLogger.log(pass);
		}
	}


	// ----------------------------------------------------------------------------
	// Resources: strings are stored XOR-masked with a repeating five-value key
	static final String[] encodedStrings ;
	static {
		String[] masked = { "", "", "", "", "", "", "", "", "", "", "", "" } ;
		String[] plain = new String[masked.length] ;
		for (int i = 0; i < masked.length; i++) {
			plain[i] = unmask(masked[i]) ;
		}
		encodedStrings = plain ;
	}
	private static String unmask(String value) {
		char[] chars = value.toCharArray() ;
		for (int i = 0; i < chars.length; i++) {
			int mask ;
			switch (i % 5) {
				case 0: mask = 4 ; break ;
				case 1: mask = 97 ; break ;
				case 2: mask = 67 ; break ;
				case 3: mask = 21 ; break ;
				default: mask = 80 ; break ;
			}
			// Same scheme as the other dialogs, but with its own key: index 3 uses 3 % 5 = 3, mask
			// 21.
			chars[i] = (char) (chars[i] ^ mask) ;
		}
		return new String(chars).intern() ;
	}
}
