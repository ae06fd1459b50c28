/*
 * Edits a Color cell of a JTable through a button. The table asks for the editor component, and
 * the button takes the cell's colour as its background. A click opens JColorChooser and then stops
 * editing at once, so the table reads the colour back through getCellEditorValue.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

// Table cell editor of a colour: a button that opens the colour chooser.
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
	protected Color color = Color.BLACK;
	protected JButton button = new JButton();

	public ColorEditor() {
		// Without a painted border the colour fills the whole button.
		button.setBorderPainted(false);
		button.addActionListener(this);
	}

	public Object getCellEditorValue() {
		return color;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
		// A value that is not a Color keeps whatever colour this editor held last.
		if (value instanceof Color) color = (Color) value;
		button.setBackground(color);
		return button;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			Color chosen = JColorChooser.showDialog(button, "", color);
			// Cancelling the chooser gives null, so the colour stays as it was, but editing is
			// still stopped and the table gets the old colour back.
			if (chosen != null) color = chosen;
			fireEditingStopped();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
