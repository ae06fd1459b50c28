/*
 * A modal dialog that collects five numeric limits and an output file path, then passes them as a
 * RangeExporter to AppContext.runExport. The constructor reads a range from Checks.getChange,
 * shows its maximum and minimum, seeds two fields from the maximum, builds the layout and makes
 * itself visible. actionPerformed handles all three buttons: browse fills the path, OK parses each
 * field clamped to bounds that follow from the previous limit or the range maximum, and cancel
 * closes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterDialog2 extends JDialog implements ActionListener, Titled
{
	protected JButton okButton = new JButton(strings[2]);
	protected JButton cancelButton = new JButton(strings[6]);

	protected JTextField firstField = new JTextField(strings[0]);
	protected JTextField secondField = new JTextField(strings[13]);
	protected JTextField thirdField = new JTextField(strings[18]);
	protected JTextField fourthField = new JTextField(strings[21]);
	protected JTextField fifthField = new JTextField(strings[8]);

	protected JTextField pathField = new JTextField("");

	protected FilePickerPanel inputGroup;
	protected JButton browseButton;
	
	/**
	 * Range whose maximum and minimum are shown in the dialog and whose maximum, read again on OK,
	 * bounds the baseline limit.
	 */
	protected ChangeEvent2 gridSize;
	
	public ParameterDialog2()
	{
		try
		{

		getContentPane().setLayout(new BorderLayout());
		
		// Read before any widget is built because the range label and two default values derive
		// from it; if this throws, the catch logs it and the dialog is never shown.
		this.gridSize = Checks.getChange(strings[5], true,true);
		
		double highest = gridSize.getMax();
		String stringSize;
		// The int casts truncate, so a maximum of 1234.9 is displayed as 1234.
		stringSize=Integer.toString((int)gridSize.getMax())+strings[12]+Integer.toString((int)gridSize.getMin());
		
		BoxPanel boxPanel = new BoxPanel(Orientation.Vertical, 0, null);
		JLabel rangesLabel = boxPanel.addLabel(strings[9], 0,0);
		rangesLabel.setForeground(Color.blue);
		
		
		//***		INFO PART		***/
		
		GridBuilder infoBuilder = boxPanel.addGrid(3,strings[15], 0);
		int row = 0;
		infoBuilder.addRow(row++, new JLabel(strings[16]), firstField);
		infoBuilder.addRow(row++, new JLabel(strings[11]), new JLabel(stringSize));
		infoBuilder.addRow(row++, new JLabel(strings[14]), fourthField);
		infoBuilder.addRow(row++, new JLabel(strings[17]), secondField);
		infoBuilder.addRow(row++, new JLabel(strings[3]), fifthField);
		infoBuilder.addRow(row++, new JLabel(strings[10]), thirdField);
		
		// With a maximum of 1500, the fourth field starts as 1300.0 and the fifth as 700.0.
		fourthField.setText(Double.toString(highest - 200.0));		// Default: maximum - 200
		fifthField.setText(Double.toString(highest - 800.0));		// Default: maximum - 800
		
		BoxPanel outputGroup = boxPanel.addBox(3, strings[19], 0);
		pathField.setEnabled(false);
		outputGroup.addComponent(pathField, 10);
		browseButton = outputGroup.addButton(strings[7], this, 0);
		
		BoxPanel boxPanel2 = new BoxPanel(Orientation.Horizontal, 3, null);
		boxPanel2.addComponent(okButton, 0);
		boxPanel2.addComponent(cancelButton, 0);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		boxPanel2.addSpacing(10);
		
		// Two entries of the strings table serve as BorderLayout position constraints for the
		// content pane.
		getContentPane().add(boxPanel, strings[1]);		
		getContentPane().add(boxPanel2, strings[4]);
		
		FontScaler.scaleFonts(boxPanel2, -2, null, true);
		FontScaler.scaleFonts(boxPanel, -2, null, true);
		
		// Because the dialog is application-modal and setVisible(true) is the last step, the
		// constructor does not return until the dialog is hidden or disposed.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		// Width is fixed at 400 while the height packed from the content is kept.
		setSize(400, getSize().height);
		setTitle(strings[20]);
		setLocationRelativeTo(null);
		setVisible(true);
		requestFocus();
		
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	protected boolean isInputValid()
	{
		return true;
	}

	public void onChange(Object sender, Object args)
	{
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
		if (e.getSource() == browseButton)
		{
			String path = FileChooser.chooseFile(strings[22]);
			// A null path means the chooser was cancelled, so the current path text stays as it
			// was.
			if (path == null)
				return;
			pathField.setText(path);
		}
		else if (e.getSource() == okButton)
		{
			AppContext appContext = AppContext.getInstance();
			
			// The maximum is read again at click time, so the baseline bounds follow the range's
			// current state.
			double oldMax = gridSize.getMax();
			
			RangeExporter range = new RangeExporter();
			
			// Each limit is bounded by the value parsed just before it, keeping the three ordered:
			// a first limit of 3000 bounds the second between 3300 and 13000, and a second of 6000
			// bounds the third between 6300 and 16000.
			range.firstLimit = SwingUtils.parseDoubleFieldClamped(firstField, 3000.0, 300.0, 10000.0);
			range.secondLimit = SwingUtils.parseDoubleFieldClamped(secondField, 6000.0, range.firstLimit + 300.0, range.firstLimit + 10000.0);
			range.thirdLimit = SwingUtils.parseDoubleFieldClamped(thirdField, 8000.0, range.secondLimit + 300.0, range.secondLimit + 10000.0);
			// With a range maximum of 1500 the baseline is bounded between -500 and 1400; a
			// baseline of 1300 then bounds the minimum between -700 and 1200.
			range.baseline = SwingUtils.parseDoubleFieldClamped(fourthField, -2000.0, oldMax - 2000.0, oldMax - 100.0);
			range.minimum = SwingUtils.parseDoubleFieldClamped(fifthField, -4000.0, range.baseline - 2000.0, range.baseline - 100.0);
			range.outputFile = pathField.getText();
			range.rangesEnabled = true;
			
			// Without an output path nothing is exported and the dialog stays open so the user can
			// browse for one.
			if(range.outputFile.isEmpty())
			{
				return;
			}
			
			appContext.runExport(range);
			dispose();
		}
		// Checked separately from the chain above; the OK branch has already disposed the dialog,
		// so this only acts on the cancel button.
		if (e.getSource() == cancelButton)
		{
			dispose();
		}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Texts for labels, fields and layout constraints, filled once when the class loads; the index
	 * switch visits all 23 slots before leaving the loop.
	 */
	private static final String[] strings;
	static{int p=0;String[] s=new String[23];t:for(;;){char[] chars = "".toCharArray();for(int j = 0,k=chars.length;j<k;j++){switch(j%5){case 0:chars[j]=(char)(chars[j]^127);break;case 1:chars[j]=(char)(chars[j]^16);break;case 2:chars[j]=(char)(chars[j]^34);break;case 3:chars[j]=(char)(chars[j]^109);break;default:chars[j]=(char)(chars[j]^28);}}s[p]=(new String(chars)).intern();switch(p){case 0:p=2;break;case 1:p=3;break;case 2:p=4;break;case 3:p=5;break;case 4:p=6;break;case 5:p=7;break;case 6:p=8;break;case 7:p=9;break;case 8:p=10;break;case 9:p=11;break;case 10:p=12;break;case 11:p=13;break;case 12:p=14;break;case 13:p=15;break;case 14:p=16;break;case 15:p=17;break;case 16:p=18;break;case 17:p=19;break;case 18:p=20;break;case 19:p=21;break;case 20:p=22;break;case 21:break t;default: p=1;}}strings=s;}
}
