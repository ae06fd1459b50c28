// Pick control of the profile analysis: how a click on a semblance panel becomes a pick (kept in the preferences):
// moved to the strongest semblance within a number of trial velocities of the click, or taken where clicked.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Shows and edits the two pick preferences; snap and its helpers are static, so a semblance panel
 * can call them without an instance, and they read the stored values on every call.
 */
public class PickPanel extends BoxPanel implements ItemListener, ActionListener {
	protected JCheckBox snapBox;
	protected JTextField windowField;

	public PickPanel() {
		super(Orientation.Vertical, 3, null);
		try {
			snapBox = addCheckBox(" ", 0, null);
			// The box starts from the stored value, which is true when nothing is stored.
			snapBox.setSelected(isSnapping());
			snapBox.addItemListener(this);
			windowField = addTextField(Integer.toString(getWindow()), this, 0);
			addFiller(10);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public static boolean isSnapping() {
		return Prefs.getBoolean("pickSnap", true);
	}

	// trial velocities searched on each side of the click
	public static int getWindow() {
		return Prefs.getInt("pickWindow", 3);
	}

	// the trial velocity a click at column becomes: the strongest within the window, or the column itself
	public static int snap(float[] row, int column) {
		// With snapping off or no row, the clicked column is returned unchanged.
		if (!isSnapping() || row == null) return column;
		int best = column;
		// The search runs from the column minus the window to the column plus the window, clipped
		// to the row: column 1, window 3 and 10 values search indices 0 to 4.
		for (int j = Math.max(0, column - getWindow()); j <= Math.min(row.length - 1, column + getWindow()); j++) {
			// An out-of-range click column is replaced by the first index searched; on ties the
			// lower index stays, since only a strictly larger value wins.
			if (best < 0 || best >= row.length || row[j] > row[best]) best = j;
		}
		return best;
	}

	public void itemStateChanged(ItemEvent e) {
		try {
			Prefs.putBoolean("pickSnap", snapBox.isSelected());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// Runs on the field's action, such as Enter, and the new window is saved at once
			// through Prefs.
			Prefs.putInt("pickWindow", SwingUtils.parseIntFieldClamped(windowField, 3, 0, 50));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
