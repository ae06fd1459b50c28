/*
 * Edits five envelope settings in Swing text fields, keeps them in Prefs, and applies them to the
 * spectrum of every row in an input data set. createPanel builds the fields from the stored
 * values. Pressing Enter in any field calls applySettings, which writes the values back to Prefs
 * and fires a change notification. process then rereads the same Prefs keys, sets the range of the
 * shared envelope and the window size of shaper, and filters each spectrum in place through one
 * reusable buffer. applySettings and saveSettings do nothing until createPanel has built the
 * panel.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EnvelopePanel extends AbstractParameter implements Configurable,	ActionListener
	{

	/******** Constructor ***************/
	public EnvelopePanel()
		{
		try	{
			category			= strings[14];
			description		= strings[15];
			name			= strings[13];

			// shaper is handed the envelope object once here, and process later reconfigures that
			// same object through setRange rather than passing a new one.
			shaper.setResponse(envelope);
			requiresInput	= true;
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			}
		}



	@Override
	public String getTitle()
	{
	return(strings[16]);
	}


	/**
	 * Handled the same way as a field action: all fields are reread and listeners are notified.
	 */
	public void onChanged(Object sender)
	{
	try {
		applySettings(true);
		}
	catch (Exception e)
		{
		ErrorLogger.log(e);
		}
	}



	@Override
	public void actionPerformed(ActionEvent e)
		{
		try {
			applySettings(true);
			}
		catch (Exception x)
			{
			ErrorLogger.log(x);
			}
		}



	/**
	 * bReact chooses whether the change event is fired after storing, and saveSettings passes
	 * false. The method returns early until createPanel has run, since the fields do not exist
	 * before then.
	 */
	protected void applySettings(boolean bReact)
		{
		try {
			if (panel == null)
				return;

			float start = (float)SwingUtils.parseDoubleFieldClamped(startField, 5.0, 0, 100);
			// Each value read is passed as the lower bound for the next field. With start 5, the
			// mid field is parsed with a floor of 5 and a ceiling of 120, so the four points are
			// read in rising order.
			float mid = (float)SwingUtils.parseDoubleFieldClamped(midField, 10.0, start, 120);
			float end = (float)SwingUtils.parseDoubleFieldClamped(endField, 35.0, mid, 140);
			float rel = (float)SwingUtils.parseDoubleFieldClamped(releaseField, 45.0, end, 200);
			// These four keys and the count key are the ones createPanel and process read back, so
			// a key changed here must be changed there too.
			Prefs.putDouble(strings[3], start);
			Prefs.putDouble(strings[1], mid);
			Prefs.putDouble(strings[0], end);
			Prefs.putDouble(strings[2], rel);

			// Sets the window size later given to shaper, with a default of 21 and limits of 11 to
			// 121.
			int   nCount = SwingUtils.parseIntFieldClamped(countField, 21, 11, 121);
			try
			{
				Prefs.putInt(strings[4], nCount);

				if (bReact)
					fire(this, strings[5]);
			}
			catch (Exception ex)
			{
				throw ex;
			}
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			}
		}




	// Store the current field values in the preferences,
	// but without notifying the listeners
	@Override
	public void saveSettings()
	{
	try {
		if (panel == null)
			return;

		applySettings(false);
		}
	catch (Exception e)
		{
		ErrorLogger.log(e);
		}
	}



	@Override
	public boolean isEnabled()
	{
	return(true);
	}


	@Override
	public JComponent createPanel() throws Exception
	{
	try	{
		if (panel == null)
			{
			// layout the UI
			panel = new BoxPanel(Orientation.Vertical,0,null);
			GridBuilder grid1 = panel.addGrid(3, 0);
			// These defaults match the ones in applySettings and process, so a first run shows the
			// same values process would use.
			int   nCount = Prefs.getInt(strings[4], 21);
			float start = (float) Prefs.getDouble(strings[3], 5.0);
			float mid = (float) Prefs.getDouble(strings[1], 10.0);
			float end = (float) Prefs.getDouble(strings[0], 35.0);
			float rel = (float) Prefs.getDouble(strings[2], 45.0);
			countField = new JTextField(Integer.toString(nCount));
			startField = new JTextField(Float.toString(start));
			midField = new JTextField(Float.toString(mid));
			endField = new JTextField(Float.toString(end));
			releaseField = new JTextField(Float.toString(rel));
			// Each field reports Enter to actionPerformed, which reapplies all five fields and not
			// just the one edited.
			countField.addActionListener(this);
			startField.addActionListener(this);
			midField.addActionListener(this);
			endField.addActionListener(this);
			releaseField.addActionListener(this);

			grid1.addRow(0, new JLabel(strings[9]), countField);
			grid1.addRow(1, new JLabel(strings[7]), startField);
			grid1.addRow(2, new JLabel(strings[10]), midField);
			grid1.addRow(3, new JLabel(strings[8]), endField);
			grid1.addRow(4, new JLabel(strings[6]), releaseField);
			panel.addSpacing(10);
			}

		return(panel);
		}
	catch (Exception e)
		{
		ErrorLogger.log(e);
		throw e;
		}
	}


	public int getKind()
	{
	return(1);
	}


	/**
	 * Only channel 0 carries data, and only after process has stored a data set.
	 */
	public boolean hasData(int chan) throws Exception
	{
	try	{
		if (chan != 0)
			return(false);
		return(patch != null);
		}
	catch (Exception e)
		{
		throw e;
		}
	}


	/**
	 * Channel 0 gets its own label, and every other channel falls through to strings[11].
	 */
	public String getLabel(int chan) throws Exception
	{
	try	{
		if (chan == 0)
			return(strings[12]);
		}
	catch (Exception e)
		{
		throw e;
		}
	return(strings[11]);
	}



	@Override
	public DataSet2 getDataSet(int chan) throws Exception
	{
	try	{
		if (chan != 0)
			return(null);

		return(patch);
		}
	catch (Exception e)
		{
		throw e;
		}
	}

	protected void process(DataSet2 src) throws Exception
	{
	try
	{
		// The source itself is kept as the output because its rows are changed in place, so
		// getDataSet(0) returns the filtered input.
		patch = src;
		int   nCount = Prefs.getInt(strings[4], 21);
		float start = (float) Prefs.getDouble(strings[3], 5.0);
		float mid = (float) Prefs.getDouble(strings[1], 10.0);
		float end = (float) Prefs.getDouble(strings[0], 35.0);
		float rel = (float) Prefs.getDouble(strings[2], 45.0);
		envelope.setRange(start, mid, end, rel);
		shaper.setWindowSize(nCount);
		
		// Rows without a spectrum are left unchanged.
		for (int i = 0; src.size() > i; i++)
		{
			DataRow temp = src.getRow(i);
			if (temp.hasSpectrum())
			{
				ClipSpectrum freq = temp.getSpectrum();

				try
				{
					// check if input array exists
					if (samples == null)
						samples = new float[freq.size()];
				}
				catch (Exception x)
				{
					throw x;
				}

				// samples is shared across rows and calls and is reallocated only when a
				// spectrum's size differs. Sizes of 512 then 512 reuse the buffer, while 512 then
				// 1024 replace it.
				try
				{
					// reallocate a correct sized buffer if the length has changed
					if (samples.length != freq.size())
						samples = new float[freq.size()];
				}
				catch (Exception ex)
				{
					throw ex;
				}

				freq.copyTo(samples);
				// The step is set for each row before filtering, since rows may carry different
				// steps.
				shaper.setResolution(freq.getStep());
				shaper.filter(samples, samples.length);
				// The filtered values are written back into the same spectrum object.
				freq.setValues(samples, samples.length);
			}
		}
	}
	catch (Exception e)
	{
		// A failure marks the whole result invalid and keeps the message, but rows already
		// filtered stay changed.
		ErrorLogger.log(e);
		valid = false;
		errorMessage = e.getMessage();
	}
	}



	/******* protected members ********/
	protected Curve shaper				= new Curve();
	protected TrapezoidMembership envelope = new TrapezoidMembership();

	protected DataSet2		patch		= null;
	protected float[]			samples		= null;
	protected BoxPanel			panel;
	protected JTextField startField;
	protected JTextField midField;
	protected JTextField endField;
	protected JTextField releaseField;
	protected JTextField countField;


