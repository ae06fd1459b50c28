public class Session {
	public Session() { super(); }
	public EditMode mode = EditMode.Interactive;
	public Stream primaryHandle = null;
	public Stream secondaryHandle = null;
	public boolean dirty = false;
	public java.util.HashMap<String, Object> properties = new java.util.HashMap<String, Object>();
}
