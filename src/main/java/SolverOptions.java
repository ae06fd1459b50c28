/**
 * Groups three solver settings, defaulting to offset 0.0, tolerance 1.0E-07 and limit 3000.0.
 */
public class SolverOptions {
	
	public double offset;
	public double tolerance;
	public double limit;
	
	final Config3 parent;
	
	protected SolverOptions(Config3 parent) {
		this.parent = parent;
		
		offset = 0.0;
		tolerance = 1.0E-07;
		limit = 3000.0;
	}

}
