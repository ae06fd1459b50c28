public class TraceAccumulator {
  public int count;
  public float sum;
  public float[] values;
  final AccumulatorOwner owner;

  public TraceAccumulator(AccumulatorOwner iparent, int iSamples) {
    this.owner = iparent;
    this.count = 0;
    this.sum = 0;
    this.values = new float[iSamples];
    this.reset();

    // updating the count of instances in memory...
    if (AppContext.countInstances) {
      TraceAccumulator.instanceCount++;
    }
  }
  public void accumulate(float samples[], float weight) {
    // adding the samples to the trace contents...
    for (int i = 0; i < values.length; i++) {
      values[i] = values[i] + samples[i];
    }

    // updating the count...
    count++;

    // updating the sum...
    sum += weight;
  }
  public void copyFrom(TraceAccumulator other) {
    for (int i = 0; i < this.values.length; i++) {
      this.values[i] = other.values[i];
    }

    // updating the count...
    count = other.count;

    // updating the sum...
    sum = other.sum;
  }
  public void reset() {
    for (int i = 0; i < values.length; i++) {
      values[i] = 0;
    }
    count = 0;
    sum = 0;
  }
  public static int instanceCount = 0;
}
