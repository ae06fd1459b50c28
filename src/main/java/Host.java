// Whatever holds an AverageAccumulator.
public interface Host {
}
