import javax.swing.JComponent;

// This class pairs a UI component with its
// relative size within a Layout
public class ScaledComponent {
	public JComponent component;
	public double scale;
	public int row, column, span;
	final Layout layout;

	// constructor
	public ScaledComponent(Layout grid,
							JComponent component,
							double scale) {
		layout = grid;
		this.component = null;
		this.scale = 100.0;
		this.scale = Math.max(scale, 2.0);
		this.component = component;
		return;
	}
}
