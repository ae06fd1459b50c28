/*
 * A row keeps its header values in a NodeData built on the data set's schema, its own sampled
 * series plus any named extra series, and public flags and factors that callers set directly. copy
 * rebuilds the values on a given schema and copies every series, which is how a row moves between
 * data sets. The branch info, correction, style and raw record are not carried over by copy: the
 * new row gets fresh ones and a null raw record.
 */
import java.nio.ByteBuffer;
import java.util.HashMap;

// One row (trace) of a data set: its header values, its sampled series and its flags.
public class DataRow {
	/**
	 * Stays -9999 unless set; DataSet2.addRow sets it to the row's position.
	 */
	public int id = -9999;
	public boolean included = true;
	public boolean selected = false;
	public boolean excluded = false;
	public boolean invalid = false;
	public boolean locked = false;
	public boolean marked = false;
	public boolean scoreFlag = false;
	public boolean analyzerFlag = false;
	public float offset = 0.0f;
	public float scale = 1.0f;
	public float weight = 1.0f;
	public float ratio = 1.0f;
	public ByteBuffer rawRecord = null;

	protected NodeData values;
	protected ClipSpectrum spectrum = new ClipSpectrum();
	protected HashMap<String, ClipSpectrum> series = new HashMap<String, ClipSpectrum>();

	public DataRow(FieldSchema schema) {
		values = new NodeData(schema);
	}

	// the polarity of the trace: 1 or -1
	public int sign = 1;

	// the row's flags and polarity
	public DataRow state() {
		// Returns the row itself, so flags changed through the result change this row.
		return this;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public NodeData values() {
		return values;
	}

	public ClipSpectrum getSpectrum() {
		return spectrum;
	}

	public boolean hasSpectrum() {
		return spectrum.size() > 0;
	}

	public boolean isValid() {
		return !invalid;
	}

	// keeps a further named series beside the row's own (a fitted curve, a model)
	public void addSeries(String name, float[] values, float start, float step) {
		ClipSpectrum added = new ClipSpectrum();
		added.setValues(values, values.length);
		added.setOffset(start);
		added.setStep(step);
		// A series already kept under the same name is replaced.
		series.put(name, added);
	}

	public DataRow copy(FieldSchema schema) {
		DataRow row = new DataRow(schema);
		row.id = id;
		row.included = included;
		row.selected = selected;
		row.excluded = excluded;
		row.invalid = invalid;
		row.locked = locked;
		row.marked = marked;
		row.scoreFlag = scoreFlag;
		row.analyzerFlag = analyzerFlag;
		row.offset = offset;
		row.scale = scale;
		row.weight = weight;
		row.ratio = ratio;
		row.sign = sign;
		row.values = values.copy(schema);
		row.spectrum = spectrum.copy();
		// Each named series is copied on its own, so the copy and this row never share one.
		for (String name : series.keySet()) {
			row.series.put(name, series.get(name).copy());
		}
		return row;
	}

	// branch count and angle of the row, filled by BranchCalculator
	protected BranchInfo branchInfo = new BranchInfo();

	public BranchInfo getBranchInfo() {
		return branchInfo;
	}

	// the corrections applied to the row
	protected Correction correction = new Correction();

	public Correction getCorrection() {
		return correction;
	}

	// how the trace is drawn
	public TraceStyle style = new TraceStyle();
}
