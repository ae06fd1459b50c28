/**
 * Handle to a session.
 */
public interface SessionHandle {
    
    void setListener(EventSink listener);
    
    /** Execute a command with data */
    void execute(String command, String[] data);
    
    /**
     * Create the context for the given state
     */
    AppContext2 createSession(SessionState context);
    
    /**
     * Get current state
     */
    SessionState getStatus();
    
    /**
     * Get the name of this handle
     */
    String getName();
    
    /**
     * Set the connected state
     */
    void setConnected(boolean connected);
    
    /**
     * Check if connected
     */
    boolean isConnected();
    
    /**
     * Close this handle
     */
    void close();
}
