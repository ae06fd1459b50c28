import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

// class RecordDialog
//
// This modal dialog is used by the application to support
// creation of record entries
public class RecordDialog extends JDialog
						implements ActionListener, Titled {
	protected InputFieldPanel inputs =
		new InputFieldPanel(3);
	protected JButton okButton, cancelButton;
	
	protected SelectorField	firstField, secondField;
	protected JLabel statusLabel = new JLabel($strings[1], JLabel.CENTER);
	public boolean confirmed = false;
	public String recordKey;
	
	
	// constructor
	//
	public RecordDialog(Frame owner) {
		super(owner, $strings[4], true);

		try {
			BoxPanel root =
				BoxPanel.create(0, null);
			
			root.addComponent(inputs, 0);
			// The input field expects geometry
			inputs.mode =
				SettingsType.Geometry;

			// Subscribe to field change notifications
			inputs.getNotifier().addListener(this);
			
			GridBuilder grid =
				root.addGrid(3, $strings[6],0);
			
			
			firstField = new SelectorField(
				this,
				grid,
				0,
				$strings[3],
				this);
			
			secondField = new SelectorField(
				this,
				grid,
				1,
				$strings[5],
				this);

			BoxPanel command = root.addBox(0,
				null,
				0);
				
			okButton =
				command.addButton($strings[7], this, 0);

			cancelButton =
				command.addButton($strings[0], this, 0);

			command.addComponent(statusLabel, 10);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(root, $strings[2]);

			setDefaultCloseOperation(HIDE_ON_CLOSE);
			pack();

			// insert padding on both sides
			// of window (+200)
			setSize(getSize().width+200,
				getSize().height);

			setLocationRelativeTo(null);
			return;
		}
		catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	// refreshState
	//
	// Validates the input controls, shows the result
	// in the status label and enables the OK button
	// only when all inputs are valid
	protected void refreshState() {
		try {
			statusLabel.setForeground(Color.red);
			okButton.setEnabled(false);

			// Verify validity of input controls
			if(!inputs.validateInput()) {
				statusLabel.setText($strings[13]);
				return;
			}

			if(!firstField.hasValidValue()) {
				statusLabel.setText($strings[12]);
				return;
			}

			if(!secondField.hasValidValue()) {
				statusLabel.setText($strings[11]);
				return;
			}

			statusLabel.setText($strings[10]);
			statusLabel.setForeground(Color.blue);
			okButton.setEnabled(true);

			return;
		}
		catch (Exception error) {
			ErrorLogger.log(error);
		}
	}
	
	// showDialog
	//
	// Activates this modal dialog
	public void showDialog() {
		try {
			refreshState();
			setVisible(true);
			requestFocus();
			return;
		}
		catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	// onValueChanged
	//
	// Called when an observed input value changes;
	// re-validates the dialog
	//
	// @param source object generating the 
	//  notification event
	// @param selection the new value
	public void onChange(Object source, Object selection) {
		try {
			refreshState();
			return;
		}
		catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	// onItemChanged
	//
	// Called when an item state changes;
	// re-validates the dialog
	public void onItemChanged(ItemEvent action) {
		try {
			refreshState();
			return;
		}
		catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	// saveRecord
	//
	// Builds and stores the new record from the
	// values entered in the dialog
	protected void saveRecord() throws Exception {
		try {
			recordKey = inputs.getInput();

			TrackData target = new TrackData(recordKey);

			target.getProperties().put(
				$strings[9],
				Options2.VERSION);
	
			target.getProperties().put($strings[8],
				new Date().toString());

			// Add parameters
			target.setValue(Settings2.FIRST,
				firstField.textField.getText());

			target.setValue(Settings2.SECOND,
				secondField.textField.getText());

			target.getEntry(Settings2.FIRST).markStart();
			target.getEntry(Settings2.SECOND).markEnd();

			target.build();
			target.save();
			
			return;
		}
		catch (Exception error) {
			ErrorLogger.log(error);
			throw error;
		}
	}
	
	@Override
	//  actionPerformed
	// 
	// This is the main entry point for dialog
	// controls
	public void actionPerformed(ActionEvent action) {
		try {
			// refresh state each time a control is
			// activated by the operator
			refreshState();
			if(action.getSource() == okButton) {
				saveRecord();
				confirmed = true;
				dispose();
				return;
			}

			if(action.getSource() == cancelButton) {
				confirmed = false;
				dispose();
				return;
			}
	
			return;
		}
		catch (Exception error) {
			ErrorLogger.log(error);
		}
	}
	

	private static final String[] $strings = new String[14];

	static {
		// each entry is XOR-decoded with a five-value key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int key;
				switch (position % 5) {
				case 0:
					key = 100;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 89;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			$strings[index] = new String(chars).intern();
		}
	}
}
