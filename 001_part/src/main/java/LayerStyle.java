import java.awt.Color;

// Point layer of a map: the table it shows, its names and the marker style (shape, size, colour) of its points.
public class LayerStyle {
	protected DataTable table;
	protected String name = "";
	protected String label = "";
	protected String unit = "";
	protected String databaseName = "";
	protected String tag = "";
	protected String categoryColumn;
	protected String subcategoryColumn;
	protected String valueColumn;
	public boolean visible;
	public int size = 3;
	public MarkerShape shape = MarkerShape.X;
	public Color color = Color.BLACK;

	public void setTable(DataTable table) {
		this.table = table;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setCategoryColumn(String column) {
		this.categoryColumn = column;
	}

	public void setSubcategoryColumn(String column) {
		this.subcategoryColumn = column;
	}

	public void setValueColumn(String column) {
		this.valueColumn = column;
	}
}
