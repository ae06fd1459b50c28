// The program's actions and views, each with a description and the name of its icon image.
public enum ActionType {
	Profile,
	Diagram,
	Sequence,
	PickControl,
	FileOpen,
	FileNew,
	Snapshot,
	Refresh;

	public final String Description;
	public final String Bitmap;

	/**
	 * Description repeats name() and Bitmap adds .png, so the icon file for Profile is
	 * Profile.png.
	 */
	ActionType() {
		Description = name();
		Bitmap = name() + ".png";
	}
}
