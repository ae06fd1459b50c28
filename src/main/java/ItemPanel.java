// Shows one item, the row of the project's first table with the given key (first column), as field/value pairs; edited values go into the table, and discarding puts back the values loaded.
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Loads one row into a two-column model in which only the Value column can be edited, and keeps
 * the loaded texts in loaded. Each model edit fires tableChanged, which writes the changed cells
 * back into the same row by column index and marks the table dirty. The loading flag silences
 * these events while loadItem fills the model. discardChanges writes the saved texts back through
 * the model, so the restore reaches the table the same way. loadItem must run before any edit,
 * since table is null until it does.
 */
public class ItemPanel extends JPanel implements TableModelListener
{
	protected DataTable table;
	protected int row = -1;
	protected String[] loaded = new String[0];
	protected DefaultTableModel model = new DefaultTableModel(new Object[] { "Field", "Value" }, 0)
	{
		@Override
		public boolean isCellEditable(int r, int c)
		{
			return c == 1;
		}
	};
	protected JTable view = new JTable(model);
	protected boolean loading;

	public ItemPanel()
	{
		super(new BorderLayout());
		add(new JScrollPane(view), BorderLayout.CENTER);
		model.addTableModelListener(this);
	}

	public void loadItem(int key)
	{
		try
		{
			loading = true;
			table = AppContext.getInstance().getFirstTable();
			row = table.buildIndex().get(key);
			// Cleared while loading is set, so the removal events are not written back.
			model.setRowCount(0);
			loaded = new String[table.getColumnCount()];
			for(int c = 0; c < table.getColumnCount(); c++)
			{
				loaded[c] = table.getText(row, c);
				model.addRow(new Object[] { table.getColumnName(c), loaded[c] });
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
		finally
		{
			loading = false;
		}
	}

	// Puts the values loaded back into the table and the view.
	public void discardChanges()
	{
		try
		{
			for(int c = 0; c < loaded.length; c++)
				model.setValueAt(loaded[c], c, 1);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void tableChanged(TableModelEvent e)
	{
		try
		{
			// Only updates count; model row numbers equal column indices because loadItem added
			// one model row per column, in order.
			if(loading || e.getType() != TableModelEvent.UPDATE || e.getFirstRow() < 0)return;
			// The bound stops at loaded.length - 1, so whole-table update events, whose last row
			// is Integer.MAX_VALUE, touch only real fields.
			for(int c = e.getFirstRow(); c <= Math.min(e.getLastRow(), loaded.length - 1); c++)
				table.setValue(row, c, model.getValueAt(c, 1));
			table.setDirty(true);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
}
