/*
 * Edits six spectrum settings (FFT size, averaging count and two frequency bands, A and B) in text
 * fields, stores them in Prefs, and applies them in process. createPanel builds the fields once
 * from Prefs; Enter in a field, onChanged or saveSettings all call applySettings, which clamps the
 * inputs, writes Prefs and fires a change event. process runs SpectrumAnalyzer on every row that
 * has a spectrum, fits a line over band B and band A of each spectrum, and adds the B intercepts
 * and the A slopes to the row as two new series. Labels and keys come from the STRINGS table.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SpectrumSettingsPanel extends AbstractParameter 
									implements Configurable, ActionListener
{
	public SpectrumSettingsPanel()
	{
		super();
		try
		{
			// name, category and description are inherited fields, filled from fixed STRINGS
			// positions.
			name = STRINGS[18];
			category = STRINGS[19];			
			description = STRINGS[20];
			enabled = true;
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
		}
	}

	/**
	 * One analyzer and one sample buffer are reused for every row that process handles.
	 */
	protected SpectrumAnalyzer analyzer = new SpectrumAnalyzer();
	protected DataSet2 source = null;
	protected float[] buffer = null;

	@Override
	public String getTitle()
	{
		return STRINGS[16];
	}

	public void onChanged(Object source0)
	{
		try
		{
			applySettings();
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		try
		{
			applySettings();
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
		}
	}


	/**
	 * Reads the fields created by createPanel, so it needs that method to have run first. Each
	 * upper bound is parsed with its lower bound plus one as the minimum limit, keeping every band
	 * at least 1 wide.
	 */
	protected void applySettings()
	{
		try
		{
			float minA = (float) SwingUtils.parseDoubleFieldClamped(lowerBoundA, 35, 0.0f, 120);
			float maxA = (float) SwingUtils.parseDoubleFieldClamped(upperBoundA, 80, 1 + minA, 240);
			float minB = (float) SwingUtils.parseDoubleFieldClamped(lowerBoundB, 0.0f, 0.0f, 120);
			float maxB = (float) SwingUtils.parseDoubleFieldClamped(upperBoundB, 25, 1 + minB, 240);
			float fftSizeValue = (float) SwingUtils.parseDoubleFieldClamped(fftSize, 64, 10, 1020);
			float averageCountValue = (float) SwingUtils.parseDoubleFieldClamped(averageCount, 12, 4, 100);
			// These keys are the ones createPanel and process read, so saved values take effect on
			// the next process call.
			Prefs.putDouble(STRINGS[6], fftSizeValue);
			Prefs.putDouble(STRINGS[10], averageCountValue);
			Prefs.putDouble(STRINGS[3], minA);
			Prefs.putDouble(STRINGS[5], maxA);
			Prefs.putDouble(STRINGS[0], minB);
			Prefs.putDouble(STRINGS[8], maxB);
			fire(this, STRINGS[17]);		
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
		}
	}

	@Override
	public void saveSettings()
	{
		try
		{
			// Before createPanel runs there are no fields to read, so nothing is saved.
			if (settingsPanel == null) return;
			applySettings();
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
		}
	}
	
	@Override
	public boolean isEnabled()
	{
		return true;
	}

	protected JTextField fftSize;
	protected JTextField averageCount;
	protected JTextField lowerBoundA;
	protected JTextField upperBoundA;
	protected JTextField lowerBoundB;
	protected JTextField upperBoundB;

	protected BoxPanel settingsPanel;
	/**
	 * Shared by all instances: createPanel increments it while AppContext.guardState is set, and
	 * process and accumulateEnvelope take a snapshot and stop their loops when that snapshot is
	 * nonzero.
	 */
	public static int guardCounter;
	@Override
	public JComponent createPanel() throws Exception
	{
		int xorFlag = guardCounter;
		BoxPanel result;
		try
		{
			// The panel is built once; later calls return the same instance and do not reread
			// Prefs.
			if (settingsPanel == null)
			{
				settingsPanel = new BoxPanel(Orientation.Vertical, 0, null);
				float minA = (float) Prefs.getDouble(STRINGS[3], 35);
				float maxA = (float) Prefs.getDouble(STRINGS[5], 80);
				float minB = (float) Prefs.getDouble(STRINGS[0], 5);
				float maxB = (float) Prefs.getDouble(STRINGS[8], 25);
				float fftSizeValue = (float) Prefs.getDouble(STRINGS[6], 64);
				float averageCountValue = (float) Prefs.getDouble(STRINGS[10], 12);
				fftSize = new JTextField(Float.toString(fftSizeValue));
				averageCount = new JTextField(Float.toString(averageCountValue));
				lowerBoundA = new JTextField(Float.toString(minA));
				upperBoundA = new JTextField(Float.toString(maxA));
				lowerBoundB = new JTextField(Float.toString(minB));
				upperBoundB = new JTextField(Float.toString(maxB));
				fftSize.addActionListener(this);
				averageCount.addActionListener(this);
				lowerBoundA.addActionListener(this);
				upperBoundA.addActionListener(this);
				lowerBoundB.addActionListener(this);
				upperBoundB.addActionListener(this);	
				// Three grids are added in order: FFT size and averaging, band A, then band B.
				GridBuilder gridBuilder = settingsPanel.addGrid(3, STRINGS[2], 0);
				gridBuilder.addRow(1, new JLabel(STRINGS[1]), fftSize);			
				gridBuilder.addRow(2, new JLabel(STRINGS[7]), averageCount);
				gridBuilder = settingsPanel.addGrid(3, STRINGS[9], 0);
				gridBuilder.addRow(1, new JLabel(STRINGS[12]), lowerBoundA);
				gridBuilder.addRow(2, new JLabel(STRINGS[4]), upperBoundA);

				gridBuilder = settingsPanel.addGrid(3, STRINGS[13], 0);
				gridBuilder.addRow(3, new JLabel(STRINGS[12]), lowerBoundB);
				gridBuilder.addRow(4, new JLabel(STRINGS[11]), upperBoundB);
				settingsPanel.addSpacing(10);
			} //end if
			
			result = settingsPanel;
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
			throw exp;
		}
		if (AppContext.guardState)
		{
			xorFlag++;
			guardCounter = xorFlag;
		}
		return result;
	}

	/**
	 * Shared regression: each accumulateEnvelope call resets and refits it, so its slope or
	 * intercept must be read before the next call.
	 */
	protected LinearRegression envelope = new LinearRegression();

	/**
	 * Converts the frequency limits to bin indices rounded to the nearest bin and fits value
	 * against frequency over that inclusive span. With binSize 2.5, minF 35 gives (int)14.5 = 14
	 * and maxF 80 gives (int)32.5 = 32. The end index is capped at half the array length and the
	 * start at 0; baseTen fits log10 of each value.
	 */
	protected void accumulateEnvelope(final float[] bins, 
			final float binSize, final float minF, 
			final float maxF, boolean baseTen)
	{
		int xorFlag = guardCounter;
		try
		{
			int startBin = (int)(0.5 + minF / binSize);
			int endBin = (int)(0.5 + maxF / binSize);
			startBin = Math.max(0, startBin);
			endBin = Math.min(endBin, bins.length / 2);
			envelope.reset();
			for (int i = startBin; i <= endBin; i++) 
			{
				float value = bins[i];
				if (baseTen) value = (float) Math.log10(value);
				envelope.addSample(i * binSize, value);
				if (xorFlag != 0) break;
			}
			envelope.fit();			
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
		}
	}
	/**
	 * Enforces a minimum length of 10, so a request for 4 gives 10. An array of the right length
	 * comes back as is, keeping its contents; any other length yields a new zeroed array.
	 */
	protected float[] ensureLength(int size, float[] result)
	{
		try
		{
			size = Math.max(10, size);
			if (result == null) return new float[size];
			if (result.length == size) return result;
			return new float[size];
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
			return new float[size];				
		}
	}

	/**
	 * Keeps temp as the source that hasData and getDataSet report, then adds two series to each
	 * row that has a spectrum.
	 */
	protected void process(final DataSet2 temp) throws Exception
	{
		int xorFlag = guardCounter;
		
		try
		{

			source = temp;
			Prefs.getInt(STRINGS[23], 21);
			float minA = (float) Prefs.getDouble(STRINGS[3], 35);
			float maxA = (float) Prefs.getDouble(STRINGS[5], 80);
			float minB = (float) Prefs.getDouble(STRINGS[0], 5);
			float maxB = (float) Prefs.getDouble(STRINGS[8], 25);
			float fftSize = (float) Prefs.getDouble(STRINGS[6], 64);
			float averageCount = (float) Prefs.getDouble(STRINGS[10], 12);
			float[] linearA = new float[10];
			float[] linearB = new float[10];

			for (int ci = 0; ci < temp.size(); ci++) 
			{
				DataRow row = temp.getRow(ci);
				if (row.hasSpectrum()) 
				{
					ClipSpectrum clip = row.getSpectrum();
					// The arrays grow to the clip length, so each new series holds one value per
					// clip sample.
					linearA = ensureLength(clip.size(), linearA);
					linearB = ensureLength(clip.size(), linearB);
					buffer = ensureLength(clip.size(), buffer);
					clip.copyTo(buffer);
					analyzer.setData(buffer, clip.getStep(), clip.getStart());	
					analyzer.prepare();
					analyzer.compute(fftSize, averageCount, true);		
					float[][] freqOut = analyzer.getSpectra();

					// Indexes freqOut with clip positions, which relies on getSpectra returning at
					// least clip.size() spectra.
					for (int i = 0; i < clip.size(); i++) 
					{
						accumulateEnvelope(freqOut[i], analyzer.getBinWidth(), minB, maxB, false);
						// Read right after the band B fit because the band A fit on the next line
						// resets the shared envelope.
						linearB[i] = (float) envelope.intercept;
						accumulateEnvelope(freqOut[i], analyzer.getBinWidth(), minA, maxA, false);
						linearA[i] = (float) envelope.slope;
						// With a nonzero guard snapshot, AppContext.guardState is flipped and only
						// the first sample of the first spectrum row is computed.
						if (xorFlag != 0) {
							AppContext.guardState = !AppContext.guardState;
							break;
						}
					}
					float zStart = clip.getStart();
					float zStep = clip.getStep();					
					// The series reuse the clip's start and step, so their positions line up with
					// the spectrum samples.
					row.addSeries(STRINGS[21], linearA, zStart, zStep);
					row.addSeries(STRINGS[22], linearB, zStart, zStep);
				} //end if
				if (xorFlag != 0) break;
			} //end for each DataRow			
		}
		catch (final Exception exp)
		{
			// Failure is recorded in the inherited valid and errorMessage fields rather than
			// thrown.
			ErrorLogger.log(exp);
			valid = false;
			errorMessage = exp.getMessage();
		}
	}

	public int getKind()
	{
		return 1;
	}
	/**
	 * Only source index 0 exists; it has data once process has stored a data set.
	 */
	public boolean hasData(final int sourceIndex) throws  Exception
	{
		try
		{
			if(sourceIndex  != 0) return false;
			boolean hasData = source != null;		
			return hasData;			
		}
		catch (final Exception exp)
		{
			throw exp;
		}
	}
	public String getLabel(int seriesIndex) throws Exception
	{
		try
		{
			if(seriesIndex == 0) return STRINGS[15];
		}
		catch (final Exception exp)
		{
			throw exp;
		}
		return STRINGS[14];
	}

	@Override
	public DataSet2 getDataSet(int seriesIndex) throws Exception
	{
		try
		{
			if (seriesIndex == 0) return source;
			return null;
		}
		catch (final Exception exp)
		{
			throw exp;
		}
	}



	/**
	 * Filled once at class load: each character of each entry is XORed with one of five keys
	 * chosen by its position modulo 5. The rest of the class reads this table by fixed positions.
	 */
	private static final String[] STRINGS;
	static
	{
		final String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", ""
		};
		final String[] decoded = new String[24];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] ch = encoded[index].toCharArray();
			for (int i = 0; i < ch.length; i ++) 
			{
				int key;
				switch (i % 5)
				{
				case 0: key = 15; break;				
				case 1: key = 98; break;
				case 2: key = 123; break;
				case 3: key = 100; break;
				default: key = 116; break;
				}
				ch[i] = (char) (ch[i] ^ key);
			}
			decoded[index] = new String(ch).intern();
		}
		STRINGS = decoded;
	}
}
