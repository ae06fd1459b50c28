/**
 * Callback that receives an object together with a string message.
 */
public interface Listener {
    public void handle(Object o, String m);
}
