/*
 * Each rule row adds itself to the grid and to the caller's list when built. check() is then
 * called with whether the item is required. It scans the record layout's parameters for an enabled
 * one whose name matches the item, colours both state labels with the owner's colours, and returns
 * whether the rule passes.
 */
import javax.swing.JLabel;
import javax.swing.SwingConstants;

// One rule of a record check (RuleSplitPane): an item of a section that a record layout (RecordSource) must or may have, shown as a grid row with its state.
public class RuleRow {
	public String sectionName;
	public String itemName;

	protected RuleSplitPane owner;
	protected RecordSource source;
	protected JLabel nameLabel;
	protected JLabel foundLabel;
	protected JLabel requiredLabel;

	// adds the row to the grid at the row number and to the list of rows
	public RuleRow(RuleSplitPane owner, RecordSource source, String sectionName, String itemName, GridBuilder grid, int row, java.util.ArrayList<RuleRow> rows) {
		this.owner = owner;
		this.source = source;
		this.sectionName = sectionName;
		this.itemName = itemName;
		nameLabel = new JLabel(itemName);
		foundLabel = new JLabel(" ", SwingConstants.CENTER);
		requiredLabel = new JLabel(" ", SwingConstants.CENTER);
		foundLabel.setOpaque(true);
		requiredLabel.setOpaque(true);
		grid.addRow(row, nameLabel, foundLabel, requiredLabel);
		rows.add(this);
	}

	// whether the layout has the item as an enabled parameter
	protected boolean isFound() {
		// Disabled parameters never count. Names match ignoring case, so "depth" matches "DEPTH".
		for (ParamDescriptor param : source.getParams()) {
			if (param.enabled && param.name.equalsIgnoreCase(itemName)) return true;
		}
		return false;
	}

	// shows the state of the rule; it passes when the item is there or not required
	public boolean check(boolean required) {
		boolean found = isFound();
		// A missing item still passes when it is not required.
		boolean pass = found || !required;
		foundLabel.setText(found ? "+" : "-");
		requiredLabel.setText(required ? "+" : "-");
		foundLabel.setBackground(found ? owner.passColor : owner.neutralColor);
		// Only the required label can turn to the fail colour; the found label is either the pass
		// or the neutral colour.
		requiredLabel.setBackground(pass ? owner.passColor : owner.failColor);
		return pass;
	}
}
