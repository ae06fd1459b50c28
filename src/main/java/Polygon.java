import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;

public class Polygon
implements NodeAdapter
{
	public double[] xs ; //x-coordinates
	public double[] ys ; //y-coordinates


	protected int[] xPixels = new int[3] ;  //temporary storage for pixel coordinates
	protected int[] yPixels = new int[3] ;

	public Color fillColor ;

	public double cosAngle;  //sine and cosine of the test angle, used by contains() and rayCrossesSegment()
	public double sinAngle;
	public double refX, refY ; //the very reference point we test.

	public static boolean bBreak ;
	public static boolean loopBreakFlag ;


	public Polygon(double[] xValues, double[] yValues )
	{
		this.fillColor = new Color(192,255,192);

		try
		{
		if (xValues.length < 3)
			return;
		xs = new double[xValues.length] ;
		ys = new double[xValues.length] ;
		for (int i=0; i < xValues.length; i++)
		{
			xs[i] = xValues[i] ;
			ys[i] = yValues[i] ;
		}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e) ;
		}
	}

	public Polygon(int numPts)
	{
		this.fillColor = new Color(192,255,192);
		try
		{
		if (numPts < 3)
			return;
		xs = new double[numPts] ;
		ys = new double[numPts] ;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e) ;
		}
	}

	public Polygon()
	{
		this.fillColor = new Color(192,255,192);
	}

	
	//Self-test with a square and its centre point
	public static void runDemo()
	{
		try
		{
		Polygon pol1 = new Polygon(4);
		try
		{
		pol1.xs[0] = 0; pol1.ys[0] = 0 ;
		pol1.xs[1] = 100; pol1.ys[1] = 0 ;
		pol1.xs[2] = 100; pol1.ys[2] = 100 ;
		pol1.xs[3] = 0; pol1.ys[3] = 100 ;

		if (pol1.contains(50,50))
			System.out.println(strings[0]) ;
		}
		catch (Exception e)
		{
			throw e ;
		}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e) ;
		}
	}


	
	/**
	 * Clear the polygon, after the call isValid() will return false.
	 */
	public void clear()
	{
		xs = null ;
		ys = null ;
	}

	
	/**
	 * Check for problems in the polygon data
	 * @return Returns false if there are problems
	 */
	public boolean isValid()
	{
		if ( (xs == null) ||
				(ys == null) )
			return false ;

		if ( (xs.length < 3) ||
				(ys.length < 3) )  //1 or 2 point "polygons" make no sense
			return false;

		return true ;
	}


	
	/**
	 * Load from a file.
	 */
	public void load(String fileName) throws Exception
	{
		try
		{
		this.xs = null ;
		this.ys = null ;
		if (FileUtils.exists(fileName) == false)
			return;
		RandomAccessFile file = new RandomAccessFile(fileName, strings[2]) ;
		int tag = file.readInt();
		if (tag != 941854)
			throw new Exception(strings[1]);
		if (file.readInt() != 1000)
		{
			file.close();
			return;
		}
		int bytes = file.readInt(); //number of points
		if (bytes < 3)
		{
			file.close();
			return;
		}

		this.xs = new double[bytes] ;
		this.ys = new double[bytes] ;
		for (int i=0; i < bytes; i++)
		{
			xs[i] = file.readDouble() ;
			ys[i] = file.readDouble() ;
		}
		file.close() ;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e) ;
			throw e ;
		}
	}


	public void save(String fileName)
	{
		try
		{
		RandomAccessFile file = new RandomAccessFile (fileName, strings[2]);
		int tag = 941854; //idendification tag for the stream

		int ver = 1000; //version of this file format
		file.writeInt(tag) ;
		file.writeInt(ver);
		if (ver == 1000)
		{
			if (this.xs == null)
			{
				file.writeInt(0);
				file.close();
				return;
			}
			file.writeInt(this.xs.length);

			for (int i=0; i < this.xs.length; i++)
			{
				file.writeDouble(xs[i]) ;
				file.writeDouble(ys[i]) ;
			}
		}
		file.close();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e) ;
		}
	}


	public Polygon copy()
	{
		try
		{
		if (this.xs != null)
			return new Polygon (this.xs, this.ys) ;
		else
			return new Polygon() ;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e) ;
		}
		return new Polygon() ;
	}


	
	/**
	 * Checks if a polygon contains a point, works for convex and non-convex
polygons
	 * @return Returns true if the point is inside the polygon or very close to one of its vertices
	 */
	public boolean contains(double x, double y)
	{
		try
		{
		if (this.xs == null)
			return false ;

		this.refX = x ;
		this.refY = y ;

//test for degenerate cases
		double minx = Double.MAX_VALUE ;
		double maxx = -Double.MAX_VALUE ;
		double miny = Double.MAX_VALUE ;
		double maxy = -Double.MAX_VALUE ;
		double minDistance = Double.MAX_VALUE ;
		int indexOfClosestPoint = -9999 ;
		for (int i=0; i < this.xs.length; i++)
		{
			minx = Math.min(this.xs[i], minx) ;
			maxx = Math.max(this.xs[i], maxx) ;
			miny = Math.min(this.ys[i], miny) ;
			maxy = Math.max(this.ys[i], maxy) ;
			double distance = Math.abs(this.refX - this.xs[i]) +
				Math.abs(this.refY - this.ys[i]) ;
			if (distance < minDistance)
			{
				minDistance = distance ;
				indexOfClosestPoint = i ;
			}
		}

		double size = Math.min(maxx - minx, maxy - miny);
		size = Math.max(maxx - minx, maxy - miny);

		if (minDistance < size * 1e-5) //has to be very close to a point
			return true ;

		if (y >= maxy)
			return false ;
		if (y <= miny)
			return false ;

		if (x >= maxx)
			return false ;
		if (x <= minx)
			return false ;
//now everything has to be computed

//find a ray direction that passes through none of the vertices
		double angleStep = 0.00031415558973857936 ;
		double angle = 0 - angleStep ;
		this.cosAngle = 1 ;
		this.sinAngle = 0 ;
		boolean bFoundAngle = true ;
		thesearchloop:
		while (bFoundAngle == true)
		{
			bFoundAngle = false ;
			angle += angleStep ;
			this.cosAngle = Math.cos(angle) ;
			this.sinAngle = Math.sin(angle) ;

			for (int i=0; (i < this.xs.length) && (bFoundAngle == false); i++)
			{
				double mult = (this.xs[i] - refX) * cosAngle + (this.ys[i] - refY) * sinAngle ;
				if (mult > 0)
				{
					double testx = x + mult * cosAngle ;
					double testy = y + mult * sinAngle ;

					if (Math.abs(testx - this.xs[i]) + Math.abs(testy - this.ys[i]) < size * 1e-7)
					{
						bFoundAngle = true ;
					}
				}
			}
		}

		int nLineCount = 0 ;
		try
		{
		for (int i=0; i < this.xs.length - 1; i++)
		{
			boolean bIntersection =  rayCrossesSegment (
				this.xs[i], this.ys[i], this.xs[i+1], this.ys[i+1] ) ;
			if (bIntersection == true)
				nLineCount ++ ;
		}
		}
		catch (Exception e)
		{
			throw e ;
		}

		boolean bIntersection =  rayCrossesSegment (
			this.xs[0], this.ys[0], this.xs[this.xs.length - 1], this.ys[this.xs.length - 1] ) ;
		if (bIntersection == true)
			nLineCount ++ ;

		if (nLineCount % 2 == 1)
			return true ;
		else
			return false ;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e) ;
		}
		return false ;
	}  //end of contains ()


	//tests whether the current ray from the reference point crosses the segment; used by contains()
	protected boolean rayCrossesSegment(double x1, double y1, double x2, double y2)
	{
		try
		{
		double k = sinAngle * (x2-x1) - cosAngle*(y2-y1) ;
		if (Math.abs(k) < 1e-7)
			return false ;
		double m2 = (sinAngle*(refX-x1) - cosAngle*(refY-y1)) / k ;
		try
		{
		if ( (m2 <= 0) ||
				(m2 >= 1) )
			return false ;
		}
		catch (Exception e)
		{
			throw e ;
		}
		double coordinate = 0 ;  //x or y, dep. on angle
		if (Math.abs(this.cosAngle) > 0.01)
		{
			coordinate = (x1 - this.refX + m2*(x2-x1)) / this.cosAngle ;
			if (bBreak)
				coordinate = (y1 - this.refY + m2*(y2-y1)) / this.sinAngle ;
		}
		else
		{
			coordinate = (y1 - this.refY + m2*(y2-y1)) / this.sinAngle ;
		}
		if (coordinate > 0)  //has to point forward
			return true ;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e) ;
		}
		return false ;
	}

	

