// Last step of a processing flow: holds the processed data set as the flow's output.
import javax.swing.JComponent;

public class WriterStage extends AbstractParameter {
	public static int counter;
	protected DataSet2 output = null;

	public String getTitle() {
		return name;
	}

	public void saveSettings() {
	}

	public boolean isEnabled() {
		return false;
	}

	public JComponent createPanel() throws Exception {
		// There is no settings panel: this returns null.
		return null;
	}

	protected void process(DataSet2 data) throws Exception {
		// The data set is kept as is and replaces any earlier output.
		output = data;
	}

	public int getKind() {
		return 1;
	}

	public boolean hasData(int index) throws Exception {
		// Only index 0 is ever available, and only after process has stored a data set; getDataSet
		// returns null for any other index.
		return index == 0 && output != null;
	}

	public String getLabel(int index) throws Exception {
		return name;
	}

	public DataSet2 getDataSet(int index) throws Exception {
		return index == 0 ? output : null;
	}
}
