// Owner of ScaledComponent cells (a back-pointer type only).
public interface Layout {
}
