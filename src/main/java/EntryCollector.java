import java.util.ArrayList;

/**
 * Accumulates string triples in an insertion-ordered list. addEntry takes its arguments as first,
 * third, second, and duplicates are kept.
 */
public class EntryCollector {
    /**
     * Argument order differs from field order: the second parameter goes into third and the third
     * into second.
     */
    public void addEntry(final String first, final String third, final String second) {
        try {
            final StringTriple triple = new StringTriple();
            triple.first = first;
            triple.second = second;
            triple.third = third;
            this.entries.add(triple);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public ArrayList<StringTriple> entries;

    public EntryCollector() {
        super();
        this.entries = new ArrayList<StringTriple>();
    }
}
