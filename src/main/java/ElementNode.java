/*
 * Keeps a scroll window over the flow's steps: update recomputes total, extent and a clamped
 * position on creation and on every resize, tells the visitors and repaints, and paintComponent
 * draws the visible lines from those fields. A caller that changes position must call update to
 * bring it back in range.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JComponent;

// Paged view of a processing flow: one line per step (number and title, greyed when off) from the step at position on;
// total is the number of steps, extent the number of lines that fit; visitors are told when these change.
public class ElementNode extends JComponent {
	public static final int LINE_HEIGHT = 20;

	public int total;
	public int extent;
	public int position;

	protected DataSource source;
	protected ArrayList<Visitor> visitors = new ArrayList<Visitor>();

	public ElementNode(DataSource source) {
		this.source = source;
		// Before layout the height is 0, so extent starts at 1.
		update();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// A new size changes how many lines fit, so the window is recomputed.
		update();
	}

	public void addVisitor(Visitor visitor) {
		visitors.add(visitor);
		// A new visitor gets the current state at once, not only at the next change.
		visitor.visit(this);
	}

	// counts the steps and the lines that fit, keeps the position in range and tells the visitors
	public void update() {
		try {
			total = source == null ? 0 : source.stages.size();
			// 105 pixels give 5 lines; never fewer than 1.
			extent = Math.max(1, getHeight() / LINE_HEIGHT);
			// Keeps the last page full: 12 steps and 5 lines allow positions 0..7; fewer steps
			// than lines force 0.
			position = Math.max(0, Math.min(position, total - extent));
			for (Visitor visitor : visitors) {
				visitor.visit(this);
			}
			repaint();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		try {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (source == null) return;
			for (int line = 0; line < extent && position + line < total; line++) {
				AbstractParameter step = source.stages.get(position + line);
				g.setColor(step.enabled ? Color.BLACK : Color.GRAY);
				// Step numbers are 1-based; the text baseline sits 6 pixels above the line's
				// bottom.
				g.drawString((position + line + 1) + " " + step.getTitle(), 4, (line + 1) * LINE_HEIGHT - 6);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
