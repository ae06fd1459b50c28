/*
 * A gather of rows that all share one FieldSchema. Rows come from addRow, which numbers them by
 * position, and copyTo moves them between sets by rebuilding every row on the target's schema.
 * Filtering works on row flags: applyRange only narrows included, and compact drops the excluded
 * rows. Beside the rows the set keeps display hints per view, markers, presets, a position result,
 * and, per layer group, the field indices that prepare finds or adds.
 */
import java.util.ArrayList;
import java.util.HashMap;

// A data set of rows (traces): a schema of header fields shared by the rows, each row with its values and a sampled series.
public class DataSet2 {
	public static int flag = 0;

	public boolean optimized = false;
	public double optimizedX = 0.0;
	public double optimizedY = 0.0;
	public double angle = 0.0;
	public double distance = 0.0;

	protected FieldSchema schema = new FieldSchema();
	protected ArrayList<DataRow> rows = new ArrayList<DataRow>();
	protected int key = -9999;
	protected boolean autoRefresh = true;
	// display hints: per view the fields of the two axes, and per field the range shown
	protected ArrayList<String[]> labels = new ArrayList<String[]>();
	protected ArrayList<String[]> axes = new ArrayList<String[]>();
	protected HashMap<String, double[]> axisRanges = new HashMap<String, double[]>();

	public int size() {
		return rows.size();
	}

	public DataRow getRow(int index) {
		return rows.get(index);
	}

