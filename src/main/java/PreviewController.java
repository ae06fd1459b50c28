// Preview of one SEG-Y file: its binary header and trace headers by the schema; shows the file it is given.
public class PreviewController extends BoxPanel {
	protected ConfigChecker checker;
	protected FileListPanel filePanel;

	public PreviewController(ConfigChecker checker, ColumnSchema schema) {
		super(Orientation.Vertical, 0, null);
		try {
			this.checker = checker;
			// The panel is given this controller's checker, which is the checker that show loads
			// into.
			filePanel = new FileListPanel(checker, schema, true);
			addComponent(filePanel, 10);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void show(ConfigChecker file) {
		try {
			// Only the given checker's path is used, and a load failure is logged, not thrown.
			checker.load(file.getPath());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
