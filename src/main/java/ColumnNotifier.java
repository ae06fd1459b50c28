// Tells a document's listeners, and the views through the EventBus, that a column of one of its tables was rewritten.
public class ColumnNotifier extends ActionHandler {
	/**
	 * Marks the table dirty first, then tells this handler's listeners, then posts to the
	 * EventBus; any failure is logged and not thrown.
	 */
	public void columnChanged(DataTable table, String column) {
		try {
			table.setDirty(true);
			fire(table, column);
			EventBus.post(EventType.ColumnsModified, table, column);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
