import java.awt.Color;
import java.awt.Graphics2D;

// Density plot of two datasets
public class DensityPlot implements NodeAdapter
{
	// Private data
	protected double minX;
	protected double minY;
	protected double maxX;
	protected double maxY;

	// Diagonal, used as length
	protected double diagonal;

	// Grid spacing
	protected double cellSize;

	// Flag for bounds set
	protected boolean boundsSet = false;

	// Flag for precomputation done
	protected boolean gridsBuilt = false;

	// Maximum number of sources
	final int maxSources = 10;

	// Depth grid data
	protected double[][] depthGrid = new double[maxSources][200];

	// Velocity grid data
	protected double[][] velocityGrid = new double[maxSources][200];

	// Enables for depth
	protected boolean[] depthEnabled = new boolean[maxSources];

	// Enables for velocity
	protected boolean[] velocityEnabled = new boolean[maxSources];

	// Number of sources
	protected int sourceCount = 0;

	//----------------------------------------------------------------------------------------------------------------

	// Set bounding box
	public void setBounds(double x0, double y0, double x1, double y1)
	{
		try
		{
			minX = x0;
			minY = y0;
			maxX = x1;
			maxY = y1;
			double dx = maxX - minX;
			double dy = maxY - minY;

			// Diagonal, used for spacing in plot
			diagonal = Math.sqrt(dx*dx + dy*dy + 0.0001);

			// Compute spacing
			cellSize = diagonal/depthGrid[0].length;
			boundsSet = true;
			rebuildGrids(); // Establish initial rebuild for computationally intensive work
		}
		catch(Exception exception) { ErrorLogger.log(exception); }
	}

