/*
 * Relays each change to every registered Titled listener in order of registration, iterating over
 * a copy so listeners added during fire() take effect only on the next call.
 */
import java.util.ArrayList;
import java.util.List;

// Listener list: hands each change (sender, argument) on to its Titled listeners.
public class ActionHandler {
	protected List<Titled> listeners = new ArrayList<>();

	public void addListener(Titled listener) {
		listeners.add(listener);
	}

	public void fire(Object sender, Object arg) {
		for (Titled listener : new ArrayList<>(listeners)) {
			listener.onChange(sender, arg);
		}
	}
}
