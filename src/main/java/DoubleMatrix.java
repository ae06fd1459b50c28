// A dense matrix of doubles, data[row][column], with the few operations of the solvers (products, scaled sums, elimination).
public class DoubleMatrix {
	public int rows;
	public int cols;
	/**
	 * rows and cols are kept beside the array; code that replaces data must keep them matching its
	 * sizes.
	 */
	public double[][] data;

	public DoubleMatrix(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		this.data = new double[rows][cols];
	}

	/**
	 * Copies row by row, so the result shares no arrays with the source.
	 */
	public static DoubleMatrix copy(DoubleMatrix source) {
		DoubleMatrix result = new DoubleMatrix(source.rows, source.cols);
		for (int i = 0; i < source.rows; i++) {
			System.arraycopy(source.data[i], 0, result.data[i], 0, source.cols);
		}
		return result;
	}

	/**
	 * other must have as many rows as this has columns; a 2x3 times a 3x4 gives a 2x4.
	 */
	public DoubleMatrix multiply(DoubleMatrix other) {
		DoubleMatrix result = new DoubleMatrix(rows, other.cols);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < other.cols; j++) {
				double sum = 0;
				for (int k = 0; k < cols; k++) {
					sum += data[i][k] * other.data[k][j];
				}
				result.data[i][j] = sum;
			}
		}
		return result;
	}

	public DoubleMatrix transpose() {
		DoubleMatrix result = new DoubleMatrix(cols, rows);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				result.data[j][i] = data[i][j];
			}
		}
		return result;
	}

	// the sum of the squares of all elements
	public double normSquared() {
		double sum = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				sum += data[i][j] * data[i][j];
			}
		}
		return sum;
	}

	// this + factor * other
	public DoubleMatrix addScaled(DoubleMatrix other, double factor) {
		// other must have at least this matrix's size; the result has this matrix's size.
		DoubleMatrix result = new DoubleMatrix(rows, cols);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				result.data[i][j] = data[i][j] + factor * other.data[i][j];
			}
		}
		return result;
	}

	// this - factor * other
	public DoubleMatrix subtractScaled(DoubleMatrix other, double factor) {
		return addScaled(other, -factor);
	}

	// the x of this * x = right side, by Gaussian elimination with partial pivoting (this must be square)
	public DoubleMatrix solve(DoubleMatrix rightSide) throws Exception {
		int n = rows;
		// Works on copies, so this matrix and rightSide are left unchanged.
		DoubleMatrix a = copy(this);
		DoubleMatrix b = copy(rightSide);
		for (int col = 0; col < n; col++) {
			int pivot = col;
			for (int i = col + 1; i < n; i++) {
				// Partial pivoting: the row with the largest magnitude in this column becomes the
				// pivot, which keeps the factors f at most 1 in size and limits rounding growth.
				if (Math.abs(a.data[i][col]) > Math.abs(a.data[pivot][col])) pivot = i;
			}
			// A pivot this small counts as zero: no row can clear the column, so there is no
			// unique solution.
			if (Math.abs(a.data[pivot][col]) < 1E-300) throw new ArithmeticException("singular matrix");
			// Rows of a and b are swapped together, so each equation keeps its own right-hand
			// side.
			double[] swap = a.data[col]; a.data[col] = a.data[pivot]; a.data[pivot] = swap;
			swap = b.data[col]; b.data[col] = b.data[pivot]; b.data[pivot] = swap;
			for (int i = col + 1; i < n; i++) {
				double f = a.data[i][col] / a.data[col][col];
				// Starts at col because entries to its left are already zero in both rows.
				for (int j = col; j < n; j++) a.data[i][j] -= f * a.data[col][j];
				// Every right-hand column is eliminated alongside, so several systems are solved
				// at once.
				for (int j = 0; j < b.cols; j++) b.data[i][j] -= f * b.data[col][j];
			}
		}
		DoubleMatrix x = new DoubleMatrix(n, b.cols);
		// Back substitution on the upper-triangular a, one right-hand column at a time, last row
		// first.
		for (int j = 0; j < b.cols; j++) {
			for (int i = n - 1; i >= 0; i--) {
				double sum = b.data[i][j];
				for (int k = i + 1; k < n; k++) sum -= a.data[i][k] * x.data[k][j];
				// The diagonal is nonzero by the pivot check; for a = [[2,1],[0,3]] and b =
				// [[5],[6]]: x1 = 6 / 3 = 2, then x0 = (5 - 1 * 2) / 2 = 1.5.
				x.data[i][j] = sum / a.data[i][i];
			}
		}
		return x;
	}
}
