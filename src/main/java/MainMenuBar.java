/*
 * Builds one top-level menu on a supplied menu bar and serves as the single ActionListener for
 * every item it creates, sending each click to a dialog, task, frame or session widget. The
 * constructor fills the menu in display order through addMenuItem and addCheckBoxItem and keeps
 * each item in a field. actionPerformed then finds the clicked item by comparing the event source
 * against those fields by reference. All labels come from the static strings table, which the
 * static initializer fills before any instance exists. Failures during construction or dispatch go
 * to ErrorLogger instead of propagating to the caller.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenuBar implements ActionListener {
    /**
     * Created on the first click of dialogItem and reused afterwards, so repeated clicks show the
     * same DiagnosticWindow instance.
     */
    protected DiagnosticWindow dialog = null;
    /**
     * Field initializers run only after class initialization, so the static block has already
     * filled strings when this index is read.
     */
    protected JMenu topMenu = new JMenu(MainMenuBar.strings[23]);
    protected JMenuItem batchTaskItem;
    protected JMenuItem commandTaskItem;
    protected JMenuItem tracesItem;
    protected JMenuItem picksItem;
    protected JMenu viewMenu;
    protected JMenuItem viewManagerItem;
    protected JMenuItem pickHistogramItem;
    protected JMenuItem dialogItem;
    protected JMenuItem delayTimeModelItem;
    protected JMenuItem weatherVelocityItem;
    protected JMenuItem delayTimeProfileItem;
    protected JMenuItem solutionStacksItem;
    protected JMenuItem profileEditorItem;
    protected JMenuItem statusFrameItem;
    protected JMenuItem toolsFrameItem;
    /**
     * The only checkbox item; actionPerformed keeps its checked state in step with
     * AppContext2.optionEnabled and switches its label.
     */
    protected JCheckBoxMenuItem toggleItem;
    /**
     * Built from topMenu between the checkbox and the next separator, so any entries HistoryMenu
     * adds to topMenu appear at that position.
     */
    protected HistoryMenu historyMenu;
    /**
     * Label table of 28 entries, read at fixed indices throughout this class and filled once by
     * the static initializer.
     */
    private static final String[] strings;

    /**
     * Items are appended in the order of the calls below, so reordering these lines reorders the
     * visible menu. Each returned item is stored in the field that actionPerformed matches
     * against. If an exception escapes partway through, it is logged and every field after that
     * point stays null.
     */
    public MainMenuBar(JMenuBar bar) {
        this.viewMenu = new JMenu(MainMenuBar.strings[14]);

        try {
            bar.add(this.topMenu);
            this.tracesItem = this.addMenuItem(this.topMenu, MainMenuBar.strings[15]);
            this.picksItem = this.addMenuItem(this.topMenu, MainMenuBar.strings[20]);
            this.topMenu.addSeparator();
            this.dialogItem = this.addMenuItem(this.topMenu, MainMenuBar.strings[25]);
            this.topMenu.addSeparator();
            this.batchTaskItem = this.addMenuItem(this.topMenu, MainMenuBar.strings[16]);
            this.commandTaskItem = this.addMenuItem(this.topMenu, MainMenuBar.strings[24]);
            this.topMenu.addSeparator();
            // viewMenu becomes a submenu of topMenu at this position and holds only
            // viewManagerItem.
            this.topMenu.add(this.viewMenu);
            this.viewManagerItem = this.addMenuItem(this.viewMenu, MainMenuBar.strings[21]);
            this.topMenu.addSeparator();
            this.delayTimeModelItem = this.addMenuItem(this.topMenu, MainMenuBar.strings[13]);
            this.pickHistogramItem = this.addMenuItem(this.topMenu, MainMenuBar.strings[22]);
            this.topMenu.addSeparator();
            this.toggleItem = this.addCheckBoxItem(this.topMenu, MainMenuBar.strings[11]);
            this.historyMenu = new HistoryMenu(this.topMenu);
            this.topMenu.addSeparator();
            this.weatherVelocityItem = this.addMenuItem(this.topMenu, MainMenuBar.strings[27]);
            this.profileEditorItem = this.addMenuItem(this.topMenu, MainMenuBar.strings[18]);
            this.delayTimeProfileItem = this.addMenuItem(this.topMenu, MainMenuBar.strings[17]);
            this.solutionStacksItem = this.addMenuItem(this.topMenu, MainMenuBar.strings[7]);
            this.topMenu.addSeparator();
            this.statusFrameItem = this.addMenuItem(this.topMenu, MainMenuBar.strings[26]);
            this.toolsFrameItem = this.addMenuItem(this.topMenu, MainMenuBar.strings[19]);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Creates a checkbox item labelled text, appends it to menu and registers this object as its
     * listener, so its clicks reach actionPerformed. Returns null after logging if any step
     * throws.
     */
    protected JCheckBoxMenuItem addCheckBoxItem(JMenu menu, String text) {
        try {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(text);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Same as addCheckBoxItem but for a plain JMenuItem. The listener registration is what ties
     * the item to actionPerformed; an item added to a menu without it would do nothing when
     * clicked.
     */
    protected JMenuItem addMenuItem(JMenu menu, String text) {
        try {
            JMenuItem item = new JMenuItem(text);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Tests the event source against each item field in turn, handles the first match and returns
     * at once. A source that matches no field does nothing. The session manager is fetched first,
     * even for items that never use it.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            SessionManager sessions = AppContext2.getInstance().getSessionManager();

            try {
                if (event.getSource() == this.dialogItem) {
                    try {
                        // The window is constructed with false only once; later clicks skip
                        // construction and call display on the stored instance.
                        if (this.dialog == null) {
                            this.dialog = new DiagnosticWindow(false);
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    this.dialog.display();
                    return;
                }
            } catch (Exception e) {
                throw e;
            }

            if (event.getSource() == this.profileEditorItem) {
                // openWidget receives the widget class name and two labels from the table; both
                // labels are the same entry for this item.
                sessions.openWidget(ProfileEditorPane.class.getName(), MainMenuBar.strings[3], MainMenuBar.strings[3], true);
                return;
            }

            if (event.getSource() == this.commandTaskItem) {
                (new CommandTask()).execute();
                return;
            }

            if (event.getSource() == this.batchTaskItem) {
                (new BatchTask()).execute();
                return;
            }

            try {
                if (event.getSource() == this.toggleItem) {
                    try {
                        // Flips the shared static flag, then mirrors the new value into the
                        // checkbox state.
                        AppContext2.optionEnabled = !AppContext2.optionEnabled;
                        this.toggleItem.setState(AppContext2.optionEnabled);
                        // Label trace: turning the option on sets entry 9 and returns only when
                        // AppConfig2.flowFlag is false. When flowFlag is true, control falls
                        // through and the label becomes entry 11, the same label used when the
                        // option is off. Turning the option off skips this block and also ends on
                        // entry 11.
                        if (AppContext2.optionEnabled) {
                            this.toggleItem.setText(MainMenuBar.strings[9]);
                            if (!AppConfig2.flowFlag) {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    this.toggleItem.setText(MainMenuBar.strings[11]);
                    return;
                }
            } catch (Exception e) {
                throw e;
            }

            if (event.getSource() == this.pickHistogramItem) {
                sessions.openWidget(PickHistogramWidget.class.getName(), MainMenuBar.strings[0], MainMenuBar.strings[10], true);
                return;
            }

            if (event.getSource() == this.viewManagerItem) {
                // ViewManager is reached through its shared instance, and the two integers are
                // passed to open as they stand.
                ViewManager.getInstance().open(2, 1);
                return;
            }

            if (event.getSource() == this.toolsFrameItem) {
                // A fresh ToolsFrame is constructed on every click and no reference is kept,
                // unlike the diagnostic window; StatusFrame below works the same way.
                new ToolsFrame();
                return;
            }

            if (event.getSource() == this.statusFrameItem) {
                new StatusFrame();
                return;
            }

            if (event.getSource() == this.delayTimeModelItem) {
                sessions.openWidget(SolutionStacksWidget_DelayTime.class.getName(), MainMenuBar.strings[5], MainMenuBar.strings[1], true);
                return;
            }

            if (event.getSource() == this.picksItem) {
                // Both screenshot items use ScreenshotDialog and differ only in the PicksType
                // passed: Picks here, Traces below.
                new ScreenshotDialog(PicksType.Picks, false);
                return;
            }

            if (event.getSource() == this.tracesItem) {
                new ScreenshotDialog(PicksType.Traces, false);
                return;
            }

            if (event.getSource() == this.delayTimeProfileItem) {
                sessions.openWidget(DelayTimeModelProfileWidget.class.getName(), MainMenuBar.strings[6], MainMenuBar.strings[8], true);
                return;
            }

            if (event.getSource() == this.weatherVelocityItem) {
                sessions.openWidget(DelayTimeModelWidget.class.getName(), MainMenuBar.strings[2], MainMenuBar.strings[12], true);
                return;
            }

            if (event.getSource() == this.solutionStacksItem) {
                // Last check in the chain, so it needs no return; a source that gets past it
                // matched none of the items.
                sessions.openWidget(WeatherVelocity_DefineUsingSliceWidget.class.getName(), MainMenuBar.strings[4], MainMenuBar.strings[7], true);
            }
        } catch (Exception e) {
            // Exceptions from any branch, including those rethrown by the inner handlers, end up
            // here and are logged.
            ErrorLogger.log(e);
        }

    }

    // Decodes the string table
    static {
        String[] decoded;
        decode: {
            String[] table = new String[28];
            // state starts at -1, so the first value produced falls to the default branch and
            // fills slot 0. Each later branch stores at index state + 1 and advances state by one.
            int state = -1;
            String[] target = table;
            String encoded = "";

            while(true) {
                char[] chars = encoded.toCharArray();
                int length = chars.length;

                for(int pos = 0; length > pos; ++pos) {
                    char ch = chars[pos];
                    short key;
                    // The key repeats every five characters: positions 0, 5 and 10 share one key,
                    // positions 1, 6 and 11 the next, and so on.
                    switch (pos % 5) {
                        case 0:
                            key = 15;
                            break;
                        case 1:
                            key = 116;
                            break;
                        case 2:
                            key = 119;
                            break;
                        case 3:
                            key = 83;
                            break;
                        default:
                            key = 83;
                    }

                    // XOR with the position's key replaces each character in place.
                    chars[pos] = (char)(ch ^ key);
                }

                // Interning makes each table entry the canonical String instance, so equal string
                // constants elsewhere are the same object.
                String value = (new String(chars)).intern();
                // Each branch stores the value just produced, points target back at the same table
                // and resets encoded for the next pass.
                switch (state) {
                    case 0:
                        target[1] = value;
                        target = table;
                        state = 1;
                        encoded = "";
                        break;
                    case 1:
                        target[2] = value;
                        target = table;
                        state = 2;
                        encoded = "";
                        break;
                    case 2:
                        target[3] = value;
                        target = table;
                        state = 3;
                        encoded = "";
                        break;
                    case 3:
                        target[4] = value;
                        target = table;
                        state = 4;
                        encoded = "";
                        break;
                    case 4:
                        target[5] = value;
                        target = table;
                        state = 5;
                        encoded = "";
                        break;
                    case 5:
                        target[6] = value;
                        target = table;
                        state = 6;
                        encoded = "";
                        break;
                    case 6:
                        target[7] = value;
                        target = table;
                        state = 7;
                        encoded = "";
                        break;
                    case 7:
                        target[8] = value;
                        target = table;
                        state = 8;
                        encoded = "";
                        break;
                    case 8:
                        target[9] = value;
                        target = table;
                        state = 9;
                        encoded = "";
                        break;
                    case 9:
                        target[10] = value;
                        target = table;
                        state = 10;
                        encoded = "";
                        break;
                    case 10:
                        target[11] = value;
                        target = table;
                        state = 11;
                        encoded = "";
                        break;
                    case 11:
                        target[12] = value;
                        target = table;
                        state = 12;
                        encoded = "";
                        break;
                    case 12:
                        target[13] = value;
                        target = table;
                        state = 13;
                        encoded = "";
                        break;
                    case 13:
                        target[14] = value;
                        target = table;
                        state = 14;
                        encoded = "";
                        break;
                    case 14:
                        target[15] = value;
                        target = table;
                        state = 15;
                        encoded = "";
                        break;
                    case 15:
                        target[16] = value;
                        target = table;
                        state = 16;
                        encoded = "";
                        break;
                    case 16:
                        target[17] = value;
                        target = table;
                        state = 17;
                        encoded = "";
                        break;
                    case 17:
                        target[18] = value;
                        target = table;
                        state = 18;
                        encoded = "";
                        break;
                    case 18:
                        target[19] = value;
                        target = table;
                        state = 19;
                        encoded = "";
                        break;
                    case 19:
                        target[20] = value;
                        target = table;
                        state = 20;
                        encoded = "";
                        break;
                    case 20:
                        target[21] = value;
                        target = table;
                        state = 21;
                        encoded = "";
                        break;
                    case 21:
                        target[22] = value;
                        target = table;
                        state = 22;
                        encoded = "";
                        break;
                    case 22:
                        target[23] = value;
                        target = table;
                        state = 23;
                        encoded = "";
                        break;
                    case 23:
                        target[24] = value;
                        target = table;
                        state = 24;
                        encoded = "";
                        break;
                    case 24:
                        target[25] = value;
                        target = table;
                        state = 25;
                        encoded = "";
                        break;
                    case 25:
                        target[26] = value;
                        target = table;
                        state = 26;
                        encoded = "";
                        break;
                    case 26:
                        // Slot 27 is the last of the 28; this branch ends the loop by breaking out
                        // of the labelled block with the finished table.
                        target[27] = value;
                        decoded = table;
                        break decode;
                    default:
                        target[0] = value;
                        target = table;
                        state = 0;
                        encoded = "";
                }
            }
        }

        // strings is assigned only after every slot has been written, before any field initializer
        // or constructor reads it.
        strings = decoded;
    }
}
