// Form panel holding a reference to its owning context.
public class OwnedFormPanel
    extends GridBuilder {
   final AppContext owner;
   public OwnedFormPanel(AppContext owner) {
      super(0, null);
      this.owner = owner;
   }
}