	// Rebuild the plot
	public void rebuildGrids()
	{
		try
		{
			// Set flags to false
			gridsBuilt = false;
			for(int i=0; i<=8; ++i)
			{
				depthEnabled[i] = false;
				velocityEnabled[i] = false;
			}

			// No work if bounds not set
			if(!boundsSet) return;

			// Cache some globals
			AppContext context = AppContext.getInstance();
			sourceCount = AppContext.getInstance().getModel().getLayerCount();

			// Column indices for source and measurement columns
			int[] primaryDepthIndex = new int[3 + sourceCount];
			int[] primaryVelocityIndex = new int[3 + sourceCount];
			int[] secondaryDepthIndex = new int[3 + sourceCount];
			int[] secondaryVelocityIndex = new int[3 + sourceCount];

			// Get reference to data table
			DataTable table0 = context.getFirstTable();
			DataTable table1 = context.getSecondTable();

			// Cache some key indices
			int xi0 = table0.getColumnIndex(strings[1]);
			int yi0 = table0.getColumnIndex(strings[2]);
			int ip0 = table0.getColumnIndex(strings[0]);
			int xi1 = table1.getColumnIndex(strings[1]);
			int yi1 = table1.getColumnIndex(strings[2]);
			int ip1 = table1.getColumnIndex(strings[0]);

			// Cache column indices for depth and velocity
			primaryDepthIndex[0] = table0.getColumnIndex(strings[3]);
			secondaryDepthIndex[0] = table1.getColumnIndex(strings[3]);
			depthEnabled[0] = true;
			for(int i=1; i<=sourceCount; ++i)
			{
				String colName = Options2.depthColumn(i);
				try { String s = colName; primaryDepthIndex[i] = -9999; if(table0.hasColumn(s)) primaryDepthIndex[i] = table0.getColumnIndex(s); }
				catch(Exception exception) { throw exception; }
				try { String s = colName; secondaryDepthIndex[i] = -9999; if(table1.hasColumn(s)) secondaryDepthIndex[i] = table1.getColumnIndex(s); }
				catch(Exception exception) { throw exception; }
				depthEnabled[i] = primaryDepthIndex[i] >= 0 || secondaryDepthIndex[i] >= 0;
			}
			for(int i=0; i<=sourceCount; ++i)
			{
				String colName = Options2.getVelocityName(i);
				try { String s = colName;  primaryVelocityIndex[i] = -9999; if(table0.hasColumn(s)) primaryVelocityIndex[i] = table0.getColumnIndex(s); }
				catch(Exception exception) { throw exception; }
				try { String s = colName; secondaryVelocityIndex[i] = -9999; if(table1.hasColumn(s)) secondaryVelocityIndex[i] = table1.getColumnIndex(s); }
				catch(Exception exception) { throw exception; }
				velocityEnabled[i] = primaryVelocityIndex[i] >= 0 || secondaryVelocityIndex[i] >= 0;
			}
			int cellCount = depthGrid[0].length;

			// Grid spacing
			double dgx = (maxX - minX)/(cellCount-1);
			double dgy = (maxY - minY)/(cellCount-1);

			// Sums for computing values in loop
			double[] velocityValueSum = new double[maxSources];
			double[] velocityWeightSum = new double[maxSources];
			double[] depthValueSum = new double[maxSources];
			double[] depthWeightSum = new double[maxSources];

			// Tiny starting weight, avoids division by zero where no data
			final double voidValue = 1.0e-70;

			// Traverse all grid cells
			for(int i=0; i<cellCount; ++i)
			{
				// Grid coordinates
				double xg = minX + dgx * i;
				double yg = minY + dgy * i;

				// Initialize value sums to zero and weight sums to void value
				for(int j=0; j<maxSources; ++j)
				{
					velocityValueSum[j] = 0;
					velocityWeightSum[j] = voidValue;
					depthValueSum[j] = 0;
					depthWeightSum[j] = voidValue;
				}

				// Traverse all rows in table 1
				for(int k=0; k<table1.getRowCount(); ++k)
				{
					// Skip missing points
					if(table1.isMissing(k, ip1)) continue;

					// Row coordinates
					double x1 = table1.getDouble(k, xi1);
					double y1 = table1.getDouble(k, yi1);

					// Delta x and y
					double dx = xg - x1;
					double dy = yg - y1;

					// Squared distance
					double d2 = dx * dx + dy * dy;

					// Distance weighting
					double chi = 1/(d2+1);

					// Process the source levels for the grid point
					for(int j=0; j<=sourceCount; ++j)
					{
						// Add to depth sums if depth values found
						if(secondaryDepthIndex[j] >= 0)
						{
							double depth = table1.getDouble(k, secondaryDepthIndex[j]);
							depthValueSum[j] += chi * depth;
							depthWeightSum[j] += chi;
						}

						// Add to velocity sums if velocity values found
						if(secondaryVelocityIndex[j] >= 0)
						{
							double velocity = table1.getDouble(k, secondaryVelocityIndex[j]);
							velocityValueSum[j] += chi * velocity;
							velocityWeightSum[j] += chi;
						}
					}
				}

				// traverse all rows in table 0
				for(int k=0; k<table0.getRowCount(); ++k)
				{
					// Skip missing points
					if(table0.isMissing(k, ip0)) continue;

					// Row coordinates
					double x0 = table0.getDouble(k, xi0);
					double y0 = table0.getDouble(k, yi0);

					// Delta x and y
					double dx = xg - x0;
					double dy = yg - y0;

					// Squared distance
					double d2 = dx * dx + dy * dy;

					// Distance weighting
					double chi = 1/(d2+1);

					// Process the source levels
					for(int j=0; j<=sourceCount; ++j)
					{
						// Add to depth sums if depth values found
						if(primaryDepthIndex[j] >= 0)
						{
							double depth = table0.getDouble(k, primaryDepthIndex[j]);
							depthValueSum[j] += chi * depth;
							depthWeightSum[j] += chi;
						}

						// Add to velocity sums if velocity values found
						if(primaryVelocityIndex[j] >= 0)
						{
							double velocity = table0.getDouble(k, primaryVelocityIndex[j]);
							velocityValueSum[j] += chi * velocity;
							velocityWeightSum[j] += chi;
						}
					}
				}

				// Compute grid cell values as averages, store in depth grid and velocity grid
				for(int j=0; j<=sourceCount; ++j)
				{
					depthGrid[j][i] = depthValueSum[j]/depthWeightSum[j];
					velocityGrid[j][i] = velocityValueSum[j]/velocityWeightSum[j];
				}
			}
			gridsBuilt = true;
		}
		catch(Exception exception) { ErrorLogger.log(exception); }
	}

	// Column names and labels
	final static private String[] strings;
	static
	{
		String[] temp = new String[9];
		temp[0] = "";
		temp[1] = "";
		temp[2] = "";
		temp[3] = "";
		temp[4] = "";
		temp[5] = "";
		temp[6] = "";
		temp[7] = "";
		temp[8] = "";
		strings = temp;
	}

	//----------------------------------------------------------------------------------------------------------------
	// NodeAdapter methods

	// Test if a layer supported
	@Override public boolean isAvailable(int index)
	{
		try { return index != LayerType.Map.ordinal(); }
		catch(Exception exception) { ErrorLogger.log(exception); return true; }
	}

	// Get level
	@Override public int getLevel(int index) { return 0; }

	// Draw map
	protected void drawMap(PaintContext pc)
	{
		try
		{
			Viewport view = pc.viewport;
			Graphics2D g = pc.graphics;
			g.setColor(Color.red);
			g.setStroke(Strokes.thin);
			view.drawFrame(g, minX, minY, maxX, maxY);
		}
		catch(Exception exception) { ErrorLogger.log(exception); }
	}

