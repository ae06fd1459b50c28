// A grid-file import queued by NewSettingDialog: a GridFileImporter whose file, column name and offset come from its
// parameters, under the keys the dialog writes them (a file name relative to the folder parameter is taken in that folder).
public class GridImporter extends GridFileImporter {
	/**
	 * The four key names are read from the dialog's own string table, so they always match the
	 * keys NewSettingDialog writes and need no literals here.
	 */
	public static final String FOLDER = NewSettingDialog.encodedStrings[10];
	public static final String NAME = NewSettingDialog.encodedStrings[11];
	public static final String OFFSET = NewSettingDialog.encodedStrings[8];
	public static final String FILE = NewSettingDialog.encodedStrings[7];

	public TaskProperties parameters = new TaskProperties();

	@Override
	public boolean execute(ProgressListener progress) {
		try {
			// Each read falls back to the field's current value, so a key absent from parameters
			// leaves the inherited setting unchanged.
			key = parameters.getString(NAME, key);
			String file = parameters.getString(FILE, fileName);
			// A relative name is joined to the folder parameter, e.g. folder "data" and file
			// "a.grd" go to FileUtils.resolve("data", "a.grd"); an absolute path is kept as given.
			fileName = new java.io.File(file).isAbsolute() ? file : FileUtils.resolve(parameters.getString(FOLDER, ""), file);
			offset = Double.parseDouble(parameters.getString(OFFSET, Double.toString(offset)));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
		return super.execute(progress);
	}
}
