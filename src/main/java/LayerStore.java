// One named column of ints of a layer index (LayerIndex): grows as values are set, read and written as count then values.
import java.io.RandomAccessFile;

public class LayerStore {
	protected String name;
	/**
	 * Starts with 16 slots; only the first count values are meaningful and written.
	 */
	protected int[] values = new int[16];
	protected int count = 0;

	public LayerStore(String name) {
		this.name = name;
	}

	public int get(int index) {
		return values[index];
	}

	public void set(int index, int value) {
		if (index >= values.length) {
			// Grows to index+1 or to double the size, whichever is larger: setting index 40 on 16
			// slots gives 41, and index 20 gives 32.
			values = java.util.Arrays.copyOf(values, Math.max(index + 1, values.length * 2));
		}
		values[index] = value;
		// count is the highest index set plus one; unset slots below it read as 0.
		count = Math.max(count, index + 1);
	}

	public void read(RandomAccessFile file) throws Exception {
		count = file.readInt();
		// Replaces the whole contents and keeps at least 16 slots.
		values = new int[Math.max(count, 16)];
		for (int i = 0; i < count; i++) {
			values[i] = file.readInt();
		}
	}

	public void write(RandomAccessFile file) throws Exception {
		file.writeInt(count);
		for (int i = 0; i < count; i++) {
			file.writeInt(values[i]);
		}
	}
}
