/**
 * Holds start and end values with their indices, a step, and reversed and enabled flags (both
 * false at construction) for its Tab.
 */
public class SampleState2 {
  public double startValue;
  public double endValue;
  public boolean reversed;
  public double step;
  public boolean enabled;
  public int startIndex;
  public int endIndex;
  final Tab owner;

  protected SampleState2(Tab owner) {
    this.owner = owner;
    this.reversed = false;
    this.enabled = false;
  }
}
