/*
 * Adds a menu with one item to a given menu bar and handles that item's action by asking the
 * AppContext2 singleton to open a ChartFrame window. Menu labels come from a static table filled
 * when the class loads, which happens before any field initializer reads it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuController2 implements ActionListener {

	public MenuController2(JMenuBar parentMenu) {
		try {
			
			// viewMenu already exists here because field initializers run before the constructor
			// body.
			parentMenu.add(viewMenu);
			openItem = createMenuItem(viewMenu, lookupStrings[1]);

		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Registers this controller as the item's listener so actionPerformed receives its events;
	 * returns null if creation fails.
	 */
	protected JMenuItem createMenuItem(JMenu parentMenu, String label) {
		try {
			
			JMenuItem result = new JMenuItem(label);
			parentMenu.add(result);
			result.addActionListener(this);
			return result;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			
			// Handle window menu requests, if any
			if (e.getSource() == openItem) {
				// Passes the ChartFrame class name and the value 256 to openWindow.
				AppContext2.getInstance().openWindow(ChartFrame.class.getName(), 256);
				return;
			}

			return;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected JMenu viewMenu = new JMenu(lookupStrings[0]);
	protected JMenuItem openItem;

	protected JMenu helpMenu = new JMenu(lookupStrings[2]);
	
	// XOR-encoded menu labels
	private static final String[] lookupStrings;
    static {
        // The loop fills slots 0, 1 and 2 in that order while the state moves from -1 to 0 to 1,
        // then breaks.
        String[] data = new String[3];
        String str = "";
        int state = -1;
        while (true) {
            switch (state) {
                case 0: data[1] = decode(str); str=""; state=1; continue;
                case 1: data[2] = decode(str); break;
                default: data[0] = decode(str); str=""; state=0; continue;
            }
            break;
        }
        lookupStrings = data;
    }

    // Decodes an embedded string with a repeating five-value XOR key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 48; break;
                case 1: key = 61; break;
                case 2: key = 125; break;
                case 3: key = 42; break;
                default: key = 48; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
