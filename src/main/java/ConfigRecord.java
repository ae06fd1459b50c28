/**
 * Holds title, path and label beside a fixed AppContext; only subclasses or same-package code can
 * construct it.
 */
public class ConfigRecord {
   public String title;
   public String path;
   public String label;
   final AppContext context;
   protected ConfigRecord(AppContext context) {
      this.context = context;
   }

}
