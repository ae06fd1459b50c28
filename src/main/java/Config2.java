/*
 * Keeps the whole model in one settings node: a count and, under child nodes named 1 to count, the
 * six plane parameters of each group. get and set address a parameter by group and by position in
 * the parameter list. evaluate writes into the two public result fields, so callers read them
 * right after a true return. setCount, set, load and importFrom tell Titled listeners of the
 * change; save does not.
 */
import java.util.ArrayList;

// The group model of a spectrum adjustment: groups 1..n, each defined or not, each with a plane (offset and x and y gradients) for its primary and its secondary correction; kept as a settings file.
public class Config2 {
	public static int mode;
	public static int state;

	protected static final String[] PARAMETERS = { "primaryOffset", "primaryGradientX", "primaryGradientY", "secondaryOffset", "secondaryGradientX", "secondaryGradientY" };

	protected ConfigNode groups = new ConfigNode();
	protected ArrayList<Titled> listeners = new ArrayList<Titled>();

	// the corrections found by the last evaluate
	public double primaryResult;
	public double secondaryResult;
	// why isValid failed
	public String errorMessage = "";

	public Config2() {
	}

	// the count of groups
	public int getCount() {
		return groups.getInt("count", 0);
	}

	// whether group g has all its parameters
	public boolean isDefined(int g) {
		// Groups are numbered from 1, so 0 or anything above the count is never defined.
		if (g < 1 || g > getCount()) return false;
		ConfigNode group = groups.getChild(Integer.toString(g));
		for (String parameter : PARAMETERS) {
			// NaN stands for an absent parameter, so a stored NaN also leaves the group undefined.
			if (Double.isNaN(group.getDouble(parameter, Double.NaN))) return false;
		}
		return true;
	}

	public boolean isValid() {
		errorMessage = "";
		for (int g = 1; g <= getCount(); g++) {
			if (!isDefined(g)) {
				// The message is just the number of the first undefined group, such as "3".
				errorMessage = Integer.toString(g);
				return false;
			}
		}
		return true;
	}

	// the group's corrections at (x, y), in primaryResult and secondaryResult; false when the group is not defined
	public boolean evaluate(int g, double x, double y) {
		// The result fields keep their previous values when this returns false.
		if (!isDefined(g)) return false;
		ConfigNode group = groups.getChild(Integer.toString(g));
		// Offset 10 with gradients 0.5 in x and -1 in y gives 10 + 2 - 2 = 10 at (4, 2).
		primaryResult = group.getDouble(PARAMETERS[0], 0.0) + group.getDouble(PARAMETERS[1], 0.0) * x + group.getDouble(PARAMETERS[2], 0.0) * y;
		secondaryResult = group.getDouble(PARAMETERS[3], 0.0) + group.getDouble(PARAMETERS[4], 0.0) * x + group.getDouble(PARAMETERS[5], 0.0) * y;
		return true;
	}

	public void setCount(int count) {
		groups.put("count", count);
		fireChange();
	}

	// parameter p (0..5: primary offset, x and y gradients, then the same of the secondary) of group g; NaN when unset
	public double get(int g, int p) {
		// p must be 0 to 5, or the array lookup throws.
		return groups.getChild(Integer.toString(g)).getDouble(PARAMETERS[p], Double.NaN);
	}

	public void set(int g, int p, double value) {
		groups.getChild(Integer.toString(g)).put(PARAMETERS[p], value);
		fireChange();
	}

	public void load(String path) throws Exception {
		groups.load(path);
		fireChange();
	}

	public void save(String path) throws Exception {
		groups.save(path);
	}

	// adds the groups of another document after this one's
	public void importFrom(String path) throws Exception {
		ConfigNode other = new ConfigNode();
		other.load(path);
		int count = getCount();
		for (int g = 1; g <= other.getInt("count", 0); g++) {
			ConfigNode source = other.getChild(Integer.toString(g));
			// Imported groups are renumbered after the existing ones: with 3 groups, imported
			// groups 1 and 2 become 4 and 5.
			ConfigNode target = groups.getChild(Integer.toString(count + g));
			for (String parameter : PARAMETERS) {
				// Absent values are copied as NaN, so those groups stay undefined here too.
				target.put(parameter, source.getDouble(parameter, Double.NaN));
			}
		}
		groups.put("count", count + other.getInt("count", 0));
		fireChange();
	}

	public void addListener(Titled listener) {
		listeners.add(listener);
	}

	protected void fireChange() {
		for (Titled listener : new ArrayList<Titled>(listeners)) {
			listener.onChange(this, null);
		}
	}

	// the store the group model keeps its count in
	protected SettingsStore store;

	public void bindStore(SettingsStore store) {
		this.store = store;
		// The count is written only when binding; later changes to it do not reach the store.
		store.put("count", (double) getCount());
	}

	// gives each row of the data set its group (field name/name): the rows in order, in equal parts, groups 1..n
	public void assignGroups(DataSet2 data, String name) {
		// The field uses the given name as both group and field name.
		int field = data.getSchema().addColumn(name, name, ValueType.Int);
		int count = getCount();
		for (int i = 0; i < data.size(); i++) {
			// Rows are split in order: ten rows in three groups give rows 0 to 3 group 1, rows 4
			// to 6 group 2 and rows 7 to 9 group 3. With no groups every row gets 0.
			data.getRow(i).values().setInt(field, count < 1 ? 0 : 1 + i * count / data.size());
		}
	}
}
