/*
 * Defines a processing stage with an options panel of two sliders whose values live in the
 * inherited settings map. Slider values are copied into settings by saveSettings, and onChanged
 * does that before firing a change event. process later reads the same keys and passes the input
 * to Analyzer.apply, marking the stage invalid with a message when the delay is zero, when apply
 * returns false, or when an exception occurs. A single slot, index 0, returns the last input given
 * to process. Labels and keys come from the strings table filled once in the static initializer.
 */
import javax.swing.JComponent;

public class DelayPanel extends AbstractParameter implements Configurable {
	/**
	 * Set by process and returned through slot 0; null until process has run.
	 */
	protected DataSet2 input;
	protected float[] buffer;
	
	protected BoxPanel panel;
	
	protected SliderControl delaySlider;
	protected SliderControl levelSlider;
	
	/**
	 * Metadata is read from the static table; any exception is logged and not thrown.
	 */
	public DelayPanel() {
		input = null;
		buffer = null;
		
		try {
			name = strings[4];
			category = strings[7];
			description = strings[8];
			
			hasOptions = true;
		} catch (Exception ex) {ErrorLog.log(ex);}
	}

	@Override
	public String getTitle() {
		return strings[11];
	}

	public void onChanged(Object Sender) {
		try {
			// Settings are saved before the event fires, so listeners that read settings see the
			// current slider values.
			saveSettings();
			fire(this, strings[0]);
		} catch (Exception ex) {ErrorLog.log(ex);}
	}

	@Override
	public void saveSettings() {
		try {
			// Before createPanel has run the sliders are null; returning here leaves the stored
			// settings untouched.
			if(panel == null) {
				return;
			}
			
			// These keys must stay the same as the ones read in createPanel and process.
			settings.put(strings[4], delaySlider.getValue());
			settings.put(strings[1], levelSlider.getValue());
		} catch (Exception ex) {ErrorLog.log(ex);}
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public JComponent createPanel() throws Exception {
		try	{
			// The panel and sliders are built once and reused on later calls.
			if(panel == null) {
				panel = new BoxPanel(Orientation.Vertical, 0, null);
				
				double delay = settings.get(strings[4], 2000.0);
				// If no delay has been stored yet, process falls back to 0.0 for it and rejects
				// the run.
				double level = settings.get(strings[1], 2000.0);
				
				delaySlider = new SliderControl(this, null, strings[6], 0, delay, 100, 30000);
				levelSlider = new SliderControl(this, null, strings[5], 0, level, 0, 10000);
				
				delaySlider.setDecimal(false);
				
				// The four-argument overload is non-manual, so the -1 is replaced by the
				// configured font delta, and children of each slider get the same font.
				FontScaler.scaleFonts(delaySlider, -1, null, true);
				FontScaler.scaleFonts(levelSlider, -1, null, true);
				
				panel.addComponent(delaySlider, 0);
				panel.addComponent(levelSlider, 0);
				
				panel.setSpacing(10);				
			}
			
			return panel;
		} catch (Exception ex) {
			// The error is logged and then rethrown, so the caller also sees the failure.
			ErrorLog.log(ex);
			
			throw ex;
		}
	}

	protected void process(DataSet2 inputData) throws Exception {
		int temp = WriterStage.counter;
		
		try	{
			input = inputData;
			
			double delay = settings.get(strings[4], 0.0);
			double level = settings.get(strings[1], 2000.0);
			
			// A delay within 0.001 of zero is treated as zero: the stage is marked invalid with
			// strings[2] and Analyzer is not called.
			if(Math.abs(delay) < 0.001) {
				valid = false;
				errorMessage = strings[2];
				
				return;
			}
			
			boolean ok = Analyzer.apply(input, delay, level);
			
			// A false result from Analyzer.apply marks the stage invalid with strings[3].
			if(!ok) {
				valid = false;
				errorMessage = strings[3];
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
			
			// Any exception from the steps above is logged and becomes the error message.
			valid = false;
			errorMessage = ex.getMessage();
		}
		
		try {
			if(AppContext.flag) {
				temp++;
				WriterStage.counter = temp;
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	public int getKind() {
		return 1;
	}

	public boolean hasData(int inputIndex) throws Exception {
		try	{
			// Only input slot 0 exists; it reports data once process has stored an input.
			if(inputIndex != 0 ) {
				return false;
			}
			
			return input != null;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public String getLabel(int inputIndex) throws Exception {
		try	{
			// Slot 0 gets strings[10]; every other index gets strings[9].
			if(inputIndex == 0) {
				return strings[10];
			}
		} catch (Exception ex) {
			throw ex;
		}
		
		return strings[9];
	}

	@Override
	public DataSet2 getDataSet(int inputIndex) throws Exception {
		try	{
			if(inputIndex == 0) {
				return input;
			}
		} catch (Exception ex) {
			throw ex;
		}
		
		return null;
	}

	/**
	 * Twelve entries filled at class load; every index used above must stay within 0 to 11.
	 */
	private static final String[] strings;
	
	// decodes the XOR-encoded string table
	static	{
		// Each pass XORs the characters of key with a repeating cycle of five mask characters,
		// interns the result and stores it at offset. n starts at -1, so the default branch fills
		// slot 0 first, cases 0 to 9 fill slots 1 to 10, and case 10 fills slot 11 and assigns
		// strings, which as a final field must be assigned exactly once. The break in case 10
		// leaves only the switch; the break after it ends the loop.
		String buffer[] = new String[12];
		int offset = 0;
		String key = "";
		int n = -1;
		
		while(true)	{
			char value[] = key.toCharArray();
			
			for(int a = 0, numChars = value.length; a < numChars; a++) {
				int mod = a % 5;
				char c = 0;
				
				switch(mod)	{					
				case 0:
					c = 'M';
					break;
					
				case 1:
					c = 'p';
					break;
					
				case 2:
					c = 'v';
					break;
					
				case 3:
					c = 'e';
					break;
					
				default:
					c = 'V';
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
