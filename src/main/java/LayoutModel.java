// The zoom state of a page viewer: the number of rows of the applied settings, one page a row.
public class LayoutModel {
	public int rows = 0;

	public void applySettings(DataSet2 settings) {
		// Null settings give zero rows; otherwise there is one row per settings entry.
		rows = settings == null ? 0 : settings.size();
	}
}
