public interface EntryHandler {
	public void handle(String key, EventType2 eventType);
}
