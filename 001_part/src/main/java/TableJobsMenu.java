import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

// The table jobs of a data variant (the pop-up menu of its tabs): each item opens the dialog that changes the variant's table or the project's tables; items carry the dialogs' class names.
public class TableJobsMenu extends JPopupMenu implements ActionListener {
	protected static final String[] JOBS = { "NameDialog", "NewNameDialog", "FillDialog", "FillDataDialog", "GridFillDialog", "ExportDialog", "BaselineDialog",
			"BulkEditDialog", "ColumnSelectDialog", "ColumnMappingDialog", "ThresholdDialog", "FilePathDialog", "FileSelectDialog", "NewSettingDialog" };

	protected DataStore store;
	protected String variant;
	protected ViewMode viewMode;

	public TableJobsMenu(DataStore store, String variant, ViewMode viewMode) {
		this.store = store;
		this.variant = variant;
		this.viewMode = viewMode;
		for (String job : JOBS) {
			NamedMenuItem2 item = new NamedMenuItem2(job, job);
			item.setText(job);
			item.addActionListener(this);
			add(item);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		open(((NamedMenuItem2) e.getSource()).value);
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
				new ColumnMappingDialog(viewMode, variant);
				break;
			case "ThresholdDialog":
				new ThresholdDialog();
				break;
			case "FilePathDialog":
				new FilePathDialog().showDialog();
				break;
			case "FileSelectDialog":
				// the chosen files are imported by the tasks the dialog hands back
				TaskList tasks = new FileSelectDialog().getResult();
				if (tasks != null) new ProgressDialog(tasks);
				break;
			case "NewSettingDialog":
				new NewSettingDialog();
				break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
