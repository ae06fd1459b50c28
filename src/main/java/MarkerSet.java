// The picks shown on a data set, by name: colour, size and shape of the marker drawn for each.
import java.awt.Color;
import java.util.LinkedHashMap;

/**
 * Three maps share the same pick names as keys; add and remove always touch all three, so the maps
 * keep identical keys in insertion order.
 */
public class MarkerSet {
	protected LinkedHashMap<String, Color> colors = new LinkedHashMap<String, Color>();
	protected LinkedHashMap<String, Integer> sizes = new LinkedHashMap<String, Integer>();
	protected LinkedHashMap<String, MarkerShape> shapes = new LinkedHashMap<String, MarkerShape>();

	/**
	 * Adding an existing name replaces its values but keeps its first position.
	 */
	public void add(String name, Color color, int size, MarkerShape shape) {
		colors.put(name, color);
		sizes.put(name, size);
		shapes.put(name, shape);
	}

	public void remove(String name) {
		colors.remove(name);
		sizes.remove(name);
		shapes.remove(name);
	}
}
