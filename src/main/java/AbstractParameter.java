// A processing step: acts on a DataSet2 (a filter) or produces data sets one by one (a source), with a settings panel.
import java.util.HashMap;

import javax.swing.JComponent;

/**
 * Extends ActionHandler, so each step carries its own listener list that fire() notifies. Fields
 * start at empty or permissive defaults (enabled, visible, valid and autoApply all true), and
 * settings is created per concrete subclass because it is keyed by getClass().getName().
 */
public abstract class AbstractParameter extends ActionHandler {
	protected String name = "";
	protected String description = "";
	protected String category = "";
	protected boolean hasOptions = false;
	protected boolean enabled = true;
	protected boolean visible = true;
	protected boolean requiresInput = true;
	protected boolean autoApply = true;
	protected boolean valid = true;
	protected String errorMessage = "";
	protected String status = "";
	protected boolean hasResult = false;
	protected String resultName = "";
	protected DataSource execution = null;
	protected HashMap<String, String> properties = new HashMap<String, String>();
	protected SettingsStore settings = new SettingsStore(getClass().getName());

	public String getName() {
		return name;
	}

	public abstract String getTitle();

	public abstract void saveSettings();

	public abstract boolean isEnabled();

	public abstract JComponent createPanel() throws Exception;

	protected abstract void process(DataSet2 data) throws Exception;

	public abstract int getKind();

	public abstract boolean hasData(int index) throws Exception;

	public abstract String getLabel(int index) throws Exception;

	public abstract DataSet2 getDataSet(int index) throws Exception;

	/**
	 * These are hooks with do-nothing defaults for subclasses to override: prepare and step return
	 * false, getProgress returns 0 and getBuffer returns null.
	 */
	public boolean prepare() {
		return false;
	}

	public boolean step() {
		return false;
	}

	public double getProgress() {
		return 0;
	}

	public DataSet2 getBuffer() {
		return null;
	}
}
