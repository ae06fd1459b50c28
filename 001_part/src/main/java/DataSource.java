// A processing flow: its steps (AbstractParameter) run one after another on a DataSet2; tells its listeners when its
// steps change.
import java.util.ArrayList;

public class DataSource extends ActionHandler {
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
			stage.execution = this;
			stages.add(stage);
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
				stage.saveSettings();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}

	// the gather of the key as the flow makes it: an empty data set of that key run through the steps (the first
	// step reads it)
	public DataSet2 getGather(int key) throws Exception {
		DataSet2 gather = new DataSet2();
		gather.setKey(key);
		return transform(gather);
	}

	public DataSet2 transform(DataSet2 data) throws Exception {
		for (AbstractParameter stage : stages) {
			if (!stage.enabled) {
				continue;
			}
			stage.valid = true;
			stage.errorMessage = "";
			stage.process(data);
			if (!stage.valid) {
				throw new Exception(stage.errorMessage);
			}
			DataSet2 output = stage.getDataSet(0);
			if (output != null) {
				data = output;
			}
		}
		return data;
	}
}
