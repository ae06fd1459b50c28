/**
 * Holds a name, path, entry and size; copy carries over only those four, so in the copy link is
 * null and order is -999 again.
 */
public class ItemRecord
{
   public String name;
   public String path;
   public ValueType entry;
   public int size = -999999;
   public ValueType link;
   public int order = -999;

   public ItemRecord(String name, String path, ValueType entry, int size)
   {
      this.name = name;
      this.path  = path;
      this.entry = entry;
      this.size  = size;
   }

   public ItemRecord copy() {
      return new ItemRecord(name, path, entry, size);
   }
}
