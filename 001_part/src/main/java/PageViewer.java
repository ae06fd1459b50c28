import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

// The page view of PageComparePane: draws the traces of two pages (each trace's series as a line in its own lane),
// one page at a time (expandState picks which) or side by side.
public class PageViewer extends JComponent {
	public CompareMode compareMode = CompareMode.Toggle;
	public int expandState = 0;
	public RangeScale rangeScale = new RangeScale();

	protected final PageComparePane owner;
	protected String[] names = new String[2];
	protected DataSet2[] pages = new DataSet2[2];

	public PageViewer(PageComparePane owner) {
		this.owner = owner;
		setBackground(Color.white);
		setOpaque(true);
	}

	public void clear() {
		names = new String[2];
		pages = new DataSet2[2];
		repaint();
	}

	public void setPage(int pane, String name, DataSet2 page) {
		names[pane] = name;
		pages[pane] = page;
	}

	public DataSet2 getPage(int pane) {
		return pages[pane];
	}

	// the panes drawn now, in order
	public int[] getShownPanes() {
		if (compareMode == CompareMode.SideBySide) return new int[] { PageComparePane.FIRST_PANE, PageComparePane.SECOND_PANE };
		return new int[] { expandState == 0 ? PageComparePane.FIRST_PANE : PageComparePane.SECOND_PANE };
	}

	@Override
	protected void paintComponent(Graphics g) {
		try {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			int[] shown = getShownPanes();
			int w = getWidth() / shown.length;
			for (int i = 0; i < shown.length; i++) {
				paintPage(g, pages[shown[i]], names[shown[i]], i * w, w, getHeight());
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected void paintPage(Graphics g, DataSet2 page, String name, int x0, int w, int h) {
		g.setColor(Color.gray);
		g.drawRect(x0, 0, w - 1, h - 1);
		if (name != null) g.drawString(name, x0 + 4, 14);
		if (page == null || page.size() == 0) return;
		double lane = (double) w / page.size();
		g.setColor(Color.black);
		for (int r = 0; r < page.size(); r++) {
			if (!page.getRow(r).hasSpectrum()) continue;
			ClipSpectrum s = page.getRow(r).getSpectrum();
			float[] v = new float[s.size()];
			s.copyTo(v);
			float amp = s.getMaxAmplitude();
			double mid = x0 + (r + 0.5) * lane;
			int px = -1, py = -1;
			for (int k = 0; k < v.length; k++) {
				if (!rangeScale.contains(s.getStart() + k * s.getStep())) continue;
				int x = (int) (mid + (amp > 0 ? v[k] / amp : 0) * lane / 2);
				int y = 20 + (int) ((h - 24) * (double) k / Math.max(1, v.length - 1));
				if (px >= 0) g.drawLine(px, py, x, y);
				px = x;
				py = y;
			}
		}
	}
}
