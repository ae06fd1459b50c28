// A button cell of a settings table that runs an action: an entry of a group (its owner, itself when it has none);
// pressing the button triggers the group's target entry, whose action runs.
public class EntryRow {
	protected String label;
	protected EntryRow owner;
	protected Runnable action;

	public EntryRow(String label, EntryRow owner, Runnable action) {
		this.label = label;
		this.owner = owner;
		this.action = action;
	}

	public EntryRow getOwner() {
		// An entry without owner owns itself, so getOwner never returns null.
		return owner == null ? this : owner;
	}

	// the entry whose action the group runs
	public EntryRow getTarget() {
		// Always this entry itself.
		return this;
	}

	public void trigger() {
		try {
			// Errors from the action are logged, not passed to the caller.
			if (action != null) action.run();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public String toString() {
		// The label is the text the cell shows.
		return label;
	}
}
