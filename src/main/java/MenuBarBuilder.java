/*
 * Adds one menu to a given menu bar and listens for every item in that menu. A chosen item is
 * matched by identity against the stored item fields. Most items ask the session manager to open a
 * widget by class name with a title; one opens an input dialog, one exports trace data to a file,
 * and one calls an overridable stop hook. Menu titles and several widget titles come from a table
 * that the static initializer decodes, and failures are logged rather than thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuBarBuilder implements ActionListener {
    /**
     * This instance initializer can read labels because class initialization, including the static
     * block, finishes before any instance is built.
     */
    protected JMenu menu = new JMenu(labels[8]);

    protected JMenuItem stackingVelocityItem;
    protected JMenuItem stackProfileItem;
    protected JMenuItem spareItem;
    protected JMenuItem ensembleItem;
    protected JMenuItem lwrsItem;
    protected JMenuItem volumeWellItem;
    protected JMenuItem snapshotViewerItem;

    protected JMenuItem runItem;
    protected JMenuItem cancelItem;
    protected JMenuItem krigingItem;
    protected JMenuItem stackedDatabaseItem;
    protected JMenuItem javaSeisItem;
    protected JMenuItem benchItem;

    public MenuBarBuilder(JMenuBar menuBar) {
        try {
            menuBar.add(menu);

            // The order of these calls sets the order of items in the menu. Field names and labels
            // vary independently: spareItem and ensembleItem both use labels[2], yet they stay
            // distinct because dispatch compares object identity.
            stackingVelocityItem = createItem(menu, labels[6]);
            stackProfileItem = createItem(menu, labels[9]);

            menu.addSeparator();

            snapshotViewerItem = createItem(menu, labels[7]);
            ensembleItem = createItem(menu, labels[2]);
            lwrsItem = createItem(menu, labels[0]);
            volumeWellItem = createItem(menu, labels[1]);
            runItem = createItem(menu, labels[13]);
            cancelItem = createItem(menu, labels[10]);
            spareItem = createItem(menu, labels[2]);
            menu.addSeparator();
            // These four titles are literals rather than table entries, and their handlers read
            // the title back from the item with getText.
            krigingItem = createItem(menu, "Kriging");
            stackedDatabaseItem = createItem(menu, "Stacked database charts");
            javaSeisItem = createItem(menu, "JavaSeis dataset");
            benchItem = createItem(menu, "Run and step");
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Creates an item, appends it to the given menu and registers this builder as its listener; on
     * failure it logs the error and returns null, which leaves the caller's field null.
     */
    protected JMenuItem createItem(JMenu menu, String title) {
        try {
            JMenuItem item = new JMenuItem(title);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception error) {
            ErrorLogger.log(error);

            return null;
        }
    }

    /**
     * Builds an exception that carries a decoded message and logs it inside the method; the catch
     * consumes it, so nothing reaches the caller.
     */
    protected void throwFailure() throws Exception {
        try {
            throw new Exception(labels[10]);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Asks for a file, then writes the traces for up to the first 100 rows of the project table.
     * The trace id column is found by a decoded column name. The trace for row 0 is loaded first
     * to learn the sample count the writer needs. Each row's trace is then reloaded into the same
     * DataSet2 and written, with -9999 passed for both trailing arguments.
     */
    protected void exportSnapshot() {
        boolean once = Owner2.stopEarly;

        try {
            String filename = FileChooser.chooseFile();

            DataTable table = AppContext.getInstance().getProject().getTable();
            int columnIndex = table.getColumnIndex(labels[11]);
            int traceId = table.getInt(0, columnIndex);


            DataSet2 traces = new DataSet2();
            AppContext.getInstance().loadTraces(traces, traceId, true);
            // The writer is built with this count from the first row's spectrum size, once, before
            // any trace is written.
            int sampleCount = traces.getRow(0).getSpectrum().size();
            // The cap of 100 means a 250-row table writes 100 traces and a 30-row table writes 30.
            int traceCount = Math.min(100, table.getRowCount());

            ExportWriter writer = new ExportWriter(filename, sampleCount);

            writer.writeHeader(labels[13], labels[11], traceCount);

            for (int t = 0; t < traceCount; ++t) {
                traceId = table.getInt(t, columnIndex);
                AppContext.getInstance().loadTraces(traces, traceId, true);

                writer.write(traces, traceId, -9999, -9999);

                // Prints progress through a decoded format string, with the zero-based row index t
                // and the total row count as arguments.
                System.out.println(String.format(labels[12], t, table.getRowCount()));

                if (once)
                    break;
            }

            writer.close();
        } catch (Exception error) {
            ErrorLogger.log(error);
        }

    }


    /**
     * Hook for the cancel item; it does nothing in this class, so a subclass gives cancel an
     * effect by overriding it.
     */
    protected void onStop() {

    }

    /**
     * Compares the event source with each item field in turn, handles the first match and returns
     * at once; a source that matches none of them does nothing. The session manager is fetched
     * before any check, so that lookup also happens for the cancel, dialog and export items.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            SessionManager sessionManager = AppContext2.getInstance().getSessionManager();

            if (cancelItem == event.getSource()) {
                onStop();

                return;
            }

            // Only constructs the InputDialog; no reference to it is kept.
            if (spareItem == event.getSource()) { new InputDialog(); return; }

            if (runItem == event.getSource()) {
                exportSnapshot();

                return;
            }

            if (event.getSource() == volumeWellItem) {
                // Widgets are named through class literals, so renaming those classes keeps these
                // calls compiling; the same decoded string is passed as both title arguments.
                sessionManager.openWidget(VolumeWellTopManagerWidget.class.getName(), labels[1], labels[1], true);

                return;
            }

            if (event.getSource() == lwrsItem) {
                sessionManager.openWidget(LwrsWidget.class.getName(), labels[0], labels[0], true);

                return;
            }

            if (event.getSource() == snapshotViewerItem) {
                sessionManager.openWidget(Java2D_EnsembleSnapshotViewerWidget.class.getName(), labels[3], labels[3], true);

                return;
            }

            if (event.getSource() == stackProfileItem) {
                sessionManager.openWidget(StackProfileCompositeWidget.class.getName(), labels[4], labels[4], true);

                return;
            }

            if (event.getSource() == stackingVelocityItem) {
                sessionManager.openWidget(StackingVelocityPickerWidget.class.getName(), labels[5], labels[5], true);

                return;
            }

            if (event.getSource() == krigingItem) {
                // This call passes the widget name as a plain string rather than a class literal,
                // so renaming that widget class would not cause a compile error here.
                sessionManager.openWidget("KrigingTestWidget", krigingItem.getText(), krigingItem.getText(), true);
                return;
            }
            if (event.getSource() == stackedDatabaseItem) {
                sessionManager.openWidget(TwoDStackedDatabaseWidget.class.getName(), stackedDatabaseItem.getText(), stackedDatabaseItem.getText(), true);
                return;
            }
            if (event.getSource() == javaSeisItem) {
                sessionManager.openWidget(JavaSeisViewerWidget.class.getName(), javaSeisItem.getText(), javaSeisItem.getText(), true);
                return;
            }
            if (event.getSource() == benchItem) {
                sessionManager.openWidget(MainWindow.class.getName(), benchItem.getText(), benchItem.getText(), true);
                return;
            }
            if (event.getSource() == this.ensembleItem) {
                sessionManager.openWidget(ControlPanel.class.getName(), labels[2], labels[2], true);

                return;
            }

        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Fourteen strings that the static initializer fills; the menu code reads indexes 0 to 13.
     */
    private static final String[] labels;

    // Decodes the label table.
    static {
        String[] key = new String[14];
        String[] ext = key;
        int index = 0;
        String end = "";
        int start = -1;
        // Each pass XORs the characters of end with a key that cycles through five values by
        // character index, interns the result and stores it at slot index. The starting value of
        // -1 takes the default branch and fills slot 0; cases 0 to 11 each move on by one slot,
        // and case 12 fills slot 13 and publishes the array, so all 14 entries are set.
        while (true) {
            int number = start;
            char[] text = end.toCharArray();
            int length = text.length;
            char[] array = text;
            for (int i = 0; (length = length) > i; i++) {
                char[] array2 = array;
                int index2 = i;
                char i2 = array2[index2];
                int i3;
                switch (i % 5) {
                    case 0:
                        i3 = 26;
                        break;
                    case 1:
                        i3 = 56;
                        break;
                    case 2:
                        i3 = 113;
                        break;
                    case 3:
                        i3 = 126;
                        break;
                    default:
                        i3 = 47;
                        break;
                }
                array2[index2] = (char) (i2 ^ i3);
            }
            String s = new String(array).intern();
            int length2 = length;
            switch (number) {
                case 0:
                    ext[index] = s;
                    ext = key;
                    index = 2;
                    end = "";
                    start = 1;
                    continue;
                case 1:
                    ext[index] = s;
                    ext = key;
                    index = 3;
                    end = "";
                    start = 2;
                    continue;
                case 2:
                    ext[index] = s;
                    ext = key;
                    index = 4;
                    end = "";
                    start = 3;
                    continue;
                case 3:
                    ext[index] = s;
                    ext = key;
                    index = 5;
                    end = "";
                    start = 4;
                    continue;
                case 4:
                    ext[index] = s;
                    ext = key;
                    index = 6;
                    end = "";
                    start = 5;
                    continue;
                case 5:
                    ext[index] = s;
                    ext = key;
                    index = 7;
                    end = "";
                    start = 6;
                    continue;
                case 6:
                    ext[index] = s;
                    ext = key;
                    index = 8;
                    end = "";
                    start = 7;
                    continue;
                case 7:
                    ext[index] = s;
                    ext = key;
                    index = 9;
                    end = "";
                    start = 8;
                    continue;
                case 8:
                    ext[index] = s;
                    ext = key;
                    index = 10;
                    end = "";
                    start = 9;
                    continue;
                case 9:
                    ext[index] = s;
                    ext = key;
                    index = 11;
                    end = "";
                    start = 10;
                    continue;
                case 10:
                    ext[index] = s;
                    ext = key;
                    index = 12;
                    end = "";
                    start = 11;
                    continue;
                case 11:
                    ext[index] = s;
                    ext = key;
                    index = 13;
                    end = "";
                    start = 12;
                    continue;
                case 12:
                    ext[index] = s;
                    labels = key;
                    break;
                default:
                    ext[index] = s;
                    ext = key;
                    index = 1;
                    end = "";
                    start = 0;
                    continue;
            }
            break;
        }
    }
}
