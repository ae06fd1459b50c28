/*
 * Panel holding a tab pane for the current session. The constructor creates a NodeModel named
 * after the session, builds a DataTabs view in stack-trace-table mode over that model's DataStore
 * and a ProjectOverview over the model itself, and adds them as tabs with the overview first. Any
 * failure is logged and leaves the panel partly built.
 */
import javax.swing.JTabbedPane;

public class TabbedProjectPanel extends BoxPanel {
    private static final String[] strings;
    protected NodeModel project;
    protected JTabbedPane tabs;
    protected DataTabs stackTraceView;
    protected ProjectOverview overviewPanel;

    public TabbedProjectPanel() {
        super(Orientation.Vertical, 0, null);
        // Created before the try block, so the field is set even when the rest of construction
        // fails.
        this.tabs = new JTabbedPane();

        try {
            String projectName = AppContext2.getSessionName();
            this.project = new NodeModel(projectName);
            this.addComponent(this.tabs, 10);
            DataStore projectStore = this.project.getStore();
            // The data view and the overview share a single NodeModel; the view reaches it through
            // its store.
            this.stackTraceView = new DataTabs(projectStore, strings[2], ViewMode.StackTraceTable);
            this.overviewPanel = new ProjectOverview(this.project);
            this.tabs.addTab(strings[1], this.overviewPanel);
            this.tabs.addTab(strings[0], this.stackTraceView);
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
                        key = 118;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 57;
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
