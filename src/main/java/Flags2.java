// A model simulation run queued on the program's task list by the model menu: its switches, limits and named properties; running it stores them in the project database as a settings node. Also holds a flow flag read by loops (level, it stays 0).
public class Flags2 extends AnalysisModule {
	public static int level;

	public boolean active;
	public boolean append;
	public boolean verbose;
	public boolean clip;
	public boolean visible;
	public boolean interactive;
	public double maxValue;
	public double scale;
	public ConfigNode properties = new ConfigNode();

	public Flags2() {
		// Each module records its simple class name, here "Flags2".
		typeName = getClass().getSimpleName();
	}

	@Override
	public boolean execute(ProgressListener listener) {
		try {
			properties.put("active", active);
			properties.put("append", append);
			properties.put("verbose", verbose);
			properties.put("clip", clip);
			properties.put("visible", visible);
			properties.put("interactive", interactive);
			properties.put("maxValue", maxValue);
			properties.put("scale", scale);
			// Each run stores its settings under a new key built from the current time in
			// milliseconds. properties also keeps any entries put there before the run.
			AppContext.getInstance().getDataStore().putNode("simulation-" + System.currentTimeMillis(), properties);
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// On failure, the message and the failed flag stay on the module for its caller, and
			// false reports that the run did not complete.
			errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}
}
