/*
 * Groups a Swing component with a label and a description, with no behaviour of its own.
 */
import javax.swing.JComponent;

public class ComponentEntry{
	public ComponentEntry(JComponent component, String label, String description){
		this.component = component;
		this.label = label;
		this.description = description;
	}

	public JComponent component;
	public String label;
	public String description;
}
