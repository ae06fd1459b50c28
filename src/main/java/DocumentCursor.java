public class DocumentCursor
{
   public int idx;

   // Back-reference to the owning table.
   final DataTable doc;

   protected DocumentCursor(DataTable doc)
   {
      this.doc = doc;
   }

}
