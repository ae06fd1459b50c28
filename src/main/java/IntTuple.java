// Small numeric tuple class with fixed storage and derived state.
public class IntTuple
{
   // Up to four values.
   protected int first, second, third, fourth;

   // Number of fields populated in the tuple.
   protected int arity = 0;

   // Cached sum used as the hash code.
   protected int sum = -999999; 

   /**
    * Each constructor delegates to the setter for its arity, so once construction ends arity is 1
    * to 4 and sum matches the stored values.
    */
   public IntTuple(int first) {
      setOne(first);
   }

   public IntTuple(int first, int second) {
      setTwo(first,second);
   }

   public IntTuple(int first, int second, int third) {
      setThree(first,second,third);
   }

   public IntTuple(int first, int second, int third, int fourth) {
      setFour(first,second,third,fourth);
   }

   public int getArity() {
      return arity;
   }

   public int getFirst() {
      return first;
   }

   public int getSecond() {
      return second;
   }

   public int getThird() {
      return third;
   }

   public int getFourth() {
      return fourth;
   }

   public void setOne(int first) {
      this.first = first;
      this.arity = 1;
      this.sum   = this.first;
   }

   /**
    * Setters never clear fields beyond the new arity: setTwo after setFour leaves third and fourth
    * holding the old values, which sum and equals then ignore.
    */
   public void setTwo(int first, int second) {
      this.first  = first;
      this.second = second;
      this.arity = 2;
      this.sum   = this.first + this.second;
   }

   public void setThree(int first, int second, int third) {
      boolean chk = RuntimeFlags.flag;
      this.first  = first;
      this.second = second;
      this.third  = third;
      this.arity = 3;
      this.sum   = this.first + this.second + this.third;
      if (ErrorLog.flag) {
         RuntimeFlags.flag = !chk;
      }
   }

   public void setFour(int first, int second, int third, int fourth) {
      boolean chk = RuntimeFlags.flag;
      this.first  = first;
      this.second = second;
      this.third  = third;
      this.fourth = fourth;
      this.arity = 4;
      this.sum   = this.first + this.second + this.third + this.fourth;
      if (chk) {
         ErrorLog.flag = !ErrorLog.flag;
      }
   }

   // Hash is the cached sum.
   public int hashCode() {
      // Sum uses int arithmetic and wraps on overflow; for example, (1,2,3) hashes to 6. Tuples
      // that are equal share arity and compared fields, and therefore the same sum.
      return sum;
   }

   // Two tuples are equal when they have the same arity and values.
   public boolean equals(Object obj)
   {
      try {
         if (obj == null)         return false;
         if (!(obj instanceof IntTuple)) return false;

         IntTuple v = (IntTuple)obj;
         // Arity is checked first, so (5) and (5,0) are unequal even though their sums match.
         if (v.getArity() != this.arity) {
            return false;
         }

         // Only the first arity fields are compared, so values left over from an earlier, larger
         // set do not affect equality.
         switch (this.arity) {

            case 1:
               if (this.first != v.first) return false;
               break;

            case 2:
               if (this.first != v.first) return false;
               if (this.second != v.second) return false;
               break;

            case 3:
               if (this.first != v.first) return false;
               if (this.second != v.second) return false;
               if (this.third != v.third) return false;
               break;

            case 4:
               if (this.first != v.first) return false;
               if (this.second != v.second) return false;
               if (this.third != v.third) return false;
               if (this.fourth != v.fourth) return false;
               break;

            // Reached only when arity falls outside 1 to 4, which none of the setters here
            // produce.
            default:
               return false;
         }

         return true;

      } catch (Exception ex)  {
         ErrorLog.log(ex);
         return false;
      }
   }

}
