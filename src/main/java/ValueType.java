// The type of a table column or a data-set field; the order is the order of the type choosers (Short, Int, Float).
public enum ValueType {
	Short("Short"), Int("Int"), Float("Float"), Double("Double"), Bool("Bool"), Text("Text"), FloatIBM("FloatIBM");

	/**
	 * Each description equals its constant's name, so typeFromDescription("Float") returns Float;
	 * the match is case-sensitive.
	 */
	public final String Description;

	ValueType(String description) {
		this.Description = description;
	}

	public static ValueType typeFromDescription(String description) {
		for (ValueType type : values()) {
			if (type.Description.equals(description)) return type;
		}
		// An unknown or null description gives Text, so the lookup never returns null.
		return Text;
	}
}
