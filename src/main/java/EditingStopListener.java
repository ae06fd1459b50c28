/*
 * Forwards each action event to the wrapped editor's fireEditingStopped, so an action such as a
 * button click ends cell editing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditingStopListener implements ActionListener {
    EditingStopListener(ButtonCellEditor2 adaptee) {
        this.editor = adaptee;
    }

    final ButtonCellEditor2 editor;

    @Override
    public void actionPerformed(ActionEvent e) {
        this.editor.fireEditingStopped();
    }
}
