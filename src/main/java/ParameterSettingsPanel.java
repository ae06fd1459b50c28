/*
 * Holds a curve filter with a band response and applies it in place to the spectrum of each row of
 * a page. The settings are a window size plus the band's center and width, and they live in Prefs.
 * The lazily built panel shows them, saveSettings writes the controls back to Prefs and can fire a
 * change, and process reads them straight from Prefs. Because of that, processing works even if
 * the panel was never built. After process, the changed page is offered as data set 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** A settings panel whose filter is applied to the spectra of a page. */
public class ParameterSettingsPanel extends AbstractParameter implements Configurable, ActionListener {
		/** The filter applied to each spectrum. */
	protected Curve dataModel = new Curve();
	/** The band response of the filter. */
	protected BandResponse scaleModel = new BandResponse();
	
	/** The current page. */
	protected DataSet2 selectedPage = null;
	/** The buffer for a spectrum's samples. */
	protected float sampleBuffer[] = null;
	
	/** Create a new settings panel. */
	public ParameterSettingsPanel() {
		try {
			name = strings[12];
			description = strings[11];
			category = strings[10];
			// Linked once here. process later sets center and width on this same scaleModel object
			// instead of replacing it.
			dataModel.setResponse(scaleModel);
			enabled = true;
		}
		
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/** Get the title. */
	@Override
	public String getTitle() {
		return(strings[0]);
	}
	
	/** Handle changes of the sliders. */
	public void onChanged(Object sentBy) {
		try {
			// Writes all three values and fires a change, so a slider move reaches listeners at
			// once.
			saveSettings(true);
		}
		
		catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/** Handle edits of the value field. */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == valueField)
				saveSettings(true);
		}
			
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/** Save the settings. */
	protected void saveSettings(boolean notify) {
		try {
			/* Parse the value. */
			int value = SwingUtils.parseIntFieldClamped(valueField, 41, 11, 121);
			
			/* Save the new settings. */
			try {
				// These are the keys createPanel and process read, so the next call to process
				// uses what is saved here.
				Prefs.putInt(strings[4], value);
					Prefs.putDouble(strings[2], primarySlider.getValue());
					Prefs.putDouble(strings[3], secondarySlider.getValue());

				// Only user edits notify listeners; the no-argument saveSettings passes false.
				if(notify == true)
					fire(this, strings[7]);
			}
			
			finally {
				/* Nothing. */
			}
		}
		
		catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/** Refresh the settings. */
	@Override
	public void saveSettings() {
		try {
			/* Bail if there's no panel. */
			if(panel == null)
				return;
				
			/* Refresh. */
			saveSettings(false);
		}
		
		catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Built once by createPanel; saveSettings() also uses it as the check that the controls exist.
	 */
	protected BoxPanel panel;
		/** The sliders. */
	protected SliderControl primarySlider, secondarySlider;
	protected JTextField valueField;

	@Override
	public boolean isEnabled() {
		return(true);
	}
	
	@Override
	public JComponent createPanel() throws Exception {
		try {
			/* Create the top panel. */
			if(panel == null) {
				panel = new BoxPanel(Orientation.Vertical, 0, null);

				/* Create the sliders. */
				{
					// The defaults 60.0 and 2.0 match those in process, so the panel and the
					// filter agree before anything is saved.
					double data = Prefs.getDouble(strings[2], 60.0);
					primarySlider = new SliderControl(this, null, strings[5], 0, data, 1.0, 120.0);
						primarySlider.setEditable(false);
						FontScaler.scaleFonts(primarySlider, -1, null, true);
					
					panel.addComponent(primarySlider, 0);
					
					data = Prefs.getDouble(strings[3], 2.0);
					secondarySlider = new SliderControl(this, null, strings[1], 0, data, 1.0, 20.0);
						secondarySlider.setEditable(false);
						FontScaler.scaleFonts(secondarySlider, -1, null, true);
					
					panel.addComponent(secondarySlider, 0);
				}
				
				{
					GridBuilder gb = panel.addGrid(3, 0);
						int value = Prefs.getInt(strings[4], 41);
						valueField = new JTextField(Integer.toString(value));
						valueField.addActionListener(this);

					gb.addRow(0, new JLabel(strings[6]), valueField);
				}

				panel.addFiller(10);
			}
			
			/* Return the panel. */
			return(panel);
		}
		
		catch (Exception ex) {
			ErrorLogger.log(ex);
			// Logged and then rethrown, so the caller still sees the failure.
			throw(ex);
		}
	}

	/**
	 * Filters each row that has a spectrum and writes the result back into that row, so the page
	 * passed in is itself changed. On an exception the panel is marked invalid with the message,
	 * and rows already handled stay changed.
	 */
	protected void process(DataSet2 page) throws Exception {
		try {
			// Set before filtering starts, so hasData(0) is true even if a later step throws.
			this.selectedPage = page;

			int value = Prefs.getInt(strings[4], 41);
			double center = Prefs.getDouble(strings[2], 60.0);
			double width = Prefs.getDouble(strings[3], 2.0);
			
			scaleModel.setCenter((float)center);
			scaleModel.setWidth((float)width);
			
			dataModel.setWindowSize(value);

			for (int i = 0; i < page.size(); i++) {
				DataRow row = page.getRow(i);
				
				if (row.hasSpectrum() == true) {
					ClipSpectrum spectrum = row.getSpectrum();

					// The buffer is reused across rows and calls and reallocated only when the
					// size changes. Spectra of 512, 512 and 1024 samples allocate 512 once, reuse
					// it, then allocate 1024.
					if (sampleBuffer == null)
						sampleBuffer = new float[spectrum.size()];

					if (sampleBuffer.length != spectrum.size())
						sampleBuffer = new float[spectrum.size()];
					
					spectrum.copyTo(sampleBuffer);
					
					// Set for each spectrum, since each one supplies its own step.
					dataModel.setResolution(spectrum.getStep());
					dataModel.filter(sampleBuffer, sampleBuffer.length);
					spectrum.setValues(sampleBuffer, sampleBuffer.length);

				}
			}				
		}
		
		catch (Exception ex) {
			ErrorLogger.log(ex);
			valid = false;
			errorMessage = ex.getMessage();
		}
	}
	

	public int getKind() {
			return(1);
	}
	
	/**
	 * Only index 0 can have data, and only once process has stored a page.
	 */
	public boolean hasData(int index) throws Exception {
		try {
			if (index == 0)
				return(selectedPage != null);
				
			return(false);
		}
		
		finally {
			/* Nothing.*/
		}
	}

		public String getLabel(int index) throws Exception {
			try {
				// Index 0 gets one label; every other index, negative ones included, gets the
				// second.
				if (index == 0)
					return(strings[8]);

				else
					return(strings[9]);
			}
			
			finally {
				/* Nothing. */
			}
	}
	
	@Override
	public DataSet2 getDataSet(int index) throws Exception {
		try {
			if (index == 0)
				return(selectedPage);
			
			return(null);
		}
		
		finally {
			/* Nothing. */
		}
	}
	
	/** The string table. */
	private static final String[] strings = new String[12+1];
	static {
		// Each character i is XORed with key entry i mod 5, and the result is interned; this runs
		// when the class loads, before the constructor reads the table.
		char xor_table[] = { 17, 109, 37, 17, 56 };

		for (int pos = 0; pos < strings.length; pos++) {
			char s[] = "".toCharArray();

			for (int i = 0; i < s.length; i++)
				s[i] ^= xor_table[i % xor_table.length];

			strings[pos] = new String(s).intern();
		}
	}
}
