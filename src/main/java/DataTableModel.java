/*
 * Presents a DataTable to a Swing table as a read-only model. Each displayed row is looked up
 * through rowIndices to find its row in dataSource, and cells are returned as that row's text. Any
 * failure while reading is logged, and the model then reports a fallback value instead of
 * throwing.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class DataTableModel extends AbstractTableModel {
    /**
     * Row r of the view reads dataSource row rowIndices.get(r), so changing this list changes
     * which source rows appear and in what order without touching the data.
     */
    public ArrayList<Integer> rowIndices;
    public DataTable dataSource;
    final Settings parent;

    // every row of the table, in its order
    public DataTableModel(DataTable table) {
        super();
        this.parent = null;
        this.dataSource = table;
        this.rowIndices = new ArrayList<Integer>();
        for (int i = 0; i < table.getRowCount(); i++) {
            rowIndices.add(i);
        }
    }

    /**
     * Leaves dataSource and rowIndices null, so both must be set before the table asks for counts
     * or values; until then getRowCount logs the failure and returns 0.
     */
    protected DataTableModel(Settings parent) {
        super();
        this.parent = parent;
    }


    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public String getColumnName(int c) {
        try {
            return dataSource.getColumnName(c);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return text;
    }

    public int getRowCount() {
        try {
            return rowIndices.size();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return 0;
    }

    public int getColumnCount() {
        try {
            return dataSource.getColumnCount();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return 0;
    }

    public Object getValueAt(int r, int c) {
        try {
            // An out-of-range r throws here; the failure is logged and the cell shows the fallback
            // text.
            int row = rowIndices.get(r);
            return dataSource.getText(row, c);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return text;
    }

    private static final String text = "";

}
