import java.io.EOFException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Punktpositionen
 */
public class PointTable {
	/**
	 * Ermittelte Ausmaße des Meßbildes (Links-Oben)
	 */
	public double originX;

	/**
	 * Ermittelte Ausmaße des Meßbildes (Links-Oben)
	 */
	public double originY;

	/**
	 * Ermittelte Ausmaße des Meßbildes (Rechts-Unten)
	 */
	public int sizeX;

	/**
	 * Ermittelte Ausmaße des Meßbildes (Rechts-Unten)
	 */
	public int sizeY;

	/**
	 * DataTable mit Punktdaten
	 */
	protected DataTable store;

	/**
	 * Spalte für X-Koordinate
	 */
	protected int colX;

	/**
	 * Spalte für Y-Koordinate
	 */
	protected int colY;

	/**
	 * Spalte für Wert 1
	 */
	protected int colA;

	/**
	 * Spalte für Wert 2
	 */
	protected int colB;

	/**
	 * Anzahl an Punktdaten
	 */
	public int pointCount;

	/**
	 * X-Werte (Bildkoordinaten)
	 */
	public int[] xs;

	/**
	 * Y-Werte (Bildkoordinaten)
	 */
	public int[] ys;

	/**
	 * Werte 
	 */
	public float[] valuesA;

	/**
	 * Werte 
	 *  
	 */
	public float[] valuesB;

	/**
	 * Outer object
	 */
	final TraceGrid owner;

