/*
 * A boolean column that keeps one flag per row in a growable array and maps numeric and text
 * get/set calls onto that flag. Every accessor goes through setBool or getBool, which call
 * ensureCapacity first, so an index past the end grows the array instead of failing. Writes then
 * call rowChanged. writeTo and readFrom persist the whole array after a fixed header, with two
 * bytes per value.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class BooleanColumn extends Column {
	protected boolean[] values = new boolean[100];
	@Override
	public String getTypeName() {
		return strings[3];
	}
	public BooleanColumn() {
		super();
	}
	
	public BooleanColumn(String name) throws Exception {
		try {
			// An empty name fails with strings[2] and a null name throws from length(); both are
			// logged and rethrown.
			if (name.length()<1) throw new Exception(strings[2]);
			this.name=name;
			values = new boolean[100];
			refresh();
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	public BooleanColumn(String name, int size) throws Exception {
		try {
			if (name.length()<1) throw new Exception(strings[2]);
			this.name=name;
			// Capacity is size plus 100 slack and never under 100: size 50 gives 150, and size
			// -300 gives 100.
			values = new boolean[Math.max(100, size+100)];
			refresh();
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void clearRow(int index) {
	}

	@Override
	public void writeTo(RandomAccessFile stream) throws Exception {
		// The stop flag is read once here, so the loop exits early only if a stop was already
		// pending on entry.
		boolean Z=DataTable.stopRequested ;
		try {
			// The header is a fixed marker int, then a fixed format int, then the name in modified
			// UTF-8, then the array length; readFrom checks them in this order.
			stream.writeInt(92876464);
			stream.writeInt(1000);
			stream.writeUTF(name);
			stream.writeInt(values.length);
			// Each value takes two bytes, a short of 1 or 0, so 100 slots write 200 bytes.
			int k = values.length*2;
			ByteBuffer bb = BufferPool.allocate(0, k);
			
			for (int i=0; i<values.length; i++) {
				try {
					if (values[i]) bb.putShort((short)1); else bb.putShort((short)0);
				} catch (Exception e) {
					throw e;
				}
				if (Z) break;
			}
			stream.write(bb.array(), 0, k);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void readFrom(RandomAccessFile stream) throws Exception {
		boolean Z=DataTable.stopRequested;
		try {
			try {
				int z = stream.readInt();
				
				try { if (z!=92876464) throw new Exception(strings[0]); } catch (Exception e) { throw e; }
				if (stream.readInt()!=1000) throw new Exception(strings[1]);
				this.name = stream.readUTF();
				int l = 0;
				l = stream.readInt();
				// The array is replaced with exactly l slots and loses the 100-slot slack, so the
				// next set at index l grows it.
				values = new boolean[l];
				final int CK = l*2;
				ByteBuffer bb = BufferPool.allocate(0, CK);
				stream.read(bb.array(), 0, CK);
				for (int i=0; i<values.length; i++) {
					try {
						values[i] = (bb.getShort()!=0);
					} catch (Exception e) {
						throw e;
					}
					if (Z) break;
				}
				// When a stop was pending, only the first value is decoded before this exception,
				// and the rest stay false.
				if (Z) throw new Exception(strings[1]);
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}		
	}

	@Override
	public Column copy() {
		boolean Z=DataTable.stopRequested;
		try {
			// The copy is sized to length plus 100 and filled through setBool, so rowChanged fires
			// on the copy for every slot.
			BooleanColumn cc = new BooleanColumn(name, values.length);
			
			for (int i=0; i<values.length; i++) {
				cc.setBool(i, this.values[i]);
				if (Z) break;
			}
			cc.refresh();
			return cc;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	@Override
	public ValueType getType() {
		return ValueType.Bool;
	}	

	protected void ensureCapacity(int index) throws Exception {
		boolean Z=DataTable.stopRequested;
		try {
			if (index<values.length) return;
			// The new length is half the old length plus index plus one: length 100 and index 150
			// give 201, so writes just past the end grow the array by about half.
			int nd = values.length/2+index+1;
			boolean[] ndb = Arrays.copyOf(this.values, nd);
			
			for (int i=values.length; i<nd; i++) {
				ndb[i] = false;
				if (Z) break;
			}
			this.values=null;
			this.values = ndb;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
	
	@Override
	public void removeAt(int index) {
		boolean Z=DataTable.stopRequested;
		try {
			// Later slots shift left by one while the length stays the same, so the last slot
			// keeps its old value and appears twice; exceptions are logged and swallowed.
			for (int i=index; i<values.length-1; i++) {
				values[i]=values[i+1];
				if (Z) break;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	@Override
	public void setBool(int index, boolean value) throws Exception {
		try {
			ensureCapacity(index);
			this.values[index] = value;
			rowChanged(index);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public boolean getBool(int index) throws Exception {
		try {
			// Reading past the end grows the array, so out-of-range rows read as false instead of
			// throwing.
			ensureCapacity(index);
			return values[index];
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setLong(int index, long value) throws Exception {
		try {
			// Any non-zero number stores true, and the matching getters return 1 or 0.
			this.setBool(index, value!=0);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public long getLong(int index) throws Exception {
		try {
			if (!this.getBool(index)) return 0; else return 1;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;		}
	}

	@Override
	public void setInt(int index, int value) throws Exception {
		try {
			this.setBool(index, value!=0);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public int getInt(int index) throws Exception {
		try {
			if (!this.getBool(index)) return 0; else return 1;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}	}

	@Override
	public void setFloat(int index, float value) throws Exception {
		try {
			this.setBool(index, value!=0);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public float getFloat(int index) throws Exception {
		try {
			if (!this.getBool(index)) return 0; else return 1;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}	}

	@Override
	public void setDouble(int index, double value) throws Exception {
		try {
			this.setBool(index, value!=0);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public double getDouble(int index) throws Exception {
		try {
			if (!this.getBool(index)) return 0; else return 1;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}	}

	@Override
	public void setString(int index, String value) throws Exception {
		try {
			// Only the text true, in any letter case, gives true; null and anything else give
			// false.
			this.setBool(index, Boolean.parseBoolean(value));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
	
	@Override
	public String getText(int row, int details) throws Exception {
		return this.getString(row);
	}

	@Override
	public String getString(int index) throws Exception {
		try {
			return Boolean.toString(this.getBool(index));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
	private static final String[] strings;
	static{
		String[] decoded = new  String[4];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		strings = decoded;
	}

	/**
	 * Each character is XORed with one of five fixed keys chosen by its position modulo 5, and the
	 * result is interned.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i=0; i<cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 34; break;
				case 1: key = 94; break;
				case 2: key = 109; break;
				case 3: key = 103; break;
				default: key = 97; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
}
