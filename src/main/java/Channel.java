/**
 * Keeps an origin point and an append-only integer buffer of samples. addSample writes at position
 * count, then advances count.
 */
public class Channel {
    public double originX;
    public double originY;
    public int count;
    public IntList buffer;
    final BandOwner owner;

    public Channel(final BandOwner owner, final double originX, final double originY) {
        super();
        this.owner = owner;
        this.count = 0;
        this.buffer = new IntList();
        this.originX = originX;
        this.originY = originY;
    }

    public void addSample(final long value) {
        try {
            this.buffer.set(this.count, value);
            // Runs only if set() returned normally, so a failed write leaves count unchanged and
            // the next sample reuses that position.
            ++this.count;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
