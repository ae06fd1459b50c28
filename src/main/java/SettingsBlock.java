// Settings block with x, y and z entries of its owner.
public class SettingsBlock extends PropertyBlock
{

   public AxisSetting x;
   public AxisSetting y;
   public AxisSetting z;
   public QuantitySetting quant;
   public String title;
   public int level;

   /**
    * The owner's data is attached at the end of the constructor, so a null owner throws there and
    * the error is logged.
    */
   final Flags owner;



   // Constructor. Initializes all components.
   public SettingsBlock(Flags _owner)
   {
      super(1);

      x = new AxisSetting();
      y = new AxisSetting();
      z = new AxisSetting();
      quant = new QuantitySetting();
      // The title starts as the same caption that both field variants receive.
      title = messages[1];
      level = 1;
      owner = _owner;

      try
      {
         boolean alternateLayout = AppContext.getInstance().usesAlternateLayout();
         // With the alternate layout, variant 0 is set up first.
         if (alternateLayout)
         {
            variant = 0;
            setLayout(0, 1);
            addField(0, 0, messages[0], messages[1]);
         }
         // Also runs when flowFlag is nonzero, so the variant 1 setup then follows and overrides
         // variant 0 even under the alternate layout.
         if (!alternateLayout || Flags.flowFlag != 0)
         {
            variant = 1;
            setLayout(0, 0);
            addField(0, 0, messages[0], messages[1]);
         }
         this.active = true;
         this.modified = false;

         attach (owner.data);
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }

   /**
    * Same cyclic XOR over five key entries as elsewhere, but with this class's own key.
    */
   private static String DecodeString(String source)
   {
      int keycount = 5;
      int[] key = new int[5];
      key[0] = (int)0x4a;
      key[1] = (int)0x58;
      key[2] = (int)0x2d;
      key[3] = (int)0x21;
      key[4] = (int)0x0d;

      int i = 0;
      char[] input = source.toCharArray();
      for (int c : input)
      {
         input[i] = (char) (c ^ key[i % keycount]);
         ++i;
      }
      return new String(input).intern();
   }
   private static final String[] messages;
   static {
      // Two entries. Index 1 serves as both a field caption and the initial title.
      String[] decoded = new String[2];
      for (int index = 0; index < decoded.length; ++index)
         decoded[index] = DecodeString("");
      messages = decoded;
   }
}
