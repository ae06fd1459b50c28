/**
 * Holds three arrays of six doubles each, together with a Flags2 owner.
 */
public class Samples {
	final Flags2 owner;
	
	public double[] xs;
	public double[] ys;
	public double[] zs;
	
	protected Samples(Flags2 owner) {
		this.owner = owner;
		
		xs = new double[6];
		ys = new double[6];
		zs = new double[6];
	}	
}
