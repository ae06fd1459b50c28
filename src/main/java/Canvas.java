// The surface an ItemHandler acts on (a type only).
public interface Canvas {
}
