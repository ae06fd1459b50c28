// Owner of CubicCurve segments (a back-pointer type only).
public class CubicSpline {
}
