// A regular 2-D grid of float values, values[row][column]: column i lies at x = originX + i * cellWidth, row j at y = originY + j * cellHeight.
// Values are set directly, counted per cell (locate), or gridded from weighted points (prepare, addPoint, compute).
public class Grid {
	public static boolean halted = false;
	public static boolean loopBreakFlag = false;
	public static boolean stopFlag = false;

	public boolean visible = false;
	// the cell of the last located point (may lie outside the grid)
	public int binX = -1;
	public int binY = -1;

	/**
	 * originX, originY is the centre of cell 0,0, because locate rounds to the nearest cell.
	 */
	protected double originX;
	protected double originY;
	protected double cellWidth;
	protected double cellHeight;
	protected int columns;
	protected int rows;
	/**
	 * Indexed [row][column], while set takes (column, row).
	 */
	protected float[][] values;
	/**
	 * Null until prepare runs; compute then treats every cell as unfilled.
	 */
	protected float[][] weights;

	public Grid(double originX, double originY, double cellWidth, double cellHeight, int columns, int rows) {
		this.originX = originX;
		this.originY = originY;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.columns = columns;
		this.rows = rows;
		this.values = new float[rows][columns];
	}

	// a grid of square cells
	public Grid(double originX, double originY, double cellSize, int columns, int rows) {
		this(originX, originY, cellSize, cellSize, columns, rows);
	}

	// a grid of unit cells from the origin (a section: one column per point, one row per sample)
	public Grid(int columns, int rows) {
		this(0.0, 0.0, 1.0, 1.0, columns, rows);
	}

	public int getColumnCount() {
		return columns;
	}

	public int getRowCount() {
		return rows;
	}

	public int getFirstColumn() {
		return 0;
	}

	public int getLastColumn() {
		return columns - 1;
	}

	public int getFirstRow() {
		return 0;
	}

	public int getLastRow() {
		return rows - 1;
	}

	public double getCellSizeX() {
		return cellWidth;
	}

	public double getCellSizeY() {
		return cellHeight;
	}

	public float[][] getValues() {
		// Returns the live array, not a copy. prepare replaces it, and so does compute with passes
		// above 0, so a reference held from before goes stale.
		return values;
	}

	/**
	 * row is not used; x depends only on the column.
	 */
	public double getX(int row, int column) {
		return originX + column * cellWidth;
	}

	/**
	 * column is not used; y depends only on the row.
	 */
	public double getY(int row, int column) {
		return originY + row * cellHeight;
	}

	public void set(int column, int row, float value) {
		values[row][column] = value;
	}

	// the vertical axis: the position of the first row and the step between rows
	public void setAxis(double start, double step) {
		// Only the vertical axis changes and the row count stays the same, so rows now run from
		// start to start + (rows - 1) * step.
		this.originY = start;
		this.cellHeight = step;
	}

	// finds the cell of a point into binX, binY
	public void locate(double x, double y) {
		// Rounds to the nearest cell centre. With origin 0 and width 10, x = 14 gives floor(1.9) =
		// 1 and x = 15 gives 2. Points before the origin give negative bins, for example x = -6
		// gives -1.
		binX = (int) Math.floor((x - originX) / cellWidth + 0.5);
		binY = (int) Math.floor((y - originY) / cellHeight + 0.5);
	}

	// clears the values and the weights before points are added
	public void prepare() {
		// Both arrays are new, so an array obtained earlier from getValues keeps the old values.
		values = new float[rows][columns];
		weights = new float[rows][columns];
	}

	// adds a weighted value to the cell of the point
	public void addPoint(double x, double y, float value, float weight) {
		// prepare must run first, because weights stays null until then.
		locate(x, y);
		// Points outside the grid are dropped, although binX and binY still hold their cell.
		if (binX < 0 || binX >= columns || binY < 0 || binY >= rows) return;
		values[binY][binX] += value * weight;
		weights[binY][binX] += weight;
	}

	// turns the sums into weighted means, then fills empty cells from their filled neighbours, passes times
	public void compute(int passes) {
		boolean[][] filled = new boolean[rows][columns];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				// Cells with positive weight become weighted means. For example, values 2 with
				// weight 1 and 4 with weight 3 give (2 + 12) / 4 = 3.5.
				filled[i][j] = weights != null && weights[i][j] > 0;
				if (filled[i][j]) values[i][j] /= weights[i][j];
			}
		}
		for (int pass = 0; pass < passes; pass++) {
			boolean[][] next = new boolean[rows][columns];
			float[][] result = new float[rows][columns];
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					result[i][j] = values[i][j];
					next[i][j] = filled[i][j];
					// Filled cells keep their value. An empty cell takes the plain mean of its
					// filled neighbours among the 8 around it, read from the previous pass, so
					// each pass widens the filled area by one cell.
					if (filled[i][j]) continue;
					double sum = 0;
					int count = 0;
					for (int di = -1; di <= 1; di++) {
						for (int dj = -1; dj <= 1; dj++) {
							int ni = i + di, nj = j + dj;
							if (ni < 0 || nj < 0 || ni >= rows || nj >= columns || !filled[ni][nj]) continue;
							sum += values[ni][nj];
							count++;
						}
					}
					if (count > 0) {
						result[i][j] = (float) (sum / count);
						next[i][j] = true;
					}
				}
			}
			// Cells still without filled neighbours keep what values held, which is 0 after
			// prepare.
			values = result;
			filled = next;
		}
	}

	// the value at a point, interpolated between the four cells around it (points outside take the edge)
	public double getValue(double x, double y) {
		// The fractional column and row are clamped into the grid, so points outside it take edge
		// values.
		double fx = Math.max(0, Math.min(columns - 1, (x - originX) / cellWidth));
		double fy = Math.max(0, Math.min(rows - 1, (y - originY) / cellHeight));
		// The lower index stops at columns - 2 so that i + 1 stays inside. For example, 5 columns
		// and fx = 4.0 give i = 3 and u = 1, which is the last column's value.
		int i = Math.min((int) fx, Math.max(columns - 2, 0));
		int j = Math.min((int) fy, Math.max(rows - 2, 0));
		double u = fx - i, v = fy - j;
		// With a single column or row, i1 equals i, so that axis adds nothing.
		int i1 = Math.min(i + 1, columns - 1), j1 = Math.min(j + 1, rows - 1);
		// The four bilinear weights always sum to 1.
		return (1 - u) * (1 - v) * values[j][i] + u * (1 - v) * values[j][i1] + (1 - u) * v * values[j1][i] + u * v * values[j1][i1];
	}
}
