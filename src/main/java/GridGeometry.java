/**
 * 
 * Grid geometry (row and column parameters)
 * 
 *
 */
public class GridGeometry
	{
	/**
	 * Bezeichner für Klasse
	 */
	public final static String label = "";

	/**
	 * Koordinaten für Mitte von Rasterzelle [INDEX 0;0]
	 */
	protected double originX = 0.0;
	protected double originY = 0.0;

	/**
	 * Weite und Breite von Zellen
	 */
	protected double cellWidth = 100.0;
	protected double cellHeight = 100.0;

	/**
	 * Bahnen des Rasters
	 */
	protected int columns = 1;
	protected int rows = 1;

	/**
	 * Aktuelle Koordinaten des Cursors
	 */
	public double cursorX = 0.0;
	public double cursorY = 0.0;

	/**
	 * Aktueller Zellindex
	 */
	public int cellX = 0;
	public int cellY = 0;

	public GridGeometry()
		{
		}

	// cells of the given size, the centre of cell (0, 0) at the origin
	public GridGeometry(double originX, double originY, double cellWidth, double cellHeight, int columns, int rows)
		{
		this.originX = originX;
		this.originY = originY;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.columns = columns;
		this.rows = rows;
		}
	
	/**
	 * Gib Rastergeometrie aus
	 * 
	 * @return ausgelesener Rastergeometrie-Parameter
	 * @throws Exception
	 *             Fehler beim Auslesen
	 */
	public Grid toGridSpec() throws Exception
		{
		try
			{
			return new Grid(this.originX, this.originY, this.cellWidth, this.cellHeight, this.columns, this.rows);
			}
		catch (Exception ex)
			{
			ErrorLogger.log(ex);
			throw ex;
			}
		}

	/**
	 * „Verrechne“ Spaltenangabe in Funktion mit Limit
	 * 
	 * @param cellX
	 *            Spaltenindex
	 * @param change
	 *            Änderungsschritt
	 * @return „geglätteter“ Wert
	 */
	protected int clampLeft(int cellX, int change)
		{
		// Wert begrenzen (Left)
		cellX = Math.max(0, cellX - change);
		cellX = Math.min(this.columns - 1, cellX);
		return cellX;
		}

	/**
	 * „Verrechne“ Spaltenangabe in Funktion
	 * 
	 * @param cellX
	 *            Spaltenindex
	 * @param change
	 *            Änderungsschritt
	 * @return „geglätteter“ Wert
	 */
	protected int clampRight(int cellX, int change)
		{
		// Wert begrenzen (Right)
		cellX = Math.max(0, cellX + change);
		cellX = Math.min(this.columns - 1, cellX);
		return cellX;
		}

	/**
	 * „Verrechne“ Bahnenangabe in Funktion
	 * 
	 * @param cellY
	 *            Bahnenindex
	 * @param change
	 *            Änderungsschritt
	 * @return „geglätteter“ Wert
	 */
	protected int clampUp(int cellY, int change)
		{
		// Wert begrenzen
		cellY = Math.max(0, cellY - change);
		cellY = Math.min(this.rows - 1, cellY);
		return cellY;
		}

	/**
	 * „Verrechne“ Bahnenangabe in Funktion mit Limit
	 * 
	 * @param cellY
	 *            Bahnenindex
	 * @param change
	 *            Änderungsschritt
	 * @return „geglätteter“ Wert
	 */
	protected int clampDown(int cellY, int change)
		{
		// Wert begrenzen (Down)
		cellY = Math.max(0, cellY + change);
		cellY = Math.min(this.rows - 1, cellY);
		return cellY;
		}

	/**
	 * Reduziere ein Grid, indem man mehrere Zellen zusammenführt
	 * 
	 * @param factor
	 *            Anzahl an zusammengehörigen Zellen
	 * @return SubView des Grids
	 * @throws Exception
	 *             Fehler bei der Berechnung
	 */
	public Grid getScaledView(int factor) throws Exception
		{
		try
			{
			// Anzahl an Spalten und Zeilen
			factor = Math.max(factor, 1);
			int sm = this.columns / factor;
			if (this.columns % factor != 0)
				{
				sm++;
				}
			int sn = this.rows / factor;
			if (this.rows % factor != 0)
				{
				sn++;
				}

			// Up-Scaling von Zellen
			double a = factor * this.cellWidth;
			double b = factor * this.cellHeight;

			// Flächenmittelpunkt
			double x0 = this.originX + ((double) factor / 2.0 - 0.5) * this.cellWidth;
			double y0 = this.originY + ((double) factor / 2.0 - 0.5) * this.cellHeight;

			// Grid erzeugen
			Grid scGrid = new Grid(x0, y0, a, b, sm, sn);

			// Ausgabe
			return scGrid;
			}
		catch (Exception ex)
			{
			ErrorLogger.log(ex);
			throw ex;
			}
		}

	/**
	 * Getter für Ursprungs-Y-Koordinate
	 * 
	 * @return Wert
	 */
	public double getOriginY()
		{
		return this.originY;
		}

	/**
	 * Hole die Höhe einer Rasterzelle
	 * 
	 * @return Höhe
	 */
	public double getCellHeight()
		{
		return this.cellHeight;
		}

	/**
	 * Hole die Anzahl an Zeilen
	 * 
	 * @return Zeilenanzahl
	 */
	public int getRowCount()
		{
		return this.rows;
		}

	/**
	 * Getter für originX
	 * 
	 * @return x-Koordinate
	 */
	public double getOriginX()
		{
		return this.originX;
		}

	/**
	 * Hole die Breite einer Rasterzelle
	 * 
	 * @return Breite
	 */
	public double getCellWidth()
		{
		return this.cellWidth;
		}

	/**
	 * Hole die Anzahl an Spalten
	 * 
	 * @return Spaltenanzahl
	 */
	public int getColumnCount()
		{
		return this.columns;
		}

	/**
	 * Setze die Cursorposition und berechne die zugehörige Rasterzelle
	 * 
	 * @throws Exception
	 *             Fehler bei der Berechnung
	 */
	public void setCursorPosition(double x, double y) throws Exception
		{
		try
			{
			this.cursorX = x;
			this.cursorY = y;
			this.cellX = (int) Math.round((x - this.originX) / this.cellWidth);
			this.cellX = Math.max(this.cellX, 0);
			this.cellX = Math.min(this.cellX, this.columns - 1);
			this.cellY = (int) Math.round((y - this.originY) / this.cellHeight);
			this.cellY = Math.max(this.cellY, 0);
			this.cellY = Math.min(this.cellY, this.rows - 1);
			}
		catch (Exception ex)
			{
			ErrorLogger.log(ex);
			throw ex;
			}
		}

	/**
	 * Entspricht ein Grid diesem Layout
	 * 
	 * @param refGrid
	 *            Vergleichsgrid
	 * @return true:Grids haben gleiche Geometrie
	 * @throws Exception
	 *             Fehler beim Vergleich
	 */
	public boolean matchesGrid(GridGeometry refGrid) throws Exception
		{
		try
			{
			// Geometrieprüfung
			return refGrid.matchesGeometry(originX, originY, cellWidth, cellHeight, columns, rows);
			}
		catch (Exception ex)
			{
			ErrorLogger.log(ex);
			throw ex;
			}
		}

	/**
	 * Geometrieprüfung fürs Grid
	 * 
	 * @param x0
	 *            x-Startpunkt
	 * @param y0
	 *            y-Startpunkt
	 * @param a
	 *            Weite einer Zelle
	 * @param b
	 *            Breite einer Zelle
	 * @param sm
	 *            Anzahl an Spalten
	 * @param sn
	 *            Anzahl an Bahnen
	 * @return true: Geometrie stimmt überein
	 * @throws Exception
	 *             Fehler beim Vergleich
	 */
	public boolean matchesGeometry(double x0, double y0, double a, double b, int sm, int sn) throws Exception
		{
		try
			{
			// Prüfung: Geometrie o. k.
			if (sm != this.columns)
				{
				return false;
				}
			if (sn != this.rows)
				{
				return false;
				}
			if (Math.abs(this.cellWidth - a) > 0.01)
				{
				return false;
				}
			if (Math.abs(this.cellHeight - b) > 0.01)
				{
				return false;
				}
			if (Math.abs(this.originX - x0) > 1.0)
				{
				return false;
				}
			if (Math.abs(this.originY - y0) > 1.0)
				{
				return false;
				}
			// Alles o. k.
			return true;
			}
		catch (Exception ex)
			{
			ErrorLogger.log(ex);
			throw ex;
			}
		}

	}
