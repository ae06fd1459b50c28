// A 3-D model on the columns and rows of a base grid with depth slices (volume[slice][row][column]); gives horizontal
// slices and vertical sections of it as grids, beside two further grids of the model.
public class DataSet {
	protected Grid baseGrid;
	protected Grid secondaryGrid;
	protected Grid tertiaryGrid;
	/**
	 * Indexed [slice][row][column]; every slice needs at least the base grid's rows and columns,
	 * because the slice and section methods index it by them.
	 */
	protected float[][][] volume;
	protected double sliceStart;
	protected double sliceStep;

	public DataSet(Grid baseGrid, float[][][] volume, double sliceStart, double sliceStep, Grid secondaryGrid, Grid tertiaryGrid) {
		this.baseGrid = baseGrid;
		this.volume = volume;
		this.sliceStart = sliceStart;
		this.sliceStep = sliceStep;
		this.secondaryGrid = secondaryGrid;
		this.tertiaryGrid = tertiaryGrid;
	}

	public int getSliceCount() {
		return volume.length;
	}

	public double getSliceStart() {
		return sliceStart;
	}

	public double getSliceStep() {
		return sliceStep;
	}

	public Grid getBaseGrid() {
		return baseGrid;
	}

	public Grid getSecondaryGrid() {
		return secondaryGrid;
	}

	public Grid getTertiaryGrid() {
		return tertiaryGrid;
	}

	protected Grid newSlice() {
		return new Grid(baseGrid.originX, baseGrid.originY, baseGrid.cellWidth, baseGrid.cellHeight, baseGrid.columns, baseGrid.rows);
	}

	// the horizontal slice of the given index
	public Grid getIndexSliceGrid(int slice) {
		Grid grid = newSlice();
		for (int j = 0; j < baseGrid.rows; j++) {
			// An out-of-range slice index throws ArrayIndexOutOfBoundsException; this method
			// clamps nothing.
			System.arraycopy(volume[slice][j], 0, grid.values[j], 0, baseGrid.columns);
		}
		return grid;
	}

	// the horizontal slice at the given depth, interpolated between the two slices around it
	public Grid getValueSliceGrid(float depth) {
		// Example: start 100, step 10, 5 slices and depth 125 give position 2.5, so slices 2 and 3
		// each weigh 0.5. Depths past either end clamp to the first or last slice: depth 200 gives
		// position 4, upper 3, lower 4 and f 1, which is the last slice exactly.
		double position = Math.max(0, Math.min(getSliceCount() - 1, (depth - sliceStart) / sliceStep));
		// Capping upper at count - 2 keeps lower inside the volume; with a single slice both are
		// 0.
		int upper = Math.min((int) position, Math.max(getSliceCount() - 2, 0));
		int lower = Math.min(upper + 1, getSliceCount() - 1);
		float f = (float) (position - upper);
		Grid grid = newSlice();
		for (int i = 0; i < baseGrid.columns; i++) {
			for (int j = 0; j < baseGrid.rows; j++) {
				grid.values[j][i] = (1 - f) * volume[upper][j][i] + f * volume[lower][j][i];
			}
		}
		return grid;
	}

	// the vertical section along the given row: one column per grid column, one row per slice
	public Grid getIndexSectionGrid(int row) {
		// The section's vertical axis is depth, with sliceStart as origin and sliceStep as cell
		// height.
		Grid grid = new Grid(baseGrid.originX, sliceStart, baseGrid.cellWidth, sliceStep, baseGrid.columns, getSliceCount());
		for (int i = 0; i < baseGrid.columns; i++) {
			for (int k = 0; k < getSliceCount(); k++) {
				grid.values[k][i] = volume[k][row][i];
			}
		}
		return grid;
	}

	// the vertical section along the row nearest to the given northing
	public Grid getValueSectionGrid(float y) {
		// Picks the nearest row by rounding and clamps it to the grid: origin 0, cell height 50
		// and y 74 give 1.48, so row 1.
		int row = (int) Math.round((y - baseGrid.originY) / baseGrid.cellHeight);
		return getIndexSectionGrid(Math.max(0, Math.min(baseGrid.rows - 1, row)));
	}

	// the model's value at a point (its grid cell) and a depth: between the two slices around the depth when
	// interpolating, else the nearest slice
	public float sample(double x, double y, float depth, boolean interpolate) {
		// Points outside the grid fall on its border cells, because both cell indices are clamped.
		int i = Math.max(0, Math.min(baseGrid.columns - 1, (int) Math.floor((x - baseGrid.originX) / baseGrid.cellWidth)));
		int j = Math.max(0, Math.min(baseGrid.rows - 1, (int) Math.floor((y - baseGrid.originY) / baseGrid.cellHeight)));
		double position = Math.max(0, Math.min(getSliceCount() - 1, (depth - sliceStart) / sliceStep));
		// Without interpolation the position is rounded to the nearest slice; for example, 2.5
		// rounds to 3.
		if (!interpolate) return volume[(int) Math.round(position)][j][i];
		int upper = Math.min((int) position, Math.max(getSliceCount() - 2, 0));
		int lower = Math.min(upper + 1, getSliceCount() - 1);
		float f = (float) (position - upper);
		return (1 - f) * volume[upper][j][i] + f * volume[lower][j][i];
	}
}
