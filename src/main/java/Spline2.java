// Owner of SplineCoefficients (a back-pointer type only).
public interface Spline2 {
}