/**
	* Always false for a polygon.
	*/
	@Override
	public boolean isAvailable(int nLOD) { return false ; }

	//LOD = level of detail
	@Override
	public int getLevel(int nLOD) { return 0; }

	@Override
	public void apply(PaintContext dc, int nLOD)
	{
		try
		{
		if (xs == null)
			return;
		if (xs.length < 2)
			return ;
		if (this.yPixels.length != this.xs.length)
		{
			yPixels = new int[this.xs.length] ;
			xPixels = new int[this.xs.length] ;
		}

		if (dc.pass != 0)
			return;  //only level 0 is painted

		Viewport vp = dc.viewport;
		Graphics2D gr = dc.graphics;
		gr.setColor(fillColor);

//fill the polygon
		double d1 = vp.getScaleX();
		double d2 = vp.getOffsetX();
		double d3 = vp.getScaleY();
		double d4 = vp.getOffsetY();

		for (int l=0; l < xs.length; l++)
		{
			xPixels[l] = (int)(d1 * this.xs[l] + d2) ;
			yPixels[l] = (int)(d3 * this.ys[l] + d4) ;
		}
		gr.fillPolygon (xPixels, yPixels, xPixels.length) ;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e) ;
		}
	}

@Override
public void attach (ChangeEvent2 ev, int level)
{
}

	
		
	/**
	 * Passes the x and y arrays to the two data accessors.
	 */
	@Override
	public void link(ChangeEvent2 horizontal, ChangeEvent2 vertical, int nLOD)
	{
		try
		{
		if (this.xs == null)
			return ;
		horizontal.setValues(this.xs);
		vertical.setValues(this.ys);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e) ;
		}
	}	


private final static String[] strings = { "", "", "" } ;
}
