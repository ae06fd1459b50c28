/*
 * Each addSection call appends one tab, so sections show in the order they were added.
 */
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

// Side pane of a view: its sections, one tab each.
public class DetailPane extends JTabbedPane {
	public void addSection(String title, JComponent component) {
		addTab(title, component);
	}
}
