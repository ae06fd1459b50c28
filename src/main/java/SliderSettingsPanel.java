/*
 * Configurable smoothing parameter that keeps two settings in Prefs, a window scale and an offset,
 * and applies them to each spectrum of a dataset. createPanel builds two sliders once, and
 * onChanged and saveSettings copy their values back to Prefs. process reads Prefs on every run, so
 * the sliders affect processing only through the stored preferences. process also keeps the
 * dataset it was given, which hasData and getDataSet then expose at index 0. Names, labels and
 * preference keys all come from a twelve-entry string table filled at class load.
 */
import javax.swing.JComponent;

public class SliderSettingsPanel extends AbstractParameter implements Configurable {

	/**
	 * Created once in the constructor and used for every spectrum that process smooths.
	 */
	protected Bundle smoother;
	protected DataSet2 dataset;
	/**
	 * Scratch buffer reused across rows and calls; replaced whenever a spectrum has a different
	 * length.
	 */
	protected float[] values;
	
	public SliderSettingsPanel() {
		// default state
		super();
		
		this.smoother = new Bundle();
		this.dataset = null;
		this.values = null;
		
		try {
	    	// update defaults
			name = strings[5];
			description = strings[7];
			category = strings[6];
			hasOptions = true;
			
			// Writing back the stored value, or 400 for scale and 0 for offset when none exists,
			// makes sure both keys are present in Prefs after construction.
			Prefs.putDouble(strings[0], Prefs.getDouble(strings[0], 400.0));
			Prefs.putDouble(strings[1], Prefs.getDouble(strings[1], 0.0));
			
			Prefs.getDouble(strings[0], 200.0);
			float offset = (float) Prefs.getDouble(strings[1], 0.0);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	

	@Override
	public String getTitle() {
		return strings[11];
	}
	
	// stores the smoothing window width
	public void setScale(double u) {
		// Values below 20 are raised to 20, so 5 stores 20 while 300 stores 300; exceptions are
		// logged, not thrown.
		try {
			// at least 20
			double width = Math.max(20.0, u);
			
			// save to settings
			Prefs.putDouble(strings[0], width);
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public void onChanged(Object newValue) {
		// Saving first means Prefs already holds the new slider values when fire is called with
		// this object and table entry 10.
		try {
			// save existing values
			this.saveSettings();
		
			// update
			this.fire(this, strings[10]);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	// UI controls
	protected BoxPanel rootPanel;
	protected SliderControl scaleSlider;
	protected SliderControl offsetSlider;
	
	@Override
	public boolean isEnabled() {
		return true;
	}
	
	// create controls for this panel
	@Override
	public JComponent createPanel() throws Exception {
		// Controls are built only on the first call, and later calls return the same panel;
		// exceptions are logged and then rethrown to the caller.
		try {
			// only if needed
			if (rootPanel == null) {
				// init the container
				rootPanel = new BoxPanel(Orientation.Vertical, 0, null);
			    
			    // The scale slider starts at the stored value, default 200, within 12 to 2000; the
			    // offset slider starts at the stored offset, default 0, within 0 to 100.
			    double scale = Prefs.getDouble(strings[0], 200.0);
			    
			    // scale of window
			    scaleSlider = new SliderControl(this, null, strings[2], 0,
			    		scale, 12.0, 2000.0);
			    scaleSlider.setEditable(false);
			    FontScaler.scaleFonts(scaleSlider, -1, null, true);
	
	
			    // offset
			    offsetSlider = new SliderControl(this, null, strings[3], 0,
			    		Prefs.getDouble(strings[1], 0.0), 0.0, 100.0);
			    offsetSlider.setEditable(false);
			    FontScaler.scaleFonts(offsetSlider, -1, null, true);
				
				// insert items
				rootPanel.addComponent(scaleSlider, 0);
				rootPanel.addComponent(offsetSlider, 0);
				rootPanel.addSpacing(10);
			}
			return rootPanel;
		} catch (Exception argException) {
			ErrorLogger.log(argException);
			throw argException ;
		}
	}
	
	// copy values to preferences
	@Override
	public void saveSettings() {
		try {
			// exit if not created
			if (rootPanel  == null) {
				// Before createPanel runs the sliders are null, so returning here avoids reading
				// them.
				return;
			}
			
			// save
		    Prefs.putDouble(strings[1], offsetSlider.getValue());
		    Prefs.putDouble(strings[0], scaleSlider.getValue());
			
		}
		catch (Exception argException) {
			ErrorLogger.log(argException);
		}
	}
	
	// process dataset - actual filter
	protected void process(DataSet2 dataSet) throws Exception {
    	// The abort flag is read once here; a non-zero value ends the loop after the first row.
    	int flag = ProcessState.abortFlag;
        try {
        	// store a reference
        	this.dataset = dataSet;
        	
        	// update
        	double u = Prefs.getDouble(strings[0], 200.0);
        	float offset = (float)Prefs.getDouble(strings[1], 0.0);
        	
        	// check for invalid setup
        	if (Math.abs(u) < 4) {
        		// A scale under 4 in magnitude marks the parameter invalid with message entry 4
        		// and leaves every row unchanged, though the dataset reference is already stored.
        		this.valid = false;
        		this.errorMessage = strings[4];
        		return;
        	}
        	
        	for (int i = 0; i < dataSet.size(); i++) {
        		DataRow row = dataSet.getRow(i);
        		if (row.hasSpectrum()) {
        			ClipSpectrum spec = row.getSpectrum();
        			
        			// allocate memory
        			if (values == null) {
        				// The buffer is reused when its length matches and replaced when it is
        				// null or mismatched, so it always matches the current spectrum before
        				// copyTo.
        				this.values = new float[spec.size()];
        			}
        			if (values.length != spec.size()) {
        				this.values = new float[spec.size()];
        			}
        			
        			// load data
        			spec.copyTo(this.values);
        			
        			// window size in samples
        			double sWav = spec.getStep();
        			
        			// The width in samples is the scale divided by the spectrum step, truncated:
        			// 200 with step 0.5 gives 400, and with step 3 gives 66.
        			int valueSmooth = (int)(u / sWav);
        			
        			this.smoother.smooth(this.values, offset, valueSmooth);
        			
        			// save values to spec
        			spec.setValues(this.values, this.values.length);
        		}
        		
    			// abort
    			if(flag != 0)
    				return;
        	}
        }
        catch (Exception argException) {
            // Rows processed before the failure keep their smoothed values; the parameter is
            // marked invalid with the exception message.
            ErrorLogger.log(argException);
            this.valid = false;
            this.errorMessage = argException.getMessage();
        }
    }
	
	
	public int getKind() {
		return 1;
	}
	
	
	public boolean hasData(int index) throws Exception {
		// Only output 0 exists, and it has data once process has stored a dataset, even one that
		// then failed the scale check.
		if (index == 0) {
			return this.dataset != null;
		}
		return false;
	}
	
	// metadata labels
    public String getLabel(int index) throws Exception {
    	try {
	    	// Index 0 gets entry 8 and every other index gets entry 9.
	    	if(index == 0) {
	    		return strings[8];
	    	}
    	} catch (Exception e) {
    		throw e;
    	}
    	return strings[9];
    }
    
    
    // get output from this filter panel with given index
    @Override
    public DataSet2 getDataSet(int index) throws Exception {
    	// Returns null before the first process call and for any index other than 0.
    	try {
	    	// return data
	    	if(index == 0) {
	    		return this.dataset;
	    	}
	    	return null;
    	} catch (Exception e) {
    		throw e;
    	}
    }
	
	// decoded string table
	private static final String[] strings;
	static {
		// Fills the twelve-entry table the same way: each pass XORs the current text with keys
		// chosen by position, interns it and stores it. The default branch stores index 0, states
		// 0 through 9 store indexes 1 through 10, and state 10 stores index 11 and exits.
		String decodedString;
		String[] table = new String[12]; 
		String[] target = table;
		int currentIndex = 0;
		String string = ""; 
		int mode = -1;
		decode:
		for (;;) {
			
			int currentMode = mode;
			char[] stringChars = string.toCharArray();
			char[] decryptedChars = stringChars;
			int n = stringChars.length;
			for (int offset = 0; n > offset; offset++) {
				char charValue = decryptedChars[offset];
				char decryptionKey;
				// Keys repeat every five characters, so positions 0, 5 and 10 share a key.
				switch (offset % 5) {
					case 0:
						decryptionKey = 58;
						break;
					case 1:
						decryptionKey = 12;
						break;
					case 2:
						decryptionKey = 9;
						break;
					case 3:
						decryptionKey = 7;
						break;
					default: 
						decryptionKey = 99;
						break;
				}
					
				decryptedChars[offset] = (char)(charValue ^ decryptionKey);
			}
			decodedString = new String(decryptedChars).intern();
			int decodedLength = n;
			switch (currentMode) {
				case 0:
					target[currentIndex] = decodedString;
					target = table;
					currentIndex = 2;
					string = ""; 
					mode = 1;
					break;
				case 1:
					target[currentIndex] = decodedString;
					target = table;
					currentIndex = 3;
					string = ""; 
					mode = 2;
					break;
				case 2:
					target[currentIndex] = decodedString;
					target = table;
					currentIndex = 4;
					string = ""; 
					mode = 3;
					break;
				case 3:
					target[currentIndex] = decodedString;
					target = table;
					currentIndex = 5;
					string = ""; 
					mode = 4;
					break;
				case 4:
					target[currentIndex] = decodedString;
					target = table;
					currentIndex = 6;
					string = ""; 
					mode = 5;
					break;
				case 5:
					target[currentIndex] = decodedString;
					target = table;
					currentIndex = 7;
					string = ""; 
					mode = 6;
					break;
				case 6:
					target[currentIndex] = decodedString;
					target = table;
					currentIndex = 8;
					string = ""; 
					mode = 7;
					break;
				case 7:
					target[currentIndex] = decodedString;
					target = table;
					currentIndex = 9;
					string = ""; 
					mode = 8;
					break;
				case 8:
					target[currentIndex] = decodedString;
					target = table;
					currentIndex = 10;
					string = ""; 
					mode = 9;
					break;
				case 9:
					target[currentIndex] = decodedString;
					target = table;
					currentIndex = 11;
					string = ""; 
					mode = 10;
					break;
				case 10:
					target[currentIndex] = decodedString;
					break decode;
				default:
					target[currentIndex] = decodedString;
					target = table;
					currentIndex = 1;
					string = ""; 
					mode = 0;
					break;
			}
		}
		strings = table;
	}
}
