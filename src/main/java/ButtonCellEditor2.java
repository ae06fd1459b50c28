import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

// Table cell editor that renders as a button with custom behavior.
public class ButtonCellEditor2 extends DefaultCellEditor {

	protected JButton editorButton; // The button component used for editing

	private String currentText; // Current button label text
	private boolean editing; // Flag indicating if editing is in progress
	private Object currentValue; // The current cell value being edited

	// Creates a new ButtonCellEditor2 with the specified checkbox.
	// param checkBox The checkbox passed to the default editor
	public ButtonCellEditor2(JCheckBox checkBox) {
		super(checkBox);
		editorButton = new JButton();
		editorButton.setOpaque(true);
		// Handle button presses
		editorButton.addActionListener(new EditingStopListener(this));
	}

	// Returns the cell editor component for table editing mode.
	// param table The JTable requesting the editor
	// param value The value to be edited
	// param isSelected Whether the cell is selected
	// param row The row index of the cell
	// param column The column index of the cell
	// return The component used for editing the cell
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (isSelected) {
			editorButton.setForeground(table.getSelectionForeground());
			editorButton.setBackground(table.getSelectionBackground());
			if (Config.controlFlag != 0) {
				editorButton.setForeground(table.getForeground());
				editorButton.setBackground(table.getBackground());
			}
		} else {
			editorButton.setForeground(table.getForeground());
			editorButton.setBackground(table.getBackground());
		}

		// Set label to empty if null
		currentText = (value == null) ? "" : value.toString();
		editorButton.setText(currentText);
		editing = true;

		currentValue = value;

		return editorButton;
	}

	// Returns the value that is being edited.
	// While editing, acts on the current value depending on its type.
	// return A copy of the button text
	@Override
	public Object getCellEditorValue() {
		int debugFlag = Config.controlFlag;
		handled: {
			if (editing) {
				if (currentValue instanceof CategoryRow) {
					CategoryRow category = (CategoryRow) currentValue;

					CategoryDialog plycatDlg = new CategoryDialog(category);

					plycatDlg.open();

					category.mark(lookupStrings[1]);
					if (debugFlag == 0)
						break handled;
				}
				if (currentValue instanceof EntryRow) {
					EntryRow ple = (EntryRow) currentValue;

					ple.getOwner().getTarget().trigger();
					if (debugFlag == 0)
						break handled;
				}

				// For other values, display a message dialog
				JOptionPane.showMessageDialog(editorButton, currentText + lookupStrings[0]);
			}
		}

		// Reset editing state
		editing = false;
		// Return copy of final text
		return new String(currentText);
	}

	// Stops editing and returns whether the editor was stopped.
	// return true if editing was stopped, false otherwise
	@Override
	public boolean stopCellEditing() {
		editing = false;
		return super.stopCellEditing();
	}

	// Notifies all listeners that editing has stopped.
	@Override
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	private static final String[] lookupStrings;
    static {
        String[] decoded = new String[2];
        String[] arr = decoded;
        int idx = 0;
        String current = "";
        int state = -1;
        while (true) {
            int nextState = state;
            char[] work = current.toCharArray();
            for (int i = 0; i < work.length; i++) {
                int xorKey;
                switch (i % 5) {
                    case 0:
                        xorKey = 44;
                        break;
                    case 1:
                        xorKey = 50;
                        break;
                    case 2:
                        xorKey = 52;
                        break;
                    case 3:
                        xorKey = 3;
                        break;
                    default:
                        xorKey = 57;
                        break;
                }
                work[i] = (char) (work[i] ^ xorKey);
            }
            String result = new String(work).intern();
            switch (nextState) {
                case 0:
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
            break;
        }
    }
}
