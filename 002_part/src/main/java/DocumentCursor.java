public class DocumentCursor
{
   public int idx;

   // Back-reference to the owning table.
   final AbstractTable doc;

   protected DocumentCursor(AbstractTable doc)
   {
      this.doc = doc;
   }

}
