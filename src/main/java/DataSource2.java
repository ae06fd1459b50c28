// Source of one track of a multi-track view: a named curve of values along depth.
public class DataSource2 {
	public String name;
	public double[] depths;
	public double[] values;

	/**
	 * The arrays are kept as given, not copied, so later changes to them show here.
	 */
	public DataSource2(String name, double[] depths, double[] values) {
		this.name = name;
		this.depths = depths;
		this.values = values;
	}
}
