/*
 * The constructor fills the mode box with MeanMode names in declaration order, so a box index
 * equals a mode ordinal, and adds an editable target box. refresh lists the primary table's
 * columns as targets and selects the model's values. A mode change enables the target box only for
 * TieToAnother and fires the change notifier. isInputValid checks the typed target against the
 * table, and save writes the mode back to the model, plus the target only when tying.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

// Wizard page of what the elevation correction does with its result's mean: keep it, remove it, or tie it to the mean
// of another column of the primary table.
public class SaveAction extends BoxPanel implements ItemListener, Validatable {
	protected ElevationCorrection model;
	protected JComboBox<String> modeCombo;
	protected JComboBox<String> targetCombo;
	protected ActionHandler changeNotifier = new ActionHandler();

	public SaveAction(ElevationCorrection model) {
		super(Orientation.Vertical, 3, null);
		try {
			this.model = model;
			// The item listener is attached before targetCombo exists, and adding the items fires
			// itemStateChanged; the null guard in that method covers this.
			modeCombo = addComboBox("Mean", this);
			for (MeanMode mode : MeanMode.values()) modeCombo.addItem(mode.name());
			targetCombo = addComboBox("Tie to", null);
			// Editable, so a name not in the list can be typed; isInputValid then checks it
			// against the table.
			targetCombo.setEditable(true);
			addFiller(10);
			refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected MeanMode getMode() {
		// An index of -1, when nothing is selected, falls back to the first mode.
		return MeanMode.values()[Math.max(0, modeCombo.getSelectedIndex())];
	}

	@Override
	public void reset() {
		targetCombo.setEnabled(getMode() == MeanMode.TieToAnother);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Still null while the constructor fills the mode box.
		if (targetCombo == null) return;
		reset();
		changeNotifier.fire(this, null);
	}

	@Override
	public ActionHandler getChangeNotifier() {
		return changeNotifier;
	}

	protected String getTarget() {
		Object item = targetCombo.getSelectedItem();
		return item == null ? "" : item.toString().trim();
	}

	// a tie needs a column of the primary table
	@Override
	public boolean isInputValid() {
		if (getMode() != MeanMode.TieToAnother) return true;
		try {
			// The target must be non-blank and an existing column of the primary table; a lookup
			// failure is logged and counts as invalid.
			return getTarget().length() > 0 && model.getProfile().getPrimaryTable().hasColumn(getTarget());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	@Override
	public void save() {
		model.meanMode = getMode();
		// Any other mode clears the target so no stale tie remains.
		model.tieTarget = getMode() == MeanMode.TieToAnother ? getTarget() : "";
	}

	// the choices are the primary table's columns; the fields show the model's values
	@Override
	public void refresh() {
		try {
			// Rebuilt on every refresh, so the choices follow the current primary table.
			targetCombo.removeAllItems();
			DataTable table = model.getProfile().getPrimaryTable();
			for (String name : table.getColumnNames()) targetCombo.addItem(name);
			targetCombo.setSelectedItem(model.tieTarget);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Relies on box index being equal to ordinal. It runs even when filling the targets
		// failed.
		modeCombo.setSelectedIndex(model.meanMode.ordinal());
		reset();
	}
}
