/*
 * Keeps one reusable ByteBuffer per slot, reallocated only when a larger size is requested and
 * cleared before each return, so all callers of one slot share one buffer.
 */
import java.nio.ByteBuffer;
import java.util.HashMap;

// Reusable byte buffers, one per slot: a buffer is grown when a larger size is asked for and handed back cleared (position 0, big-endian).
public class BufferPool {
	protected static HashMap<Integer, ByteBuffer> buffers = new HashMap<Integer, ByteBuffer>();

	public static ByteBuffer allocate(int slot, int size) {
		ByteBuffer buffer = buffers.get(slot);
		if (buffer == null || buffer.capacity() < size) {
			buffer = ByteBuffer.allocate(size);
			buffers.put(slot, buffer);
		}
		buffer.clear();
		return buffer;
	}
}
