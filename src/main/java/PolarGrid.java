/**
 * Grid of LinearFit cells over angle in [0, π) and radius, where each cell's minY holds its angle
 * centre and minX its radius centre, both at half-step offsets. accumulate spreads one sample over
 * three neighbouring angle rows and up to five radius columns, weighting each cell by how close it
 * is in radius and how well its angle lines up.
 */
public class PolarGrid {
	public double radius;
	public double angle;

	public LinearFit[][] cells;
	
	public int angleCount;
	public double angleStep;
	
	public int radialCount;
	public double maxRadius;
	public double radialStep;
	
	final EmptyMarker owner;
	
	public PolarGrid(EmptyMarker Owner, double r, double distStep, int ac) {
		int temp = Checks.level;
		
		owner = Owner;
		
		try {			
			// angleCount is at least 10, radialStep is at least 10, and maxRadius covers at least
			// ten steps. Example: r=30 and distStep=5 give a step of 10, a radius of 100 and 10
			// columns.
			angleCount = Math.max(ac, 10);
			angleStep = Math.PI / angleCount;
		
			radialStep = Math.max(distStep, 10);
			maxRadius = Math.max(r, 10.0 * radialStep);
			
			radialCount = (int)(maxRadius / radialStep);
			
			// The column count is capped at 50 by widening the step: r=1000 and distStep=10 give
			// 100 columns, reduced to 50 with a step of 20.
			if(radialCount > 50) {
				radialCount = 50;
				radialStep = maxRadius / radialCount;
			}
			
			cells = new LinearFit[angleCount][radialCount];
			
			for(int a = 0; a < angleCount; a++) {
				for(int b = 0; b < radialCount; b++) {
					cells[a][b] = new LinearFit(Owner);
					cells[a][b].minY = 0.5 * angleStep + a * angleStep;
					cells[a][b].minX = 0.5 * radialStep + b * radialStep;
					
					if(temp != 0) {
						break;
					}
				}
				
				if(temp != 0) {
					return;
				}
			}
		} catch (Exception ex) {ErrorLog.log(ex);}
	}

	public void accumulate(double d, double a, double dd, double ddd) {
		int temp = Checks.level;
		
		try	{
			// The radius is floored at 1e-3, so zero or negative distances fall into column 0.
			double r = Math.max(d, 1e-3);
			int m = (int)(r / radialStep);
			
			// The radial window is m-2 to m+2, clipped to the grid; a radius far past the grid
			// makes i1 greater than i2, so no cell is touched (for example, 50 columns with m=60
			// give 58 and 49).
			int i1 = Math.max(0, m - 2);
			int i2 = Math.min(radialCount - 1, m + 2);
			
			// The angle is folded into [0, π]. Exactly π gives g = angleCount, and the wrap below
			// maps the window to rows angleCount-1, 0 and 1.
			while(a < 0.0) {
				a += Math.PI;
				
				if(temp != 0) {
					break;
				}
			}
			
			while(a > Math.PI) {
				a -= Math.PI;
				
				if(temp != 0) {
					break;
				}
			}
			
			int g = (int)(a / angleStep);
			
			for(int b = g - 1, c = g + 1; b <= c; b++) {
				int i = b;
				
				// angle index wraps around
				if(i < 0) {
					i += angleCount;
				}
				
				if(i >= angleCount) {
					i -= angleCount;
				}
				
				for(int k = i1, l = i2; k <= l; k++) {					
					LinearFit f = cells[i][k];
					
					// The radial weight is (step/(step+distance))²: 1 at the cell centre and 1/4
					// one step away.
					double aa = radialStep / (radialStep + Math.abs(r - f.minX));
					
					aa = aa * aa;
					
					// cos² has period π, which matches the wrap-around in angle: equal angles
					// weigh 1 and angles π/2 apart weigh 0.
					double s = Math.cos(a - f.minY);
					
					f.accumulate(r, dd, ddd * (s * s) * aa);	
					
					if(temp != 0) {
						break;
					}					
				}
			
				if(temp != 0) {
					return;
				}				
			}
		} catch (Exception ex) {ErrorLog.log(ex);}
	}
	
		
}
