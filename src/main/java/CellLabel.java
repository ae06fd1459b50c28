/**
 * Builds a text label for one cell from a ValueBinding and a Config. toString() asks the Config
 * for a Setting. When the Setting is enabled and its index lies inside the primary count, it
 * appends a primary double and int reading to the formatter's text. Otherwise it tries the
 * secondary count and the alternate readings. If neither applies, only the formatter's text is
 * returned, and any exception is logged and replaced by a fixed string from the table.
 */
public class CellLabel {
    ValueBinding model;
    /**
     * Captured once in the constructor from model.getModel(); reassigning model later does not
     * refresh it.
     */
    Category formatter;
    Config cellSource;
    /**
     * Filled by the static block below and read only through fixed indices in toString().
     */
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        // Five slots filled in order 0 to 4: the first pass has step -1 and lands in the default
        // case, each later case writes the current slot and advances it, and case 3 fills slot 4
        // and publishes the table.
        final String[] table = new String[5];
        int slot = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            final int current = step;
            final char[] chars = encoded.toCharArray();
            final int length = chars.length;
            for (int pos = 0; length > pos; pos++) {
                final char ch = chars[pos];
                int key;
                // The key repeats every five character positions; XOR with the same key is its own
                // inverse.
                switch (pos % 5) {
                    case 0: {
                        key = 63;
                        break;
                    }
                    case 1: {
                        key = 5;
                        break;
                    }
                    case 2: {
                        key = 2;
                        break;
                    }
                    case 3: {
                        key = 111;
                        break;
                    }
                    default: {
                        key = 71;
                        break;
                    }
                }
                chars[pos] = (char)(ch ^ key);
            }
            // Interning makes equal decoded strings share one instance.
            final String decoded = new String(chars).intern();
            switch (current) {
                case 0: {
                    table[slot] = decoded;
                    slot = 2;
                    encoded = "";
                    step = 1;
                    continue;
                }
                case 1: {
                    table[slot] = decoded;
                    slot = 3;
                    encoded = "";
                    step = 2;
                    continue;
                }
                case 2: {
                    table[slot] = decoded;
                    slot = 4;
                    encoded = "";
                    step = 3;
                    continue;
                }
                case 3: {
                    table[slot] = decoded;
                    strings = table;
                    break;
                }
                default: {
                    table[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    step = 0;
                    continue;
                }
            }
            // Leaves the while loop after case 3; every other case continues with the next entry.
            break;
        }
    }

    public CellLabel(final ValueBinding model, final Config cellSource) {
        super();
        this.cellSource = cellSource;
        this.model = model;
        // A null model throws here, and the constructor does not catch it.
        this.formatter = model.getModel();
    }

    public ValueBinding getModel() {
        return this.model;
    }

    @Override
    public String toString() {
        try {
            final Setting setting = this.cellSource.getSetting();
            fallback: {
                if (setting.enabled) {
                    final int n = this.cellSource.getPrimaryCount();
                    outOfRange: {
                        // Valid indices are 0 to n-1; for example, with n = 3, index 3 or -1 skips
                        // the primary reading.
                        if (setting.index < 0 || setting.index >= n) {
                            break outOfRange;
                        }
                        final double double1 = this.model.readDouble(setting.index);
                        final int int1 = this.model.readInt(setting.index);
                        // Layout is formatter text, separator, the double formatted with the
                        // pattern in slot 4, the separator in slot 0, then the int.
                        return this.formatter.toString() + CellLabel.strings[1] + String.format(CellLabel.strings[4], double1) + CellLabel.strings[0] + Integer.toString(int1);
                    }
                    // An enabled setting with an out-of-range index goes on to the secondary
                    // lookup only when this flag is nonzero; otherwise the plain formatter text is
                    // returned.
                    if (Config.abortFlag == 0) {
                        break fallback;
                    }
                }
                // Reached directly when the setting is disabled, so disabled settings still use
                // the alternate readings.
                final int o = this.cellSource.getSecondaryCount();
                if (setting.index < 0 || setting.index >= o) {
                    break fallback;
                }
                final double a = this.model.readDoubleAlt(setting.index);
                final int a2 = this.model.readIntAlt(setting.index);
                // Same layout as the primary case, except that slot 2 supplies the separator
                // before the int.
                return this.formatter.toString() + CellLabel.strings[1] + String.format(CellLabel.strings[4], a) + CellLabel.strings[2] + Integer.toString(a2);
            }
            return this.formatter.toString();
        }
        catch (Exception b) {
            // Any failure, including a null Setting, yields the fixed text in slot 3 instead of
            // propagating.
            ErrorLogger.log(b);
            return CellLabel.strings[3];
        }
    }
}
