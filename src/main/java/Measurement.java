/**
 * Holds minimum, maximum and average values for a curve table model; it is disabled when created.
 */
public class Measurement {

  public double minimum;
  public double maximum;
  public double average;
  public boolean enabled;
  final CurveTableModel source;

  public Measurement(CurveTableModel model) {
    this.source = model;
    this.enabled = false;
  }
}
