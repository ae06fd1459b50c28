// Listener of the EventBus: told of each posted event with its sender and an argument.
public interface ChangeHandler {
	/**
	 * The type tells which change happened; arg's meaning depends on that type.
	 */
	void onEvent(EventType type, Object sender, Object arg);
}
