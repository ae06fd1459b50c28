// Settings of a processing project, edited page by page: the trace-header schema, the input files, the processing options and the target.
import java.util.ArrayList;

public class ProcessingConfig {
	/**
	 * Both flags are static, shared by all configurations, and start at 0.
	 */
	public static int loopGuard;
	public static int abortFlag;

	public ColumnSchema settings = new ColumnSchema();
	/**
	 * Input file paths; the list starts empty.
	 */
	public ArrayList<String> filePaths = new ArrayList<String>();

	// Processing options (SettingsPanel)
	public String mode = "";
	/**
	 * Every boolean option here starts false.
	 */
	public boolean masterEnabled;
	public float interval = 2000.0f;
	public float scale = 4.0f;
	public boolean thresholdEnabled;
	public float threshold = 0.0f;
	public float thresholdLimit = 20000.0f;
	public boolean extraEnabled;
	public int extraValue = 2;
	public boolean fixedSize;
	public float fixedWidth = 5000.0f;
	public float halfHeight = 100.0f;
	public boolean sizeLimitEnabled;
	public float size = 100.0f;
	public float sizeLimit = 10.0f;

	// Target (TargetSettingsPanel)
	public String name = "";
	public String grid = "";
	public String range = "";
	public float width = 25.0f;
	public boolean enabled;
	public int choice = 1;
	/**
	 * Starts at 0, unlike choice, which starts at 1.
	 */
	public int limit;
}
