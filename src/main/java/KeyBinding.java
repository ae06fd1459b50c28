/*
 * Describes one key by its key code and display label, with the Ctrl, Alt and Shift modes it
 * needs, and links it to a Keymap. The constructor first writes default values and then copies the
 * arguments. A null label falls back to the platform's key text. Comma, period, semicolon and
 * slash get fixed labels that replace any label passed in.
 */
import java.awt.event.KeyEvent;

public class KeyBinding
{
    public int keyCode;
    public String label;

    public Mode ctrlState;
    public Mode altState;
    public Mode shiftState;

    final Keymap keymap;

    private static final String[] STRINGS=new String[2];

    static {
        STRINGS[0]=decode("");
        STRINGS[1]=decode("");
    }

    // Decodes the XOR-obfuscated string constants
    private static String decode(String text)
    {
        // The same five-value key cycle both encodes and decodes, because XOR undoes itself. The
        // cycle depends on position, so every string must be processed from its first character.
        char[] chars=text.toCharArray();
        for(int n=0; n<chars.length; n++) {
            int key;
            switch(n%5) {
                case 0: key=97; break;
                case 1: key=54; break;
                case 2: key=34; break;
                case 3: key=102; break;
                default: key=96; break;
            }
            chars[n]=(char)(chars[n]^key);
        }
        return new String(chars).intern();
    }

    public KeyBinding(Keymap keymap, int keyCode, String label, Mode ctrl, Mode alt, Mode shift)
    {
        this.keymap=keymap;
        // These defaults stay in place if an exception breaks off the copying below, because the
        // catch only logs it. Fields assigned before the failure keep their new values.
        this.keyCode=0x30;
        this.label="";
        this.ctrlState=Mode.Off;
        this.altState=Mode.Off;
        this.shiftState=Mode.Off;

        try {
            this.keyCode=keyCode;
            this.label=label;
            // Only a null label uses KeyEvent.getKeyText. The four checks below run afterwards and
            // override the label for their keys.
            if(this.label==null) { this.label=KeyEvent.getKeyText(keyCode); }
            try { if(keyCode==KeyEvent.VK_COMMA) { this.label=STRINGS[0]; } } catch(Exception ex) { throw ex; }
            try { if(keyCode==KeyEvent.VK_PERIOD) { this.label=STRINGS[1]; } } catch(Exception ex) { throw ex; }
            try { if(keyCode==KeyEvent.VK_SEMICOLON) { this.label=""; } } catch(Exception ex) { throw ex; }
            try { if(keyCode==KeyEvent.VK_SLASH) { this.label=""; } } catch(Exception ex) { throw ex; }

            this.ctrlState=ctrl;
            this.altState=alt;
            this.shiftState=shift;
        }

        catch(Exception ex) { ErrorLogger.log(ex); }
    }
};
