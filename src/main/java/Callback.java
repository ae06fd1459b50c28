/**
 * Rückruf
 *
 */
public interface Callback {
	/**
	 * Ereignisbehandlung
	 * 
	 * @param o
	 *            Ereignisdaten
	 */
	public void handle(Object o);
}
