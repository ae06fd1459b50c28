// Submenu of the commands run so far (the program's command log), rebuilt each time it opens; an entry runs its command on the console again.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class HistoryMenu implements MenuListener, ActionListener {
	protected JMenu menu = new JMenu("History");

	/**
	 * Only the empty submenu is added here; its entries are built each time it is selected.
	 */
	public HistoryMenu(JMenu parent) {
		try {
			parent.add(menu);
			menu.addMenuListener(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void menuSelected(MenuEvent e) {
		try {
			// Clearing first stops entries from piling up on every opening and makes the list
			// match the log as it is now.
			menu.removeAll();
			for (String command : AppContext.getInstance().getCommandLog()) {
				// The command is also stored as m_command, which actionPerformed reads back to
				// know what to run.
				LabeledMenuItem item = new LabeledMenuItem(command, command);
				item.setText(command);
				item.addActionListener(this);
				menu.add(item);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			String command = ((LabeledMenuItem) e.getSource()).m_command;
			// A re-run command is logged again before it runs, so it shows up once more the next
			// time the menu opens.
			AppContext.getInstance().getCommandLog().add(command);
			AppContext.getInstance().getViewManager().getConsole().execute(command);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void menuDeselected(MenuEvent e) {
	}

	@Override
	public void menuCanceled(MenuEvent e) {
	}
}
