// Receives what a session handle (SessionHandle) reports; the handle only keeps it.
public interface EventSink {
}
