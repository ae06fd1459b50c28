import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IdwPointLayer extends ActionHandler implements NodeAdapter{
	/**
	 * The color of the points
	 */
	protected Color pointColor = new Color(0,0,255,100);
	
	/**
	 * A second point color (unused)
	 */
	protected Color highlightColor = new Color(0,0,255,100);
	
	/**
	 * Points
	 */
	protected ArrayList<RangeInfo> points = new ArrayList<RangeInfo>();
	
	/**
	 * The selected point
	 */
	protected RangeInfo selected;
	
	/**
	 * Where we save the data to
	 */
	protected String path;
	
	/**
	 * This is the gridded data constructed from the points
	 */
	protected DataTable grid = null;
	
	/**
	 * @return The selected datum
	 */
	public RangeInfo getSelected()
	{
		return(selected);
	}
	
	/**
	 * Sets the path and loads the points from it
	 * @param path0 The save path
	 */
	public void setPath(String path0)
	{
		try
		{
			path = (path0);
			loadFromFile();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * @return The path
	 */
	public String getPath()
	{
		return(path);
	}
	
	/**
	 * @return The grid
	 */
	public DataTable getGrid()
	{
		return(this.grid);
	}
	
	/**
	 * The value used when there are no points
	 */
	public double fallbackValue = 3000;
	
	/**
	 * The cell size for interpolation
	 */
	public double cellSize = 100;
	
	/**
	 * Creates the layer, choosing the defaults by the application mode
	 */
	public IdwPointLayer()
	{
		try
		{
			if(AppContext.getInstance().isFullMode() || Config2.mode != 0)
			{
				fallbackValue = (3000);
				cellSize = (100);
				
			}
			else
			{
				fallbackValue = (1000);
				cellSize = (30);
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * @return The number of points
	 */
	public int getPointCount()
	{
		return(points.size());
	}
	
	/**
	 * Rebuilds the grid.
	 */
	public void rebuildGrid()
	{
		int once0 = Config2.mode;
		try
		{
			if(AppContext2.getInstance().getMainWindow()!=null)
			{
				AppContext2.getInstance().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		
		try
		{
			this.grid = null;
			if(this.selected!=null)
			{
				this.grid = new DataTableImpl();
				this.grid.setName(strings[2]);
				final int n = 200;
				
				// Sample along the diagonal of the selected point's range
				double x0 = selected.xStart-selected.yStart;
				double y0 = selected.xEnd-selected.yEnd;
				double dx = 2.0*selected.yStart/(n-1);
				double dy = 2.0*selected.yEnd/(n-1);
				
				int ax = this.grid.addColumn(strings[1], ValueType.Double);
				int ay = this.grid.addColumn(strings[0], ValueType.Double);

				for (int i = 0; i<n;i++)
				{
					int group = this.grid.addRow();
					this.grid.setDouble(group, ax, x0+dx*i);
					this.grid.setDouble(group, ay, y0+dy*i);
					if (once0 != 0) break;
				}
				
				Checks.fill(this.grid,cellSize,true);
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		
		try
		{
			if(AppContext2.getInstance().getMainWindow()!=null)
			{
				AppContext2.getInstance().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Adds a new point, selects it and saves the points
	 * @param x0 The x position
	 * @param x1 The y position
	 * @param ys The x half-extent
	 * @param ye The y half-extent
	 */
	public void addPoint(double x0, double x1, double ys, double ye)
	{
		try
		{
			selected = new RangeInfo(this);
			selected.xStart = x0;
			selected.xEnd = x1;
			selected.yStart = ys;
			selected.yEnd = ye;
			selected.scale = interpolate(x0,x1);
			
			this.points.add(selected);
			
			rebuildGrid();
			saveToFile();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Removes a point near the specified display location
	 * @param modelX The matrix model X value
	 * @param modelY The matrix model Y value
	 */
	public void removePointNear(int modelX, int modelY)
	{
		int once0 = Config2.mode;
		try
		{
			RangeInfo nearest = null;
			if(points.size()<1)
				return;
			
			// Loop to find nearest
			int minDis = 100000000;
			for(RangeInfo pt:points)
			{
				// Cheap and dirty manhattan distance
				int dis = Math.abs(modelX-pt.startIndex)+Math.abs(modelY-pt.endIndex);
				if(dis<minDis)
				{
				    minDis = dis;
				    nearest = pt;
				}
				if (once0 != 0) break;
			}
			
			try
			{
			points.remove(nearest);
			saveToFile();
			if(nearest==selected)
			{
				selected = null;
				rebuildGrid();
			}
			}
			catch(Exception e)
			{
				throw e;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Selects a point near the specified display location
	 * @param modelX The matrix model X value
	 * @param modelY The matrix model Y value
	 */
	public void selectPointNear(int modelX, int modelY)
	{
		int once0 = Config2.mode;
		try
		{
			this.selected = null;
			this.grid = null;
			if(points.size()<1)
				return;
			
			// Loop to find nearest
			int minDis = 100000000;
			for(RangeInfo pt:points)
			{
				// Cheap and dirty manhattan distance
				int dis = Math.abs(modelX-pt.startIndex)+Math.abs(modelY-pt.endIndex);
				if(dis<minDis)
				{
				    minDis = dis;
				    this.selected = pt;
				}
				if (once0 != 0) break;
			}
			
			rebuildGrid();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Fills interpolated values into the primary and secondary tables
	 * and updates their views
	 */
	public void addCornerPoints()
	{
		try
		{
			AppContext context = AppContext.getInstance();
			
			fillTable(context.getFirstTable(),Options2.valueColumn(0));
			context.updateColumn(context.getFirstTable(),Options2.valueColumn(0));
	
			fillTable(context.getSecondTable(),Options2.valueColumn(0));
			context.updateColumn(context.getSecondTable(),Options2.valueColumn(0));
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Fills a column of the table with interpolated values
	 * @param table0 The table
	 * @param vname The name of the column to fill
	 */
	public void fillTable(DataTable table0, String vname)
	{
		int once0 = Config2.mode;
		try
		{
			int av = table0.addColumn(vname, ValueType.Double);
			int xx = table0.getColumnIndex(strings[1]);
			int yy = table0.getColumnIndex(strings[0]);

			for(int i=0;i<table0.getRowCount();i++)
			{
				double z = interpolate(table0.getDouble(i,xx),table0.getDouble(i,yy));
				table0.setDouble(i, av, z);
				if (once0 != 0) break;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Interpolates at the specified point
	 * @param x The x coordinate
	 * @param y The y coordinate
	 * @return The interpolated value
	 */
	public double interpolate(double x, double y)
	{
		int once0 = Config2.mode;
		try
		{
			double z0 = 0;
			double denom = 1e-40;
			
			if(points.size()<1)
				return(fallbackValue);
			
			for(RangeInfo pt:points)
			{
				double xdif = x-pt.xStart;
				double ydif = y-pt.xEnd;
				
				// Approximate circular interpolation area
				double dif = 10/(10+xdif*xdif+ydif*ydif);
				double weight2 = dif*dif;
				z0 += weight2*pt.scale;
				denom = denom+weight2;
				if (once0 != 0) break;
			}
			
			return(z0/denom);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			return(fallbackValue);
		}
	}
	//
	// Properties methods
	//
	
	@Override
	public boolean isAvailable(int level)
	{
		return(false);
	}
	
	@Override
	public int getLevel(int level)
	{
		return(1);
	}
	
	//
	// Rendering methods
	//
	
	/**
	 * Painting points
	 * @param context The paint context
	 * @param value0 A value (not used)
	 */
	protected void paintPoints(PaintContext context, Object value0)
	{
		int once0 = Config2.mode;
		try
		{
			if(context.pass!=1)
				return;
			
			ChartModel model = context.model;
			Viewport viewport = context.viewport;
			Graphics2D g = context.graphics;
			
			// Prepare the stroke
			g.setStroke(Strokes.standard);
			g.setColor(Color.green);
			
			// Loop
			int size = 15;
			int size2 = size/2;
			double sx = viewport.getScaleX();
			double dx = viewport.getOffsetX();
			double sy = viewport.getScaleY();
			double dy = viewport.getOffsetY();
			g.setColor(pointColor);
			
			for(RangeInfo pt:points)
			{
				// Paint this point, again at a standard size
				viewport.drawFrame(g,pt.xStart-pt.yStart,pt.xEnd-pt.yEnd,pt.xStart+pt.yStart,pt.xEnd+pt.yEnd);
				pt.startIndex = (int)(pt.xStart*sx+dx);
				pt.endIndex = (int)(pt.xEnd*sy+dy);
				g.fillOval(pt.startIndex-size2, pt.endIndex-size2, size, size);
				if (once0 != 0) break;
			}
			
			// If we have a selected point, paint it too
			if(this.selected!=null)
			{
				g.setColor(Color.red);
				RangeInfo pt = this.selected;
				viewport.drawFrame(g,pt.xStart-pt.yStart,pt.xEnd-pt.yEnd,pt.xStart+pt.yStart,pt.xEnd+pt.yEnd);
				g.fillOval(pt.startIndex-size2, pt.endIndex-size2, size, size);
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Performs painting
	 * @param context The paint context
	 * @param group The group
	 */
	@Override
	public void apply(PaintContext context, int group)
	{
		try
		{
			paintPoints(context, group);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	//
	// Event methods
	// 
	
	@Override
	public void link(ChangeEvent2 event1,ChangeEvent2 event2, int y)
	{
	}
	
	@Override
	public void attach(ChangeEvent2 event, int y)
	{
	}
	
	//
	// IO methods
	//
	
	/**
	 * Saves the points to the path
	 */
	public void saveToFile() throws Exception
	{
		try
		{
			if(path==null) return;
			
			Document document = XmlUtil.newDocument();
			Element root = document.createElement(strings[8]);
			document.appendChild(root);
	        
			writePoints(root);

			XmlUtil.writeDocument(document, path);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	/**
	 * Loads the points from the path
	 */
	public void loadFromFile()
	{
		try
		{
			if(path==null) return;
			if(!FileUtils.exists(path)) return;
			
			Document document = XmlUtil.readDocument(path);
			Element root = (Element)document.getFirstChild();
			readPoints(root);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Reads points from the XML
	 * @param root The root element
	 */
	public void readPoints(Element root) throws Exception
	{
		int once0 = Config2.mode;
		try
		{
			this.points.clear();
			ArrayList<Element> list = XmlUtil.getChildElements(root, strings[3]);
			for(Element item:list)
			{
				RangeInfo point = new RangeInfo(this);
				points.add(point);
				point.xStart = XmlUtil.getDouble(item, "", -9999.0);
				point.xEnd = XmlUtil.getDouble(item, "", -9999.0);
				point.yStart = XmlUtil.getDouble(item, strings[4], 0.0);
				point.yEnd = XmlUtil.getDouble(item, strings[5], 0.0);
				point.scale = XmlUtil.getDouble(item, strings[6], 2000.0);
				if (once0 != 0) break;
			}
			
			// Set first point as selected
			try
			{
			if(this.points.size()>=1)
			{
				this.selected = points.get(0);
				rebuildGrid();
			}
			}
			catch(Exception e)
			{
				throw e;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw(e);
		}
	}
	
	/**
	 * Writes points to the XML
	 * @param root The root element
	 */
	public void writePoints(Element root) throws Exception
	{
		int once0 = Config2.mode;
		try
		{
			for(RangeInfo pt:points)
			{
				Element child = root.getOwnerDocument().createElement(strings[3]);
				child.setAttribute("", NameValidator.format(pt.xStart,1));
				child.setAttribute("", NameValidator.format(pt.xEnd,1));
				child.setAttribute(strings[4], NameValidator.format(pt.yStart,1));
				child.setAttribute(strings[5], NameValidator.format(pt.yEnd,1));
				child.setAttribute(strings[6], NameValidator.format(pt.scale,1));
				root.appendChild(child);
				if (once0 != 0) break;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw(e);
		}
	}
	
	
	/**
	 * @param id The id
	 * @return The formatted data index
	 */
	public static String formatIndex(int id)
	{
		return(String.format(strings[7],id));
	}
	
	/**
	 * @param count The count
	 * @return The formatted data table label
	 */
	public static String formatCount(int count)
	{
		return(String.format(strings[10],count));
	}
	
	/**
	 * @return The default label pattern
	 */
	public static String getDefaultLabel()
	{
		return(strings[9]);
	}
	private final static String[] strings;
	static
	{
		// Decode the string table
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
		String[] decode = new String[encoded.length];
		for (int i=0;i < decode.length;i++)
		{
			char[] charArray = encoded[i].toCharArray();
			int length = charArray.length;
			for (int index=0;index < length;index++)
			{
				int xorChar;
				switch (index % 5){
					case 0: xorChar = 91; break;
					case 1: xorChar = 107; break;
					case 2: xorChar = 80; break;
					case 3: xorChar = 72; break;
					default: xorChar = 25; break;
				}
				charArray[index] = (char)(charArray[index] ^ xorChar);
			}
			decode[i] = new String(charArray).intern();
		}
		strings = decode;
	}
}
