// How a data view shows its table: as project geometry, as an import, or as a stack-trace table.
public enum ViewMode {
	/**
	 * Plain constants with no data, compared by identity.
	 */
	Geometry, Import, StackTraceTable
}
