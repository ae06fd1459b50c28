/*
 * Supplies the vendor name, version-specific public keys, fixed seed and key arrays and a default
 * strength that the FlexLM VendorInfo base class asks of a vendor. All text comes from a private
 * table that the static initializer fills once when the class loads, before any getter can run.
 * getVendorName reads slot 0 of that table, and getPublicKey pairs that name with one of three
 * other slots, chosen by version.
 */
import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class LicenseVendorInfo
        extends VendorInfo
        implements FlexlmConstants
{
    /**
     * Four entries: slot 0 is the vendor name, and slots 1, 2 and 3 hold the key text for versions
     * 4, 3 and 2 respectively.
     */
    private static final String[] strings;

    public LicenseVendorInfo()
            throws FlexlmException
    {
        super();
    }

    public String getVendorName()
    {
        return strings[0];
    }

    /**
     * Only versions 2, 3 and 4 yield a key, and any other version falls through to null, so
     * callers must handle a missing key; for example, version 3 builds a key from the vendor name
     * and slot 2.
     */
    public PublicKey getPublicKey(int version)
    {
        switch (version)
        {
        case 2:
            return new FlexlmPublicKey(this.getVendorName(), strings[3]);
        case 3:
            return new FlexlmPublicKey(this.getVendorName(), strings[2]);
        case 4:
            return new FlexlmPublicKey(this.getVendorName(), strings[1]);
        }
        return null;
    }

    public  int[] getEncryptionSeeds()
    {
        return new int[]{0, 0};
    }

    public int[] getVendorKeys()
    {
        return new int[]{};
    }

    public int[] getCroKeys()
    {
        return new int[]{0, 0};
    }

    public int getDefaultStrength()
    {
        return 3;
    }

    /**
     * Fills the table by XOR-ing every character of an encoded literal with a repeating five-value
     * mask, interning the result and storing it in slot i, with key acting as a state counter that
     * picks the next slot.
     */
    static
    {
        String[] inlineStrings = new String[4];
        String[] temp = inlineStrings;
        int i = 0;
        String encoded = "";
        int key = -1;
        while (true)
        {
            int index = key;
            char[] data = encoded.toCharArray();
            int length = data.length;
            char[] chars = data;

            for (int j = 0; (length = length) > j; j++)
            {
                char[] cs = chars;
                int n = j;
                char ch = cs[n];
                int mask;
                // The mask depends only on the character position modulo 5; for example, position
                // 7 gives 7 % 5 = 2 and so mask 79.
                switch (j % 5)
                {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 86;
                    break;
                default:
                    mask = 58;
                    break;
                }

                cs[n] = (char)(ch ^ mask);
            }

            String res = new String(chars).intern();
            // Trace: key starts at -1, so default stores slot 0 and sets key 0; case 0 stores slot
            // 1, case 1 stores slot 2, and case 2 stores slot 3 and publishes the array, so each
            // of the four slots is written exactly once.
            switch (index)
            {
            case 0:
                temp[i] = res;
                temp = inlineStrings;
                i = 2;
                encoded = "";
                key = 1;
                continue;
            case 1:
                temp[i] = res;
                temp = inlineStrings;
                i = 3;
                encoded = "";
                key = 2;
                continue;
            case 2:
                temp[i] = res;

                strings = inlineStrings;
                break;

            default:
                temp[i] = res;
                temp = inlineStrings;
                i = 1;
                encoded = "";
                key = 0;
                continue;
            }
            break;
        }
    } // static
}
