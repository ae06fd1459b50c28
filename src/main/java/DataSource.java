// A processing flow: its steps (AbstractParameter) run one after another on a DataSet2; a flow led by a source step runs
// on the source's batches. A change of a step is passed on to the flow's listeners.
import java.util.ArrayList;

public class DataSource extends ActionHandler implements Titled {
	public ExecutionMode mode;
	protected ArrayList<AbstractParameter> stages = new ArrayList<AbstractParameter>();

	public DataSource(ExecutionMode mode) {
		this.mode = mode;
	}

	public ExecutionMode getType() {
		return mode;
	}

	public void addStage(AbstractParameter stage) {
		try {
			// The step keeps a reference back to its flow, and the flow listens to it so that a
			// change of the step reaches onChange.
			stage.execution = this;
			stages.add(stage);
			stage.addListener(this);
			fire(this, stage);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void removeStage(AbstractParameter stage) {
		stages.remove(stage);
		fire(this, stage);
	}

	public ArrayList<AbstractParameter> getStages() {
		return stages;
	}

	// takes the settings edited in the steps' panels
	public void sync() {
		for (AbstractParameter stage : stages) {
			try {
				// A step that fails to save is logged, and the remaining steps still save.
				stage.saveSettings();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}

	// the last gather made, before the steps and through them
	public DataSet2 gather;
	public DataSet2 flowed;

	// the gather of the key as the flow makes it: the project's traces of that shot run through the steps
	public DataSet2 getGather(int key) throws Exception {
		gather = new DataSet2();
		AppContext.getInstance().loadShot(gather, key, true);
		gather.setKey(key);
		DataSet2 data = new DataSet2();
		// The steps work on a copy, so gather keeps the traces as loaded while flowed holds the
		// result.
		gather.copyTo(data);
		flowed = transform(data);
		return flowed;
	}

	public void onChange(Object sender, Object arg) {
		fire(this, sender);
	}

	public DataSet2 transform(DataSet2 data) throws Exception {
		for (AbstractParameter stage : stages) {
			if (!stage.enabled) {
				continue;
			}
			// Both are reset before each step; a step that clears valid stops the flow with an
			// exception carrying its message.
			stage.valid = true;
			stage.errorMessage = "";
			stage.process(data);
			if (!stage.valid) {
				throw new Exception(stage.errorMessage);
			}
			DataSet2 output = stage.getDataSet(0);
			// A step with no output set passes on the set it was given.
			if (output != null) {
				data = output;
			}
		}
		return data;
	}

	// Runs a flow whose first step is a source: each batch it gives through the steps; gives the rows of all outputs.
	public DataSet2 run() throws Exception {
		DataSet2 result = new DataSet2();
		// Nothing runs when there are no steps, when the first step needs input, or when its
		// prepare returns false.
		if (stages.isEmpty() || stages.get(0).requiresInput || !stages.get(0).prepare()) {
			return result;
		}
		AbstractParameter source = stages.get(0);
		while (source.step()) {
			DataSet2 output = transform(source.getBuffer());
			// The schema is copied from each output until rows have been gathered, so the first
			// output that has rows fixes it.
			if (result.size() == 0) {
				result.getSchema().copyFrom(output.getSchema());
			}
			for (int i = 0; i < output.size(); i++) {
				result.rows.add(output.getRow(i).copy(result.getSchema()));
			}
		}
		return result;
	}
}
