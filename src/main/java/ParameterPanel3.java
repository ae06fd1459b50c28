/*
 * A settings panel edits one parameter held in a ConfigNode: an enable checkbox, plus a grid of
 * rows for source, name, minimum, maximum and a button. The constructor builds the controls,
 * registers the panel as their listener and loads each control from the settings. Every later
 * text-field action, checkbox action or selector change goes through commit. Commit writes every
 * control back to the settings and then fires the model. When the source changes, the name list is
 * reloaded from either the viewer catalog or Checks, which is the same choice the constructor
 * makes.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Panel for editing a parameter's settings.
public class ParameterPanel3 extends CheckablePanel implements ActionListener, Titled {

	// Notified whenever the panel's settings change
	protected ActionHandler model;

	/**
	 * Outside code subscribes here; commit fires this handler with the panel as sender and a null
	 * event.
	 */
	public ActionHandler getModel() {
		return model;
	}

	protected JTextField minField; // Input field for minimum value
	protected JTextField maxField; // Input field for maximum value
	protected SelectableComboBox sourceSelector; // Dropdown for selecting parameter source
	protected SelectableComboBox nameSelector; // Dropdown for selecting parameter name
	protected JButton browseButton; // Button in the last row
	protected JCheckBox enabledBox; // Checkbox to enable/disable the parameter
	/**
	 * The constructor reads this node and each commit rewrites it; the same lookupStrings slots
	 * serve as keys in both directions.
	 */
	protected ConfigNode settings; // Stores parameter settings

	public ParameterPanel3(int align, String title, ConfigNode settings) {
		super(Orientation.Vertical, align, title);
		model = new ActionHandler();
		minField = new JTextField("");
		maxField = new JTextField("");
		sourceSelector = new SelectableComboBox(lookupStrings[13]);
		nameSelector = new SelectableComboBox(lookupStrings[14]);
		browseButton = new JButton(lookupStrings[16]);

		// Any exception during setup is logged rather than thrown, so the panel can end up only
		// partly filled in.
		try {
			// Get global application context
			AppContext session = AppContext.getInstance();
			this.settings = settings;
			enabledBox = new JCheckBox(lookupStrings[11]);
			addComponent(enabledBox, 0);
			GridBuilder dataPanel = addGrid(align, 0);

			// GRID CONSTRUCTION
			int configIndex = 0; // Track current row index
			// configIndex is post-incremented, so the rows land at indices 0 to 4 in the order
			// they are added.
			dataPanel.addRow(configIndex++, new JLabel(lookupStrings[9]), sourceSelector);

			dataPanel.addRow(configIndex++, new JLabel(lookupStrings[15]), nameSelector);

			dataPanel.addRow(configIndex++, new JLabel(lookupStrings[10]), minField);

			dataPanel.addRow(configIndex++, new JLabel(lookupStrings[8]), maxField);

			dataPanel.addRow(configIndex++, new JLabel(" "), browseButton);

			FontScaler.scaleFonts(this, -2, null, true);

			// EVENT LISTENER REGISTRATION
			sourceSelector.getListeners().addListener(this);

			// Both selectors report to onChange, while the text fields and checkbox report to
			// actionPerformed; both routes end in commit.
			nameSelector.getListeners().addListener(this);

			// A JTextField fires its action on Enter, so a typed bound is saved on Enter or
			// whenever another control commits.
			minField.addActionListener(this);

			maxField.addActionListener(this);

			enabledBox.addActionListener(this);

			// SOURCE SELECTION
			ArrayList<String> languageList = new ArrayList<String>();

			// These three entries are the only sources offered; slot 6 is also the fallback when
			// the settings hold no source.
			languageList.add(lookupStrings[6]);

			languageList.add(lookupStrings[13]);

			languageList.add(lookupStrings[5]);

			sourceSelector.setItems(languageList);

			// Set initial source from settings
			sourceSelector.setValue(this.settings.getString(lookupStrings[0], lookupStrings[6]));

			// This reads the selection after setValue, so the stored source, not the first list
			// entry, decides which names are loaded.
			String selectedSource = sourceSelector.readSelection();

			// Fill the name selector depending on the selected source
			ArrayList availableNames;

			// The source is compared to slot 5 ignoring case; a match uses the catalog names,
			// unless guardFlag is non-zero, which sends even this branch to Checks.
			if (selectedSource.equalsIgnoreCase(lookupStrings[5])) {
				availableNames = session.getViewer().getCatalog().getNames();
				if (ShotSettingsPanel.guardFlag != 0) {
					availableNames = Checks.getNames(selectedSource);
				}
			}
			else {
				availableNames = Checks.getNames(selectedSource);
			}

			// The items must be present before setValue below, so that the stored name can be
			// matched against the list.
			nameSelector.setItems(availableNames);

			// Set initial name from settings
			nameSelector.setValue(this.settings.getString(lookupStrings[3], lookupStrings[7]));

			// THRESHOLD CONFIGURATION
			minField.setText(this.settings.getString(lookupStrings[2], ""));

			maxField.setText(this.settings.getString(lookupStrings[1], lookupStrings[12]));

			// ACTIVATION STATUS
			this.enabledBox.setSelected(this.settings.getBoolean(lookupStrings[4], false));
		} catch (Exception exception) {
			// Construction still completes after a logged error, with whatever values were set
			// before it.
			ErrorLogger.log(exception);
		}

	}

	/**
	 * The model is not fired here, and AbstractButton.setSelected raises no ActionEvent, so no
	 * commit follows; only the enabled entry is persisted.
	 */
	@Override
	public void setChecked(boolean enabled) { // Set the checked/enabled state of the parameter panel
		try {
			enabledBox.setSelected(enabled);

			// Persist enabled state to settings
			settings.put(lookupStrings[4], enabledBox.isSelected());
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}

	// Save all panel settings from UI components to configuration.
	@Override
	public void saveSettings() {

		try {
			// All five entries are written on every save, whichever control actually changed.
			settings.put(lookupStrings[0], sourceSelector.readSelection());

			settings.put(lookupStrings[3], nameSelector.readSelection());

			// The bounds are stored as parsed doubles, using 0.0 and the range -1e20 to 1e20 given
			// to the parser, while the constructor reads them back through getString.
			settings.put(lookupStrings[2], SwingUtils.parseDoubleFieldClamped(minField, 0.0, -1e20, 1e20));

			settings.put(lookupStrings[1], SwingUtils.parseDoubleFieldClamped(maxField, 0.0, -1e20, 1e20));

			settings.put(lookupStrings[4], enabledBox.isSelected());
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}

	}

	@Override
	protected void commit() { // Save the settings and notify the model
		// Saving comes first so that model listeners see the updated settings when they are
		// notified.
		try {
			saveSettings();
			model.fire(this, null);
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}

	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			// The event itself is ignored; every action causes a full save and notify.
			commit();
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}

	}

	/**
	 * The sender is compared by identity; only the source selector triggers a name reload, and a
	 * name change goes straight to commit.
	 */
	@Override
	public void onChange(Object sender, Object event) { // Respond to selection changes in UI components
		try {
			AppContext session = AppContext.getInstance();

			// Refresh the available names when the source changes
			if (sender == sourceSelector) {

				String sourceName = sourceSelector.readSelection();

				ArrayList quoteNames;

				if (sourceName.equalsIgnoreCase(lookupStrings[5])) {
					quoteNames = session.getViewer().getCatalog().getNames();
					if (ShotSettingsPanel.guardFlag != 0) {
						quoteNames = Checks.getNames(sourceName);
					}
				}
				else {
					quoteNames = Checks.getNames(sourceName);
				}

				// The list is replaced before commit, so saveSettings reads the name selection
				// from the new list.
				nameSelector.setItems(quoteNames);
			}

			commit();
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}

	}
    /**
     * The static block below fills this array at class initialization, before any constructor can
     * read it.
     */
    private static final String[] lookupStrings;
    static {
        // There are seventeen slots, and each one is written exactly once by the state machine
        // below.
        String[] decoded = new String[17];
        String[] arr = decoded;
        int idx = 0;
        String current = "";
        int state = -1;
        while (true) {
            int nextState = state;
            char[] work = current.toCharArray();
            // Each character is XORed with one of five keys chosen by its position modulo 5, so
            // character 7 uses the case 2 key and the cycle repeats every five characters.
            for (int i = 0; i < work.length; i++) {
                int xorKey;
                switch (i % 5) {
                    case 0:
                        xorKey = 67;
                        break;
                    case 1:
                        xorKey = 13;
                        break;
                    case 2:
                        xorKey = 52;
                        break;
                    case 3:
                        xorKey = 16;
                        break;
                    default:
                        xorKey = 111;
                        break;
                }
                work[i] = (char) (work[i] ^ xorKey);
            }
            String result = new String(work).intern();
            // State starts at -1, so the default branch writes slot 0 and moves to state 0. Each
            // case n then writes slot n+1 and advances idx and state by one. Case 15 writes slot
            // 16 and publishes the array.
            switch (nextState) {
                case 0:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 2;
                    current = "";
                    state = 1;
                    continue;
                case 1:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 3;
                    current = "";
                    state = 2;
                    continue;
                case 2:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 4;
                    current = "";
                    state = 3;
                    continue;
                case 3:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 5;
                    current = "";
                    state = 4;
                    continue;
                case 4:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 6;
                    current = "";
                    state = 5;
                    continue;
                case 5:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 7;
                    current = "";
                    state = 6;
                    continue;
                case 6:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 8;
                    current = "";
                    state = 7;
                    continue;
                case 7:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 9;
                    current = "";
                    state = 8;
                    continue;
                case 8:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 10;
                    current = "";
                    state = 9;
                    continue;
                case 9:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 11;
                    current = "";
                    state = 10;
                    continue;
                case 10:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 12;
                    current = "";
                    state = 11;
                    continue;
                case 11:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 13;
                    current = "";
                    state = 12;
                    continue;
                case 12:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 14;
                    current = "";
                    state = 13;
                    continue;
                case 13:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 15;
                    current = "";
                    state = 14;
                    continue;
                case 14:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 16;
                    current = "";
                    state = 15;
                    continue;
                case 15:
                    arr[idx] = result;
                    lookupStrings = decoded;
                    break;
                default:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 1;
                    current = "";
                    state = 0;
                    continue;
            }
            // This break is reached only from case 15, because every other branch continues the
            // loop.
            break;
        }
    }
}
