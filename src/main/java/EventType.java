// Kinds of application-wide events posted through the EventBus and the colour-map registry.
public enum EventType {
	/**
	 * RowSelected and AlternateRowSelected carry the row index, posted by EventBus.selectRow and
	 * selectAlternateRow.
	 */
	UpdateBranchOptionChanged, ProfileSemblanceRecomputed, HvaComputed, ProjectPolygonModified, ColumnsModified,
	TraceTableReloaded, RowSelected, AlternateRowSelected, VersionAdded
}
