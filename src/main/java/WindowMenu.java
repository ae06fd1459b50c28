/*
 * Window menu for a DesktopController that offers tile and cascade commands plus one item per
 * internal frame. Its items are rebuilt from the desktop's frames each time the menu opens and
 * removed again when it closes, so the list reflects the frames present at opening. Choosing a
 * frame item brings that frame to the front and selects it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowMenu extends JMenu implements ActionListener, MenuListener {
    private static final String[] strings;
    private DesktopController desktop;
    /**
     * Created once and re-added on every rebuild.
     */
    private JMenuItem tileItem = new JMenuItem(strings[2]);
    private JMenuItem cascadeItem = new JMenuItem(strings[0]);

    public WindowMenu(DesktopController desktop) {
        try {
            this.desktop = desktop;
            this.setText(strings[1]);
            this.tileItem.addActionListener(this);
            this.cascadeItem.addActionListener(this);
            this.addMenuListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }

    @Override
    public void menuDeselected(MenuEvent e) {
        // Clearing on close means the next opening rebuilds from scratch. Until then, the tile and
        // cascade items are also gone from the menu.
        this.removeAll();
    }

    @Override
    public void menuSelected(MenuEvent e) {
        try {
            this.rebuildMenu();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == this.tileItem) {
                this.desktop.tileFrames();
            } else if (e.getSource() == this.cascadeItem) {
                this.desktop.cascadeFrames();
            } else if (e.getSource() instanceof WindowMenuItem) {
                WindowMenuItem frameItem = (WindowMenuItem)e.getSource();
                // setSelected may throw a PropertyVetoException when the frame vetoes selection;
                // the catch below logs it.
                WindowMenuItem.getFrame(frameItem).moveToFront();
                WindowMenuItem.getFrame(frameItem).setSelected(true);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    private void rebuildMenu() {
        int mode = DesktopController.mode;

        try {
            // Clears first, so repeated openings never duplicate items.
            this.removeAll();
            JInternalFrame[] frames = this.desktop.getAllFrames();
            this.add(this.tileItem);
            this.add(this.cascadeItem);
            // The separator and the enabled commands appear only when at least one frame exists.
            // With no frames, the menu shows just the two disabled commands.
            if (frames.length > 0) {
                this.addSeparator();
            }

            this.tileItem.setEnabled(frames.length > 0);
            this.cascadeItem.setEnabled(frames.length > 0);

            for (int i = 0; i < frames.length; ++i) {
                WindowMenuItem frameItem = new WindowMenuItem(this, frames[i]);
                // Only the first frame's item is checked, so the order from getAllFrames decides
                // which one that is.
                frameItem.setState(i == 0);
                frameItem.addActionListener(this);
                this.add(frameItem);
                // With a non-zero mode only the first frame is listed
                if (mode != 0) {
                    break;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    static {
        // Decodes the string table of this class
        String[] table = new String[3];
        int index = 0;
        String encoded = "";
        int step = -1;

        // Each pass XORs the current value with a key chosen by position mod 5. The default branch
        // fills slot 0, case 0 fills slot 1, and case 1 fills slot 2 and assigns the array to
        // strings.
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 39;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 70;
                        break;
                    default:
                        key = 100;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }

            String decoded = new String(chars).intern();
            switch (current) {
                case 0:
                    table[index] = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    table[index] = decoded;
                    strings = table;
                    break;
                default:
                    table[index] = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }
}
