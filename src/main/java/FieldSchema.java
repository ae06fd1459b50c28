/*
 * Three parallel lists hold each field's group, name and type at the same index. addColumn appends
 * only when no field of that group and name exists; lookups by group and name scan linearly and
 * ignore case. copyFrom replaces all three lists with copies of another schema's.
 */
import java.util.ArrayList;

// The header fields of a data set (DataSet2): each field has a group, a name and a type, found by its index.
public class FieldSchema {
	protected ArrayList<String> groups = new ArrayList<String>();
	protected ArrayList<String> names = new ArrayList<String>();
	protected ArrayList<ValueType> types = new ArrayList<ValueType>();

	// adds the field, or gives the index of the field of that group and name when there is one
	public int addColumn(String group, String name, ValueType type) {
		int index = indexOf(group, name);
		// A duplicate keeps the first field's type; the type passed is ignored.
		if (index >= 0) return index;
		groups.add(group);
		names.add(name);
		types.add(type);
		return names.size() - 1;
	}

	// the index of the field, -1 when there is none
	public int indexOf(String group, String name) {
		for (int i = 0; i < names.size(); i++) {
			// Case is ignored: group "Trace" and name "X" match "trace" and "x".
			if (groups.get(i).equalsIgnoreCase(group) && names.get(i).equalsIgnoreCase(name)) return i;
		}
		return -1;
	}

	public boolean hasColumn(String group, String name) {
		return indexOf(group, name) >= 0;
	}

	public ValueType getFieldType(String group, String name) {
		int index = indexOf(group, name);
		// Null when there is no such field.
		if (index < 0) return null;
		return types.get(index);
	}

	public ValueType getType(int index) {
		return types.get(index);
	}

	public int size() {
		return names.size();
	}

	public void clear() {
		groups.clear();
		names.clear();
		types.clear();
	}

	public void copyFrom(FieldSchema source) {
		// New lists, so later additions to either schema don't reach the other.
		groups = new ArrayList<String>(source.groups);
		names = new ArrayList<String>(source.names);
		types = new ArrayList<ValueType>(source.types);
	}
}
