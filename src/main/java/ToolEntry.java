import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Class that holds the data for a report tool.
 */
public class ToolEntry {

    /**
     * True when this is selected.
     */
    public boolean selected;

    /**
     * The tool name.
     */
    public String name;

    /**
     * The description.
     */
    public String description;

    /**
     * The scroll pane containing values.
     */
    public TableScrollPane values;

    /**
     * The apply button.
     */
    public JButton button;

    /**
     * The description label.
     */
    public JLabel label;

    /**
     * The renderer.
     */
    public DataTable renderer;

    /**
     * Tab reference.
     */
    final ReportTabs owner;

    /**
     * Creates a new ToolEntry.
     * @param owner the owner.
     */
    protected ToolEntry(ReportTabs owner) {
        int xoo = SelectionPanel.stopFlag;

        this.owner = owner;
        selected = false;
        name = "";
        description = "";
        values = new TableScrollPane();
        button = new JButton(buttonText);
        label = new JLabel("", 0);
        renderer = new DataTableImpl();

        if (AppContext.debugMode) {
            xoo++;
            SelectionPanel.stopFlag = xoo;
        }
    }

    /**
     * Button text, decoded by XOR with a five-value key.
     */
    private static final String buttonText;
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        char[] work = chars;
        for (int pos = 0;(length = length) > pos; pos++) {
            char[] buffer = work;
            int at = pos;
            char ch = buffer[at];
            int mask;
            switch (pos % 5) {
                case 0: mask = 111;
                    break;
                case 1: mask = 12;
                    break;
                case 2: mask = 69;
                    break;
                case 3: mask = 116;
                    break;
                default: mask = 108;
                    break;
            }
            buffer[at] = ((char)(ch ^ mask));
        }
        String decoded = new String(work).intern();
        int decodedLength = length;
        buttonText = decoded;
    }
}
