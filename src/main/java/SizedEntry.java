// A named item of the project with its series (a trace file and one of its traces).
public class SizedEntry {
	public String name;
	public ClipSpectrum value;

	/**
	 * The fields are public and assigned as given, with no checks or copies.
	 */
	public SizedEntry(String name, ClipSpectrum value) {
		this.name = name;
		this.value = value;
	}
}
