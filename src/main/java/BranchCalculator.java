// Finds the bends of a data set's row shifts: each row's branch count is the number of rows beside it and its branch
// angle the change of direction (degrees) of the shift curve (row number across, shift down) at that row.
public class BranchCalculator {
	protected static BranchCalculator instance;

	public static synchronized BranchCalculator getInstance() {
		if (instance == null) instance = new BranchCalculator();
		return instance;
	}

	public void calculate(DataSet2 data) {
		try {
			for (int i = 0; i < data.size(); i++) {
				BranchInfo info = data.getRow(i).getBranchInfo();
				// Count is 2 for inner rows, 1 for the end rows and 0 for a single row; only inner
				// rows get an angle.
				info.count = (i > 0 ? 1 : 0) + (i + 1 < data.size() ? 1 : 0);
				info.angle = 0.0f;
				if (info.count < 2) continue;
				// Slope angles of the segments to and from the row, one row apart; e.g. offsets 0,
				// 1, 1 give 45° in and 0° out, so an angle of 45.
				double in = Math.atan(data.getRow(i).offset - data.getRow(i - 1).offset);
				double out = Math.atan(data.getRow(i + 1).offset - data.getRow(i).offset);
				info.angle = (float) Math.toDegrees(Math.abs(out - in));
			}
		} catch (Exception ex) {
			// A failure on one row stops the loop; rows after it keep whatever they held.
			ErrorLogger.log(ex);
		}
	}
}
