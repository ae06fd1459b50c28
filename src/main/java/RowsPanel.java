// Owner of RowControls2 rows (a back-pointer type only).
public interface RowsPanel {
}
