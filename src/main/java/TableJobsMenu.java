/*
 * Builds one menu item per job name and routes every click through actionPerformed to open, which
 * constructs the matching dialog. The menu also listens to the confirm button of the file dialog
 * it opens; that event is deferred with invokeLater to run, which passes the dialog's result to a
 * ProgressDialog. As NameProvider it supplies the store's table names to the list choice dialog.
 * The store, variant and view mode given at construction are the values passed on to the dialogs.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

// The table jobs of a data variant (the pop-up menu of its tabs): each item opens the dialog that changes the variant's table or the project's tables; items carry the dialogs' class names.
public class TableJobsMenu extends JPopupMenu implements ActionListener, NameProvider, Runnable {
	/**
	 * Each name must match a case label in open exactly; a name with no case makes its item do
	 * nothing.
	 */
	protected static final String[] JOBS = { "NameDialog", "NewNameDialog", "FillDialog", "FillDataDialog", "GridFillDialog", "ExportDialog", "BaselineDialog",
			"BulkEditDialog", "ColumnSelectDialog", "ColumnMappingDialog", "ThresholdDialog", "FilePathDialog", "FileSelectDialog", "NewSettingDialog",
			"ListChoiceDialog", "SelectionDialog", "SelectionDialog2", "SelectionDialog3" };

	protected DataStore store;
	protected String variant;
	protected ViewMode viewMode;
	protected FileSelectDialog files;

	public TableJobsMenu(DataStore store, String variant, ViewMode viewMode) {
		this.store = store;
		this.variant = variant;
		this.viewMode = viewMode;
		for (String job : JOBS) {
			// The item's value is the job name, which actionPerformed reads back.
			NamedMenuItem2 item = new NamedMenuItem2(job, job);
			item.setText(job);
			item.addActionListener(this);
			add(item);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// the file dialog's confirm: its result is read once the dialog's own handler has run
		if (files != null && e.getSource() == files.confirmButton) SwingUtilities.invokeLater(this);
		else open(((NamedMenuItem2) e.getSource()).value);
	}

	// the chosen files are imported by the tasks the file dialog hands back
	public void run() {
		// No progress window opens when the dialog gives no result.
		if (files.getResult() != null) new ProgressDialog(files.getResult());
	}

	// opens the job's dialog as its code expects: the variant's name, view mode and store where the dialog takes them
	public void open(String job) {
		try {
			AppContext app = AppContext.getInstance();
			switch (job) {
			case "NameDialog":
				new NameDialog(variant, AppContext2.getInstance().getMainWindow(), job, store, app.getFirstTable(), app.getSecondTable());
				break;
			case "NewNameDialog":
				new NewNameDialog().open();
				break;
			case "FillDialog":
				new FillDialog().display();
				break;
			case "FillDataDialog":
				new FillDataDialog(variant).showDialog();
				break;
			case "GridFillDialog":
				new GridFillDialog(variant).open();
				break;
			case "ExportDialog":
				new ExportDialog().showDialog();
				break;
			case "BaselineDialog":
				new BaselineDialog();
				break;
			case "BulkEditDialog":
				new BulkEditDialog();
				break;
			case "ColumnSelectDialog":
				new ColumnSelectDialog(variant).showDialog();
				break;
			case "ColumnMappingDialog":
				// it loads its table in the geometry (first or second table) or import mode only
				new ColumnMappingDialog(ViewMode.Geometry, variant);
				break;
			case "ThresholdDialog":
				new ThresholdDialog();
				break;
			case "FilePathDialog":
				new FilePathDialog().showDialog();
				break;
			case "FileSelectDialog":
				// Kept in files so actionPerformed can tell its confirm button from the menu
				// items.
				files = new FileSelectDialog();
				files.confirmButton.addActionListener(this);
				break;
			case "NewSettingDialog":
				new NewSettingDialog();
				break;
			case "ListChoiceDialog":
				// This menu is the name source, so the list offers the store's tables.
				new ListChoiceDialog(AppContext2.getInstance().getMainWindow(), job, this);
				break;
			case "SelectionDialog":
				new SelectionDialog(true, true);
				break;
			case "SelectionDialog2":
				// One DataOwner supplies both the rows of the model and the captions.
				DataOwner summary = new DataOwner(store, variant, viewMode);
				new SelectionDialog2(new ResultTableModel(summary, summary.captions), summary.captions);
				break;
			case "SelectionDialog3":
				new SelectionDialog3().showDialog();
				break;
			}
		} catch (Exception ex) {
			// A dialog that fails to open is logged and the menu stays usable.
			ErrorLogger.log(ex);
		}
	}

	// the names the list choice offers: the store's tables
	@Override
	public ArrayList<String> listNames() throws Exception {
		return store.listNames();
	}
}
