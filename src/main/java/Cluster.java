// This structure holds a cluster of sample points:
// its running mean, sample count and its projection
// onto a line
public class Cluster {	
	// parameter of the projection along the line direction
	public double projectionT;
	public double projectedX, projectedY; // projected point
	public double distance;
	public double count;
	public double meanX, meanY;
	public double meanZ;
	public static int state;

	// Constructor
	//
	// Creates a new cluster with a beginning point
	public Cluster(double originX, double originY, double originZ) {
		meanX = originX;
		meanY = originY;
		meanZ = originZ;

		count = 1.0;
		return;
	}
	
	// clone
	//
	// Creates a new cluster with the same mean point
	// as this cluster
	@Override
	public Cluster clone() {
		return new Cluster(meanX, meanY, meanZ);
	}

	// isWithin
	//
	// Returns true if the specified point lies inside
	// this cluster
	public boolean isWithin(double pointX, double pointY, double radius) {
		double deltaX = pointX - meanX;
		double deltaY = pointY - meanY;
		
		return Math.sqrt(1e-80 + (deltaX * deltaX) + (deltaY * deltaY)) < radius;
	}

	// addSample
	//
	// Adds the specified sample point to this cluster
	// and updates the cluster's mean (centroid)
	// location.
	public void addSample(double pointX, double pointY, double pointZ) {
		meanX = ((meanX * count) + pointX) / (count + 1);
		meanY = ((meanY * count) + pointY) / (count + 1);
		meanZ = ((meanZ * count) + pointZ) / (count + 1);

		count += 1.0;
		return;
	}

	// projectOnto
	//
	// Projects this cluster's mean onto the line through
	// the source point along the given unit direction,
	// recording the line parameter, the projected point
	// and the distance from the mean to that point.
	public void projectOnto(double sourceX, double sourceY,
									double unitNormalX,
									double unitNormalY) throws Exception {
		try{
			// dot product of (mean - source) with the unit direction
			projectionT = (
							(unitNormalX * (meanX - sourceX)) +
							(unitNormalY * (meanY - sourceY))
			);

			projectedX = sourceX + (projectionT * unitNormalX);
			projectedY = sourceY + (projectionT * unitNormalY);

			// compute distance to the line
			double offsetX = projectedX - meanX;
			double offsetY = projectedY - meanY;
			distance = Math.sqrt(1e-60 + (offsetX * offsetX) + (offsetY * offsetY));
			
			return;
		}
		catch (Exception error) {
			ErrorLogger.log(error);
			throw error;
		}
	}
}
