// The traces of one gather gathered for stacking: each row's series, read as a function of time, with its offset
// (the row's offset field, in metres).
import java.util.ArrayList;

public class TraceStacker {
	/**
	 * traces and offsets are parallel lists: entry i of one belongs to entry i of the other, so
	 * add and clear always change both together.
	 */
	protected ArrayList<TraceStacker2> traces = new ArrayList<TraceStacker2>();
	protected ArrayList<Float> offsets = new ArrayList<Float>();
	/**
	 * Zero means no step is known yet; add takes it from the first accepted row and keeps it after
	 * that.
	 */
	protected float step = 0.0f;

	// takes the traces of the gather's valid rows that have samples, after the ones held unless clear
	public void add(DataSet2 gather, boolean clear) {
		if (clear) clear();
		if (gather == null) return;
		for (int i = 0; i < gather.size(); i++) {
			DataRow row = gather.getRow(i);
			if (!row.isValid() || !row.hasSpectrum()) continue;
			TraceStacker2 trace = new TraceStacker2();
			trace.setSource(row);
			traces.add(trace);
			// The offset is stored without its sign, so rows at -100 m and 100 m both get offset
			// 100.
			offsets.add(Math.abs(row.offset));
			// Only the first accepted row sets the step; the steps of later rows are not compared
			// with it.
			if (step <= 0.0f) step = row.getSpectrum().getStep();
		}
	}

	public void clear() {
		traces.clear();
		offsets.clear();
		step = 0.0f;
	}

	public int size() {
		return traces.size();
	}

	public float getOffset(int index) {
		return offsets.get(index);
	}

	// the sample step of the traces
	public float getStep() {
		return step;
	}

	/**
	 * The index must be below size(); times outside the trace give 0, as TraceStacker2.valueAt
	 * does.
	 */
	public float valueAt(int index, float time) {
		return traces.get(index).valueAt(time);
	}
}
