/**
 * Table scroll pane backed by a WidthTableModel of itself, with column 0 set to 400 wide and
 * column 1 set to 800.
 */
public class ColumnWidthPanel extends TableScrollPane {
    public ColumnWidthPanel() {
        try {
            this.table.setModel(new WidthTableModel(this));
            this.setColumnWidth(0, 400);
            this.setColumnWidth(1, 800);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }
}
