/*
 * Builds a synthetic trace data set one step at a time. prepare lays out two interleaved lines of
 * points whose spacing follows a ramp-plateau-ramp profile. Each step call then takes the next
 * secondary point as source and adds a row with a generated trace for every primary point in
 * range. Settings move from the Swing panel into Prefs through saveSettings, and prepare and step
 * read them back from Prefs. Rows pile up in the plot data set returned by getBuffer.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FringeSimulator extends AbstractParameter
{
	protected DataSet2					owner;
	protected ArrayList<PositionState>	primaryPoints	= new ArrayList();
	protected ArrayList<PositionState>	secondaryPoints	= new ArrayList();
	protected int						index			= 0;
	protected DataSet2					plot			= new DataSet2();
	protected BoxPanel					panel			= null;

	protected JTextField	rangeField;
	protected JTextField	stepField;
	protected JTextField	heightField;
	protected JTextField	spanField;
	protected JTextField	limitField;
	protected JTextField	ceilingField;
	protected JTextField	frequencyField;
	protected JTextField	lengthField;
	protected JTextField[]	sectionOffsetFields;
	protected JTextField[]	sectionSpanFields;

	/**
	 * Preference keys, column names, titles and field labels in this class are all read from this
	 * table by index.
	 */
	private static final String[] labels;

	// Each entry is XOR-masked with a repeating five-value key
	static
	{
		String[] encoded = {
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", ""
		};

		String[] decoded = new String[encoded.length];
		for (int entry = 0; entry < encoded.length; entry++)
		{
			char[] chars = encoded[entry].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;
				switch (pos % 5)
				{
					case 0:
						key = 121;
						break;
					case 1:
						key = 97;
						break;
					case 2:
						key = 37;
						break;
					case 3:
						key = 6;
						break;
					default:
						key = 83;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[entry] = new String(chars).intern();
		}
		labels = decoded;
	}

	public FringeSimulator()
	{
		try
		{
			name = labels[4];
			category = labels[2];
			description = labels[3];

			autoApply = false;
			requiresInput = false;
			hasOptions = true;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public String getTitle()
	{
		return labels[32];
	}

	/**
	 * Returns edgeValue outside a window. It rises linearly to centerValue over 5000 to 6000,
	 * holds for plateauLength, then falls back over the next 1000. With edge 1000, center 1300 and
	 * plateau 8000, the fall runs 14000 to 15000. So distance 5500 gives 1000 + 300 * 500 / 1000 =
	 * 1150, and 14500 also gives 1150.
	 */
	public double interpolateSpacing(double distance, double edgeValue, double centerValue, double plateauLength)
	{
		double rampStart = 5000;
		double rampEnd = 6000;
		double fallStart = rampEnd + plateauLength;
		double fallEnd = fallStart + 1000;

		try
		{
			if (distance >= rampStart && distance <= rampEnd)
			{
				return edgeValue + (centerValue - edgeValue) * (distance - rampStart) / (rampEnd - rampStart);
			}

			if (distance >= fallStart && distance <= fallEnd)
			{
				return centerValue + (edgeValue - centerValue) * (distance - fallStart) / (fallEnd - fallStart);
			}

			if (distance >= rampEnd && distance <= fallStart)
			{
				return centerValue;
			}

			return edgeValue;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);

			return 1000;
		}
	}

	/**
	 * Step 50 and spacing 1000 give 1000 * 50 / 1000 = 50. A zero spacing yields infinity, since
	 * this is double arithmetic.
	 */
	public double computeFrequency(double spacing, double step)
	{
		return 1000 * step / spacing;
	}

	/**
	 * Must run before step: it rebuilds both point lists and resets index, so each run starts at
	 * the first secondary point.
	 */
	@Override public boolean prepare()
	{
		try
		{
			// Copies the panel values into Prefs first, so the reads below see what the user
			// typed. Before createPanel this does nothing, and stored values or defaults apply.
			saveSettings();

			primaryPoints.clear();
			secondaryPoints.clear();
			index = 0;

			double maxPosition = Prefs.getDouble(labels[5], 20000);
			double step = Prefs.getDouble(labels[7], 50);
			double peakSpacing = Prefs.getDouble(labels[10], 1300);
			double baseSpacing = Prefs.getDouble(labels[12], 1000);
			double plateauLength = Prefs.getDouble(labels[6], 8000);
			double storedLimit = Prefs.getDouble(labels[13], 2000);
			// Keeps limit at least 200 above peakSpacing and stores it, so step reads the same
			// value. With defaults, max(2000, 1500) = 2000, and the square root in travelTime
			// stays real for points at peakSpacing.
			double limit = Math.max(storedLimit, peakSpacing + 200);
			Prefs.putDouble(labels[13], limit);

			int id = 1000;
			// Primary points sit at 0, 50, ..., maxPosition, with ids from 1000. maxPosition 20000
			// gives 401 points. The spacing here is fixed at 50 and ignores the step preference.
			for (double position = 0; position <= maxPosition; position += 50) 
			{
				PositionState p = new PositionState(this);
				primaryPoints.add(p);

				p.id = id++;
				p.position = position;
				p.spacing = interpolateSpacing(position, baseSpacing, peakSpacing, plateauLength);
				p.frequency = computeFrequency(p.spacing, step);
				// Step 50, limit 2000 and spacing 1000 give 50 * sqrt(4000000 - 1000000) / 2000000
				// ≈ 0.0433.
				p.travelTime = step * Math.sqrt(limit * limit - p.spacing * p.spacing) / (limit * p.spacing);
			}

			id = 1000;
			// Secondary points are offset by 25 and their ids restart at 1000, so a primary and a
			// secondary point can share an id. maxPosition 20000 gives 400 of them.
			for (double position = 25; position <= maxPosition; position += 50) 
			{
				PositionState p = new PositionState(this);
				secondaryPoints.add(p);

				p.id = id++;
				p.position = position;
				p.spacing = interpolateSpacing(position, baseSpacing, peakSpacing, plateauLength);
				p.frequency = computeFrequency(p.spacing, step);
				p.travelTime = step * Math.sqrt(limit * limit - p.spacing * p.spacing) / (limit * p.spacing);
			}

			return true;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);

			return true;
		}
	}

	/**
	 * Handles one secondary point per call and returns false once all are used or on error, which
	 * ends the run. Needs prepare for the lists and createPanel for the section arrays, whose
	 * length sets the section count.
	 */
	@Override public boolean step()
	{
		try
		{
			if (index >= secondaryPoints.size()) return false;

			// Integer division picks the middle index, so the message prints once per run, e.g. at
			// index 200 of 400.
			if (index == secondaryPoints.size() / 2)
			{
				System.out.println(labels[35]);
			}

			double maxDistance = Prefs.getDouble(labels[9], 3000);
			double traceLength = Prefs.getDouble(labels[11], 3000);
			PositionState source = secondaryPoints.get(index);

			plot.setAutoRefresh(false);

			int flagColumn = plot.getSchema().addColumn(labels[39], labels[36], ValueType.Int);
			int sourceIdColumn = plot.getSchema().addColumn(labels[40], labels[34], ValueType.Int);
			int sourcePositionColumn = plot.getSchema().addColumn(labels[40], labels[41], ValueType.Double);
			int sourceOffsetColumn = plot.getSchema().addColumn(labels[40], labels[37], ValueType.Double);
			int sourceScaleColumn = plot.getSchema().addColumn(labels[40], labels[33], ValueType.Double);
			int receiverIdColumn = plot.getSchema().addColumn(labels[38], labels[34], ValueType.Int);
			int receiverPositionColumn = plot.getSchema().addColumn(labels[38], labels[41], ValueType.Double);
			int receiverOffsetColumn = plot.getSchema().addColumn(labels[38], labels[37], ValueType.Double);
			int receiverScaleColumn = plot.getSchema().addColumn(labels[38], labels[33], ValueType.Double);

			double[] sectionSpans = new double[sectionOffsetFields.length];
			double[] sectionOffsets = new double[sectionOffsetFields.length];
			for (int section = 0; section < sectionOffsetFields.length; section++)
			{
				// Per-section keys append the section number, e.g. section 2 reads key labels[8] +
				// "2" with default 2400.
				sectionOffsets[section] = Prefs.getDouble(labels[11] + Integer.toString(section), 500 + section * 200);
				sectionSpans[section] = Prefs.getDouble(labels[8] + Integer.toString(section), 2000 + section * 200);
			}

			// Samples are 4 units apart, so traceLength 3000 gives 750. The array is reused and
			// zeroed for each row.
			int sampleCount = (int) (traceLength / 4.f);
			float[] samples = new float[sampleCount];

			double limit = Prefs.getDouble(labels[13], 2000);

			for (PositionState receiver : primaryPoints)
			{
				double distance = Math.abs(receiver.position - source.position);

				// Only receivers within maxDistance of the source get a row. maxDistance 3000
				// gives at most 121 rows per step.
				if (distance <= maxDistance)
				{
					DataRow r = plot.addRow();
					r.values().setInt(flagColumn, 1);
					r.values().setInt(sourceIdColumn, source.id);
					r.values().setDouble(sourcePositionColumn, source.position);
					r.values().setDouble(sourceOffsetColumn, 0.0);
					r.values().setDouble(sourceScaleColumn, 1000.0);
					r.values().setInt(receiverIdColumn, receiver.id);
					r.values().setDouble(receiverPositionColumn, receiver.position);
					r.values().setDouble(receiverOffsetColumn, 0.0);
					r.values().setDouble(receiverScaleColumn, 1000.0);

					for (int sample = 0; sample < sampleCount; sample++)
					{
						samples[sample] = 0;
					}

					// Each section adds a pulse at arrival = sqrt(depth² + lateral²) + 0.001 *
					// (source + receiver frequency), plus noise. Take offset 500, span 2000,
					// distance 1000 and frequencies 50: sqrt(0.25 + 0.25) + 0.1 ≈ 0.807, near
					// sample 202, since sample k sits at 0.004 * k.
					for (int section = 0; section < sectionOffsetFields.length; section++)
					{
						double depth = 0.001f * sectionOffsets[section];
						double lateral = distance / sectionSpans[section];
						double path = Math.sqrt(depth * depth + lateral * lateral);
						double frequencyDelay = 0.001 * (source.frequency + receiver.frequency);
						double arrival = path + frequencyDelay;

						for (int sample = 0; sample < sampleCount; sample++)
						{
							float offset = (float) Math.abs(arrival - 0.001 * sample * 4.f);
							// The offset is taken in either direction from arrival, so the pulse
							// is symmetric about it and peaks at 3.
							float pulse = 3 * (float) (Math.cos(offset / 0.007f) * Math.exp(-offset / 0.012f));
							// Math.random lies in [0, 1), so the noise lies in (-0.25, 0.25]. It
							// is drawn anew for each section, so the noise adds up across
							// sections.
							float noisyPulse = 0.5f * (0.5f - (float) Math.random()) + pulse;
							samples[sample] += noisyPulse;
						}
					}

					// The first arrival is the earlier of the direct time at mean spacing and a
					// path using both travelTimes plus distance over limit. Take distance 1000,
					// spacings 1000 and limit 2000: direct 1.0, combined 0.0433 * 2 + 0.5 ≈ 0.587.
					double combinedTime = source.travelTime + receiver.travelTime + distance / limit;
					double meanSpacing = 0.5 * (receiver.spacing + source.spacing);
					double directTime = distance / meanSpacing;
					double firstArrival = Math.min(directTime, combinedTime);

					for (int sample = 0; sample < sampleCount; sample++)
					{
						float offset = (float) Math.abs(firstArrival - 0.001 * sample * 4.f);
						float pulse = 3 * (float) (Math.cos(offset / 0.007f) * Math.exp(-offset / 0.012f));
						samples[sample] += pulse;
					}

					r.getSpectrum().setValues(samples, sampleCount);
					r.getSpectrum().setStep(4.f);
					r.getSpectrum().setOffset(0.f);
				}
			}

			// Advancing only after a full pass means an exception leaves index unchanged, and the
			// false return stops the run.
			index++;

			return true;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);

			return false;
		}
	}

	@Override public double getProgress()
	{
		// The added 0.01 avoids dividing by zero on an empty list and keeps the result under 100,
		// e.g. 400 of 400 gives about 99.9975.
		return 100 * (double) index / (0.01 + secondaryPoints.size());
	}

	@Override public DataSet2 getBuffer()
	{
		return plot;
	}

	@Override
	public void saveSettings()
	{
		try
		{
			// Without a panel there are no fields, so stored preferences stay unchanged.
			if (null == panel) return;

			for (int section = 0; section < sectionOffsetFields.length; section++)
			{
				Prefs.putDouble(labels[11] + Integer.toString(section), SwingUtils.parseIntFieldClamped(sectionOffsetFields[section], 500, 100, 3000));
				Prefs.putDouble(labels[8] + Integer.toString(section), SwingUtils.parseIntFieldClamped(sectionSpanFields[section], 2000, 500, 100000));
			}

			Prefs.putDouble(labels[7], SwingUtils.parseIntFieldClamped(stepField, 50, 10, 200));
			Prefs.putDouble(labels[12], SwingUtils.parseIntFieldClamped(heightField, 1000, 800, 3000));
			Prefs.putDouble(labels[10], SwingUtils.parseIntFieldClamped(spanField, 1500, 1000, 4000));
			Prefs.putDouble(labels[6], SwingUtils.parseIntFieldClamped(limitField, 8000, 2000, 20000));
			Prefs.putDouble(labels[13], SwingUtils.parseIntFieldClamped(ceilingField, 2000, 1000, 5000));
			Prefs.putDouble(labels[5], SwingUtils.parseIntFieldClamped(rangeField, 40000, 10000, 100000));
			Prefs.putDouble(labels[9], SwingUtils.parseIntFieldClamped(frequencyField, 3000, 500, 6000));
			Prefs.putDouble(labels[11], SwingUtils.parseIntFieldClamped(lengthField, 3000, 1000, 10000));
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override public boolean isEnabled()
	{
		return true;
	}

	@Override public JComponent createPanel() throws Exception
	{
		try
		{
			// Builds the panel and fields once and reuses them on later calls, so field text
			// persists between runs.
			if (null == panel)
			{
				panel = BoxPanel.create(3, null);

				stepField = new JTextField(labels[25]);
				heightField = new JTextField(labels[19]);
				spanField = new JTextField(labels[14]);
				limitField = new JTextField(labels[17]);
				ceilingField = new JTextField(labels[24]);
				rangeField = new JTextField(labels[15]);
				frequencyField = new JTextField(labels[27]);
				lengthField = new JTextField(labels[27]);
				sectionOffsetFields = new JTextField[5];
				sectionSpanFields = new JTextField[5];

				GridBuilder b = panel.addGrid(3, labels[31], 0);
				int n = 0;
				b.addRow(n++, new JLabel(labels[16]), rangeField);
				b.addRow(n++, new JLabel(labels[28]), stepField);
				b.addRow(n++, new JLabel(labels[30]), heightField);
				b.addRow(n++, new JLabel(labels[21]), spanField);
				b.addRow(n++, new JLabel(labels[22]), limitField);
				b.addRow(n++, new JLabel(labels[23]), ceilingField);
				b.addRow(n++, new JLabel(labels[26]), frequencyField);
				b.addRow(n++, new JLabel(labels[29]), lengthField);

				b = panel.addGrid(3, labels[20], 0);

				for (int section = 0; section < sectionOffsetFields.length; section++)
				{
					sectionOffsetFields[section] = new JTextField(Integer.toString(500 + section * 500));
					sectionSpanFields[section] = new JTextField(Integer.toString(2000 + section * 200));
					b.addRow(section, new JLabel(labels[18]), sectionOffsetFields[section], sectionSpanFields[section]);
				}

				panel.addSpacing(10);

				// Pushes the initial field text into Prefs, so prepare and step use it even if
				// nothing is edited.
				saveSettings();
			}

			return panel;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);

			throw e;
		}
	}

	protected void process(DataSet2 ds) throws Exception
	{
		try
		{
			// Only stores the data set, which hasData and getDataSet report for slot 0.
			owner = ds;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);

			valid = false;
			errorMessage = e.getMessage();
		}
	}

	public int getKind()
	{
		return 1;
	}

	public boolean hasData(int slot) throws Exception
	{
		try
		{
			if (slot == 0) return owner != null;

			return false;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	public String getLabel(int slot) throws Exception
	{
		try
		{
			// Slot 0 gets labels[0]; every other slot gets labels[1].
			if (slot == 0) return labels[0];
		}
		catch (Exception e)
		{
			throw e;
		}

		return labels[1];
	}

	@Override public DataSet2 getDataSet(int slot) throws Exception
	{
		try
		{
			if (slot == 0) return owner;

			return null;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
}
