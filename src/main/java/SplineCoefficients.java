/**
 * Container for spline coefficients
 */
public class SplineCoefficients {

    public double threshold;
    public double slope;
    public double offset;
    public double curvature;

    // Owning spline
    final Spline2 spline;

    /**
     * Starts with threshold 1E-40 and the other three coefficients at zero; the spline reference
     * is fixed at construction.
     */
    protected SplineCoefficients(Spline2 freqRespSplines) {
        spline = freqRespSplines;
        threshold = 1E-040D;
        slope = 0.0D;
        offset = 0.0D;
        curvature = 0.0D;
    }
}
