/*
 * Draws every row of a DataSet2 as a vertical trace in equal-width columns, shading selected and
 * marked rows. All traces share one scale, so the row with the largest absolute sample fills half
 * its column on each side of the column's centre. A mouse click is turned into a row by rowAt, and
 * pick then makes that row the only selected or only marked one. pick repaints the view and passes
 * the row number to the ActionHandler's listeners. The description of the DebugFlags2 setting is
 * written at the top left.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

// Chart of a data set's rows as traces side by side (each row's series drawn downwards, scaled to the largest sample),
// headed by the grouping it shows. A click selects the row under the pointer, a shift-click marks it; listeners are told.
public class ChartView2 extends JComponent {
	protected DataSet2 dataset;
	protected DebugFlags2 viewSettings = DebugFlags2.Shot;
	protected ActionHandler changeNotifier = new ActionHandler();

	public ChartView2() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				pick(e.getX(), e.isShiftDown());
			}
		});
	}

	public ActionHandler getChangeNotifier() {
		return changeNotifier;
	}

	public void setViewSettings(DebugFlags2 viewSettings) {
		this.viewSettings = viewSettings;
		repaint();
	}

	public void setDataset(DataSet2 dataset) {
		this.dataset = dataset;
		repaint();
	}

	// the row drawn at x, -1 outside the rows
	public int rowAt(int x) {
		if (dataset == null || dataset.size() < 1 || getWidth() < 1) return -1;
		// Columns have equal width, so with 6 rows in 300 pixels, x = 120 gives 120 * 6 / 300 = 2.
		int row = x * dataset.size() / getWidth();
		return row < 0 || row >= dataset.size() ? -1 : row;
	}

	// selects (or, marking, marks) the row at x alone and tells the listeners
	public void pick(int x, boolean marking) {
		try {
			int row = rowAt(x);
			if (row < 0) return;
			// Every other row loses the flag, so at most one row holds it after a pick; the other
			// flag is left as it is.
			for (int i = 0; i < dataset.size(); i++) {
				if (marking) dataset.getRow(i).marked = i == row;
				else dataset.getRow(i).selected = i == row;
			}
			repaint();
			// The listeners get the row index as the argument, with this view as the sender.
			changeNotifier.fire(this, row);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		try {
			int width = getWidth();
			int height = getHeight();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);
			if (dataset == null || dataset.size() < 1) return;
			// Starts just above zero, so an all-zero data set does not divide by zero below.
			float max = 1.0e-20f;
			for (int i = 0; i < dataset.size(); i++) {
				max = Math.max(max, dataset.getRow(i).getSpectrum().getMaxAmplitude());
			}
			double column = (double) width / dataset.size();
			for (int i = 0; i < dataset.size(); i++) {
				DataRow row = dataset.getRow(i);
				int left = (int) (i * column);
				if (row.selected || row.marked) {
					// A row that is both selected and marked gets the selection colour.
					g.setColor(row.selected ? new Color(210, 230, 255) : new Color(255, 220, 220));
					g.fillRect(left, 0, (int) Math.ceil(column), height);
				}
				// The samples are copied into a new array on each paint, so drawing does not
				// depend on the series' internal array.
				float[] samples = new float[row.getSpectrum().size()];
				row.getSpectrum().copyTo(samples);
				g.setColor(row.included ? Color.BLACK : Color.GRAY);
				double center = left + column / 2;
				for (int s = 1; s < samples.length; s++) {
					// The largest absolute sample of all rows reaches half a column from the
					// centre; with a column 50 pixels wide, a sample equal to max lands 25 pixels
					// to the right.
					int x0 = (int) (center + samples[s - 1] / max * column / 2);
					int x1 = (int) (center + samples[s] / max * column / 2);
					// Samples are spread evenly down the full height, sample s at s * height /
					// samples.length, so every trace spans the view whatever its length.
					g.drawLine(x0, (s - 1) * height / samples.length, x1, s * height / samples.length);
				}
			}
			g.setColor(Color.BLUE);
			g.drawString(viewSettings == null ? "" : viewSettings.Description, 4, 14);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
