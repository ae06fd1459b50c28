// Whatever holds a TraceAccumulator.
public interface AccumulatorOwner {
}
