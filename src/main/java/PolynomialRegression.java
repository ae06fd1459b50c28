/**
 * Class implements least squares regression to a quadratic polynomial.
 */
public class PolynomialRegression {

    /**
     * The sum x.
     */
    public double sumX = 0;

    /**
     * The sum xx.
     */
    public double sumXX = 0;

    /**
     * The sum xxx.
     */
    public double sumXXX = 0;

    /**
     * The sum xxxx.
     */
    public double sumXXXX = 0;

    /**
     * The sum y.
     */
    public double sumY = 0;

    /**
     * The sum x y.
     */
    public double sumXY = 0;

    /**
     * The sum xxy.
     */
    public double sumXXY = 0;

    /**
     * The count.
     */
    public int count = 0;

    /**
     * The intercept.
     */
    public double intercept;

    /**
     * The linear coefficient.
     */
    public double linearCoeff;

    /**
     * The quadratic coefficient.
     */
    public double quadraticCoeff;

    /**
     * True after solve has been called.
     */
    public boolean solved = false;

    /**
     * Run the test of solving the equations.
     */
    public static void runDemo() {
        final boolean xoo = Grid.stopFlag;

        try {
            /* the coefficients for the test polynomial */
            final double coeff1 = 0.5;
            final double coeff2 = -3.0;
            final double coeff3 = 5.0;
            final double minX = -20;
            final double maxX = 20.0;
            final int count = 100;

            PolynomialRegression lsq = new PolynomialRegression();

            for (int index = 0; index < count; ++index) {
                final double x = minX + (maxX - minX) * Math.random();
                final double y = coeff1 + coeff2 * x + coeff3 * x * x;
                lsq.addSample(x, y);

                if (xoo) {
                    break;
                }
            }

            lsq.solve();

            final double intErr = lsq.intercept - coeff1;
            final double linearErr = lsq.linearCoeff - coeff2;
            final double quadraticErr = lsq.quadraticCoeff - coeff3;
            lsq.solved = true;

            return;
        }
        catch (Exception exp) {
            ErrorLogger.log(exp);
            return;
        }
    }

    /**
     * Evaluate the expression for x.
     * @param x the xvalue
     * @return the result
     */
    public double evaluate(double x) {
        return intercept + linearCoeff * x + quadraticCoeff * x * x;
    }

    /**
     * Add a sample.
     * @param x x value
     * @param y y value
     */
    public void addSample(double x, double y) {
        solved = false;
        count++;
        sumX += x;
        sumXX += x * x;
        sumXXX += x * x * x;
        sumXXXX += x * x * x * x;
        sumY += y;
        sumXY += x * y;
        sumXXY += x * x * y;
    }

    /**
     * Clear the pairs.
     */
    public void clear() {
        solved = false;
        sumX = 0;
        sumXX = 0;
        sumXXX = 0;
        sumXXXX = 0;
        sumY = 0;
        sumXY = 0;
        sumXXY = 0;
        count = 0;
    }

    /**
     * Solve the equations.
     */
    public void solve() {
        do {
            try {
                solved = false;
                intercept = 0;
                linearCoeff = 0;
                quadraticCoeff = 0;

                DoubleMatrix matrix = new DoubleMatrix(3, 3);
                matrix.data[0][0] = count;
                matrix.data[0][1] = sumX;
                matrix.data[0][2] = sumXX;
                matrix.data[1][0] = sumX;
                matrix.data[1][1] = sumXX;
                matrix.data[1][2] = sumXXX;
                matrix.data[2][0] = sumXX;
                matrix.data[2][1] = sumXXX;
                matrix.data[2][2] = sumXXXX;

                DoubleMatrix vector = new DoubleMatrix(3, 1);
                vector.data[0][0] = sumY;
                vector.data[1][0] = sumXY;
                vector.data[2][0] = sumXXY;

                DoubleMatrix result = matrix.solve(vector);

                intercept = result.data[0][0];
                linearCoeff = result.data[1][0];
                quadraticCoeff = result.data[2][0];
                solved = true;
            }
            catch (Exception exp) {
                ErrorLogger.log(exp);
                break;
            }

            break;
        }
        while (true);
    }
}
