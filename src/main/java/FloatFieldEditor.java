/*
 * Smooths the spectrum of each data row with a window size kept in preferences, and offers a small
 * options panel for editing that size. createPanel builds the panel once and fills the field from
 * the stored value. Enter in the field, or onChanged, parses the text, stores it and fires a
 * change notification; saveSettings stores it without notifying. process reads the stored window
 * on each run, copies each spectrum into a reused buffer, smooths it in place and writes it back,
 * and then exposes its input as output slot 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FloatFieldEditor extends AbstractParameter implements Configurable, ActionListener {
	/**
	 * Input of the last process call; hasData(0) turns true and getDataSet(0) returns it once
	 * process has run.
	 */
	protected DataSet2 source = null;
	/**
	 * Scratch buffer shared across rows; it is reallocated only when a spectrum's size differs
	 * from its length, so sizes 512, 512, 1024 allocate twice.
	 */
	protected float[] values = null;
	protected Smoother smoother = new Smoother(32);		
	/**
	 * Stays null until createPanel runs; applyValue and saveSettings return early in that case, so
	 * the preference is never written without a panel.
	 */
	protected BoxPanel panel;
	protected JTextField field;
	private static final String[] strings;
	
	static {
		// Restores the XOR-masked text table
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		int[] mask = { 56, 96, 41, 38, 116 };
		
		strings = new String[encoded.length];
		
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char)(chars[j] ^ mask[j % 5]);
			
			strings[i] = new String(chars).intern();
		}
	}
	
	public FloatFieldEditor() {
		try {
			// Labels are taken from the decoded table by fixed index, so these indices must stay
			// in step with the table's order.
			this.category = strings[3];
			this.name = strings[1];
			this.description = strings[2];
			this.hasOptions = true;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public String getTitle() {
		return strings[4];
	}
		
	public void onChanged(Object source) {
		try {
			applyValue(true);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			applyValue(true);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	protected void applyValue(boolean changed) {
		try {
			if (panel == null)
				return;
			
			// The field text goes through SwingUtils.parseIntFieldClamped with arguments 20, 10
			// and 200, so the stored window is a whole number even though the field first shows
			// text such as 20.0.
			float v = (float)SwingUtils.parseIntFieldClamped(field, 20, 10, 200);

			// Same key that createPanel and process read, so the next process run uses this
			// window.
			Prefs.putDouble(strings[0], v);
			
			// changed is false only on the saveSettings path, which stores the value without
			// notifying listeners.
			if (changed)
				fire(this, strings[6]);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);			
		}
	}
	
	@Override
	public void saveSettings() {
		try {
			if (panel == null)
				return;

			applyValue(false);			
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);			
		}
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}	
	
	@Override
	public JComponent createPanel() throws Exception {
		try {
			if (panel == null) {
				panel = new BoxPanel(Orientation.Vertical, 0, null);
			
				// A missing preference falls back to a window of 20.
				float winSize = (float)Prefs.getDouble(strings[0], 20);
				
				field = new JTextField(Float.toString(winSize));
				// Enter in the field then reaches actionPerformed, which stores the value and
				// fires a change.
				field.addActionListener(this);
				panel.add(new JLabel(strings[5]), 0);
				panel.add(field, 0);
				panel.setSpacing(10);
			}
			
			return panel;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			
			throw ex;
		}
	}
	
	protected void process(DataSet2 input) throws Exception {
		int passes = PassCounter.passes;
		
		try {			
			this.source = input;		
			float winSize = (float)Prefs.getDouble(strings[0], 20);
			
			for (int i = 0; i < input.size(); i++) {
				DataRow row = input.getRow(i);
				
				if (row.hasSpectrum()) {
					ClipSpectrum cps = row.getSpectrum();
				
					if (values == null)
						values = new float[cps.size()];
					
					// Guards against spectra of differing lengths within one data set.
					if (values.length != cps.size())
						values = new float[cps.size()];
				
					cps.copyTo(values);
					smoother.smooth(values, winSize);		
					// The smoothed buffer is written back with its full length, replacing the
					// row's values in place.
					cps.setValues(values, values.length);
				}
				
				if (passes != 0)
					break;
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			
			// Rows smoothed before the exception keep their new values; the step is only flagged
			// invalid with the exception's message.
			valid = false;
			errorMessage = ex.getMessage();
		}
		
		// The shared pass counter is advanced only while counting is enabled in the application
		// context.
		if (AppContext.countEnabled) {
			passes++;
			PassCounter.passes = passes;
		}
	}
	
	public int getKind() {
		return 1;
	}
	
	public boolean hasData(int index) throws Exception {
		if (index == 0)
			return source != null;
		
		return false;
	}
	
	public String getLabel(int index) throws Exception {
		if (index == 0)
			return strings[8];
		
		return strings[7];
	}
	
	@Override
	public DataSet2 getDataSet(int index) throws Exception {
		if (index == 0)
			return source;
		
		return null;
	}		
}
