// Collects the distinct entries of a table's field group over data sets: the first field of the group is the key, one table row per key; a key met again with another value of a field is a conflict, kept in the summary table.
import java.util.ArrayList;
import java.util.HashMap;

public class DatasetSummary
{
	protected DataTable table;
	/**
	 * Columns key, field, kept and found are the first four of a new table, so they take the
	 * indexes 0 to 3 that accumulate writes to.
	 */
	protected DataTable conflicts = new DataTableImpl();
	/**
	 * Maps a key to its table row and lasts across calls, so a key met in a later data set is
	 * checked against the row made earlier; as Double keys, NaN matches NaN while 0.0 and -0.0 are
	 * different keys.
	 */
	protected HashMap<Double, Integer> rowsByKey = new HashMap<Double, Integer>();

	public DatasetSummary(DataTable table)
	{
		this.table = table;
		try
		{
			conflicts.setName(table.getName());
			conflicts.addColumn("key", ValueType.Double);
			conflicts.addColumn("field", ValueType.Text);
			conflicts.addColumn("kept", ValueType.Double);
			conflicts.addColumn("found", ValueType.Double);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	// Adds the rows' entries of the fields whose group is the table name.
	public void accumulate(DataSet2 data)
	{
		try
		{
			FieldSchema schema = data.getSchema();
			ArrayList<Integer> fields = new ArrayList<Integer>();
			ArrayList<Integer> columns = new ArrayList<Integer>();
			for(int i = 0; i < schema.size(); i++)
			{
				// Groups match the table name ignoring case.
				if(!schema.groups.get(i).equalsIgnoreCase(table.getName()))continue;
				fields.add(i);
				columns.add(table.addColumn(schema.names.get(i), ValueType.Double));
			}
			// With no field in the group, nothing is added.
			if(fields.isEmpty())return;
			for(int r = 0; r < data.size(); r++)
			{
				NodeData values = data.getRow(r).values();
				double key = values.getDouble(fields.get(0));
				Integer row = rowsByKey.get(key);
				if(row == null)
				{
					row = table.addRow();
					rowsByKey.put(key, row);
					for(int f = 0; f < fields.size(); f++)
						table.setDouble(row, columns.get(f), values.getDouble(fields.get(f)));
					continue;
				}
				// Starts at 1 because field 0 is the key, which is already equal by the lookup.
				for(int f = 1; f < fields.size(); f++)
				{
					double kept = table.getDouble(row, columns.get(f));
					double found = values.getDouble(fields.get(f));
					// Kept 2.5 and found 2.5 add nothing; kept 2.5 and found 3.0 add one conflict
					// row, and the table keeps 2.5.
					if(Double.compare(kept, found) == 0)continue;
					int c = conflicts.addRow();
					conflicts.setDouble(c, 0, key);
					conflicts.setText(c, 1, schema.names.get(fields.get(f)));
					conflicts.setDouble(c, 2, kept);
					conflicts.setDouble(c, 3, found);
				}
			}
		}
		catch(Exception ex)
		{
			// Errors are logged, not rethrown, and rows added before the failure stay.
			ErrorLogger.log(ex);
		}
	}

	// The conflicts found so far.
	public int size()
	{
		return conflicts.getRowCount();
	}

	public DataTable getTable()
	{
		return conflicts;
	}
}
