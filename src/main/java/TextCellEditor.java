/*
 * Table cell editor that shows a CheckBoxPanel colored for the cell's selection state and hands
 * back the cell value as text. getTableCellEditorComponent records the text and sets the editing
 * flag; getCellEditorValue and stopCellEditing clear it.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class TextCellEditor extends DefaultCellEditor 
{
	protected CheckBoxPanel label;
	private String editorText;
	private boolean editing;
	private Object value;

	@Override
	protected void fireEditingStopped()
	{
		super.fireEditingStopped();
	}

	public TextCellEditor(JCheckBox checkBox) {
		super(checkBox);
		label = new CheckBoxPanel();
		label.setOpaque(true);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object text,
			boolean isSelected, int row, int column) 
	{
		if (isSelected)
		{
			label.setForeground(table.getSelectionForeground());
			label.setBackground(table.getSelectionBackground());
			// When Config.guardLevel is nonzero, selected cells get the table's normal colors.
			if (Config.guardLevel != 0) {
				label.setForeground(table.getForeground());
				label.setBackground(table.getBackground());
			}			
		} else {
			label.setForeground(table.getForeground());
			label.setBackground(table.getBackground());
		}
		// A null cell becomes an empty string, so getCellEditorValue returns a non-null String.
		editorText = text == null ? "" : text.toString();
		editing = true;
		value = text;
		return label;
	}

	@Override
	public Object getCellEditorValue() {
		if (editing) {
		}
		editing = false;
		return new String(editorText);
	}

	@Override
	public boolean stopCellEditing() {
		editing = false;
		return super.stopCellEditing();
	}
}
