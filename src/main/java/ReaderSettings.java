// How the header viewers read a trace file: the byte order of its values, the one detected from the binary header
// unless fixed by the user.
import java.nio.ByteOrder;

public class ReaderSettings {
	/**
	 * Null until assigned; this class sets no default order.
	 */
	public ByteOrder mode;
	public boolean fixed;
}
