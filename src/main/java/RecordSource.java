/*
 * Keeps an ordered list of column parameters. prepare turns the enabled ones into table columns,
 * and parseLine cuts each line into fields by their character positions, so prepare must run first
 * because parseLine finds columns by parameter name. load(table, …) runs parseLine over a file
 * starting at a given line. Separately, setSourceName and load(path) hold the raw lines of one
 * text file for display. addRecord and removeRecord fire the ActionHandler with this object as the
 * sender.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

// The layout of a fixed-column text record: one parameter (ParamDescriptor: name, type, first and last character) per column; makes a table's columns and reads text files into its rows.
public class RecordSource {
	/**
	 * A nonzero value stops both line loops after the current line.
	 */
	public static int loopFlag;
	public static int state;

	protected ArrayList<ParamDescriptor> params = new ArrayList<ParamDescriptor>();
	protected ActionHandler listeners = new ActionHandler();

	public RecordSource() {
	}

	public ArrayList<ParamDescriptor> getParams() {
		return params;
	}

	public ActionHandler getListeners() {
		return listeners;
	}

	// the count of enabled parameters
	public int getColumnCount() {
		int count = 0;
		for (ParamDescriptor param : params) {
			if (param.enabled) count++;
		}
		return count;
	}

	public void addRecord() {
		params.add(new ParamDescriptor());
		listeners.fire(this, null);
	}

	public void removeRecord() {
		// Removes the last parameter, and still fires when the list is already empty.
		if (params.size() > 0) params.remove(params.size() - 1);
		listeners.fire(this, null);
	}

	// gives the table one column per enabled parameter; false when a parameter has no name or no columns of the record
	public boolean prepare(DataTable table) throws Exception {
		table.reset();
		for (ParamDescriptor param : params) {
			if (!param.enabled) continue;
			// The first bad enabled parameter returns false, leaving the table reset and only
			// partly filled. For example, name "x" with start 4 and end 2 fails.
			if (param.name.length() < 1 || param.startIndex < 0 || param.endIndex < param.startIndex) return false;
			table.addColumn(param.name, param.dataType);
		}
		// When every parameter is disabled, no columns are added and the result is false.
		return table.getColumnCount() > 0;
	}

	// adds a row for each line of the file from the line of that number on; a blank field stays empty, a field that is no number gets the parameter's missing value
	public void load(DataTable table, String path, int firstLine) throws Exception {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line;
			int number = 0;
			while ((line = reader.readLine()) != null) {
				// Lines are counted from 0: firstLine 0 takes every line, and firstLine 2 skips
				// the first two.
				if (number++ < firstLine) continue;
				parseLine(table, line);
				if (loopFlag != 0) break;
			}
		}
	}

	// adds a row made of the line's fields; a blank field stays empty, a field that is no number gets the parameter's missing value
	public void parseLine(DataTable table, String line) throws Exception {
		// The row is added before any field is read, so a blank line still produces an empty row.
		int row = table.addRow();
		for (ParamDescriptor param : params) {
			if (!param.enabled) continue;
			int column = table.getColumnIndex(param.name);
			if (param.startIndex >= line.length()) continue;
			// The last character is inclusive and clipped to the line. Start 2 and end 5 give
			// "cdef" from "abcdefgh", and only "c" from "abc".
			String field = line.substring(param.startIndex, Math.min(param.endIndex + 1, line.length())).trim();
			if (field.length() < 1) continue;
			if (param.dataType == ValueType.Text) {
				table.setText(row, column, field);
				continue;
			}
			try {
				table.setDouble(row, column, Double.parseDouble(field));
			} catch (NumberFormatException e) {
				table.setDouble(row, column, param.missingValue);
			}
		}
	}

	///////////////////////////////////////////////// the text file read with the layout

	protected String sourceName = "";
	protected ArrayList<String> lines = new ArrayList<String>();

	public String getSourceName() {
		return sourceName;
	}

	// names the text file and reads its lines (none when it cannot be read)
	public void setSourceName(String path) {
		// A null path is stored as "".
		sourceName = path == null ? "" : path;
		try {
			load(sourceName);
		} catch (Exception e) {
			// Any read failure leaves the line list empty.
			lines.clear();
		}
	}

	// reads the lines of the text file
	public void load(String path) throws Exception {
		lines.clear();
		// A path that is not an existing file also leaves the lines empty, without an error.
		if (path == null || !new java.io.File(path).isFile()) return;
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
				if (loopFlag != 0) break;
			}
		}
	}

	public ArrayList<String> getLines() {
		// Returns the live list, which load clears and refills in place.
		return lines;
	}
}
