/**
 * Pair of longs.
 */
public class LongPair {

    /**
     * The first value.
     */
    public long first = 0;

    /**
     * The second value.
     */
    public long second = 0;

    /**
     * Creates a new LongPair.
     * @param val1 the first value
     * @param val2 the second value
     */
    public LongPair(long val1, long val2) {
        super();

        first = val1;
        second = val2;
    }
}
