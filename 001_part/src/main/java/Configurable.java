// Marks a processing step whose settings are edited in its own panel.
public interface Configurable {
}
