// Registry of the processing steps: one instance of each step class, grouped by the step's category.
import java.util.ArrayList;

public class MenuRegistry {
	/**
	 * Created lazily by getInstance, which is synchronized so that two threads cannot build two
	 * registries.
	 */
	protected static MenuRegistry instance = null;
	/**
	 * Each name is loaded with Class.forName, so it must be the class's full name (here, without a
	 * package), and the class needs a no-argument constructor and must extend AbstractParameter.
	 */
	protected static final String[] STEP_CLASSES = {
		"AlignmentPlugin", "AnglePanel", "CalibrationPanel", "ColorMapSampler", "CouplingChart",
		"DataSeriesView", "DelayPanel", "DisplayOptionsPanel", "EnvelopePanel", "FileProcessor",
		"FileSearchTask", "FitSettingsPanel", "FloatFieldEditor", "FringeSimulator", "GammaControl",
		"GridPanelTool", "InfoPanel", "MultiBandEqualizer", "ParameterPanel2", "ParameterSettingsPanel",
		"ParameterStep", "PeakSettingsPanel", "PositionOptimizer", "PresetOptionsPage", "ResizeOperation",
		"ScanOperation", "SettingsPanel2", "SimulationPanel", "SliderSettingsPanel", "SmoothingPanel",
		"SmoothingPanel2", "SpectrumSettingsPanel", "ThresholdTool", "WriterStage", "SpectrumExportStage"
	};
	protected ArrayList<AbstractParameter> steps = new ArrayList<AbstractParameter>();

	public static synchronized MenuRegistry getInstance() {
		if (instance == null) {
			instance = new MenuRegistry();
		}
		return instance;
	}

	protected MenuRegistry() {
		for (String className : STEP_CLASSES) {
			try {
				steps.add((AbstractParameter) Class.forName(className).getDeclaredConstructor().newInstance());
			} catch (Throwable ex) {
				ErrorLogger.log(new Exception(className, ex));
			}
		}
	}

	// Groups holding at least one step to offer: all steps, or only the listed ones; an interactive flow takes no sources.
	public ArrayList<String> getGroups(boolean includeAll, ExecutionMode type) {
		ArrayList<String> groups = new ArrayList<String>();
		for (AbstractParameter step : steps) {
			// The contains check keeps each category once, in the order its first step appears in
			// STEP_CLASSES.
			if (offers(step, includeAll, type) && !groups.contains(step.category)) {
				groups.add(step.category);
			}
		}
		return groups;
	}

	// the steps of a group
	public ArrayList<AbstractParameter> getItems(String group) {
		ArrayList<AbstractParameter> items = new ArrayList<AbstractParameter>();
		for (AbstractParameter step : steps) {
			if (step.category.equals(group)) {
				items.add(step);
			}
		}
		return items;
	}

	protected boolean offers(AbstractParameter step, boolean includeAll, ExecutionMode type) {
		// Example: a hidden step whose requiresInput is false is offered only when includeAll is
		// set and the mode is not Interactive.
		return (includeAll || step.visible) && (type != ExecutionMode.Interactive || step.requiresInput);
	}
}
