/*
 * Holds a labelled list of Item2 entries for one AppConfig2, starting with a blank label and no
 * items.
 */
import java.util.ArrayList;

public class ItemGroup2 {
	
	public String label;
	public ArrayList<Item2> items;
	final AppConfig2 parent;
	
	protected ItemGroup2(AppConfig2 parent) {
		this.parent = parent;
		label = "";
		items = new ArrayList<Item2>();
	}

}
