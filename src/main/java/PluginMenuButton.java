/*
 * Shows a button that opens a popup menu of parameter types when the mouse is pressed on it;
 * choosing an entry builds a fresh instance of that entry's class and passes it to an update
 * listener. The popup is assembled once from MenuRegistry, grouped into submenus and filtered by
 * includeAll and the data source's type, then reused on every later press.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class PluginMenuButton extends javax.swing.JButton 
                                 implements ActionListener,
                                            MouseListener {
	
	protected DataSource context;
	protected JPopupMenu popupMenu;
	protected boolean includeAll;
	/**
	 * Held weakly so the button does not keep the listener alive; once it is collected, menu
	 * choices are ignored.
	 */
	protected WeakReference<UpdateListener> listener;

	public PluginMenuButton(DataSource context, boolean includeAll, UpdateListener listener) {
		super();
		
		try {
			
			this.popupMenu = null;
			this.context = context;
			this.includeAll = includeAll;
			this.listener = new WeakReference<UpdateListener>(listener);
			
			// When no image URL is found for strings[0], the tooltip text is shown as the button
			// label instead.
			java.net.URL pic = ButtonFactory.getImageUrl(strings[0]);
			setToolTipText(strings[1]);
			if (pic != null) {
				setIcon(new ImageIcon(pic, strings[1]));
			} else { 
				setText(strings[1]);
			}
			addMouseListener(this);
		
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	
	public void actionPerformed(ActionEvent actionEvent) {
		try {
			Object source = actionEvent.getSource();
			if (source instanceof NamedMenuItem) {
				NamedMenuItem menuItem = (NamedMenuItem) actionEvent.getSource();
				AbstractParameter item = menuItem.entry;
				Class<?> c = item.getClass();
				ClassLoader loader = this.getClass().getClassLoader();
				UpdateListener listenerInstance = listener.get();
				try {
					if (listenerInstance != null) {
						// Uses the entry's runtime class and its no-argument constructor, so each
						// choice gets a new object rather than the registry's shared entry; a
						// class without an accessible no-argument constructor fails here and is
						// logged.
						AbstractParameter newItem = (AbstractParameter)c.newInstance();
						listenerInstance.update(newItem);
					}
				} catch (Exception e) {
					throw e;
				}
				
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public void mouseClicked(MouseEvent e) {
	}
	
	public void mouseEntered(MouseEvent e) { 
	}
	
	public void mouseExited(MouseEvent e) {
	}
	
	protected void showPopup(MouseEvent e) {	
		try {
			// Built only on the first press and cached, so entries added to the registry later do
			// not appear in this button's popup.
			if (popupMenu == null) {
				MenuRegistry registry = MenuRegistry.getInstance();
				ArrayList<String> groups = registry.getGroups(includeAll, context.getType()); 
				popupMenu = new JPopupMenu();
				for (String entry : groups) {
					JMenu menu = new JMenu(entry);
					popupMenu.add(menu);
					ArrayList<AbstractParameter> items = registry.getItems(entry);
					for (AbstractParameter item : items) {
						NamedMenuItem menuItem = new NamedMenuItem(item);
						menuItem.addActionListener(this);
						menu.add(menuItem);
					}
				}
			}
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
			popupMenu.setVisible(true);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void mousePressed(MouseEvent e) {
		try {
			// The popup opens on press rather than on click, at the pointer's position within the
			// button.
			showPopup(e);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void mouseReleased(MouseEvent e) {
	}

    private static final String[] strings;

    // Decodes the string table used by this class
    static {
        // The default branch fills slot 0 and sets the index to 1, then case 0 fills slot 1 and
        // leaves the loop, so exactly two entries are set.
        String[] clearStrings = new String[2];
        String cypherString = "";
        String[] decodedStrings = clearStrings; 
        int decodedIndex = 0;
        for (int stateMachine = -1; ; ) {
            int[] numArray = {59, 100, 16, 51, 106};
            cypherString = new String(cypherString.toCharArray());
            char[] charArray = cypherString.toCharArray();
            for (int i = 0, n = charArray.length; n > i; i++)
                charArray[i] ^= numArray[i % 5];

            String clearString = new String(charArray);
            cypherString = "";
            switch (stateMachine) {
                case 0:
                    decodedStrings[decodedIndex] = clearString.intern();
                    break;

                default:
                    decodedStrings[decodedIndex] = clearString.intern();
                    decodedIndex = 1;
                    ++stateMachine;
                    continue;

            }

            break;
        }

        strings = clearStrings;
    }
}
