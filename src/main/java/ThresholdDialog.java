/*
 * Shows a modal dialog in which the user picks a name from a combo list and types a threshold. OK
 * applies the threshold through Checks.apply and refreshes the AppContext; Cancel only closes the
 * dialog. The constructor builds the layout, fills the list from the DataStore through
 * loadCandidates and then shows itself, so it blocks until the dialog closes. accumulateValues
 * sums the selected column of a DataTable into fields, and adjustValues shifts that column by
 * baseValue.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ThresholdDialog extends JDialog implements Titled,ActionListener {
	
	

	protected JButton okButton;
	protected JButton cancelButton;
	
	protected SelectableComboBox listPanel;
	protected JTextField valueField;
	
	protected double totalValue;
	protected double baseValue;
	protected double minimumValue;
	protected AppContext app;
	
	private static final String[] strings;

	// the texts are stored XOR-encoded and decoded once when the class loads
	static {
		// Decoded once when the class loads; the constructor and the other methods index into the
		// result.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			strings[n] = decode(encoded[n]);
		}
	}

	/**
	 * Uses the same position-based XOR as elsewhere: the mask cycles every five characters, and
	 * decoding an output a second time restores the input.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 72;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 31;
					break;
				default:
					mask = 42;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	
	public ThresholdDialog() {
		super();
		
		totalValue = 0.0;
		baseValue = 0.0;
		// accumulateValues adds 1.0 to this for each row it counts, so after n rows it holds n
		// plus 1e-40.
		minimumValue = 1e-40;
		listPanel = new SelectableComboBox();
		
		okButton = new JButton(strings[15]);
		cancelButton = new JButton(strings[14]);
		valueField = new JTextField (strings[10]);
		
		try {		
			app = AppContext.getInstance();
			getContentPane().setLayout(new BorderLayout());
			
			BoxPanel panel = new BoxPanel(Orientation.Vertical, 3, null);			
			BoxPanel sub = panel.addBox(Orientation.Vertical, 3,strings[18],0);
			sub.addComponent(listPanel,0);
			listPanel.getListeners().addListener(this);
			listPanel.setValue(strings[13]);
			
			sub = panel.addBox(Orientation.Horizontal, 3,null,0);
			sub.addComponent(new JLabel(strings[16]),0);
			sub.addComponent(valueField,10);
		
			
			BoxPanel dlgButtons = new BoxPanel(Orientation.Horizontal,3,null);
			dlgButtons.addSpacing(10);
			dlgButtons.addComponent(cancelButton,0);
			dlgButtons.addComponent(okButton,0);
				
			dlgButtons.addSpacing(10);
			
			cancelButton.addActionListener(this);
			okButton.addActionListener(this);
			
			getContentPane().add(panel, strings[12]);
			getContentPane().add(dlgButtons,strings[17]);
		
			// Modality is set before setVisible, so the setVisible call in the constructor blocks.
			// Closing from the title bar disposes of the window.
			setModalityType(ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			
			loadCandidates();
				
			setTitle(strings[11]);	
		
			setLocationRelativeTo(null);
			setVisible(true);
			
			requestFocus();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	protected void loadCandidates() {
		try {
			boolean configHas = true;
			ArrayList<String> list = null;
			
			if(configHas && !configHas)
				list = getRepository().listChildren(strings[9]);
			
			if(!configHas && configHas)
				list = getRepository().listChildren(strings[8]);
			
			if(configHas && configHas)
				list = getRepository().listValues(strings[8],strings[9]);
			
			// The combo is enabled only when a list was obtained, and its items are replaced only
			// in that case.
			listPanel.setEnabled(list != null);
			if(list != null)
				listPanel.setItems(list);
				
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	protected void accumulateValues(DataTable input) {
		try {
			String selName = listPanel.readSelection();
			
			// If the selected name is not a column of the table, the method returns and the totals
			// stay unchanged.
			if(!input.hasColumn(selName))
				return;
			
			int selIndex = input.getColumnIndex(selName);
			int noValueIndex = input.getColumnIndex(strings[0]);
			
			for(int i = 0; i < input.getRowCount(); i++) {
				// Rows flagged true in the no-value column are skipped. For example, values 2 and
				// 5 plus a flagged 9 add 7 to totalValue and 2.0 to minimumValue.
				if(!input.getBool(i,noValueIndex)) {
					totalValue += input.getDouble(i,selIndex);
					minimumValue += 1.0;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void adjustValues(DataTable input) {
		try {
			
			String selName = listPanel.readSelection();
			
			if(!input.hasColumn(selName))
				return;
			
			int selIndex = input.getColumnIndex(selName);
			int noValueIndex = input.getColumnIndex(strings[0]);
			
			for(int i = 0; i < input.getRowCount(); i++) {
				if(!input.getBool(i,noValueIndex)) {
					// Each unflagged cell is shifted by baseValue in place; flagged rows keep
					// their stored value.
					input.setDouble(i,selIndex,input.getDouble(i,selIndex) - baseValue);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}


	

	protected void applySelection() {		
		try {
			double thrValue = SwingUtils.parseDoubleFieldClamped(valueField, 1000.0, 10.0, 100000.0);			
			String selName = listPanel.readSelection();
			// Each name listed in these branches returns early, so neither Checks.apply nor
			// app.refresh runs for it. Any other name is applied with -9999999.0 and the parsed
			// threshold.
			if(selName.equalsIgnoreCase(strings[6])) {
				return;
			}
			else if(selName.equalsIgnoreCase(strings[5])) {
				return;
			}
			else if(selName.equalsIgnoreCase(strings[2])) {
				return;
			}
			else if(selName.equalsIgnoreCase(strings[7])) {
				return;
			} else if(selName.equalsIgnoreCase(strings[1])) {
				return;
			}
			else if(selName.equalsIgnoreCase(strings[4])) {
				return;
			}			
			else if(selName.equalsIgnoreCase(strings[3])) {
				return;
			}
			else {
				Checks.apply(selName,-9999999.0,thrValue,Mode2.NotUsed);
			}
			
			app.refresh();
				
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		
		
		try {
			// This sits in its own try, so the cursor goes back to the default even after an
			// exception in the block above. The early returns leave the method before reaching
			// this line.
			setCursor(Cursor.getPredefinedCursor(0));
		} catch (Exception e1) {
			ErrorLogger.log(e1);
		}
		
	}

	
	/**
	 * Returns null after logging when the AppContext lookup or getDataStore throws.
	 */
	protected DataStore getRepository(){
		try {
			AppContext tt= AppContext.getInstance();
			return tt.getDataStore();
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	
	public void onChange(Object sender, Object args) {
		
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// OK applies the threshold first and then disposes, so the dialog closes whether or
			// not applying succeeded.
			if(e.getSource() == okButton) {
				
				applySelection();
				dispose();
			}
			else if(e.getSource() == cancelButton) {
				dispose();
			}
			
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
						
	}

	


}
