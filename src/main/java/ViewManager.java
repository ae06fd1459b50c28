// The project's table views (the first and second tables, each a JTable that follows added and changed columns) and the console; open shows them in a window.
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ViewManager {
	protected static ViewManager instance;

	protected Console console = new Console();
	/**
	 * Filled only by open, so before the first open neither registerColumn nor updateColumn
	 * reaches any view.
	 */
	protected ArrayList<TableModelAdapter> views = new ArrayList<TableModelAdapter>();
	protected JFrame window;

	public static synchronized ViewManager getInstance() {
		if (instance == null) {
			instance = new ViewManager();
		}
		return instance;
	}

	public Console getConsole() {
		return console;
	}

	// a column was added to the named table: its views show the new column
	public void registerColumn(String tableName, String column, ValueType type) {
		try {
			for (TableModelAdapter view : views) {
				// Views are matched by table name here, while updateColumn compares the table
				// object itself.
				if (view.table.getName().equals(tableName)) view.fireTableStructureChanged();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// the values of the table's column changed: its views show them
	public void updateColumn(DataTable table, String column) {
		for (TableModelAdapter view : views) {
			if (view.table == table) view.fireTableDataChanged();
		}
	}

	// shows the project's first and second tables in a grid of rows by columns, the console below them
	public void open(int rows, int columns) {
		try {
			AppContext context = AppContext.getInstance();
			// Old adapters are dropped, so each call builds views for the tables the context holds
			// now.
			views.clear();
			views.add(new TableModelAdapter(context.getFirstTable()));
			views.add(new TableModelAdapter(context.getSecondTable()));
			// With two tables, 1 by 2 puts them side by side and 2 by 1 puts one above the other;
			// if rows and columns are both 0, GridLayout throws and the exception is logged,
			// leaving the old window open.
			JPanel grid = new JPanel(new GridLayout(rows, columns));
			for (TableModelAdapter view : views) {
				grid.add(new JScrollPane(new JTable(view)));
			}
			// Only one window is kept: a new call disposes the previous one before showing its
			// own.
			if (window != null) window.dispose();
			window = new JFrame();
			window.getContentPane().add(grid, BorderLayout.CENTER);
			// The same console is added to each new window; a Swing component has one parent, so
			// adding it here takes it out of the old window.
			window.getContentPane().add(console, BorderLayout.SOUTH);
			window.setSize(900, 700);
			window.setLocationRelativeTo(null);
			window.setVisible(true);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
