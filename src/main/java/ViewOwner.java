// Owner of a ViewConfig (a back-pointer type only).
public interface ViewOwner {
}
