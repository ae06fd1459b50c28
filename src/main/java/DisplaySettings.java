/**
 * Holds display options as public fields, which the constructor sets to fixed defaults: title and
 * label from the class's string table, limit 73, both ValueType fields Int and every boolean
 * false. Creating an instance flips AppContext.toggleFlag whenever the static initCounter is
 * nonzero. The table is filled once at class load, before any constructor can run, by decode.
 * Decode XORs each character with one of five keys chosen by index mod 5 (index 7 uses key 67) and
 * interns the result.
 */
public class DisplaySettings {
  public String title;
  public String label;
  public int limit;
  public ValueType mode;
  public boolean visible;
  public boolean dirty;
  public boolean locked;
  public boolean ready;
  public int counter;
  public ValueType kind;
  public boolean hidden;
  public boolean active;
  public DisplaySettings() {
    int initCount = DisplaySettings.initCounter;
    title = strings[0];
    label = strings[1];
    limit = 73;
    mode = ValueType.Int;
    visible = false;
    dirty = false;
    locked = false;
    ready = false;
    kind = ValueType.Int;
    hidden = false;
    active = false;
    if (initCount != 0) {
      AppContext.toggleFlag = !AppContext.toggleFlag;
    }
  }
  public static int initCounter = 0;
  private static final String[] strings;

  // Builds the string table by XOR-decoding the encoded literals
  static {
    String[] encoded = new String[] {"", ""};
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      strings[i] = decode(encoded[i]);
    }
  }

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 127;
          break;
        case 1:
          key = 86;
          break;
        case 2:
          key = 67;
          break;
        case 3:
          key = 24;
          break;
        default:
          key = 53;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
