// A processing flow: its steps (AbstractParameter) run one after another on a DataSet2.
import java.util.ArrayList;

public class DataSource {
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
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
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
