/*
 * Holds the five Swing widgets of one editable row, created together with the count field starting
 * at "0". setActive shows or hides all of them at once, so a row keeps its widgets while it has no
 * entry.
 */
import javax.swing.JButton;
import javax.swing.JTextField;

// Widgets of one row of the page list: remove button, source and name choices, count and type.
public class RowControls {
	public JButton removeButton;
	public SelectableComboBox firstCombo;
	public SelectableComboBox secondCombo;
	public JTextField countField;
	public SelectableComboBox typeCombo;
	final PageListDialog owner;

	/**
	 * The widgets are created here but not added to any container.
	 */
	protected RowControls(PageListDialog owner) {
		this.owner = owner;
		removeButton = new JButton("-");
		firstCombo = new SelectableComboBox();
		secondCombo = new SelectableComboBox();
		countField = new JTextField("0");
		typeCombo = new SelectableComboBox();
	}

	// An inactive row (no entry behind it) is hidden.
	public void setActive(boolean active) {
		removeButton.setVisible(active);
		firstCombo.setVisible(active);
		secondCombo.setVisible(active);
		countField.setVisible(active);
		typeCombo.setVisible(active);
	}
}
