/*
 * Fills the list model from the source only when refresh is called, so the list shows the lines as
 * of the last refresh. The monospaced font set in the constructor keeps the padded line numbers
 * lined up.
 */
import javax.swing.DefaultListModel;
import javax.swing.JList;

// The lines of a text source shown as a numbered list, the first line numbered 1 (ResultTable's preview).
public class ItemView extends JList<String> {
	protected RecordSource source;
	protected DefaultListModel<String> items = new DefaultListModel<String>();

	public ItemView(RecordSource source) {
		this.source = source;
		setModel(items);
		setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
	}

	public java.util.ArrayList<String> getLines() {
		return source.getLines();
	}

	// shows the source's lines as they are now
	public void refresh() {
		items.clear();
		for (int i = 0; i < getLines().size(); i++) {
			items.addElement(String.format("%5d  %s", i + 1, getLines().get(i)));
		}
	}
}
