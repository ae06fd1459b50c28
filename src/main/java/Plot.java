// A plot: owner of the points (FloatPoint) drawn on it.
public class Plot {
}
