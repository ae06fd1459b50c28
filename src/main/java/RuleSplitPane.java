/*
 * Builds a horizontal split pane whose left panel holds a button, two vertical radio selectors and
 * three grids of rule rows backed by three record sources from the settings. The constructor
 * builds the interface, places both panels and then runs both validations. Any later selector
 * change or button press reruns them. Each validation reads one selector's index, derives which
 * rows must pass, calls check on the rows it names and counts failures. Section and item labels
 * come from a static string table that is transformed once when the class loads, and findRow
 * matches rows against entries of that same table.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class RuleSplitPane extends JSplitPane implements Titled, ActionListener {
    
	protected Color passColor;
	protected Color failColor;
	protected Color neutralColor;
	protected JButton button;
	
	protected BoxPanel leftPanel;
	protected BoxPanel rightPanel;
	
	protected RadioPanel leftSelector;
	protected RadioPanel rightSelector;
	
	/**
	 * Filled by the RuleRow constructors during buildRows and searched in creation order by
	 * findRow.
	 */
	protected ArrayList<RuleRow> rows;
	/**
	 * Supplies the three record sources that back the rule rows.
	 */
	protected Settings2 settings;
	
	
	public RuleSplitPane(Settings2 settings) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			this.passColor = new Color(200,255,200);
			this.failColor = new Color(255,200,200);
			this.neutralColor = Color.LIGHT_GRAY;
			this.rows = new ArrayList<RuleRow>();
			this.settings = settings;
			
			this.leftPanel = BoxPanel.create(3, null);
			this.rightPanel = BoxPanel.create(3, null);
			
			// Must run before the validations below, because they read the selectors and look up
			// rows that buildUi creates.
			buildUi();
			setLeftComponent(leftPanel);
			
			setRightComponent(rightPanel);
			
			validateLeft();
			validateRight();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	protected JComponent createPanel(BoxPanel panel) {
		try {
			BoxPanel result = BoxPanel.create(0, null); 
			result.addSpacing(10);
			return result;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}
	
	/**
	 * Returns the first row whose section and item names both match, ignoring case, or null when
	 * none does. Callers use the result directly, so a missing row throws inside their try, and
	 * that validation then returns false.
	 */
	protected RuleRow findRow(String section, String itemname) {
		try {
			for (RuleRow row : rows) {
				if (row.sectionName.equalsIgnoreCase(section)) if (row.itemName.equalsIgnoreCase(itemname)) return row;
			}
			
			return null;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}
	
	protected void buildLeftSelector() {
		try {
			leftSelector = new RadioPanel(Orientation.Vertical, STRINGS[26], STRINGS[23], STRINGS[25], STRINGS[12]);
			// Registers this pane so that selector changes reach onChange and rerun both
			// validations.
			leftSelector.getListeners().addListener(this);
			leftPanel.addComponent(leftSelector, 0);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	protected void buildRightSelector() {
		try {
			rightSelector = new RadioPanel(Orientation.Vertical, STRINGS[24], STRINGS[23], STRINGS[25], STRINGS[12]);
			rightSelector.getListeners().addListener(this);
			leftPanel.addComponent(rightSelector, 0);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	protected void buildRows() {
		try {
			RecordSource acceptables = settings.getRecordSource(Settings2.ACCEPTABLES);
			RecordSource cookableGroups = settings.getRecordSource(Settings2.COOKABLE_GROUPS);
			RecordSource servableGroups = settings.getRecordSource(Settings2.SERVABLE_GROUPS);
			
			// Row 0 of each grid is the header, so rule rows start at 1. The counter is reset to 0
			// before each new grid.
			int row = 0;

			// Each row registers itself in the rows list
			GridBuilder b = leftPanel.addGrid(0, STRINGS[6], 0);
			b.addRow(row++, new JLabel(" "), new JLabel(STRINGS[20], SwingConstants.CENTER), new JLabel(STRINGS[1], SwingConstants.CENTER));
			
			// The table entries given here are the same ones validateLeft and validateRight pass
			// to findRow, so changing an entry on one side without the other breaks those lookups.
			new RuleRow(this, cookableGroups, STRINGS[19], STRINGS[4], b, row++, rows);
			new RuleRow(this, cookableGroups, STRINGS[19], STRINGS[12], b, row++, rows);
			new RuleRow(this, cookableGroups, STRINGS[19], STRINGS[14], b, row++, rows);

			row = 0;
			b = leftPanel.addGrid(0, STRINGS[7], 0);
			b.addRow(row++, new JLabel(" "), new JLabel(STRINGS[20], SwingConstants.CENTER), new JLabel(STRINGS[1], SwingConstants.CENTER));
			
			new RuleRow(this, servableGroups, STRINGS[11], STRINGS[4], b, row++, rows);
			new RuleRow(this, servableGroups, STRINGS[11], STRINGS[12], b, row++, rows);
			new RuleRow(this, servableGroups, STRINGS[11], STRINGS[14], b, row++, rows);


			row = 0;
			b = leftPanel.addGrid(0, STRINGS[16], 0);
			b.addRow(row++, new JLabel(" "), new JLabel(STRINGS[20], SwingConstants.CENTER), new JLabel(STRINGS[1], SwingConstants.CENTER));
			
			// This grid has eleven rows. Four of them are checked by validateLeft and the other
			// seven by validateRight, so each row is checked by exactly one validation.
			new RuleRow(this, acceptables, STRINGS[9], STRINGS[13], b, row++, rows);
			new RuleRow(this, acceptables, STRINGS[9], STRINGS[18], b, row++, rows);
			new RuleRow(this, acceptables, STRINGS[9], STRINGS[5], b, row++, rows);
			new RuleRow(this, acceptables, STRINGS[9], STRINGS[15], b, row++, rows);
			new RuleRow(this, acceptables, STRINGS[9], STRINGS[8], b, row++, rows);
			new RuleRow(this, acceptables, STRINGS[9], STRINGS[3], b, row++, rows);
			new RuleRow(this, acceptables, STRINGS[9], STRINGS[22], b, row++, rows);
			new RuleRow(this, acceptables, STRINGS[9], STRINGS[10], b, row++, rows);
			new RuleRow(this, acceptables, STRINGS[9], STRINGS[17], b, row++, rows);
			new RuleRow(this, acceptables, STRINGS[9], STRINGS[2], b, row++, rows);
			new RuleRow(this, acceptables, STRINGS[9], STRINGS[21], b, row++, rows);
			
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	protected void buildUi() {
		try {
			// This pane listens to the button, so pressing it calls actionPerformed.
			button = leftPanel.addButton(STRINGS[0], this, 0);
			
			buildLeftSelector();
			buildRightSelector();
			
			buildRows();

			leftPanel.addSpacing(11);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	protected JComponent createSplitPane() {
		try {
			return new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}
	
	
	protected boolean validateRight() {
		try {
			// Index 0 makes both flags true, index 1 makes only passEnabled true, and any other
			// index makes both false. Rows given a literal true are checked the same way whatever
			// is selected. Every check is called even after a failure, and the result is true only
			// when fails stays 0.
			int fails = 0;
			boolean passByRequiredCheckSelected = rightSelector.getSelectedIndex() == 0;
			boolean passEnabled = rightSelector.getSelectedIndex() == 0 || rightSelector.getSelectedIndex() == 1;
			
			if (!findRow(STRINGS[11], STRINGS[12]).check(true)) fails++;
			
			if (!findRow(STRINGS[11], STRINGS[4]).check(passEnabled)) fails++;
			
			if (!findRow(STRINGS[11], STRINGS[14]).check(passByRequiredCheckSelected)) fails++;

			if (!findRow(STRINGS[9], STRINGS[8]).check(passEnabled)) fails++;

			if (!findRow(STRINGS[9], STRINGS[10]).check(passByRequiredCheckSelected)) fails++;

			if (!findRow(STRINGS[9], STRINGS[3]).check(true)) fails++;

			if (!findRow(STRINGS[9], STRINGS[22]).check(true)) fails++;
			
			if (!findRow(STRINGS[9], STRINGS[17]).check(true)) fails++;
			
			if (!findRow(STRINGS[9], STRINGS[2]).check(true)) fails++;
			
			if (!findRow(STRINGS[9], STRINGS[21]).check(true)) fails++;
			
			
			
			return fails == 0;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}
	
	protected boolean validateLeft() {
		try {
			int fails = 0;
			// This follows the same scheme as validateRight, using the left selector. For example,
			// index 1 gives allRowsEnabled true and noCheckTypeSelected false, so those rows are
			// checked against true and false respectively.
			boolean noCheckTypeSelected = leftSelector.getSelectedIndex() == 0;
			boolean allRowsEnabled = leftSelector.getSelectedIndex() == 0 || leftSelector.getSelectedIndex() == 1;
			
			if (!findRow(STRINGS[19], STRINGS[12]).check(true)) fails++;
			if (!findRow(STRINGS[19], STRINGS[4]).check(allRowsEnabled)) fails++;
			if (!findRow(STRINGS[19], STRINGS[14]).check(noCheckTypeSelected)) fails++;

			if (!findRow(STRINGS[9], STRINGS[5]).check(true)) fails++;
			
			if (!findRow(STRINGS[9], STRINGS[13]).check(true)) fails++;

			if (!findRow(STRINGS[9], STRINGS[18]).check(allRowsEnabled)) fails++;
			
			if (!findRow(STRINGS[9], STRINGS[15]).check(noCheckTypeSelected)) fails++;

			return fails == 0;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	/**
	 * Ignores type and value and revalidates both sides from the current selector indexes.
	 */
	@Override
	public void onChange(Object type, Object value) {
		try {
			validateLeft();
			validateRight();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Behaves the same as onChange. The event itself is never read.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			validateLeft();
			validateRight();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	// Encoded string table, decoded in place when the class is loaded
	private static final String[] STRINGS = {
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", ""
	};

	static {
		// Runs when the class loads, after the array initializer above, so the table is
		// transformed before any instance reads it.
		for (int index = 0; index < STRINGS.length; index++) {
			STRINGS[index] = decode(STRINGS[index]);
		}
	}

	/**
	 * XORs each character with a key chosen by its position modulo 5. For example, position 7
	 * gives 7 % 5 = 2 and so key 75. Applying the method twice restores the input, and the result
	 * is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 125;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
}
