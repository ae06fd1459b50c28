// Three shared boolean flags.
public class StateFlags {
   /**
    * Static, so one halt value is shared by every instance, while the other flags belong to each
    * instance.
    */
   public static boolean halt;

   public boolean active   = false;
   public boolean modified = false;
   public boolean locked   = false;

   public StateFlags() {}
}
