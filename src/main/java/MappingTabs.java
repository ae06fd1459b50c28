/*
 * Builds a tabbed pane over one TrackData rooted at a directory, with two mapping tabs and an
 * overview tab. Each mapping tab pairs a ResultTable, shown as a source and preview split, with a
 * TabHeader that holds a button, a status label and a result table. fillTable loads rows from the
 * view's index names through its parser into a fresh DataTableImpl, registers it in store.tables
 * under the header title and shows either the row count or a red status. refreshTables refills the
 * second tab and then the first; a header button refills only its own tab, and a selector change
 * saves the selection and refills both.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;

public class MappingTabs extends JTabbedPane implements ActionListener, Titled {

    protected TrackData store;
    protected ResultTable firstView;
    protected ResultTable secondView;
    protected OverviewPanel extraPanel;

    protected TabHeader firstPanel;
    protected TabHeader secondPanel;

    /**
     * The views and headers must exist before createTab, which wires listeners to them, and
     * refreshTables runs last so that both tabs start out filled.
     */
    public MappingTabs(String rootDirectory) {
        try {
            store = new TrackData(rootDirectory);
            firstView = new ResultTable(true, true, store.getConfig(Settings2.FIRST));
            secondView = new ResultTable(true, true, store.getConfig(Settings2.SECOND));
            firstPanel = new TabHeader(this);
            secondPanel = new TabHeader(this);
            extraPanel = new OverviewPanel(store);

            addTab(strings[7], createTab(firstView, firstPanel, Settings2.FIRST_TAB));
            addTab(strings[6], createTab(secondView, secondPanel, Settings2.SECOND_TAB));
            addTab(strings[5], extraPanel);

            refreshTables();
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    protected void fillTable(ArrayList<String> paths, RecordSource source, TabHeader header, int axisField) {
        String dataPath = null;
        // The stop flag is read once on entry; when it is nonzero, only the first path is loaded.
        int breakOuter = SelectionPanel.stopFlag;
        try {
            // The table is emptied and a new DataTableImpl is registered before any check, so an
            // early return leaves an empty table under header.title instead of old rows.
            header.tabModel.getTable().setModel(new DefaultTableModel());
            header.content = new DataTableImpl();
            store.tables.put(header.title, header.content);
            // Each failure sets its own red status and returns: no paths, a parser with no
            // columns, prepare refusing the table, or no rows after loading.
            if (paths.size() < 1) {
                header.titleLabel.setText(strings[1]);
                header.titleLabel.setForeground(Color.red);
                return;
            }
            if (source.getColumnCount() < 1) {
                header.titleLabel.setText(strings[2]);
                header.titleLabel.setForeground(Color.red);
                return;
            }
            DataTable dest = header.content;
            if (!source.prepare(dest)) {
                header.titleLabel.setText(strings[4]);
                header.titleLabel.setForeground(Color.red);
                return;
            }

            for (int pathIndex = 0; pathIndex < paths.size(); pathIndex++) {
                dataPath = paths.get(pathIndex);
                // The start line is passed minus one, so a start line of 1 reaches load as 0.
                source.load(dest, dataPath, axisField - 1);
                if (breakOuter != 0) {
                    break;
                }
            }
            if (dest.getRowCount() < 1) {
                header.titleLabel.setText(strings[3]);
                header.titleLabel.setForeground(Color.red);
                return;
            }
            // On success the row count is appended to the label text in blue, so 42 rows appends
            // 42.
            header.titleLabel.setText(strings[0] + dest.getRowCount());
            header.titleLabel.setForeground(Color.blue);
            // The adapter model is installed only after a load that produced rows.
            header.tabModel.getTable().setModel(new TableModelAdapter(header.content));

        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    protected void refreshTables() {
        ArrayList<String> dataPaths = null;
        try {
            dataPaths = secondView.getIndex().getNames();
            fillTable(dataPaths, secondView.getParser(), secondPanel, secondView.getStartLine());
            firstView.getStartLine();
            dataPaths = firstView.getIndex().getNames();
            fillTable(dataPaths, firstView.getParser(), firstPanel, firstView.getStartLine());
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ArrayList<String> dataPaths = null;
        try {
            // Only the two header buttons are handled; events from any other source do nothing.
            if (event.getSource() == secondPanel.closeButton) {
                dataPaths = secondView.getIndex().getNames();
                fillTable(dataPaths, secondView.getParser(), secondPanel, secondView.getStartLine());
                return;
            }
            if (event.getSource() == firstPanel.closeButton) {
                dataPaths = firstView.getIndex().getNames();
                fillTable(dataPaths, firstView.getParser(), firstPanel, firstView.getStartLine());
                return;
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    protected JComponent createTab(ResultTable view, TabHeader header, String hash) {
        try {
            view.getParser().getListeners().addListener(this);
            view.getSelector().getListeners().addListener(this);
            JSplitPane result = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            // The tab key restores both view states and also becomes header.title, the key that
            // fillTable uses in store.tables.
            view.setPrimaryState(store.getPrimaryState(hash));
            view.setSecondaryState(store.getSecondaryState(hash));
            view.setMultiSelection(false);
            view.setAutoResize(true);
            result.setLeftComponent(view.getSourcePanel());
            result.setRightComponent(view.getPreviewPanel());
            header.title = hash;
            BoxPanel box = BoxPanel.create(0, null);
            BoxPanel buttonLine = box.addBox(0, null, 0);
            buttonLine.addComponent(header.closeButton, 0);
            buttonLine.addComponent(header.titleLabel, 10);
            header.closeButton.addActionListener(this);
            box.addComponent(header.tabModel, 10);
            // The top pane holds source and preview side by side, and the bottom pane holds the
            // header row above the result table.
            JSplitPane mainBranch = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            mainBranch.setTopComponent(result);
            mainBranch.setBottomComponent(box);
            return mainBranch;
        } catch (Exception error) {
            // Returns null on failure, and the constructor passes that result straight to addTab.
            ErrorLogger.log(error);
            return null;
        }
    }

    /**
     * Saves the changed selector's value under that view's settings key, then refills both tabs
     * rather than only the one that changed.
     */
    public void onChange(Object sender, Object owner) {
        try {
            if (sender == firstView.getSelector()) {
                store.saveSelection(Settings2.FIRST, firstView.getSelector().getSelectedValue());
                refreshTables();
                return;
            }
            if (sender == secondView.getSelector()) {
                store.saveSelection(Settings2.SECOND, secondView.getSelector().getSelectedValue());
                refreshTables();
                return;
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    private static final String[] strings;
    // Decodes the string table with a repeating five-value XOR key.
    static {
            String[] x = new String[8];
            x[0] = "";
            x[1] = "";
            x[2] = "";
            x[3] = "";
            x[4] = "";
            x[5] = "";
            x[6] = "";
            x[7] = "";
            String[] y = x;
            for (int index = 0; index < 8; index++) {
                    char[] chars = y[index].toCharArray();
                    for (int pos = 0; pos < chars.length; pos++) {
                            int key;
                            switch (pos % 5) {
                                    case 0: key = 67; break;
                                    case 1: key = 2; break;
                                    case 2: key = 31; break;
                                    case 3: key = 40; break;
                                    default: key = 25; break;
                            }
                            chars[pos] ^= key;
                    }
                    // Each decoded entry is interned, so equal entries share one instance.
                    y[index] = new String(chars).intern();
            }
            strings = y;
    }
}