	// Draw depth
	protected void drawDepth(PaintContext pc)
	{
		try
		{
			Viewport view = pc.viewport;
			Graphics2D g = pc.graphics;
			g.setColor(Color.red);
			g.setStroke(Strokes.thick);
			double xs = view.getScaleX();
			double xo = view.getOffsetX();
			double ys = view.getScaleY();
			double yo = view.getOffsetY();

			// Label font and metrics
			g.setFont(ChartFonts.labelFont);
			int h = g.getFontMetrics().getHeight();
			g.getFontMetrics().stringWidth("");

			// Draw all depth curves
			for(int j=0; j<=sourceCount; ++j)
			{
				// Color index
				if(j == 0) g.setColor(Color.black);
				else g.setColor(Colors.forIndex(j));

				// Draw label
				if(j == 0)
				{
					g.drawString(strings[4], 10, (int)(ys * depthGrid[j][0] + yo) + 3 + h);
				}
				else
				{
					String label = strings[6] + Integer.toString(j) + strings[5];
					g.drawString(label, 10, (int)(ys * depthGrid[j][0] + yo) - 3);
				}

				// Draw curve
				if(!depthEnabled[j]) continue;
				for(int i=0; i<depthGrid[j].length-1; ++i)
				{
					double x0 = cellSize * i;
					double x1 = cellSize * (i + 1);
					g.drawLine(
						(int)(xs * x0 + xo),
						(int)(ys * depthGrid[j][i] + yo),
						(int)(xs * x1 + xo),
						(int)(ys * depthGrid[j][i+1] + yo));
				}
			}
			view.drawFrame(g, minX, minY, maxX, maxY);
		}
		catch(Exception exception) { ErrorLogger.log(exception); }
	}

	// Draw velocity
	protected void drawVelocity(PaintContext pc)
	{
		try
		{
			Viewport view = pc.viewport;
			Graphics2D g = pc.graphics;
			g.setColor(Color.red);
			g.setStroke(Strokes.thick);
			double xs = view.getScaleX();
			double xo = view.getOffsetX();
			double ys = view.getScaleY();
			double yo = view.getOffsetY();

			// Label font and metrics
			g.setFont(ChartFonts.labelFont);
			int hh = g.getFontMetrics().getHeight();
			g.getFontMetrics().stringWidth("");

			// Draw all velocity curves
			for(int j=0; j<=sourceCount; ++j)
			{
				// Color index
				if(j == 0) g.setColor(Color.black);
				else g.setColor(Colors.forIndex(j));

				// Draw label
				if(j == 0)
				{
					g.drawString(strings[8], 10, (int)(ys * velocityGrid[j][0] + yo) - 6);
				}
				else
				{
					String label = strings[6] + Integer.toString(j) + strings[7];
					g.drawString(label, 10, (int)(ys * velocityGrid[j][0] + yo) + 3 + hh);
				}

				// Draw velocity
				if(!velocityEnabled[j]) continue;
				for(int i=0; i<velocityGrid[j].length-1; ++i)
				{
					double x0 = cellSize * i;
					double x1 = cellSize * (i + 1);
					g.drawLine((int)(xs * x0 + xo), (int)(ys * velocityGrid[j][i] + yo), (int)(xs * x1 + xo), (int)(ys * velocityGrid[j][i+1] + yo));
				}
			}
			view.drawFrame(g, minX, minY, maxX, maxY);
		}
		catch(Exception exception) { ErrorLogger.log(exception); }
	}

	// Draw it
	@Override public void apply(PaintContext pc, int index)
	{
		try
		{
			if(!boundsSet) return; // No bounds set, can't draw
			if(pc.pass != 0) return;

			// Draw map
			if(index == LayerType.Map.ordinal()) drawMap(pc);

			// Draw depth
			try { if(index == LayerType.Depth.ordinal()) drawDepth(pc); }
			catch(Exception exception) { throw exception; }

			// Draw velocity
			try { if(index == LayerType.Velocity.ordinal()) drawVelocity(pc); }
			catch(Exception exception) { throw exception; }

		}
		catch(Exception exception) { ErrorLogger.log(exception); return; }
	}

	// Attach function
	@Override public void attach(ChangeEvent2 event, int index) {}

	// Link function, establishes all linkages to event
	@Override public void link(ChangeEvent2 event, ChangeEvent2 through, int index)
	{
		try
		{
			// Link these only if grid built
			if(!gridsBuilt) return;

			// Link to depth
			try
			{
				if(gridsBuilt && index == LayerType.Depth.ordinal())
				{
					event.include(0.0);
					event.include(diagonal);
					for(int j=0; j<=sourceCount; ++j)
					{
						if(depthEnabled[j]) through.setValues(depthGrid[j]);
					}
					through.setSpacing(5.0);
				}
			}
			catch(Exception exception) { throw exception; }

			// Link to velocity
			try
			{
				if(gridsBuilt && index == LayerType.Velocity.ordinal())
				{
					event.include(0.0);
					event.include(diagonal);
					for(int j=0; j<=sourceCount; ++j)
					{
						if(velocityEnabled[j]) through.setValues(velocityGrid[j]);
					}
					through.setSpacing(5.0);
				}
			}
			catch(Exception exception) { throw exception; }
		}
		catch(Exception exception) { ErrorLogger.log(exception); return; }
	}

}
