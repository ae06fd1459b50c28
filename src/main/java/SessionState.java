// State a session handle (SessionHandle) is created from and reports.
public class SessionState {
}
