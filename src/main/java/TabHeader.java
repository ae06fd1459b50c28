/*
 * Groups the state of one tab for its MappingTabs: a title, a selection flag, a TableScrollPane, a
 * close button, a centred title label and a DataTableImpl for content. The constructor creates all
 * of these fresh, so each header owns its own components.
 */
import javax.swing.JButton;
import javax.swing.JLabel;

public class TabHeader {
  public boolean selected;
  public String title;
  public TableScrollPane tabModel;
  public JButton closeButton;
  public JLabel titleLabel;
  public DataTable content;
  final MappingTabs owner;
  private static final String buttonText = decode("");

  // Button text is stored XOR-encoded and decoded at class load.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 67;
          break;
        case 1:
          key = 46;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 73;
          break;
        default:
          key = 72;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  protected TabHeader(MappingTabs mappingTabs) {
    this.owner = mappingTabs;
    // A new header starts unselected with an empty title.
    this.selected = false;
    this.title = "";
    this.tabModel = new TableScrollPane();
    this.closeButton = new JButton(buttonText);
    // Alignment 0 is SwingConstants.CENTER.
    this.titleLabel = new JLabel("", 0);
    this.content = new DataTableImpl();
  }
}
