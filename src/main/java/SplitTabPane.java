/*
 * Splits the view into a navigator on the left and a tabbed pane on the right, and registers
 * itself with the EventBus. When the navigator reports a change through onChange, the selected
 * name and type are formatted into a tab title. If a tab with that title already exists (ignoring
 * case), it is selected. Otherwise a MappingTabs or ReportTabs tab with a TabHeaderPanel header is
 * added, depending on the type.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class SplitTabPane extends JSplitPane implements ActionListener, Titled, ChangeHandler, ItemListener, Labeled {
    protected JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Holds the selection that onChange reads; it is created by createLeftComponent during
     * construction.
     */
    protected NavigatorPanel navigator;

    @Override
    public boolean isActive() {
        return true;
    }

    public SplitTabPane() {
        super(JSplitPane.HORIZONTAL_SPLIT);

        try {
            this.setRightComponent(tabbedPane);
            this.setLeftComponent(createLeftComponent());
            this.setOneTouchExpandable(true);
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected JComponent createLeftComponent() {
        try {
            BoxPanel p = BoxPanel.create(0, null);
            navigator = new NavigatorPanel(this);
            p.addComponent(navigator, 10);
            return p;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    public String getLabel2() {
        return strings[0];
    }

    @Override
    public String getDescription2() {
        return strings[1];
    }

    public void itemStateChanged(ItemEvent e) {

    }

    public void actionPerformed(ActionEvent e) {
    }

    public void onEvent(EventType eventType, Object source, Object action) {
    }

    @Override
    public String getHint() {
        return strings[1];
    }

    public void onChange(Object source, Object action) {
        try {
            String name = navigator.selectedName;
            String type = navigator.selectedType;
            // The title serves as the tab's identity: the loop below matches on it to reuse an
            // open tab instead of adding a duplicate.
            String title = String.format(strings[2], name, type);
            int i = 0;
            while (i < tabbedPane.getTabCount()) {
                if (tabbedPane.getTitleAt(i).equalsIgnoreCase(title)) {
                    tabbedPane.setSelectedIndex(i);
                    return;
                }
                i++;
            }
            // Both type checks run; a type matching neither leaves the tabs unchanged.
            if (type.equalsIgnoreCase(Options2.MAPPING)) {
                tabbedPane.addTab(title, new MappingTabs(name));
                // The new tab is always last, so its index is getTabCount() - 1.
                tabbedPane.setTabComponentAt(tabbedPane.getTabCount() - 1, new TabHeaderPanel(tabbedPane));
            }
            if (type.equalsIgnoreCase(Options2.REPORT)) {
                tabbedPane.addTab(title, new ReportTabs(name));
                tabbedPane.setTabComponentAt(tabbedPane.getTabCount() - 1, new TabHeaderPanel(tabbedPane));
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

private static final String[] strings = new String[] {
"",
"",
""
};

}
