// The jobs Registry has started in this program.
public interface TaskMonitor {
}
