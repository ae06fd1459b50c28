/**
 * Mutable session state: an edit mode starting as Interactive, two handles, a dirty flag, and a
 * free-form property map.
 */
public class Session {
	public Session() { super(); }
	public EditMode mode = EditMode.Interactive;
	public DataSet2 primaryHandle = null;
	public DataSet2 secondaryHandle = null;
	public boolean dirty = false;
	public java.util.HashMap<String, Object> properties = new java.util.HashMap<String, Object>();
}
