/**
 * Holds a fixed set of string constants, each produced once by the static initializer passing its
 * masked form through unmask. unmask XORs each character with a key picked from five fixed values
 * by the character's index modulo 5. The key pattern therefore repeats every five characters, and
 * applying it twice restores the input. Results are interned, so equal constants share one String
 * instance.
 */
public class StringTable {
   public static final String textA, textB, textC, textD, textE, textF, textG, textH, textI, textJ, textK, textL, textM, textN, textO, textP, textQ, textR, textS;

   static {
      textC = unmask("");
      textD = unmask("");
      textO = unmask("");
      textB = unmask("");
      textJ = unmask("");
      textQ = unmask("");
      textG = unmask("");
      textI = unmask("");
      textH = unmask("");
      textF = unmask("");
      textK = unmask("");
      textP = unmask("");
      textN = unmask("");
      textR = unmask("");
      textE = unmask("");
      textM = unmask("");
      textS = unmask("");
      textL = unmask("");
      textA = unmask("");
   }

   // Strings are stored XOR-masked with a repeating five-value key.
   private static String unmask(String masked) {
      char[] chars = masked.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 1;
               break;
            case 1:
               key = 89;
               break;
            case 2:
               key = 32;
               break;
            case 3:
               key = 38;
               break;
            default:
               key = 27;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
