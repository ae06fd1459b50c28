// A dense matrix of floats, data[row][column], with the operations of the single-precision solver (products, scaled sums).
public class FloatMatrix {
	public int rows;
	public int cols;
	public float[][] data;

	public FloatMatrix(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		this.data = new float[rows][cols];
	}

	public static FloatMatrix copy(FloatMatrix source) {
		FloatMatrix result = new FloatMatrix(source.rows, source.cols);
		for (int i = 0; i < source.rows; i++) {
			// The copy is made row by row, so the result shares no row arrays with the source.
			System.arraycopy(source.data[i], 0, result.data[i], 0, source.cols);
		}
		return result;
	}

	/**
	 * Requires cols == other.rows, and the result is rows by other.cols. Each sum is kept in
	 * float, so long rows can lose precision.
	 */
	public FloatMatrix multiply(FloatMatrix other) {
		FloatMatrix result = new FloatMatrix(rows, other.cols);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < other.cols; j++) {
				float sum = 0;
				for (int k = 0; k < cols; k++) {
					sum += data[i][k] * other.data[k][j];
				}
				result.data[i][j] = sum;
			}
		}
		return result;
	}

	public FloatMatrix transpose() {
		FloatMatrix result = new FloatMatrix(cols, rows);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				result.data[j][i] = data[i][j];
			}
		}
		return result;
	}

	// the sum of the squares of all elements
	public float normSquared() {
		float sum = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				sum += data[i][j] * data[i][j];
			}
		}
		return sum;
	}

	// this + factor * other
	public FloatMatrix addScaled(FloatMatrix other, float factor) {
		FloatMatrix result = new FloatMatrix(rows, cols);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				// Both matrices must have the same shape; other is read only within this matrix's
				// rows and columns.
				result.data[i][j] = data[i][j] + factor * other.data[i][j];
			}
		}
		return result;
	}

	// this - factor * other
	public FloatMatrix subtractScaled(FloatMatrix other, float factor) {
		// The factor is negated and addScaled is reused, so a.subtractScaled(b, 2) gives a - 2b.
		return addScaled(other, -factor);
	}
}
