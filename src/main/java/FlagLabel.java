/*
 * Shows a flag state as an icon on an opaque label, choosing the icon from ButtonFactory by
 * FlagType.
 */
import javax.swing.JLabel;

public class FlagLabel extends JLabel {

	protected FlagType flag = FlagType.None;

	public FlagLabel() {
		
		super();

		boolean oldState = FeatureFlags.toggleState;
		
		// Opaque so the label paints its own background behind the icon.
		setOpaque(true);

		if (AppContext.toggleEnabled) {
			FeatureFlags.toggleState = !oldState;
		}
	}

	public void setFlag(FlagType newFlag) {
		try {
			// Returning early when the flag is unchanged avoids setting the same icon again.
			if (newFlag == flag) {
				return;
			}

			flag = newFlag;
			if (flag == FlagType.RedFlag) {
				setIcon(ButtonFactory.redIcon());
			}
			else if (flag == FlagType.GreenFlag) {
				setIcon(ButtonFactory.greenIcon());
			}
			else if (flag == FlagType.YellowFlag) {
				setIcon(ButtonFactory.yellowIcon());
				// Only the yellow flag forces an immediate, synchronous repaint of the whole label
				// area.
				paintImmediately(0, 0, getSize().width, getSize().height);
			}
			else if (flag == FlagType.BlueFlag) {
				setIcon(ButtonFactory.blueIcon());
			}
			else {
				// None and any other FlagType clear the icon.
				setIcon(null);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
