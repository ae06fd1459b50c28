/**
 * Entry bound to a fixed ProgressTracker owner, starting enabled with an empty label.
 */
public class OwnedEntry {
   public boolean enabled;
   public String label;
   final ProgressTracker owner;

   protected OwnedEntry(ProgressTracker owner) {
      this.owner = owner;
      this.enabled = true;
      this.label = "";
   }
}
