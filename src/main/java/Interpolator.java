// The velocity picks of a profile (one Sequence per picked point), kept in a text file, one line per sequence: the point
// and its time/velocity pairs. resample() spreads them over every point of the profile (linearly between the picked
// points, the nearest one beyond them) and samples each in time; as a map layer it marks the picked points.
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;

public class Interpolator implements NodeAdapter {
	/**
	 * Read by load and rewritten in full by save on every addPick.
	 */
	protected String path;
	/**
	 * resample makes one column for each point from 0 to pointCount - 1.
	 */
	protected int pointCount;
	protected Transect transect;
	protected ArrayList<Sequence> sequences = new ArrayList<Sequence>();
	/**
	 * Holds the result of the last resample as columns[point][sample]; it is empty until then, so
	 * getColumn throws before the first resample.
	 */
	protected float[][] columns = new float[0][0];
	public Color color = Color.BLACK;

	public Interpolator(String path, int pointCount, Transect transect) {
		this.path = path;
		this.pointCount = pointCount;
		this.transect = transect;
		load();
	}

	public void load() {
		sequences.clear();
		if (path == null || !new File(path).isFile()) return;
		try (BufferedReader in = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				// Lines with fewer than three tokens are skipped, and a last token without a
				// partner is ignored.
				if (parts.length < 3) continue;
				Sequence seq = new Sequence(Integer.parseInt(parts[0]));
				for (int i = 1; i + 1 < parts.length; i += 2) {
					seq.add(Double.parseDouble(parts[i]), Double.parseDouble(parts[i + 1]));
				}
				// insert keeps the list sorted by point even if the file is not.
				insert(seq);
			}
		} catch (Exception ex) {
			// A parse error stops the load at that line but keeps the sequences already read.
			ErrorLogger.log(ex);
		}
	}

	public void save() {
		try (PrintWriter out = new PrintWriter(path)) {
			for (Sequence seq : sequences) {
				// Empty sequences are not written, so they are gone after the next load.
				if (seq.size() < 1) continue;
				StringBuilder line = new StringBuilder(Integer.toString(seq.point));
				for (int i = 0; i < seq.size(); i++) line.append(' ').append(seq.getTime(i)).append(' ').append(seq.getValue(i));
				out.println(line);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// keeps the sequences in the order of their points
	protected void insert(Sequence seq) {
		int i = 0;
		while (i < sequences.size() && sequences.get(i).point < seq.point) i++;
		sequences.add(i, seq);
	}

	public int size() {
		return sequences.size();
	}

	public Sequence get(int index) {
		return sequences.get(index);
	}

	// the sequence of a point, or null
	public Sequence find(int point) {
		for (Sequence seq : sequences) {
			if (seq.point == point) return seq;
		}
		return null;
	}

	// adds a pick at a point (starting its sequence if it has none) and saves the picks
	public Sequence addPick(int point, double time, double value) {
		Sequence seq = find(point);
		if (seq == null) {
			seq = new Sequence(point);
			insert(seq);
		}
		seq.add(time, value);
		save();
		return seq;
	}

	// samples every point's velocity function at start + j * step, j < count
	public void resample(float start, float step, int count) {
		columns = new float[pointCount][count];
		// With no picks, every column stays all zeros.
		if (sequences.isEmpty()) return;
		for (int i = 0; i < pointCount; i++) {
			Sequence left = null, right = null;
			// left ends as the last non-empty sequence at or before i, and right as the first at
			// or after i.
			for (Sequence seq : sequences) {
				if (seq.size() < 1) continue;
				if (seq.point <= i) left = seq;
				if (seq.point >= i && right == null) right = seq;
			}
			// Before the first pick or after the last, both sides are the same sequence with f =
			// 0, so the nearest pick is copied.
			if (left == null) left = right;
			if (right == null) right = left;
			if (left == null) continue;
			// Picks at 10 and 30 give point 15 an f of (15 - 10) / (30 - 10) = 0.25; a point that
			// is itself picked has left equal to right and f = 0.
			double f = right.point == left.point ? 0.0 : (double) (i - left.point) / (right.point - left.point);
			for (int j = 0; j < count; j++) {
				double t = start + j * step;
				columns[i][j] = (float) ((1 - f) * left.valueAt(t) + f * right.valueAt(t));
			}
		}
	}

	public float[] getColumn(int index) {
		return columns[index];
	}

	@Override
	public boolean isAvailable(int mode) {
		// Reports itself unavailable in every mode.
		return false;
	}

	@Override
	public int getLevel(int mode) {
		return 1;
	}

	// marks each picked point with a line over the section and remembers the pixel column it was drawn at
	@Override
	public void apply(PaintContext pc, int mode) {
		try {
			// Draws only in paint pass 1.
			if (pc.pass != 1) return;
			Graphics2D g = pc.graphics;
			g.setColor(color);
			for (Sequence seq : sequences) {
				// The pixel column is stored on each sequence as it is drawn, so it reflects the
				// most recent paint.
				seq.position = pc.viewport.toPixelX(seq.point);
				g.drawLine(seq.position, 0, seq.position, pc.viewport.getHeight());
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void link(ChangeEvent2 horizontal, ChangeEvent2 vertical, int mode) {
		// Each pick's point goes into the horizontal event; the vertical event gets nothing.
		for (Sequence seq : sequences) horizontal.include(seq.point);
	}

	@Override
	public void attach(ChangeEvent2 range, int mode) {
	}
}
