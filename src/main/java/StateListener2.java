/**
 * Callback receiving a DebugFlags state, an int type and a boolean value on each change.
 */
public interface StateListener2
{
	void onStateChanged(DebugFlags state, int type, boolean value);
}
