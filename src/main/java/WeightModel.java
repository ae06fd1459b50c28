// The near-surface corrections of a data set's rows: the project's grid (AppContext.getGrid) sampled at the row's X and Y
// fields, as the row's field Statics/Weight.
public class WeightModel {
	protected static WeightModel instance;

	/**
	 * Lazily creates the single shared instance; synchronized so that two concurrent first calls
	 * cannot create two instances.
	 */
	public static synchronized WeightModel getInstance() {
		if (instance == null) instance = new WeightModel();
		return instance;
	}

	public void apply(DataSet2 data) {
		try {
			Grid grid = AppContext.getInstance().getGrid();
			String group = AppContext.getProject().getTable().getName();
			int x = data.getSchema().indexOf(group, "X");
			int y = data.getSchema().indexOf(group, "Y");
			// The column is added before the loop, so every row gets a value in it.
			int field = data.getSchema().addColumn("Statics", "Weight", ValueType.Double);
			for (int i = 0; i < data.size(); i++) {
				NodeData values = data.getRow(i).values();
				// If X or Y is missing from the schema (index below zero), every row gets 0.0;
				// otherwise the grid is sampled at the row's X and Y.
				values.setDouble(field, x < 0 || y < 0 ? 0.0 : grid.getValue(values.getDouble(x), values.getDouble(y)));
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
