/**
 * Cubic curve definition.
 */
public class CubicCurve {

    /**
     * The lowerbound.
     */
    public double lowerBound;

    /**
     * The upperbound.
     */
    public double upperBound;

    /**
     * The xcenter.
     */
    public double centerX;

    /**
     * The xrange.
     */
    public double spanX;

    /**
     * The constant value.
     */
    public double constant;

    /**
     * The linear coefficient.
     */
    public double linearCoeff;

    /**
     * The quadratic coefficient.
     */
    public double quadraticCoeff;

    /**
     * The cubic coefficient.
     */
    public double cubicCoeff;

    final CubicSpline owner;

    /**
     * Creates a new CubicCurve.
     * @param owner the owner
     */
    public CubicCurve(CubicSpline owner) {
        super();
        this.owner = owner;
    }

    /**
     * Is a value in range for the curve.
     * @param xVal the xvalue
     * @return true if in range
     */
    public boolean inRange(double xVal) {
        return xVal >= lowerBound && xVal <= upperBound;
    }

    /**
     * Evaluate the curve for an xvalue.
     * @param xVal the x value
     * @return the y value
     */
    public double evaluate(double xVal) {
        return constant + linearCoeff * xVal + (quadraticCoeff * xVal * xVal)
            + cubicCoeff * xVal * xVal * xVal;
    }
}
