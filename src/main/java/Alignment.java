// How a trace-header value is scaled: not at all, by the SEG-Y elevation scalar, or divided by the field's factor; with the text shown for it.
public enum Alignment {
	None("None"), ElevationScalar("Elevation scalar"), FactorDivide("Divide by factor");

	/**
	 * Display text, kept apart from name(): ElevationScalar shows as "Elevation scalar".
	 */
	public final String Description;

	Alignment(String description) {
		this.Description = description;
	}
}
