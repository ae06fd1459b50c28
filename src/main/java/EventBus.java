// Application-wide event bus: hands every posted event to the registered ChangeHandlers on the Swing thread.
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class EventBus {
	protected static final EventBus instance = new EventBus();
	/**
	 * Guarded by the instance lock; post works on a copy, so handlers may register during
	 * delivery.
	 */
	protected List<ChangeHandler> handlers = new ArrayList<>();

	public static EventBus getInstance() {
		return instance;
	}

	public synchronized void register(ChangeHandler handler) {
		handlers.add(handler);
	}

	public static void post(EventType type, Object sender, Object arg) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// Off the Swing thread the call is requeued, so handlers always run there, after post
			// has returned.
			SwingUtilities.invokeLater(() -> post(type, sender, arg));
			return;
		}
		List<ChangeHandler> list;
		synchronized (instance) {
			list = new ArrayList<>(instance.handlers);
		}
		for (ChangeHandler handler : list) {
			try {
				handler.onEvent(type, sender, arg);
			} catch (Exception ex) {
				// A failing handler is logged and the remaining handlers still run.
				ErrorLogger.log(ex);
			}
		}
	}

	public static void selectRow(Object sender, int row) {
		// The row index is boxed to an Integer as the event argument.
		post(EventType.RowSelected, sender, row);
	}

	public static void selectAlternateRow(Object sender, int row) {
		post(EventType.AlternateRowSelected, sender, row);
	}
}
