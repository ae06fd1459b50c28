// A panel showing the project database URL; a double click on it (through a ClickListener) stores the URL and opens the database.
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.event.MouseEvent;

public class DbConnectionPanel extends JPanel {
	protected JTextField urlField = new JTextField();

	public DbConnectionPanel() {
		super(new BorderLayout());
		try {
			// The field starts with the URL currently set in AppContext2.
			urlField.setText(AppContext2.getInstance().getDatabaseUrl());
			add(urlField, BorderLayout.CENTER);
			urlField.addMouseListener(new ClickListener(this));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// closes the open database and opens the one at the URL of the field
	public void connect() {
		try {
			// The URL is changed only between suspend and resume.
			AppContext.getInstance().suspend();
			// Spaces around the typed URL are trimmed before it is stored.
			AppContext2.getInstance().setDatabaseUrl(urlField.getText().trim());
			AppContext.getInstance().resume();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	static void connectFromListener(DbConnectionPanel owner, MouseEvent e) {
		// Only a double click connects; single clicks do nothing.
		if (e.getClickCount() == 2) {
			owner.connect();
		}
	}
}
