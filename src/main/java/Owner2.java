// The profiles of the velocity analysis and the one being worked on: a profile (Transect) is made along a line
// (name, start and end point, point spacing, capture radius) in the velocity settings folder, or an existing one is
// added from its index file; each shown in its colour (ColorSlot). The profiles are remembered in the preferences;
// choosing one opens it and tells the listener.
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps three parallel lists (colour slots, file paths, shown names) where index i always means
 * the same profile and the same row of the list, since addProfile appends to all three together.
 * Profiles come from the preferences at construction, from the create button (a new Transect
 * written in the velocity folder) or from a chosen file. Selecting a row opens that Transect once,
 * keeps it in its slot, and passes it to the Titled listener. getTransect and getColor read the
 * current selection. In read-only mode no creation grid or buttons exist, only the list.
 */
public class Owner2 extends BoxPanel implements ActionListener, ListSelectionListener {
	// flow flags (left false)
	public static boolean stopEarly;
	public static boolean flag;

	protected static final Color[] COLORS = { Color.RED, Color.BLUE, Color.GREEN.darker(), Color.MAGENTA, Color.ORANGE, Color.CYAN.darker() };

	protected Titled listener;
	protected ArrayList<ColorSlot> slots = new ArrayList<ColorSlot>();
	protected ArrayList<String> paths = new ArrayList<String>();
	protected DefaultListModel<String> names = new DefaultListModel<String>();
	protected JList<String> profileList = new JList<String>(names);
	protected JTextField nameField = new JTextField(8);
	protected JTextField startXField = new JTextField("0");
	protected JTextField startYField = new JTextField("0");
	protected JTextField endXField = new JTextField("1000");
	protected JTextField endYField = new JTextField("0");
	protected JTextField spacingField = new JTextField("50");
	protected JTextField radiusField = new JTextField("25");
	protected JButton createButton;
	protected JButton addButton;

	public Owner2(boolean readOnly, Titled listener, int selected) {
		super(Orientation.Vertical, 3, null);
		this.listener = listener;
		try {
			if (!readOnly) {
				GridBuilder grid = addGrid(2, 0);
				grid.addRow(0, nameField, startXField, startYField);
				grid.addRow(1, spacingField, endXField, endYField);
				grid.addRow(2, radiusField, createButton = new JButton("+"), addButton = new JButton("..."));
				createButton.addActionListener(this);
				addButton.addActionListener(this);
			}
			addComponent(new JScrollPane(profileList), 10);
			// Saved profiles are added before the selection listener is attached, so loading them
			// opens nothing.
			for (String path : Prefs.getList("profiles")) addProfile(path);
			profileList.addListSelectionListener(this);
			// An out-of-range index is ignored; a valid one fires valueChanged, which opens that
			// profile and tells the listener.
			if (selected >= 0 && selected < names.size()) profileList.setSelectedIndex(selected);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected ColorSlot addProfile(String path) {
		ColorSlot slot = new ColorSlot(this);
		// Colours go round by slot count: the seventh profile (index 6) gets red again.
		slot.color = COLORS[slots.size() % COLORS.length];
		slots.add(slot);
		paths.add(path);
		// Only the file name is shown, so two paths with the same name look alike in the list.
		names.addElement(new java.io.File(path).getName());
		return slot;
	}

	protected void remember() {
		// The whole list of paths is written each time, as a copy.
		Prefs.putList("profiles", new ArrayList<String>(paths));
	}

	// makes a profile along the line of the fields and selects it
	public Transect create(String name, double startX, double startY, double endX, double endY, double spacing, double radius) throws Exception {
		// The folder is created before the path is resolved inside it.
		FileUtils.createFolder(AppContext2.getVelocityPrefix());
		String path = FileUtils.resolve(AppContext2.getVelocityPrefix(), NameValidator.normalize(name, true));
		ColorSlot slot = addProfile(path);
		// The entry is listed and remembered before the Transect is built and saved, so if either
		// throws the entry stays in the list and the preferences.
		remember();
		slot.target = new Transect(path, startX, startY, endX, endY, spacing, radius);
		slot.target.save();
		// Selecting fires valueChanged, which finds the target already set and only tells the
		// listener.
		profileList.setSelectedIndex(slots.size() - 1);
		return slot.target;
	}

	public Transect getTransect() {
		int index = profileList.getSelectedIndex();
		// Null when nothing is selected.
		return index < 0 ? null : slots.get(index).target;
	}

	public Color getColor() {
		int index = profileList.getSelectedIndex();
		return index < 0 ? null : slots.get(index).color;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == createButton) {
				// Each field is read with its default and bounds; spacing and radius have a lower
				// bound of 1, coordinates ±1e9.
				create(nameField.getText(), SwingUtils.parseDoubleFieldClamped(startXField, 0, -1.0E9, 1.0E9), SwingUtils.parseDoubleFieldClamped(startYField, 0, -1.0E9, 1.0E9),
						SwingUtils.parseDoubleFieldClamped(endXField, 1000, -1.0E9, 1.0E9), SwingUtils.parseDoubleFieldClamped(endYField, 0, -1.0E9, 1.0E9),
						SwingUtils.parseDoubleFieldClamped(spacingField, 50, 1, 1.0E6), SwingUtils.parseDoubleFieldClamped(radiusField, 25, 1, 1.0E6));
			}
			if (e.getSource() == addButton) {
				String path = FileChooser.chooseFile();
				// Cancelling the chooser leaves everything as it was.
				if (path == null) return;
				addProfile(path);
				remember();
				profileList.setSelectedIndex(slots.size() - 1);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// opens the chosen profile (once) and tells the listener
	public void valueChanged(ListSelectionEvent e) {
		try {
			// Intermediate selection events are skipped so the profile opens once per choice.
			if (e.getValueIsAdjusting()) return;
			int index = profileList.getSelectedIndex();
			if (index < 0) return;
			ColorSlot slot = slots.get(index);
			// Opened lazily on first selection; later selections reuse the same Transect.
			if (slot.target == null) slot.target = new Transect(paths.get(index));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Outside the try: the early returns above skip it, but a failure while opening still
		// reaches here, and the listener may then get null.
		if (listener != null) listener.onChange(this, getTransect());
	}
}
