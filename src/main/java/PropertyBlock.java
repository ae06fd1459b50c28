// Base of a block of labelled property fields laid out on a grid of rows and columns, bound to a data object.
import java.util.ArrayList;

/**
 * Each field is kept as four strings {row, column, label, value} in the order it was added.
 * addField does not check the cell against rows and columns.
 */
public abstract class PropertyBlock {
	protected int id;
	protected int variant;
	protected boolean active;
	protected boolean modified;
	protected int rows;
	protected int columns;
	protected ArrayList<String[]> fields = new ArrayList<String[]>();
	protected Object data;

	protected PropertyBlock(int id) {
		this.id = id;
	}

	// the grid the fields are laid out on
	public void setLayout(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
	}

	// a labelled field with its value at a cell of the grid
	public void addField(int row, int column, String label, String value) {
		// Any added field marks the block as modified.
		fields.add(new String[] { Integer.toString(row), Integer.toString(column), label, value });
		modified = true;
	}

	/**
	 * Keeps a reference to the data object only; it does not change the modified flag.
	 */
	public void attach(Object data) {
		this.data = data;
	}
}
