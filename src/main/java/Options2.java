// Shared option constants (query row limit, workspace tab types, header version) and the column names of the layer model.
public class Options2 {
	// Row limit handed to table queries: all rows.
	public static final int DEFAULT = Integer.MAX_VALUE;

	/**
	 * Tab type names used for workspace tabs.
	 */
	public static final String MAPPING = "Mapping";
	public static final String REPORT = "Report";
	public static final String VERSION = "1.0";

	/**
	 * For example layer 3 gives the id "L3".
	 */
	public static String getId(int layer) {
		return "L" + layer;
	}

	/**
	 * Each column helper appends the layer number with no separator, so layer 2 gives "Layer2",
	 * "Depth2", "Velocity2" and so on.
	 */
	public static String layerColumnName(int layer) {
		return "Layer" + layer;
	}

	public static String depthColumn(int layer) {
		return "Depth" + layer;
	}

	public static String getVelocityName(int layer) {
		return "Velocity" + layer;
	}

	/**
	 * Layers 1 and 12 stay distinct ("Distance1", "Distance12") because the number is the whole
	 * suffix.
	 */
	public static String distanceColumn(int layer) {
		return "Distance" + layer;
	}

	public static String sigmaColumn(int layer) {
		return "Sigma" + layer;
	}

	public static String valueColumn(int layer) {
		return "Value" + layer;
	}

	public static String orderColumn(int layer) {
		return "Order" + layer;
	}

	public static String spacingColumn(int layer) {
		return "Spacing" + layer;
	}

	/**
	 * First and second offset columns pair with the first and second reset columns below, per
	 * layer.
	 */
	public static String firstOffsetColumn(int layer) {
		return "FirstOffset" + layer;
	}

	public static String secondOffsetColumn(int layer) {
		return "SecondOffset" + layer;
	}

	public static String auxiliaryColumn(int layer) {
		return "Auxiliary" + layer;
	}

	public static String firstResetColumn(int layer) {
		return "FirstReset" + layer;
	}

	public static String secondResetColumn(int layer) {
		return "SecondReset" + layer;
	}

	/**
	 * Negative layers are not rejected; layer -1 would give "Boundary-1".
	 */
	public static String boundaryColumn(int layer) {
		return "Boundary" + layer;
	}
}