/**
 * Holds every label, key and event name used above, and is filled once by the static block below.
 */
private static final String[]	strings		= new String[17];

static final char[] xorMask	=
{
67, 64, 70, 48, 9
};

/**
 * Each pass XORs the characters of s with xorMask, cycling through its five entries, and interns
 * the result into slot j. The switch then picks the next slot, and after slot 16 the loop breaks,
 * so all 17 slots are filled.
 */
static
{
Object[] t			= strings;
int      i			= 0;
int      j			= 0;
char[]   c			= null;
String   s			= "";

loop: while (true)
	{
	c = s.toCharArray();
	for (int i1 = 0, l1 = c.length; l1 > i1; i1++)
		{
		c[i1] = (char)(c[i1] ^ xorMask[i1 % 5]);
		}

	t[j] = new String(c).intern();
	i++;

	switch (i)
		{
		case 1:
			t = strings;
			j = 1;
			s = "";
			continue loop;

		case 2:
			t = strings;
			j = 2;
			s = "";
			continue loop;

		case 3:
			t = strings;
			j = 3;
			s = "";
			continue loop;

		case 4:
			t = strings;
			j = 4;
			s = "";
			continue loop;

		case 5:
			t = strings;
			j = 5;
			s = "";
			continue loop;

		case 6:
			t = strings;
			j = 6;
			s = "";
			continue loop;

		case 7:
			t = strings;
			j = 7;
			s = "";
			continue loop;

		case 8:
			t = strings;
			j = 8;
			s = "";
			continue loop;

		case 9:
			t = strings;
			j = 9;
			s = "";
			continue loop;

		case 10:
			t = strings;
			j = 10;
			s = "";
			continue loop;

		case 11:
			t = strings;
			j = 11;
			s = "";
			continue loop;

		case 12:
			t = strings;
			j = 12;
			s = "";
			continue loop;

		case 13:
			t = strings;
			j = 13;
			s = "";
			continue loop;

		case 14:
			t = strings;
			j = 14;
			s = "";
			continue loop;

		case 15:
			t = strings;
			j = 15;
			s = "";
			continue loop;

		case 16:
			t = strings;
			j = 16;
			s = "";
			continue loop;

		}

	break loop;
	} // loop
}

}  /*********** End of Class ********/
