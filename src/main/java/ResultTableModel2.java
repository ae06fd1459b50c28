// The table of a RunPanel: one row per distance bin of its ProjectionBinner (range, side, number of rows).
import javax.swing.table.AbstractTableModel;

/**
 * Rows follow generator.bins directly, so the row count changes as soon as that list changes.
 */
public class ResultTableModel2 extends AbstractTableModel {
	final RunPanel owner;
	public ProjectionBinner generator;

	public ResultTableModel2(RunPanel owner) {
		this.owner = owner;
		// The binner is built from the same RunPanel that owns the table.
		this.generator = new ProjectionBinner(owner);
	}

	@Override
	public int getRowCount() {
		return generator.bins.size();
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "From";
		case 1:
			return "To";
		case 2:
			return "Side";
		default:
			return "Rows";
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		// A bad row index or other failure is logged, and the cell shows an empty string instead
		// of breaking the table paint.
		try {
			SampleState bin = generator.bins.get(row);
			switch (column) {
			case 0:
				return bin.offset;
			case 1:
				return bin.scale;
			case 2:
				return bin.pageCount;
			default:
				return bin.index;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return "";
		}
	}
}
