/**
 * Holds an index and a label string, together with their chart host.
 */
public class LabelInfo{

	public int index;

	public String label;

	final ChartHost host;

	public LabelInfo(ChartHost chartHost, final int i, final String s) {
		super();
		host = chartHost;
		index = 0;
		this.label = "";
		index = i; label = s;
	}

}
