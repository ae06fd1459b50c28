// Kriging with a linear variogram (rising with distance without a sill); its slope does not change the weights.
public class LinearModel extends KrigingModel {
	@Override
	protected double variogram(double distance) {
		// The semivariance equals the distance: two samples 3 apart give 3.
		return distance;
	}
}
