// Whatever holds a BandTableModel and its bands (Channel).
public interface BandOwner {
}
