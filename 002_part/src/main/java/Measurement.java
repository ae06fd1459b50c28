/**
 * Mutable holder for a peak that starts at -9999 and a count that starts at zero.
 */
public class Measurement {
   public float peak = -9999;
   public int count = 0;

   public Measurement() {
   }
}
