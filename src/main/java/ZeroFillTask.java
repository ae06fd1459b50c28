/**
 * Setzt alle Werte einer Spalte auf 0
 */
public class ZeroFillTask extends AnalysisModule {
	@Override
	protected void onReadComplete() {
	}

	/**
	 * Konstruktor
	 */
	public ZeroFillTask() {
		// Setting ready marks the task as not yet started, so TaskList.hasActiveTask reports true
		// while this task is in its list.
		this.ready = true;
		this.typeName = strings[1];
		this.hidden = false;
		this.capacity = 512;
	}

	/**
	 * Aufgabe ausführen
	 */
	@Override
	public boolean execute(ProgressListener pl) {
		// RunState.halted is read once before the loop, and any nonzero value stops it after the
		// first row, yet commit still runs and true is returned.
		int test = RunState.halted;
		try {
			DataTable2 table = AppContext.getInstance().getProject().getDataTable();
			long n = table.getRowCount(), i = 0;
			int iCol = table.getColumnIndex(strings[0]);
			// With no rows, the loop is skipped and only commit runs.
			while (i < n) {
				table.setInt(i, iCol, 0);

				// Progress is reported every 100000 rows, starting at row 0, so n = 250000 reports
				// 0, 40 and 80 percent.
				if (i % 100000 == 0) {
					double dPercent = 100.0 * i / n;
					pl.setProgress(dPercent);
				}
				i++;
				if (test != 0) {
					break;
				}
			}
			table.commit();
			return true;
		} catch (Exception ex) {
			// Any failure is logged, stored in errorMessage and failed, and reported by returning
			// false instead of throwing.
			ErrorLogger.log(ex);
			this.errorMessage = ex.getMessage();
			this.failed = true;
			return false;
		}
	}

	// Anfang String-Pool
	private static final String[] strings;

	static {
		String[] ss = new String[2];
		String[] strs = ss;
		int strCount = 0;
		String deStrings = new String("");
		// Slot 0 is filled on the pass with dc = -1, and slot 1 on the pass with dc = 0, which
		// then publishes the array.
		int dc = -1;
		do {
			switch (dc) {
			default:
				char[] chars = deStrings.toCharArray();
				int mask;
				for (int i = 0, length = chars.length; i < length; ++i) {
					switch (i % 5) {
					case 0:
						mask = 0x6d;
						break;
					case 1:
						mask = 0x23;
						break;
					case 2:
						mask = 0x7;
						break;
					case 3:
						mask = 0x36;
						break;
					default:
						mask = 0x66;
						break;
					}
					chars[i] ^= mask;
				}
				String value = new String(chars).intern();
				switch (dc) {
				case 0:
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
