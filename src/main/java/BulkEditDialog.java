/*
 * Loads a stored data table, shows it in a modal grid, and lets the user set one column from a
 * file chooser, either for the selected rows or for every row. After each change, refreshTable
 * recomputes a status column by checking which of two paths built from each row exists, then
 * rebuilds the table model. Saving reloads the stored table, copies the edited column into it by
 * row index, writes it back and clears the context's dirty flag. The store field is shared by the
 * constructor, refreshTable and actionPerformed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// Modal dialog that edits one column of a stored data table in bulk
public class BulkEditDialog extends JDialog implements ActionListener,Titled {
	// Resources
	protected AppContext context ;
	protected JButton fillAllButton ;
	protected JButton editButton ;
	protected JButton closeButton;
	protected JButton saveButton;
	protected JTable table = new JTable();
	/**
	 * Working copy edited in the dialog; it is written back only through a fresh load in the save
	 * branch.
	 */
	protected DataTable store ;
	// Initialize
	public BulkEditDialog() {
		super();
		try {
			// Create data set
			context = AppContext.getInstance();
			store = DataTableImpl.load(context.getDataStore(),encodedStrings[6]);
			// Initialize
			this.getContentPane().setLayout(new BorderLayout());
			// Create layout
			BoxPanel a1 = new BoxPanel(Orientation.Vertical,3,null) ;
			{
				BoxPanel a = a1.addBox(Orientation.Horizontal,3,null,0) ;
				fillAllButton = a.addButton(encodedStrings[2] ,this,0) ;
				editButton = a.addButton(encodedStrings[1] ,this,0) ;
				a.addSpacing(10) ;
			}
			a1.addComponent(new JScrollPane(table),10) ;
			table.setGridColor(Color.LIGHT_GRAY);
			table.setShowGrid(true);
			{
				BoxPanel a = new BoxPanel(Orientation.Horizontal,3,null) ;
				try {
					a.addSpacing(10) ;
					saveButton = a.addButton(encodedStrings[7], this,0) ;
					closeButton = a.addButton(encodedStrings[5], this, 0) ;
					a.addSpacing(10) ;
					// Assemble component panel
					this.getContentPane().add(a1,encodedStrings[3]);
					this.getContentPane().add(a, encodedStrings[0]);
					// Misc
					setModalityType(ModalityType.APPLICATION_MODAL); 
					setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					// With a null store the dialog is disposed; refreshTable below then fails at
					// its first store access and logs through its own catch.
					if (store == null) dispose();
				} catch (Exception myError) {
					throw myError;
				}
			}
			refreshTable();
			// Show dialog
			this.setSize(750, 450);
			this.setTitle(encodedStrings[4]);
			this.setLocationRelativeTo(null) ;
			// The dialog is application-modal, so setVisible blocks until it is disposed;
			// requestFocus and the constructor's return happen only after the dialog closes.
			this.setVisible(true);
			this.requestFocus();
		} catch (Exception pass) {
			ErrorLogger.log(pass);
		}
	}
	// Fill the status column and rebuild the table model
	protected void refreshTable()
	{
		// A nonzero counter makes each row loop in this class stop after its first row, and keeps
		// a trailing suffix on names.
		int flag = DisplaySettings.initCounter;
		try {
			store.getColumnIndex(encodedStrings[15]);
			int sourceCol = store.getColumnIndex(encodedStrings[13]);
			int runtimeCol = store.getColumnIndex(encodedStrings[10]);
			int replaceCol = store.addColumn(encodedStrings[16], ValueType.Text);
			// Read every setting
			for (int row = 0; row < store.getRowCount(); row++)
			{
				String name = store.getText(row, sourceCol);
				String group = store.getText(row, runtimeCol);
				// When the counter is zero, a name ending in the suffix from key 18 loses that
				// suffix; for a 10-character name with a 4-character suffix, substring(0, 6) keeps
				// the first six characters.
				name = name.endsWith(encodedStrings[18]) ?
					  flag != 0 ? name : name.substring(0, name.length() - encodedStrings[18].length()) : name ;
				String nameOnly = group + "" + name;
				String additionalName = nameOnly + encodedStrings[12];

				try {
					// Mark the row by which of the two files exists
					if (FileUtils.exists(nameOnly))
					{
						// The plain path takes precedence: the suffixed variant is checked only
						// when the plain path is absent, and the third marker means neither
						// exists.
						store.setText(row, replaceCol, encodedStrings[17]);
					}
					else if (FileUtils.exists(additionalName))
					{
						store.setText(row, replaceCol, encodedStrings[11]);
					}
					else {
						store.setText(row, replaceCol, encodedStrings[14]) ;
					}
				} catch (Exception e) {
					throw e;
				}
				if (flag != 0) break;
			}
			table.setModel(new TableModelAdapter(store));
			return ;
				
			} catch (Exception pass) {
			ErrorLogger.log(pass);
		}
	}

	public void onChange(Object sender, Object args) {
	}
	
	// What to do?
	public void actionPerformed(ActionEvent e) {
		int flag = DisplaySettings.initCounter; 
		try {
			if (e.getSource() == editButton) {
				// Get selection
				int[] rows = table.getSelectedRows();
				if (rows == null) return ;
				if (rows.length < 1) return ;
				String a = FileChooser.chooseFile(encodedStrings[8]);
				if (a == null) return ;
				// What data column?
				int col = store.getColumnIndex(encodedStrings[10]);
				// Change values
				for (int i = 0; i < rows.length; i++)
				{
					// Selected grid rows are used directly as store row indices, so this relies on
					// the grid showing rows in store order.
					store.setText(rows[i], col, a);
					if (flag != 0) break;
				}
				refreshTable() ;

			}
			if (e.getSource() == fillAllButton) {
				// Get name
				String a = FileChooser.chooseFile(encodedStrings[9]);
				if (a == null) return ;
				// What data column?
				int col = store.getColumnIndex(encodedStrings[10]);
				// Change values
				for (int i = 0; i < store.getRowCount(); i++)
				{
					store.setText(i, col, a);
					if (flag != 0) break;
				}
				refreshTable() ;
				
			}
			if (e.getSource() == saveButton) {
				// Reload the stored table and copy the edited column into it
				DataTable saved = DataTableImpl.load(context.getDataStore(),encodedStrings[6]);
				// What data column?
				int target = saved.getColumnIndex(encodedStrings[10]);
				int source = store.getColumnIndex(encodedStrings[10]);
				// Change values
				for (int i = 0; i < store.getRowCount(); i++)
				{
					saved.setText(i, target, store.getText(i, source));
					if (flag != 0) break;
				}
				saved.save(context.getDataStore());
				// Cleared only after save returns; a failing save skips this and the dispose, and
				// is logged.
				context.setDirty(false);
				// Dispose
				dispose();
			}
			if (e.getSource() == closeButton)
			{
				dispose() ;
				return ;
			}
		} catch (Exception pass) {
			ErrorLogger.log(pass);
		}
	}


	// ----------------------------------------------------------------------------
	// Resources: strings are stored XOR-masked with a repeating five-value key
	private static final String[] encodedStrings ;
	static {
		String[] masked = { "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "" } ;
		String[] plain = new String[masked.length] ;
		for (int i = 0; i < masked.length; i++) {
			plain[i] = unmask(masked[i]) ;
		}
		encodedStrings = plain ;
	}
	private static String unmask(String value) {
		char[] chars = value.toCharArray() ;
		for (int i = 0; i < chars.length; i++) {
			int mask ;
			switch (i % 5) {
				case 0: mask = 110 ; break ;
				case 1: mask = 123 ; break ;
				case 2: mask = 66 ; break ;
				case 3: mask = 96 ; break ;
				default: mask = 117 ; break ;
			}
			// The key position cycles with i % 5; index 7 uses 7 % 5 = 2, so its character is
			// XORed with 66.
			chars[i] = (char) (chars[i] ^ mask) ;
		}
		return new String(chars).intern() ;
	}
}
