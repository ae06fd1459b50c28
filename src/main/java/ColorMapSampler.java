/*
 * Generates data one step at a time by sampling spectra from a color map. prepare scans the
 * project's data table for the span of either grid coordinates or time values. Each step call then
 * advances a cursor through that span; in grid mode it locates the graph at the cell and writes a
 * one-row data set holding the sampled spectrum and the cell's coordinates. completed and total
 * feed getProgress, and scale and sample count are kept in Prefs, written from the options panel.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ColorMapSampler extends AbstractParameter implements ItemListener {
	final private static String[] texts;
	static{
		String[] decoded = new String[18];
		decoded[0] = "";
		decoded[1] = "";
		decoded[2] = "";
		decoded[3] = "";
		decoded[4] = "";
		decoded[5] = "";
		decoded[6] = "";
		decoded[7] = "";
		decoded[8] = "";
		decoded[9] = "";
		decoded[10] = "";
		decoded[11] = "";
		decoded[12] = "";
		decoded[13] = "";
		decoded[14] = "";
		decoded[15] = "";
		decoded[16] = "";
		decoded[17] = "";
		{
			int i = 0;
			while (i<decoded.length) {
				char[] ca = decoded[i].toCharArray();
				for (int j=0; ca.length>j; j++) {
					int x;
					switch (j % 5) {
					case 0:
						x = 88;
						break;
					case 1:
						x = 87;
						break;
					case 2:
						x = 126;
						break;
					case 3:
						x = 122;
						break;
					default:
						x = 30;
					}
					ca[j] ^= x;
				}
				decoded[i] = new String(ca).intern();
				++i;
			}
		}
		texts = decoded;
	}
	/**
	 * Data set received through process; it is exposed only as index 0 of getDataSet.
	 */
	protected DataSet2 current = null;
	protected long completed = 0;
	protected long total = 0;
	protected long[] history = new long[1000];
	protected DataSet2 output = new DataSet2();
	protected int minTime = Integer.MAX_VALUE;
	protected int maxTime = Integer.MIN_VALUE;
	protected int currentTime;
	protected int minX = Integer.MAX_VALUE;
	protected int maxX = Integer.MIN_VALUE;
	protected int minY = Integer.MAX_VALUE;
	protected int maxY = Integer.MIN_VALUE;
	protected int currentX;
	protected int currentY;
	protected AppContext source;
	protected ColorMap colorMap;
	protected float scale = 4.f;
	protected int sampleCount = 500;
	protected BoxPanel panel = null;
	protected JTextField scaleField;
	protected JTextField sampleField;
	
	public ColorMapSampler() {
		try{
		this.name=texts[2];
		this.category=texts[0];
		this.description=texts[1];
		requiresInput = false;
		hasOptions = true;
		enabled = true;
		

		}catch(Exception e){ ErrorLogger.log(e);}
	}

	@Override
	public String getTitle() {
		return texts[17];
	}

	// Starts the generator: the project, and the range of its grid cells (with a grid) or of its times.
	@Override
	public boolean prepare() {
		// Resetting completed restarts progress, while the range scan below rebuilds the cursor
		// and total.
		source = AppContext.getInstance();
		completed = 0;
		return source.hasGrid() ? computeGridRange() : computeTimeRange();
	}

	protected boolean computeTimeRange() {
		final boolean stopped = ScanOperation.stopped;
		try{
		minTime = Integer.MAX_VALUE;
		maxTime = Integer.MIN_VALUE;
		DataTable2 t = source.getProject().getDataTable();
		int col = t.getColumnIndex(texts[14]);
		// An empty table leaves the bounds at their extremes, and the method returns true only
		// when at least two distinct times are found.
		for(long i=0;i<t.getRowCount();i++) {
			int v = t.getInt(i, col);
			maxTime = Math.max(maxTime, v);
			minTime = Math.min(minTime, v);
			if(stopped) break;
		}

		currentTime = minTime;
		total = maxTime - minTime + 1;

		return minTime < maxTime;
		}catch(Exception e){ ErrorLogger.log(e);}
		return false;
	}

	protected boolean computeGridRange() {
		final boolean stopped = ScanOperation.stopped;
		try{
		minX = Integer.MAX_VALUE;
		maxX = Integer.MIN_VALUE;
		minY = Integer.MAX_VALUE;
		maxY = Integer.MIN_VALUE;
		DataTable2 t = source.getProject().getDataTable();
		int colX = t.getColumnIndex(texts[7]);
		int colY = t.getColumnIndex(texts[10]);
		for(long i=0;i<t.getRowCount();i++) {
			int x = t.getInt(i, colX);
			int y = t.getInt(i, colY);
			maxX = Math.max(maxX, x);
			minX = Math.min(minX, x);
			maxY = Math.max(maxY, y);
			minY = Math.min(minY, y);
			if(stopped) break;
		}

		// X starts one below minX because step increments before sampling, so the first sampled
		// cell is (minX, minY).
		currentX = minX-1;
		currentY = minY;
		// Counts the cells in the bounding rectangle in long arithmetic; x 0..9 and y 0..4 give
		// 50.
		total = (long)(maxX - minX + 1) * (maxY - minY + 1);

		// Only the x span decides success, so a y span of a single value is still accepted.
		return minX < maxX;
		}catch(Exception e){ ErrorLogger.log(e);}
		return false;
	}

	@Override
	public boolean step() {
		try{
		final boolean frozenFrames = Prefs.getBoolean(texts[3], false);
		// The frozen state comes from preferences for the length of a step and is cleared once the
		// step succeeds.
		source.setFrozen(frozenFrames);
		output.clear(false);
		final AppContext c =AppContext.getInstance();
		// The color map is built lazily on the first step from the stored sample count and scale,
		// using the first registered name. Later preference changes do not reach it while this
		// instance keeps it.
		if(colorMap==null) {
			sampleCount = Prefs.getInt(texts[5], 500);
			scale = (float)Prefs.getDouble(texts[4], 4.);
			ColorMapRegistry r = c.getColorMapRegistry();
			colorMap = r.find(r.getNames().get(0));
			colorMap.configure(0.f, scale, sampleCount);
		}
		boolean timeStep = true;
		if(source.hasGrid())
		{
			// Scans row by row. With minX 0 and maxX 2, currentX goes 0, 1, 2, then wraps to
			// minX-1 with currentY raised, and the increment below makes it 0 again; going past
			// maxY ends the run.
			if(currentX >= maxX)
			{
				currentX = minX-1;
				currentY++;
			}
			if(currentY > maxY)
				return false;
			 currentX++;
			// locate updates the graph's x and y fields, which are read right after and passed to
			// the color map as x and fq.
			c.getGraph().locate(currentX, currentY);
			double x=c.getGraph().x;
			double fq=c.getGraph().y;
		
			float[] spectrum = colorMap.sample(x, fq);
		
			output.clear(false);
			int id = output.getSchema().addColumn(texts[9], texts[7], ValueType.Int);
			int idY = output.getSchema().addColumn(texts[9], texts[10], ValueType.Int);
			int ix = output.getSchema().addColumn(texts[9], texts[6], ValueType.Double);
			int iy = output.getSchema().addColumn(texts[9], texts[8], ValueType.Double);

			DataRow r = output.addRow();
			// The spectrum axis starts at 0 with spacing scale, the same values passed to
			// colorMap.configure.
			r.getSpectrum().setValues(spectrum, sampleCount);
			r.getSpectrum().setOffset(0.f);
			r.getSpectrum().setStep(scale);

			r.values().setInt(id, currentX);
			r.values().setInt(idY, currentY);
			r.values().setDouble(ix, x);
			r.values().setDouble(iy, fq);

			// in grid mode the time step only follows when the stop flag is set
			timeStep = ScanOperation.stopped;
		}
		// Time mode advances currentTime and ends once it has reached maxTime; this path adds no
		// row of its own.
		if(timeStep)
		{
			if(currentTime>=maxTime)
				return false;
			 currentTime++;
		}
		source.setFrozen(false);
		completed++;
		return true;
		}catch(Exception e){ ErrorLogger.log(e);
		return false;}
	}

	public long getTotal() {
		return total;
	}

	public long getCompleted() {
		return completed;
	}

	@Override
	public double getProgress() {
		if(total > 0) {
			// Percentage of steps done: 25 of 50 gives 50.0, and a zero total reports 0 instead of
			// dividing by zero.
			return 100.0 * completed / total;
		} else {
			return 0;
		}
	}

	@Override
	public DataSet2 getBuffer() {
		return output;
	}

	@Override
	public void saveSettings() {
		try{
		// Until the panel exists there are no fields to read, so nothing is stored.
		if(panel == null)
			return;
		double scaleTemp = SwingUtils.parseDoubleFieldClamped(scaleField, 4., 1., 0.);
		int sampleQTemp = SwingUtils.parseIntFieldClamped(sampleField, 500, 5, 5000);
		// These are the same keys step reads when it builds the color map.
		Prefs.putDouble(texts[4], scaleTemp);
		Prefs.putInt(texts[5], sampleQTemp);
		}catch(Exception e){ ErrorLogger.log(e);}
	}

	@Override
	public boolean isEnabled() {
		return true;

	}

	@Override
	public JComponent createPanel() throws Exception {
		try{
		if(panel != null)
			return panel;

		panel = BoxPanel.create(3, null);
 		// The fields start from the stored preferences, and the saveSettings call below writes the
 		// parsed, clamped field values back at once.
 		sampleField = new JTextField(Prefs.getString(texts[5], texts[13]));
 		scaleField = new JTextField(Prefs.getString(texts[4], ""));
 		GridBuilder g = panel.addGrid(0,0);
 		g.addRow(0, new JLabel(texts[11]), scaleField);
 		g.addRow(0, new JLabel(texts[12]), sampleField);
 		panel.addSpacing(10);

 		saveSettings();

		return panel;
		}catch(Exception e){ ErrorLogger.log(e);
		throw e;}
	}


	@Override
	public void itemStateChanged(ItemEvent itemEvent) {
		try{
		saveSettings();
		}catch(Exception e){ ErrorLogger.log(e);}
	}

	protected void process(DataSet2 d) throws Exception {
		try {
			this.current = d;
		} 
        catch (Exception e) 
        {
        	ErrorLogger.log(e);
			this.valid = false;
			this.errorMessage = e.getMessage();
		}
	    
		
	}
	public int getKind() {
		return 1;
	}
	public boolean hasData(int i) throws Exception {
		try { return i==0 && current != null; }
		
       catch (Exception e) 
       {
		throw e;
		}
	}
	public String getLabel(int i) throws Exception {
		// Index 0 has its own label, and every other index shares one.
		try { return i==0 ? texts[16] : texts[15]; }
		catch (Exception e) 
        {
		throw e;
		}
	}
	@Override
	public DataSet2 getDataSet(int i) throws Exception
	{
		try { return i==0 ? current : null; }
		catch (Exception e) 
        {
		throw e;
		}
	
	
	}
}