	/**
	 * Konstruktor für ein leeres Bild
	 * 
	 * @param owner
	 *            äußeres Objekt
	 * @param originX
	 *            Ermittelte Ausmaße des Meßbildes (Links-Oben)
	 * @param originY
	 *            Ermittelte Ausmaße des Meßbildes (Links-Oben)
	 */
	public PointTable(TraceGrid owner, double originX, double originY) {
		super();
		this.owner = owner;
		this.store = new DataTableImpl();
		this.pointCount = 0;
		try {
			// First try -> Tabellenspeicher
			this.store = new DataTableImpl();

			// Größe speichern
			this.originX = originX;
			this.originY = originY;

			// Spalten
			this.colX = this.store.addColumn(strings[2], ValueType.Int);
			this.colY = this.store.addColumn(strings[1], ValueType.Int);
			this.colA = this.store.addColumn(strings[3], ValueType.Float);
			this.colB = this.store.addColumn(strings[0], ValueType.Float);
		} catch (Exception ex) {
			// Fehler protokollieren
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Konstruktor für eine Eingabedatei
	 * 
	 * @param owner
	 *            äußeres Objekt
	 * @param source
	 *            Eingabedatei
	 * @throws Exception
	 *             Fehler
	 */
	public PointTable(TraceGrid owner, RandomAccessFile source) throws Exception {
		boolean breakFlag = Polygon.loopBreakFlag;
		this.owner = owner;
		this.store = new DataTableImpl();
		this.pointCount = 0;
		try {
			// FileHeader[I]
			int magic = source.readInt();
			try {
				if (magic != 876332)
				{
					throw new Exception(strings[4]);
				}
			} catch (Exception ex) {
				throw ex;
			}

			// Version lesen
			int iVersion = source.readInt();

			// Spalten zuweisen
			this.colX = this.store.addColumn(strings[2], ValueType.Int);
			this.colY = this.store.addColumn(strings[1], ValueType.Int);
			this.colA = this.store.addColumn(strings[3], ValueType.Float);
			this.colB = this.store.addColumn(strings[0], ValueType.Float);

			// Import zugewiesen?
			if (iVersion == 1000) {
				// Größe speichern
				this.originX = source.readDouble();
				this.originY = source.readDouble();

				// Anzahl an Paarungen auslesen
				this.pointCount = source.readInt();

				// Über alle Formwerte-Paarungen
				for (int i = 0; i < this.pointCount; i++) {
					// Neue Zeile anlegen
					int r = this.store.addRow();
					// -> Reservierung
					this.store.setInt(r, this.colX, source.readInt());
					this.store.setInt(r, this.colY, source.readInt());
					this.store.setFloat(r, this.colA, source.readFloat());
					this.store.setFloat(r, this.colB, source.readFloat());
					if (breakFlag) {
						break;
					}
				}

				// Daten übertragen
				try {
					this.loadFromStore();
				} catch (Exception ex) {
					throw ex;
				}
			} else {
				try {
					// Kompaktes Format
					if (iVersion == 1001) {
						// Tabelle löschen
						this.store = null;

						// Größe speichern
						this.originX = source.readDouble();
						this.originY = source.readDouble();

						// Anzahl an Paarungen auslesen
						this.pointCount = source.readInt();
						if (this.pointCount < 0 || 4L * 4L * this.pointCount > source.length() - source.getFilePointer()) {
							throw new EOFException();
						}
						this.xs = new int[this.pointCount];
						this.ys = new int[this.pointCount];
						this.valuesA = new float[this.pointCount];
						this.valuesB = new float[this.pointCount];

						// Version 1-Speichern: buffer für Lesevorgang
						int len = 4 * 4 * this.pointCount;
						ByteBuffer buffer = BufferPool.allocate(0, len);
						source.read(buffer.array(), 0, len);

						// Über alle Formwerte-Paarungen
						for (int i = 0; i < this.pointCount; i++) {
							// -> Reservierung
							this.xs[i] = buffer.getInt();
							this.ys[i] = buffer.getInt();
							this.valuesA[i] = buffer.getFloat();
							this.valuesB[i] = buffer.getFloat();
							if (breakFlag) {
								break;
							}
						}
					} else {
						// Versionsfehler
						throw new Exception(strings[5]);
					}
				} catch (Exception ex) {
					throw ex;
				}
			}

			// Bei gesetztem Abbruch-Flag gilt das Lesen als Versionsfehler
			if (breakFlag) {
				throw new Exception(strings[5]);
			}
		} catch (Exception ex) {
			// Fehler protokollieren
			ErrorLogger.log(ex);
			throw ex;
		}
		try {
			if (AppContext.flagSwitch) {
				Polygon.loopBreakFlag = !breakFlag;
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Lade Daten aus Store -> Cache
	 */
	public void loadFromStore() {
		boolean breakFlag = Polygon.loopBreakFlag;
		try {
			// Store schon entfernt?
			if (this.store == null) {
				return;
			}

			// Anzahl an Datenpunkten lesen
			this.pointCount = this.store.getRowCount();
			if (this.pointCount < 0) {
				return;
			}
			this.xs = new int[this.pointCount];
			this.ys = new int[this.pointCount];
			this.valuesA = new float[this.pointCount];
			this.valuesB = new float[this.pointCount];

			// Über alle Formwerte-Paarungen
			for (int i = 0; i < this.pointCount; i++) {
				// -> Reservierung
				this.xs[i] = this.store.getInt(i, this.colX);
				this.ys[i] = this.store.getInt(i, this.colY);
				this.valuesA[i] = this.store.getFloat(i, this.colA);
				this.valuesB[i] = this.store.getFloat(i, this.colB);
				if (breakFlag) {
					break;
				}
			}

			// Datentabelle freigeben
			this.store = null;
		} catch (Exception ex) {
			// Fehler protokollieren
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Speichere eine Tabelle im RAF
	 * 
	 * @param target
	 *            Datei
	 */
	public void save(RandomAccessFile target) {
		boolean breakFlag = Polygon.loopBreakFlag;
		try {
			// Wenn es keine Werte gibt:
			if (this.pointCount < 1) {
				return;
			}

			// FileHeader[I]
			int magic = 876332;
			int iVersion = 1001;

			// Metadaten speichern
			target.writeInt(magic);
			target.writeInt(iVersion);

			// Kompaktes Format
			if (iVersion == 1001) {

				// Größe speichern
				target.writeDouble(this.originX);
				target.writeDouble(this.originY);

				// Version 1-Speichern: buffer für Lesevorgang
				int len = 4 * 4 * this.pointCount;
				ByteBuffer buffer = BufferPool.allocate(0, len);

				// Anzahl an Paarungen auslesen
				target.writeInt(this.pointCount);

				// Über alle Formwerte-Paarungen
				for (int i = 0; i < this.pointCount; i++) {
					// -> Daten in Positionen auslesen und in Stream speichern
					buffer.putInt(this.xs[i]);
					buffer.putInt(this.ys[i]);
					buffer.putFloat(this.valuesA[i]);
					buffer.putFloat(this.valuesB[i]);
					if (breakFlag) {
						break;
					}
				}

				// Speichere den Buffer
				target.write(buffer.array(), 0, len);

			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	//// Anfang String-Pool
	private static final String[] strings;
	static {
		String[] ss = new String[6];
		String[] strs = ss;
		int strCount = 0;
		String deStrings = new String("");
		int dc = -1;
		do {
			switch (dc) {
			default:
				char[] chars = deStrings.toCharArray();
				int mask;
				for (int i = 0, length = chars.length; i < length; ++i) {
					switch (i % 5) {
					case 0:
						mask = 0x2;
						break;
					case 1:
						mask = 0x5d;
						break;
					case 2:
						mask = 0x16;
						break;
					case 3:
						mask = 0x1f;
						break;
					default:
						mask = 0x59;
						break;
					}
					chars[i] ^= mask;
				}
				String value = new String(chars).intern();
				switch (dc) {
				case 0:
					strs[strCount] = value;
					strs = ss;
					strCount = 2;
					deStrings = new String("");
					dc = 1;
					continue;
				case 1:
					strs[strCount] = value;
					strs = ss;
					strCount = 3;
					deStrings = new String("");
					dc = 2;
					continue;
				case 2:
					strs[strCount] = value;
					strs = ss;
					strCount = 4;
					deStrings = new String("");
					dc = 3;
					continue;
				case 3:
					strs[strCount] = value;
					strs = ss;
					strCount = 5;
					deStrings = new String("");
					dc = 4;
					continue;
				case 4:
					strs[strCount] = value;
					strings = ss;
					break;
				default:
					strs[strCount] = value;
					strs = ss;
					strCount = 1;
					deStrings = new String("");
					dc = 0;
					continue;
				}
				break;
			}
			break;
		} while (true);
	}
	// End: String-Pool
}