	public FieldSchema getSchema() {
		return schema;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public DataRow addRow() {
		DataRow row = new DataRow(schema);
		// The id is the row's position when added; compact does not renumber, so ids can later
		// skip values.
		row.id = rows.size();
		rows.add(row);
		return row;
	}

	// removes the rows; the fields too unless keepSchema
	public void clear(boolean keepSchema) {
		rows.clear();
		if (!keepSchema) schema.clear();
	}

	// a new empty data set with the same fields
	public DataSet2 cloneStructure() {
		DataSet2 copy = new DataSet2();
		// Only the fields and the key are copied: no rows, markers, display hints or presets.
		copy.schema.copyFrom(schema);
		copy.key = key;
		return copy;
	}

	// makes the target a copy of this data set (fields and rows)
	public void copyTo(DataSet2 target) {
		// The target's rows and fields are cleared first. Each row is then rebuilt on the target's
		// own schema, so the two sets share no row objects.
		target.clear(false);
		target.schema.copyFrom(schema);
		target.key = key;
		for (DataRow row : rows) {
			target.rows.add(row.copy(target.schema));
		}
	}

	// drops the excluded rows
	public void compact() {
		ArrayList<DataRow> kept = new ArrayList<DataRow>();
		for (DataRow row : rows) {
			if (!row.excluded) kept.add(row);
		}
		rows = kept;
	}

	// keeps included only the rows whose value of the field lies in [min, max]
	public void applyRange(String group, String name, double min, double max) {
		int index = schema.indexOf(group, name);
		if (index < 0) return;
		for (DataRow row : rows) {
			double value = row.values().getDouble(index);
			// This only narrows the selection: a row found out of range stays not included after
			// later calls. With min 0 and max 10, a value of 10 stays included and 10.5 does not;
			// an unknown field changes nothing.
			row.included = row.included && value >= min && value <= max;
		}
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	// the fields shown on the horizontal and vertical axes of a view
	public void setLabels(int view, String xGroup, String xName, String yGroup, String yName) {
		while (labels.size() <= view) labels.add(null);
		// The nulls added before this line let a view index be set ahead of lower ones; for
		// example, view 2 on an empty list adds three entries.
		labels.set(view, new String[] { xGroup, xName, yGroup, yName });
	}

	// the field whose values a view shows
	public void setAxes(int view, String group, String name) {
		while (axes.size() <= view) axes.add(null);
		axes.set(view, new String[] { group, name });
	}

	public void setAxisRange(String group, String name, double min, double max) {
		axisRanges.put(group + "/" + name, new double[] { min, max });
	}

	// picks shown on the data set, by name
	protected MarkerSet markers = new MarkerSet();

	public MarkerSet getMarkers() {
		return markers;
	}

	// the position found for the data set (optimizedX, optimizedY at distance and angle) as its origin and the offset from it
	public ChargeOffset getChargeOffset() {
		ChargeOffset charge = new ChargeOffset();
		// The angle is in radians, as Math.cos takes it; distance 10 at angle 0 gives offset (10,
		// 0) and origin (optimizedX - 10, optimizedY).
		charge.offsetX = distance * Math.cos(angle);
		charge.offsetY = distance * Math.sin(angle);
		charge.originX = optimizedX - charge.offsetX;
		charge.originY = optimizedY - charge.offsetY;
		return charge;
	}

	// the azimuth sector (CurveComputer) a step attached: the views select the rows whose azimuth lies in it
	protected CurveComputer computer;

	public void attachComputer(CurveComputer computer) {
		this.computer = computer;
	}

	// per group 1..6 of the layer model, the index of the group's field of each kind (Options2's layer column names)
	public int[] lowerColumns = new int[7];
	public int[] upperColumns = new int[7];
	public int[] offsetColumns = new int[7];
	public int[] scaleColumns = new int[7];
	public int[] weightColumns = new int[7];
	public int[] firstPhaseColumns = new int[7];
	public int[] firstAmplitudeColumns = new int[7];
	public int[] secondPhaseColumns = new int[7];
	public int[] secondAmplitudeColumns = new int[7];

	// finds (or adds) the fields of the layer model's groups
	public void prepare() {
		// Groups run from 1 to 6 and index 0 of each array stays unused. A group's lower boundary
		// field is the one before its own, so group 2's lower is group 1's upper.
		for (int g = 1; g < 7; g++) {
			lowerColumns[g] = layerField(Options2.boundaryColumn(g - 1));
			upperColumns[g] = layerField(Options2.boundaryColumn(g));
			offsetColumns[g] = layerField(Options2.firstOffsetColumn(g));
			scaleColumns[g] = layerField(Options2.spacingColumn(g));
			weightColumns[g] = layerField(Options2.orderColumn(g));
			firstPhaseColumns[g] = layerField(Options2.firstResetColumn(g));
			firstAmplitudeColumns[g] = layerField(Options2.auxiliaryColumn(g));
			secondPhaseColumns[g] = layerField(Options2.secondResetColumn(g));
			secondAmplitudeColumns[g] = layerField(Options2.secondOffsetColumn(g));
		}
	}

	protected int layerField(String name) {
		for (int i = 0; i < schema.size(); i++) {
			// Matches the name alone, ignoring case and group; without a match it adds a Double
			// field that uses the name as both group and name.
			if (schema.names.get(i).equalsIgnoreCase(name)) return i;
		}
		return schema.addColumn(name, name, ValueType.Double);
	}

	// sets the field (group, name) of the row with this id
	public void set(String group, String name, int id, double value) {
		int index = schema.indexOf(group, name);
		if (index < 0) return;
		// Every row with that id is set; an unknown field or id changes nothing.
		for (DataRow row : rows) if (row.id == id) row.values().setDouble(index, value);
	}

	// how the gather is drawn: background colour, inverted (negative up) or not; its presets; the sample buffers views keep
	public java.awt.Color background = java.awt.Color.WHITE;
	public boolean inverted = false;
	protected ConfigNode preset = new ConfigNode();
	protected ArrayList<float[]> samples = new ArrayList<float[]>();

	public ConfigNode getPreset() {
		return preset;
	}

	public ArrayList<float[]> getSamples() {
		return samples;
	}

	public int getSeriesCount() {
		return size();
	}

	public DataRow getSeries(int index) {
		return getRow(index);
	}

	// the rows' ids in order
	public Formatter getSequence() {
		Formatter sequence = new Formatter();
		for (DataRow row : rows) {
			// Keys are the ids as text, in row order.
			sequence.keys.add(String.valueOf(row.id));
		}
		return sequence;
	}
}
