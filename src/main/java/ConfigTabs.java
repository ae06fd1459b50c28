/*
 * Builds a tabbed pane with two configuration tabs and hands both the same ConfigChecker and
 * ColumnSchema instances, so the two tabs share configuration state. The tab titles come from a
 * static array filled once when the class loads. If building either tab throws, the error is
 * logged and the pane keeps only the tabs added before the failure.
 */
import javax.swing.JTabbedPane;

/**
 *
 * Tab panel holding the two configuration tabs
 *
 */
public class ConfigTabs extends JTabbedPane {

    // Tab titles, accessed by index when naming tabs
    private final static String[] tabTitles;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int step = -1;
        // The loop works as a small state machine: step starts at -1, so the default branch fills
        // slot 0 and moves on to slot 1 with step 0. Case 0 then fills slot 1 and breaks, which
        // gives exactly two passes.
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // Each character is XORed with a key picked by its position modulo 5, so the five
                // keys repeat every five characters.
                switch (pos % 5) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 88;
                        break;
                    case 3:
                        key = 20;
                        break;
                    default:
                        key = 121;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String value = new String(chars).intern();
            switch (current) {
                case 0:
                    decoded[index] = value;
                    break;
                default:
                    decoded[index] = value;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
        tabTitles = decoded;
    }

    protected MainSplitPane m_Tab1;
    protected SecondaryTab m_Tab2;
    /**
     * These two instances are created once per pane and passed to both tabs.
     */
    protected ConfigChecker m_Values = new ConfigChecker();
    protected ColumnSchema m_ColumnValues = new ColumnSchema();

    public ConfigTabs() {
        // Try to add primary and secondary tabs.
        // Title the tabs based on their indexes, 0 = m_tab1 and 1 = m_tab2
        try {
            m_Tab1 = new MainSplitPane(m_Values, m_ColumnValues);
            m_Tab2 = new SecondaryTab(m_Values, m_ColumnValues);

            addTab(tabTitles[0], m_Tab1);
            addTab(tabTitles[1], m_Tab2);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
