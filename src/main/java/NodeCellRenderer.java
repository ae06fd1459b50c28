/*
 * Renders list cells as labels that show a CategoryRow's text and leave other values blank.
 */
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class NodeCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass applies selection and focus colors and returns itself, a JLabel.
        JLabel renderer = (JLabel) super.getListCellRendererComponent(
                list, value, index, isSelected, cellHasFocus);

        if (value instanceof  CategoryRow) {
            CategoryRow row = (CategoryRow) value;
            renderer.setText(row.toString());
            if (Config.loopFlag == 0) {
                return renderer;
            }
        }
        // Values that are not a CategoryRow, including null, get empty text.
        renderer.setText("");
        return renderer;
    }
}
