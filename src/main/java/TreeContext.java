// Owner of NodeEntry tree nodes (a back-pointer type only).
public interface TreeContext {
}
