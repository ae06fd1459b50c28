// Shown after a configuration has been saved and applied: the project's first table as it is now, to check the result.
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class FollowUpDialog extends JDialog implements ActionListener {
	protected JTable table = new JTable();
	protected JButton closeButton = new JButton("OK");

	public FollowUpDialog() {
		try {
			DataTable data = AppContext.getInstance().getFirstTable();
			// Without a table, the dialog opens empty.
			if (data != null) table.setModel(new TableModelAdapter(data));
			// Columns keep their widths and scroll sideways instead of squeezing into the
			// 700-pixel window.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
			getContentPane().add(closeButton, BorderLayout.SOUTH);
			closeButton.addActionListener(this);
			// Closing from the title bar disposes the dialog, as the OK button does.
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setSize(700, 500);
			setLocationRelativeTo(null);
			// The dialog shows itself from the constructor, so creating it is enough to open it.
			// It has no owner and is not modal.
			setVisible(true);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
