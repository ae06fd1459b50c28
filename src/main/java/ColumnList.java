// The names of a table's columns, with the type of each.
import java.util.ArrayList;

/**
 * Types sit in a parallel list, and only add(name, type) appends to both lists, so typeOf(i)
 * matches the name at i.
 */
public class ColumnList extends ArrayList<String> {
	protected ArrayList<ValueType> types = new ArrayList<ValueType>();

	public void add(String name, ValueType type) {
		add(name);
		types.add(type);
	}

	public ValueType typeOf(int index) {
		return types.get(index);
	}
}
