/**
 * Receives a string value together with the PopupButton it came from.
 */
public interface ValueListener
{
    public void accept(PopupButton _source, String _value);
}
