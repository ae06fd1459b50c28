/**
 * Callback that receives a string key together with its EventType.
 */
public interface EntryHandler {
	public void handle(String key, EventType eventType);
}
