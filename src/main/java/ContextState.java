/*
 * Listeners are told on every set, even when the kind stays the same.
 */
import java.util.ArrayList;

// The gather kind the views show now; a change is told to the listeners.
public class ContextState {
	protected ContextType context = ContextType.Shot;
	protected ArrayList<Titled> listeners = new ArrayList<Titled>();

	public ContextType getContext() {
		return context;
	}

	public void setContext(ContextType context) {
		this.context = context;
		// Iterates over a copy, so a listener can add or remove listeners while being told.
		for (Titled listener : new ArrayList<Titled>(listeners)) {
			listener.onChange(this, context);
		}
	}

	public ArrayList<Titled> getListeners() {
		return listeners;
	}
}
