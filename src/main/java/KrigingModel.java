/*
 * setSamples stores copies of the samples with their bounds and sample variance, and must come
 * before compute, which throws when no samples are held. compute sizes a grid over those bounds,
 * takes this object's grid fields from it, and fills each cell through estimate. estimate solves
 * the ordinary kriging system for the nearest samples, using the subclass's variogram for every
 * entry. Cells with no sample inside the radius hold NaN.
 */
import java.util.Arrays;

// Ordinary kriging of scattered samples (x, y, z) onto a grid of square cells over the samples' extent, shown as a
// grid layer. Each cell is estimated from its nearest samples within the search radius (none: the cell stays empty);
// the variogram is the subclass's.
public abstract class KrigingModel extends Grid {
	/**
	 * Caps the cells along each side: an extent 1000 wide forces a step of at least 1000/399, and
	 * floor(1000 / (1000/399)) + 1 gives 400 columns.
	 */
	public static final int MAX_CELLS = 400;

	protected double[] xs = new double[0];
	protected double[] ys = new double[0];
	protected double[] zs = new double[0];
	/**
	 * The most samples one estimate uses; nearer samples are taken first.
	 */
	protected int neighbours = 12;
	protected double minX, maxX, minY, maxY, minZ, maxZ;
	/**
	 * Sample variance with an n−1 divisor; it is 0 for one sample or none.
	 */
	protected double variance;

	public KrigingModel() {
		super(0.0, 0.0, 1.0, 1, 1);
	}

	public void setSamples(double[] x, double[] y, double[] z) {
		// Copies, so later changes to the caller's arrays leave the model alone; the length of z
		// drives the loop, so x and y must be at least that long.
		xs = x.clone();
		ys = y.clone();
		zs = z.clone();
		minX = minY = minZ = Double.MAX_VALUE;
		maxX = maxY = maxZ = -Double.MAX_VALUE;
		double sum = 0.0;
		for (int i = 0; i < zs.length; i++) {
			minX = Math.min(minX, xs[i]);
			maxX = Math.max(maxX, xs[i]);
			minY = Math.min(minY, ys[i]);
			maxY = Math.max(maxY, ys[i]);
			minZ = Math.min(minZ, zs[i]);
			maxZ = Math.max(maxZ, zs[i]);
			sum += zs[i];
		}
		double mean = zs.length > 0 ? sum / zs.length : 0.0;
		variance = 0.0;
		for (double value : zs) variance += (value - mean) * (value - mean);
		if (zs.length > 1) variance /= zs.length - 1;
	}

	// the diagonal of the samples' extent
	public double getExtent() {
		// The small floor keeps the extent positive when every sample lies on one point.
		return Math.max(Math.hypot(maxX - minX, maxY - minY), 1e-9);
	}

	// the semivariance of two samples the distance apart
	protected abstract double variogram(double distance);

	// grids the samples with cells of the step (larger when the extent would need more than MAX_CELLS a side)
	public void compute(double radius, double step) throws Exception {
		if (zs.length < 1) throw new Exception("no samples");
		step = Math.max(step, Math.max(maxX - minX, maxY - minY) / (MAX_CELLS - 1));
		int columns = (int) Math.floor((maxX - minX) / step) + 1;
		int rows = (int) Math.floor((maxY - minY) / step) + 1;
		// This grid takes the spec's origin, cell size, dimensions and value array, replacing any
		// earlier result.
		Grid spec = new GridGeometry(minX, minY, step, step, columns, rows).toGridSpec();
		this.originX = spec.originX;
		this.originY = spec.originY;
		this.cellWidth = spec.cellWidth;
		this.cellHeight = spec.cellHeight;
		this.columns = spec.columns;
		this.rows = spec.rows;
		this.values = spec.values;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				// Stored as float, so NaN marks cells with no sample inside the radius.
				values[r][c] = (float) estimate(getX(r, c), getY(r, c), radius);
			}
		}
	}

	// the kriged value at the point, NaN when no sample lies within the radius
	public double estimate(double x, double y, double radius) {
		Integer[] order = new Integer[zs.length];
		double[] distance = new double[zs.length];
		for (int i = 0; i < zs.length; i++) {
			order[i] = i;
			distance[i] = Math.hypot(xs[i] - x, ys[i] - y);
		}
		// Boxed indices are sorted by their distance to the point, nearest first, so the distance
		// array itself stays in sample order.
		Arrays.sort(order, (a, b) -> Double.compare(distance[a], distance[b]));
		// n counts the nearest samples inside the radius, up to neighbours; because of the sort,
		// the first sample beyond the radius ends the count.
		int n = 0;
		while (n < order.length && n < neighbours && distance[order[n]] <= radius) n++;
		if (n == 0) return Double.NaN;
		// A sample lying on the point (within 1e-9) is returned as it is, so the grid reproduces
		// the sample values exactly.
		if (distance[order[0]] < 1e-9) return zs[order[0]];
		if (n == 1) return zs[order[0]];
		// System of size n+1: variogram values between each pair of chosen samples, bordered by a
		// row and column of ones with a final row of the right side equal to 1, which makes the
		// weights sum to 1. The right side holds the variogram from each sample to the point.
		DoubleMatrix system = new DoubleMatrix(n + 1, n + 1);
		DoubleMatrix right = new DoubleMatrix(n + 1, 1);
		for (int i = 0; i < n; i++) {
			int a = order[i];
			for (int j = 0; j < n; j++) {
				int b = order[j];
				system.data[i][j] = variogram(Math.hypot(xs[a] - xs[b], ys[a] - ys[b]));
			}
			system.data[i][n] = 1.0;
			system.data[n][i] = 1.0;
			right.data[i][0] = variogram(distance[a]);
		}
		right.data[n][0] = 1.0;
		try {
			DoubleMatrix weights = system.solve(right);
			double value = 0.0;
			// The estimate is the weighted sum of the chosen samples' values.
			for (int i = 0; i < n; i++) value += weights.data[i][0] * zs[order[i]];
			return value;
		} catch (Exception ex) {
			// coincident samples: their mean
			double sum = 0.0;
			// Any failure of solve falls back to the plain average of the n chosen values.
			for (int i = 0; i < n; i++) sum += zs[order[i]];
			return sum / n;
		}
	}
}
