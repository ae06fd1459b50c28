/*
 * Builds forms by stacking components along one direction on a GridBagLayout. Each add places the
 * component in the next cell (count) along that direction, fills the cell, and gives it the
 * caller's weight along the direction and 1 across it, so spare room is shared in proportion to
 * those weights. Rows, labelled fields and combo boxes are nested BoxPanels running across, made
 * by addBox, so a vertical form gets horizontal rows. Every add helper goes through addComponent,
 * which keeps the cell counter in step.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// Panel that lines its components up in one direction, each with a weight that shares out the spare room.
// Sub-boxes run across the panel's own direction; grids are GridBuilder forms.
public class BoxPanel extends JPanel {
	/**
	 * Direction the components are stacked in; fixed at construction.
	 */
	protected Orientation orientation;
	/**
	 * Inset in pixels applied on all four sides of every component.
	 */
	protected int gap;
	/**
	 * Next free cell along the direction; incremented on every add and never reused.
	 */
	protected int count;

	public BoxPanel(Orientation orientation, int gap, String title) {
		this.orientation = orientation;
		this.gap = gap;
		setLayout(new GridBagLayout());
		if (title != null) {
			setBorder(BorderFactory.createTitledBorder(title));
		}
	}

	public static BoxPanel create(int gap, String title) {
		return new BoxPanel(Orientation.Vertical, gap, title);
	}

	public void addComponent(Component component, int weight) {
		GridBagConstraints constraints = new GridBagConstraints();
		boolean vertical = orientation == Orientation.Vertical;
		constraints.gridx = vertical ? 0 : count;
		constraints.gridy = vertical ? count : 0;
		// Weight along the direction is the caller's; across it every component gets 1, and with
		// fill BOTH each takes the full breadth.
		constraints.weightx = vertical ? 1 : weight;
		constraints.weighty = vertical ? weight : 1;
		constraints.fill = GridBagConstraints.BOTH;
		// The gap is applied on each side, so two neighbours end up 2 × gap apart.
		constraints.insets = new Insets(gap, gap, gap, gap);
		count++;
		super.add(component, constraints);
	}

	// add(component, weight) adds with a weight here, not at an index.
	@Override
	public Component add(Component component, int weight) {
		addComponent(component, weight);
		return component;
	}

	public void addSpacing(int size) {
		// A rigid area sized only along the direction, with weight 0, so it keeps its size while
		// fillers take the spare room.
		addComponent(Box.createRigidArea(orientation == Orientation.Vertical ? new Dimension(0, size) : new Dimension(size, 0)), 0);
	}

	public void addFiller(int weight) {
		addComponent(Box.createGlue(), weight);
	}

	public void setSpacing(int size) {
		// The empty border wraps the current one (title included) and adds size pixels outside it;
		// each further call adds another layer.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(size, size, size, size), getBorder()));
	}

	public BoxPanel addBox(Orientation orientation, int gap, String title, int weight) {
		BoxPanel box = new BoxPanel(orientation, gap, title);
		addComponent(box, weight);
		return box;
	}

	public BoxPanel addBox(int gap, String title, int weight) {
		// The sub-box runs across this panel: a vertical panel gets a horizontal row, and a
		// horizontal one a vertical column.
		return addBox(orientation == Orientation.Vertical ? Orientation.Horizontal : Orientation.Vertical, gap, title, weight);
	}

	public GridBuilder addGrid(int gap, String title, int weight) {
		GridBuilder grid = new GridBuilder(gap, title);
		addComponent(grid, weight);
		return grid;
	}

	public GridBuilder addGrid(int gap, int weight) {
		GridBuilder grid = new GridBuilder(gap);
		addComponent(grid, weight);
		return grid;
	}

	public JButton addButton(String text, ActionListener listener, int weight) {
		JButton button = new JButton(text);
		if (listener != null) {
			button.addActionListener(listener);
		}
		addComponent(button, weight);
		return button;
	}

	public JLabel addLabel(String text, int alignment, int weight) {
		JLabel label = new JLabel(text, alignment);
		addComponent(label, weight);
		return label;
	}

	public JCheckBox addCheckBox(String text, int weight, ItemListener listener) {
		JCheckBox box = new JCheckBox(text);
		if (listener != null) {
			box.addItemListener(listener);
		}
		addComponent(box, weight);
		return box;
	}

	public JTextField addTextField(String text, ActionListener listener, int weight) {
		JTextField field = new JTextField(text);
		if (listener != null) {
			field.addActionListener(listener);
		}
		addComponent(field, weight);
		return field;
	}

	// A row of a label and a field.
	public JTextField addTextField(String label, String text, ActionListener listener) {
		// The row gets weight 0 along this panel; inside it the label gets 0 and the field 10, so
		// the field takes all the spare width.
		BoxPanel row = addBox(0, null, 0);
		row.addComponent(new JLabel(label), 0);
		return row.addTextField(text, listener, 10);
	}

	// A row of a label and a combo box.
	public JComboBox<String> addComboBox(String label, ItemListener listener) {
		// Same layout as the text-field row: a label with weight 0 and the combo box with 10.
		BoxPanel row = addBox(0, null, 0);
		row.addComponent(new JLabel(label), 0);
		JComboBox<String> box = new JComboBox<String>();
		if (listener != null) {
			box.addItemListener(listener);
		}
		row.addComponent(box, 10);
		return box;
	}

	// A row of two components with their weights.
	public BoxPanel addLabeled(Component first, int firstWeight, Component second, int secondWeight) {
		// Both components go into one cross-running row with no gap.
		BoxPanel row = addBox(0, null, 0);
		row.addComponent(first, firstWeight);
		row.addComponent(second, secondWeight);
		return row;
	}
}
