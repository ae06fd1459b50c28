/*
 * Swing table model that lists tasks kept in the Registry, one row per task key. The constructor
 * registers the model as a handler and loads the keys; each callback to accept, and each call to
 * removeTasks, reloads the key list and tells the table that all data changed. getValueAt looks up
 * the registry entry for the row on every call, so cells show the current name, state, detail,
 * progress, queued, started and finished times, elapsed time and an estimate of time remaining.
 * The last column holds the entry itself and is the only editable one; setValueAt ignores edits.
 */
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskTableModel extends AbstractTableModel implements PairCallback {
	/**
	 * Snapshot of task keys; refresh replaces it whole, and a row index selects a key from it.
	 */
	ArrayList<String> taskKeys = new ArrayList<String>();
	private static final String[] strings;
	
	static {
		// Restores the XOR-masked text table
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		int[] mask = { 116, 23, 71, 63, 90 };
		
		strings = new String[encoded.length];
		
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char)(chars[j] ^ mask[j % 5]);
			
			strings[i] = new String(chars).intern();
		}
	}
	
	public TaskTableModel() {
		try {
			// Registering before the first refresh lets registry callbacks reach accept and reload
			// the list.
			Registry.getInstance().addHandler("", this);
		
			refresh();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void refresh() {
		try {
			this.taskKeys = Registry.getInstance().listNames();
			fireTableDataChanged();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public int getRowCount() {
		return taskKeys.size();
	}

	@Override
	public int getColumnCount() {
		// Must match the ten branches in getColumnName, getColumnClass and getValueAt.
		return 10;
	}

	@Override
	public String getColumnName(int column) {
		if (column == 0)
			return strings[13];
		
		if (column == 1)
			return strings[8];

		if (column == 2)
			return strings[7];
		
		if (column == 3)
			return strings[4];
		
		if (column == 4)
			return strings[11];
		
		if (column == 5)
			return strings[9];
		
		if (column == 6)
			return strings[12];
		
		if (column == 7)
			return strings[5];
		
		if (column == 8)
			return strings[6];
		
		if (column == 9)
			return strings[10];
		
		return "";
	}

	@Override 
	public Class<?> getColumnClass(int column) {
		if (column == 0)
			return String.class;
		
		if (column == 1)
			return String.class;
		
		if (column == 2)
			return String.class;
		
		// Progress is declared as int, and getValueAt truncates it, so 57.9 shows as 57.
		if (column == 3)
			return int.class;
		
		if (column == 4)
			return String.class;

		if (column == 5)
			return String.class;

		if (column == 6)
			return String.class;

		if (column == 7)
			return String.class;

		if (column == 8)
			return String.class;

		// The entry object itself sits in this column, which isCellEditable reports as the only
		// editable one.
		if (column == 9)
			return ProjectWriter.class;
		
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 9)
			return true;
		
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) { 
		try {
			// A row index past the snapshot throws, and the catch below turns it into an empty
			// cell.
			String key = taskKeys.get(rowIndex);
			ProjectWriter entry = Registry.getInstance().getEntry(key);
			
			if (columnIndex == 0) {
				if (entry == null)
					return "";
				
				return entry.getName();
			}
			
			if (columnIndex == 1) {
				if (entry == null)
					return "";
				
				return entry.getState().toString();
			}

			if (columnIndex == 2) {
				if (entry == null)
					return 0;
				
				// The detail text shows only while the task is working; a failed task shows a
				// prefix plus its error message.
				if (entry.getState() == TaskState.Working)
					return entry.getDetail();
				
				if (entry.getState() == TaskState.FinishedFailure) {
					Exception error = entry.getError();
					
					if (error != null)
						return strings[14] + error.getMessage();
				}
				
				return "";
			}

			if (columnIndex == 3) {
				if (entry == null)
					return "";
				
				return (int)entry.getProgress();
			}
			
			if (columnIndex == 4) {
				if (entry == null)
					return "";
				
				Date d = entry.getQueued();
				
				// A time of zero means the stamp was never set, so the cell stays blank.
				if (d.getTime() == 0)
					return "";
				
				return d.toString();
			}

			if (columnIndex == 5) {
				if (entry == null)
					return "";
				
				Date d = entry.getStarted();
				
				if (d.getTime() == 0)
					return "";
				
				return d.toString();
			}

			if (columnIndex == 6) {
				if (entry == null)
					return "";
				
				Date d = entry.getFinished();
				
				if (d.getTime() == 0)
					return "";
				
				return d.toString();
			}

			if (columnIndex == 7) {
				// A running task measures elapsed time up to now; finished tasks measure it up to
				// their finish time.
				if (entry.getState() == TaskState.Working)
					return formatElapsed(entry.getStarted(), entry.getNow());
				
				if ((entry.getState() == TaskState.FinishedFailure) ||
					(entry.getState() == TaskState.FinishedHalted) ||
					(entry.getState() == TaskState.FinishedSuccess))
					return formatElapsed(entry.getStarted(), entry.getFinished());
				
				return "";
			}

			if (columnIndex == 8) {
				if (entry.getState() == TaskState.Working)
					return formatRemaining(entry.getStarted(), entry.getNow(), entry.getProgress());
				
				return "";
			}

			if (columnIndex == 9)
				return entry;
			
			return "";
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		
		return "";
	}
	
	/**
	 * Collects the keys of the given rows and passes them to the registry through addNames, then
	 * reloads the list; null rows change nothing.
	 */
	public void removeTasks(int[] rows) {
		int guard = ProjectWriter.loopGuard;
		
		try {
			ArrayList<String> keys = new ArrayList<String>();
			
			if (rows == null)
				return;

			for (int row : rows) {
				keys.add(taskKeys.get(row));
				
				if (guard != 0)
					break;
			}
			
			// Keys are gathered first, so the refresh after this call cannot shift the rows being
			// read.
			Registry.getInstance().addNames(keys);
			
			refresh();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Left empty, so edits made in the entry column never change the model.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		
	}
	
	@Override
	public void accept(String name, ProjectWriter original, ProjectWriter measured) {
		try {
			refresh();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);			
		}
	}
	
	/**
	 * Estimates time left by scaling the seconds spent by the share of work still open. After 600
	 * seconds at 25 percent, rp is 75, and (600 / 25.0) * 75 gives 1800 seconds, shown as 0 hours,
	 * 30 minutes and 0 seconds. At 100 percent or more, rp is at most zero and the fixed text in
	 * strings[2] is returned.
	 */
	String formatRemaining(Date start, Date now, double percent) {
		String s = "";
		
    	try {
    		long sph = (long)60 * 60;

    		if (start == null)
    			return "";

    		if (now == null)
    			return "";

    		// Milliseconds become whole seconds; the fraction is dropped.
    		long elapsed = (now.getTime() - start.getTime()) / 1000;
    		double rp = 100 - percent;

    		if (rp <= 0)
    			return strings[2];
    		
    		// elapsed is a long and percent a double, so the division is done in floating point
    		// before the result is truncated to whole seconds.
    		long remaining = (long)((elapsed / percent) * rp);
    		
    		// Splits seconds into hours, minutes and seconds: 3725 gives h 1, r 125, m 2 and sec
    		// 5.
    		long h = remaining / sph;
    		long r = remaining - (h * sph);
    		
    		long m = r / (long)60;
    		long sec = r - (m * (long)60);
    		
    		s = strings[1] + Long.toString(h) +
		
			    strings[0] + Long.toString(m) +
		
			    strings[3] + Long.toString(sec);
    		    		    		
    		return s;
    	}
    	catch (Exception ex) {
    		ErrorLogger.log(ex);
    	}
		
		return s;
	}
	
	/**
	 * Formats the whole seconds between start and finish in the same hour, minute and second form
	 * as formatRemaining; a null date gives an empty string.
	 */
	String formatElapsed(Date start, Date finish) {
		String s = "";
		
    	try {
    		long sph = (long)60 * 60;

    		if (start == null)
    			return "";

    		if (finish == null)
    			return "";

    		long elapsed = (finish.getTime() - start.getTime()) / 1000;
    		
    		long h = elapsed / sph;
    		long r = elapsed - (h * sph);
    		
    		long m = r / (long)60;
    		long sec = r - (m * (long)60);
    		
    		s = strings[1] + Long.toString(h) +
		
			    strings[0] + Long.toString(m) +
		
			    strings[3] + Long.toString(sec);
    		    		    		
    		return s;
    	}
    	catch (Exception ex) {
    		ErrorLogger.log(ex);
    	}
		
		return s;
	}		
}
