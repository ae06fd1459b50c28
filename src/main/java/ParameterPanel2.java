/*
 * Defines a processing stage whose panel has a range slider, a gain slider and two check boxes,
 * all backed by keys in the inherited settings map. The constructor seeds those keys, and slider
 * or check-box changes are saved and fired through onChanged or actionPerformed. process turns the
 * range into a count of spectrum steps for each row, copies the row's spectrum into a reusable
 * buffer, runs the Bundle on it, and writes the result back. A single slot, index 0, returns the
 * last input. Labels and keys come from a fourteen-entry static table.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class ParameterPanel2 extends AbstractParameter implements Configurable, ActionListener {
	/**
	 * One Bundle is reused for every row and every call to process.
	 */
	protected Bundle processor;
	protected DataSet2 source;
	/**
	 * Scratch array shared across rows; it is replaced whenever a spectrum's size differs from its
	 * length.
	 */
	protected float[] buffer;
	
	protected BoxPanel panel;
	
	protected SliderControl rangeSlider;
	protected SliderControl gainSlider;
	
	protected JCheckBox firstCheckBox;
	protected JCheckBox secondCheckBox;
	
	public ParameterPanel2() {
		processor = new Bundle();
		
		source = null;
		buffer = null;
		
		try {
			// name and category both use strings[10].
			name = strings[10];
			category = strings[10];
			description = strings[9];
			
			hasOptions = true;
			
			// Seeding here gives process values even before the panel is built: range 50, gain 2,
			// and both check-box flags false.
			settings.put(strings[8], 50.0);
			settings.put(strings[6], 2.0);
			settings.put(strings[2], false);
			settings.put(strings[4], false);			
		} catch (Exception ex) {ErrorLog.log(ex);}
	}

	/**
	 * Values below 20 are raised to 20, so 5 is stored as 20. Only settings change; a panel that
	 * is already built keeps its slider, and the next saveSettings stores the slider's value
	 * instead.
	 */
	public void setMaxRange(double X) {
		try	{
			X = Math.max(20, X);
			settings.put(strings[8], X);
		} catch (Exception ex) {ErrorLog.log(ex);}
	}
	
	@Override
	public String getTitle() {
		return strings[12];
	}

	public void onChanged(Object Sender) {
		try {
			saveSettings();
			fire(this, strings[11]);
		} catch (Exception ex) {ErrorLog.log(ex);}
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		try {
			// Check boxes register this object as their listener, so toggling one saves all
			// settings and fires the same event as a slider change.
			saveSettings();
			fire(this, strings[11]);
		} catch (Exception ex) {ErrorLog.log(ex);}
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public JComponent createPanel() throws Exception {
		try	{
			if(panel == null) {
				panel = new BoxPanel(Orientation.Vertical, 0, null);
				
				double X = settings.get(strings[8], 50.0);
				
				rangeSlider = new SliderControl(this, null, strings[5], 0, X, 12, 400);				
				// The range slider shows whole numbers and the gain slider shows decimals; both
				// use the configured font delta through the non-manual overload.
				rangeSlider.setDecimal(false);
				
				FontScaler.scaleFonts(rangeSlider, -1, null, true);
				
				X = settings.get(strings[6], 2.0);
				
				gainSlider = new SliderControl(this, null, strings[6], 0, X, 1, 50);
				gainSlider.setDecimal(true);
				
				FontScaler.scaleFonts(gainSlider, -1, null, true);
				
				// check boxes 
				firstCheckBox = new JCheckBox(strings[7]);
				firstCheckBox.addActionListener(this);
				// Each check box starts from its stored flag, using the same keys that
				// saveSettings writes.
				firstCheckBox.setSelected(settings.get(strings[2], false));
				
				secondCheckBox = new JCheckBox(strings[3]);
				secondCheckBox.addActionListener(this);
				secondCheckBox.setSelected(settings.get(strings[4], false));
				
				panel.addComponent(rangeSlider, 0);
				panel.addComponent(gainSlider, 0);
				panel.addComponent(firstCheckBox, 0);
				panel.addComponent(secondCheckBox, 0);
								
				panel.setSpacing(10);
			}
			
			return panel;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			
			throw ex;
		}
	}

	@Override
	public void saveSettings() {
		try {
			// Until createPanel has run, the controls are null and nothing is saved.
			if(panel == null) {
				return;
			}
			
			settings.put(strings[8], rangeSlider.getValue());
			settings.put(strings[6], gainSlider.getValue());
			settings.put(strings[2], firstCheckBox.isSelected());
			settings.put(strings[4], secondCheckBox.isSelected());
		} catch (Exception ex) {ErrorLog.log(ex);}
	}

	protected void process(DataSet2 inputData) throws Exception {
		int temp = DataSeriesView.mode;
		
		try {
			source = inputData;
			
			double X = settings.get(strings[8], 200.0);
			float scale = (float)settings.get(strings[6], 2.0);
			
			boolean flip = settings.get(strings[2], false);
			boolean smooth = settings.get(strings[4], false);
			
			// The gain is used as a hundredth: the default 2.0 becomes 0.02.
			scale = 0.01f * scale;
			
			// A range whose absolute value is below 4 makes the stage invalid with strings[13],
			// and no row is processed.
			if(Math.abs(X) < 4)	{
				valid = false;
				errorMessage = strings[13];
				
				return;
			}
			
			for(int a = 0; a < inputData.size(); a++) {	
				DataRow value = inputData.getRow(a);
				
				// Rows without a spectrum are left unchanged.
				if(value.hasSpectrum()) {
					ClipSpectrum sound = value.getSpectrum();
					
					try	{				
						// The buffer is allocated on first use and replaced only when the size
						// changes, so rows of equal size share one array.
						if(buffer == null) {
							buffer = new float[sound.size()];
						}
						
						if(buffer.length != sound.size()) {
							buffer = new float[sound.size()];
						}
					} catch (Exception ex) {
						throw ex;
					}
					
					sound.copyTo(buffer);
					
					// The range is converted to a whole number of spectrum steps, for example 50 /
					// 0.5 = 100 and 50 / 3 = 16.67, truncated to 16. A zero step gives Infinity,
					// which the int cast turns into Integer.MAX_VALUE.
					int freq = (int)(X / sound.getStep());
					
					try	{
						// The first check box is passed inverted, so a checked box sends false.
						processor.process(buffer, scale, freq, !flip, smooth);
					} catch (Exception ex) {
						throw ex;
					}
					
					// The processed values are written back into the row's spectrum with
					// setValues, replacing its previous values.
					sound.setValues(buffer, buffer.length);
				}

				if(temp != 0) {
					break;
				}
			}			
		} catch (Exception ex) {
			// An exception stops the loop, so rows after the failing one are not processed, and
			// the stage is marked invalid with the exception's message.
			ErrorLog.log(ex);
			
			valid = false;
			errorMessage = ex.getMessage();
		}
	}

	public int getKind() {
		return 1;
	}
	
	public boolean hasData(int inputIndex) throws Exception {
		try	{
			// Only slot 0 exists; it reports data once process has stored an input.
			if(inputIndex != 0 ) {
				return false;
			}
			
			return source != null;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public String getLabel(int inputIndex) throws Exception {		
		try	{
			// Slot 0 gets strings[1]; any other index gets strings[0].
			if(inputIndex == 0) {
				return strings[1];
			}
		} catch (Exception ex) {
			throw ex;
		}
		
		return strings[0];
	}
	
	@Override
	public DataSet2 getDataSet(int index) throws Exception {
		try	{
			if(index == 0) {
				return source;
			}
		} catch (Exception ex) {
			throw ex;
		}
		
		return null;
	}

	/**
	 * Fourteen entries; every index used above must stay within 0 to 13.
	 */
	private static final String[] strings;	
	
	// decodes the XOR-encoded string table
	static	{
		// This uses the same scheme as the other tables: each pass XORs key with a five-value
		// repeating mask, interns it and stores it at offset. The default branch fills slot 0,
		// cases 0 to 11 fill slots 1 to 12, and case 12 fills slot 13 and assigns strings once.
		String buffer[] = new String[14];
		int offset = 0;
		String key = "";
		int n = -1;
		
		while(true)	{
			char value[] = key.toCharArray();
			
			for(int a = 0, numChars = value.length; a < numChars; a++) {
				int c = 0;
				
				switch(a % 5)	{
				case 0:
					c = 101;
					break;
					
				case 1:
					c = 101;
					break;
					
				case 2:
					c = 35;
					break;
					
				case 3:
					c = 16;
					break;
					
				default:
					c = 58;
					break;
				}
				
				value[a] = (char)(value[a] ^ c);
			}
			
			key = new String(value);
			key = key.intern();
			
			switch(n)	{
			case 0:				
				buffer[offset] = key;
				
				offset = 2;
				key = "";
				n = 1;
				
				continue;
				
			case 1:
				buffer[offset] = key;				
				offset = 3;			
				key = "";
				n = 2;	
				
				continue;

			case 2:
				buffer[offset] = key;				
				offset = 4;				
				key = "";
				n = 3;	
				
				continue;

			case 3:
				buffer[offset] = key;				
				offset = 5;				
				key = "";
				n = 4;	
				
				continue;					

			case 4:
				buffer[offset] = key;				
				offset = 6;				
				key = "";
				n = 5;	
				
				continue;	
				
			case 5:
				buffer[offset] = key;	
				offset = 7;
				key = "";
				n = 6;
				
				continue;				
				
			case 6:
				buffer[offset] = key;
				offset = 8;
				key = "";
				n = 7;
				
				continue;					
				
			case 7:
				buffer[offset] = key;
				offset = 9;
				key = "";
				n = 8;
				
				continue;						
				
			case 8:
				buffer[offset] = key;				
				offset = 10;				
				key = "";
				n = 9;	
				
				continue;	

			case 9:
				buffer[offset] = key;				
				offset = 11;				
				key = "";
				n = 10;	
				
				continue;	
				
			case 10:
				buffer[offset] = key;			
				offset = 12;				
				key = "";
				n = 11;	
				
				continue;					

			case 11:
				buffer[offset] = key;
				offset = 13;
				key = "";
				n = 12;	
				
				continue;	
				
			case 12:
				buffer[offset] = key;				
				strings = buffer;
				
				break;

			default:
				buffer[offset] = key;
				
				offset = 1;
				key = "";
				n = 0;
				
				continue;
			}
			
			break;
		}
	}

}
