// Mutable 2D integer point with value equality.
public class GridPoint
{
   protected int x,y;

   /**
    * Routes through setPosition so both fields are assigned in one place.
    */
   public GridPoint(int x, int y) {
      setPosition(x,y);
   }

   public int getX()
   {
      return x;
   }

   public int getY()
   {
      return y;
   }

   public void setPosition(int x, int y)
   {
      this.x = x;
      this.y = y;
   }

   /**
    * Equal points have equal sums, so the hash agrees with equals; (1,2) and (2,1) both give 3 and
    * share a bucket.
    */
   public int hashCode()
   {
      return x + y;
   }

   public boolean equals(Object obj)
   {
      try {
         if (obj == null)         return false;
         if (!(obj instanceof GridPoint)) return false;
         GridPoint v = (GridPoint)obj;
         if (this.x != v.x)           return false;
         if (this.y != v.y)           return false;
         return true;
      } catch (Exception ex) {
         ErrorLog.log(ex);
         return false;
      }
   }

}
