/**
 * Validates a ValueLabel when constructed and records two derived flags. It throws with strings[0]
 * if the config is not selected and with strings[1] if its position is non-zero, then sets
 * insideZone and outsideZone to whether settings are enabled and ySide is Inside or Outside
 * respectively, so at most one of them is true. When format equals keyY ignoring case, it passes
 * option 0, yValue2 and ySide to Checks.check. Every exception is logged and rethrown, so a
 * constructed instance always holds a selected config at position 0.
 */
public class ZoneValidator
{
    public ZoneValidator(ValueLabel config) throws Exception
    {
        try
        {
            AppContext app = AppContext.getInstance();

            try
            {
                this.config = config;

                // config is stored before the check; a null config throws NullPointerException
                // here, which is logged and rethrown like the others.
                if (!this.config.selected) { throw new Exception(strings[0]); }
            }
            catch (Exception ex) { throw ex; }

            try
            {
                if (this.config.position != 0) { throw new Exception(strings[1]); }
            }
            catch (Exception ex) { throw ex; }

            boolean inside = app.settings().isEnabled();

            try
            {
                if (inside)
                {
                    Mode2 flag = config.ySide;
                    inside = flag == Mode2.Inside;
                }

                insideZone = inside;
            }
            catch (Exception ex) { throw ex; }

            // The enabled setting is read again because the first result was overwritten by the
            // Inside test.
            inside = app.settings().isEnabled();

            try
            {
                if (inside)
                {
                    Mode2 flag = config.ySide;
                    inside = flag == Mode2.Outside;
                }

                outsideZone = inside;
            }
            catch (Exception ex) { throw ex; }

            try
            {
                // A null keyY makes equalsIgnoreCase return false, while a null format throws.
                if (config.format.equalsIgnoreCase(config.keyY))
                {
                    ZoneOption option = ZoneOption.option(0);
                    double value = config.yValue2;
                    Mode2 type = config.ySide;
                    Checks.check(option, value, type);
                }
            }
            catch (Exception ex) { throw ex; }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    protected ValueLabel config;
    protected Spline scratch = new Spline();
    protected boolean insideZone;
    protected boolean outsideZone;
    private static final String[] strings;

    // Decodes the string table.
    static
    {
        // Two entries: the default branch fills index 0, and state 0 fills index 1 and publishes
        // the array.
        String[] values = new String[2];
        String[] buffer = values;
        int index = 0;
        String encrypted = "";
        int state = -1;

        while (true)
        {
            int current = state;
            char[] output = encrypted.toCharArray();
            int length = output.length;

            for (int i = 0; length > i; ++i)
            {
                char key;

                switch (i % 5)
                {
                    case 0: key = 'E'; break;
                    case 1: key = 'M'; break;
                    case 2: key = 127; break;
                    case 3: key = ':'; break;
                    default: key = 'r'; break;
                }

                output[i] = (char) (output[i] ^ key);
            }

            String decoded = new String(output).intern();

            switch (current)
            {
                case 0:
                    buffer[index] = decoded;
                    strings = values;
                    break;

                default:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 1;
                    encrypted = "";
                    state = 0;
                    continue;
            }

            break;
        }
    }
}
