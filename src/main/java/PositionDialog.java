/*
 * Builds and opens a modal dialog for editing an angle, an x and y position and a speed value. The
 * fields are prefilled from the given angle, x and y and from the viewport's lastValue. On OK,
 * actionPerformed parses the fields and applies them first to the MapViewport and then, through
 * applyValues, to the GraphModel target, before disposing. Cancel only disposes. The constructor
 * itself calls setVisible(true), so under application modality construction returns only after the
 * dialog closes. Exceptions in these steps are logged and not rethrown.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class PositionDialog extends JDialog implements ActionListener, Titled{
	/**
	 * Captions come from the strings table, which the static initializer has filled before any
	 * instance field initializer runs.
	 */
	protected JButton okButton = new JButton(strings[1]);
	protected JButton cancelButton = new JButton(strings[0]);
	protected JTextField angleField = new JTextField("");
	protected JTextField xField = new JTextField("");
	protected JTextField yField = new JTextField("");
	protected JTextField speedField = new JTextField("");

	/**
	 * target gets the values through applyValues, while current gets them directly in
	 * actionPerformed.
	 */
	protected GraphModel target;
	protected MapViewport current;
	public PositionDialog(GraphModel target, MapViewport current, double angle, double x, double y){
		try{
			this.target = target;
			this.current = current;
			this.getContentPane().setLayout(new BorderLayout());
			GridBuilder grid = new GridBuilder(3, null);
			angleField.setText(NameValidator.format(angle, 2));
			xField.setText(NameValidator.format(x, 1));
			yField.setText(NameValidator.format(y, 1));
			speedField.setText(NameValidator.format(this.current.lastValue(), 2));

			// row advances after each pair, so every label sits in column 0 and its field in
			// column 1 of its own row.
			int row = 0;
			grid.addLabel(strings[4], row, 0);
			grid.place(angleField, row, 1, 1.0, 10.0);
			row++;
			grid.addLabel(strings[2], row, 0);
			grid.place(xField, row, 1, 1.0, 10.0);
			row++;
			grid.addLabel(strings[7], row, 0);
			grid.place(yField, row, 1, 1.0, 10.0);
			row++;
			grid.addLabel(strings[6], row, 0);
			grid.place(speedField, row, 1, 1.0, 10.0);
			row++;

			BoxPanel buttons = new BoxPanel(Orientation.Horizontal, 3, null);
			buttons.addComponent(okButton, 0);
			buttons.addComponent(cancelButton, 0);

			okButton.addActionListener(this);
			cancelButton.addActionListener(this);

			buttons.addSpacing(10);

			// The grid and the buttons go into the BorderLayout regions named by entries of
			// strings.
			this.getContentPane().add(grid, strings[5]);
			this.getContentPane().add(buttons, strings[8]);

			// With this modality, the setVisible call below blocks the constructor until dispose
			// runs.
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.pack();
			this.setTitle(strings[3]);
			setLocationRelativeTo(null);
			this.setVisible(true);
			this.requestFocus();}
		catch(Exception exception){
			ErrorLogger.log(exception);}}

	@Override
	public void onChange(Object s, Object n){}

	/**
	 * Writes the field values to target. The angle is read in degrees between -360 and 360, then
	 * stored in radians, so 90 becomes about 1.5708. The speed is read between 10 and 1000, with
	 * 100.0 as the second argument, and is passed to setSize as both width and height. X and y
	 * accept the full double range.
	 */
	protected void applyValues(){
		try{
			// Converts radians to degrees to match the field's unit, so pi/2 gives 90.
			double currentValueAngle = target.getAngle() * 180 / Math.PI;
			double newValueAngle = SwingUtils.parseDoubleFieldClamped(angleField, currentValueAngle, -360, 360);
			target.setAngle(newValueAngle * Math.PI / 180);
			
			double newValueSpeed = SwingUtils.parseDoubleFieldClamped(speedField, 100.0, 10.0, 1000.0);
			target.setSize(newValueSpeed, newValueSpeed);

			double newValueX = SwingUtils.parseDoubleFieldClamped(xField, target.getX(), -Double.MAX_VALUE, Double.MAX_VALUE);
			double newValueY = SwingUtils.parseDoubleFieldClamped(yField, target.getY(), -Double.MAX_VALUE, Double.MAX_VALUE);

			target.setCenter(newValueX, newValueY);}
		catch(Exception e){
			ErrorLogger.log(e);}}

	@Override
	public void actionPerformed(ActionEvent e){
		try{
			if(e.getSource() == okButton){
				double currentValueAngle = current.getAngle() * 180 / Math.PI;
				double newValueAngle = SwingUtils.parseDoubleFieldClamped(angleField, currentValueAngle, -360, 360);
				current.setAngle(newValueAngle * Math.PI / 180);

				double currentValueSpeed = current.lastValue();
				double newValueSpeed = SwingUtils.parseDoubleFieldClamped(speedField, currentValueSpeed, 10, 2000);
				current.setScale(newValueSpeed);

				double newValueX = SwingUtils.parseDoubleFieldClamped(xField, current.getCenterX(), -Double.MAX_VALUE, Double.MAX_VALUE);
				double newValueY = SwingUtils.parseDoubleFieldClamped(yField, current.getCenterY(), -Double.MAX_VALUE, Double.MAX_VALUE);

				current.setCenter(newValueX, newValueY);
				// The viewport is updated before the target, and dispose runs only after both.
				applyValues();
				dispose();
				return;}
			// Cancel disposes without reading any field.
			if(e.getSource() == cancelButton){
				dispose();
				return;}}
		catch(Exception exception){
			ErrorLogger.log(exception);}}

	/**
	 * Nine texts used as button captions, row labels, the title and layout region names.
	 */
	private static final String[] strings;
	static {
		String[] decrypted = new String[9];
		String[] currentArray = decrypted;
		int arrayIndex = 0;
		String encryptedPart = "";
		int switchState = -1;

		decode:
		while(true){
			char[] characters = encryptedPart.toCharArray();
			int length = characters.length;

			for(int i = 0; i < length; i++){
				characters[i] ^= switch(i % 5){
					case 0 -> 56;
					case 1 -> 69;
					case 2 -> '{';
					case 3 -> 70;
					default -> 87;
				};}

			String decryptedPart = new String(characters).intern();

			switch(switchState){
				case 0 -> {
					currentArray[arrayIndex] = decryptedPart;
					currentArray=decrypted;
					arrayIndex=2;
					encryptedPart="";
					switchState=1;
				}
				case 1 -> {
					currentArray[arrayIndex] = decryptedPart;
					currentArray=decrypted;
					arrayIndex=3;
					encryptedPart="";
					switchState=2;
				}
				case 2 -> {
					currentArray[arrayIndex] = decryptedPart;
					currentArray=decrypted;
					arrayIndex=4;
					encryptedPart="";
					switchState=3;
				}
				case 3 -> {
					currentArray[arrayIndex] = decryptedPart;
					currentArray=decrypted;
					arrayIndex=5;
					encryptedPart="";
					switchState=4;
				}
				case 4 -> {
					currentArray[arrayIndex] = decryptedPart;
					currentArray=decrypted;
					arrayIndex=6;
					encryptedPart="";
					switchState=5;
				}
				case 5 -> {
					currentArray[arrayIndex] = decryptedPart;
					currentArray=decrypted;
					arrayIndex=7;
					encryptedPart="";
					switchState=6;
				}
				case 6 -> {
					currentArray[arrayIndex] = decryptedPart;
					currentArray=decrypted;
					arrayIndex=8;
					encryptedPart="";
					switchState=7;
				}
				case 7 -> {
					currentArray[arrayIndex] = decryptedPart;
					strings=decrypted;
					break decode;
				}
				default -> {
					currentArray[arrayIndex] = decryptedPart;
					currentArray=decrypted;
					arrayIndex=1;
					encryptedPart="";
					switchState=0;
				}
			}
		}
	}
}
