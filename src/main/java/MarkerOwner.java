// Owner of Marker ranges (a back-pointer type only).
public interface MarkerOwner {
}
