// Ends editing of a ButtonCellEditor when its button is pressed, so that the editor acts on the cell's job.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Registered on a button: any press ends the editor's editing, and a failure there is logged
 * instead of thrown.
 */
public class ButtonCellEditorListener implements ActionListener {
	final ButtonCellEditor editor;

	public ButtonCellEditorListener(ButtonCellEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			editor.fireEditingStopped();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
