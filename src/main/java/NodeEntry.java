/*
 * Holds one tree node's kind, model, texts, component and selection state for its tree context. A
 * new entry is a Root kind with empty label and tooltip, a decoded title and no component.
 */
import javax.swing.JComponent;

public class NodeEntry {

  public NodeKind kind;
  public NodeModel model;
  public String label;
  public String title;
  public String tooltip;
  public JComponent component;
  public boolean selected;
  final TreeContext context;
  private static final String encodedStrings;

  protected NodeEntry(TreeContext ownerTree) {
    int toggleMarker = NodeKind.flag;
    this.context = ownerTree;
    this.kind = NodeKind.Root;
    this.label = "";
    this.tooltip = "";
    this.title = NodeEntry.encodedStrings;
    this.component = null;
    this.selected = false;
    if (toggleMarker != 0) {
      AppContext.toggled = !AppContext.toggled;
    }
  }

  /**
   * Swing trees and lists show a node through toString, so the title is what appears on screen.
   */
  @Override
  public String toString() {
    return this.title;
  }

  // Decodes the XOR-masked string constant.
  static {
    // Same decoding as the other classes but with its own five-key cycle; the single result
    // becomes the default title.
    String[] encrypted = new String[]{""};
    for (int k = 0; k < encrypted.length; k++) {
      char[] chars = encrypted[k].toCharArray();
      int n = chars.length;
      for (int i = 0; i < n; i++) {
        char key;
        switch (i % 5) {
          case 0:
            key = 5;
            break;
          case 1:
            key = 25;
            break;
          case 2:
            key = 28;
            break;
          case 3:
            key = 60;
            break;
          default:
            key = 85;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      encrypted[k] = new String(chars).intern();
    }
    encodedStrings = encrypted[0];
  }
}
