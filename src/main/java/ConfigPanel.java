/*
 * Builds a vertical settings form for one entry of the shared `ProcessingConfig`, with a summary
 * grid of one section row, an extras grid of two section rows and a parameter grid of three
 * `ParamRow` lines. `refresh` fills every control from `context.settings`, looking parameters up
 * by `key` plus a label text. `save` writes the controls back through each section's and row's
 * `saveSettings`. Every text in the form comes from the static `strings` array, and the same texts
 * are used as parameter names in the schema lookups. Each public method logs exceptions through
 * `ErrorLogger` instead of throwing them.
 */
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class ConfigPanel extends BoxPanel implements Validatable, Titled
{

    /**
     * Source of the schema read in `refresh`; set once in the constructor.
     */
    protected ProcessingConfig context;
    /**
     * Entry name passed with every parameter lookup, so one panel class can edit several entries.
     */
    protected String key;

    /**
     * `ParameterPanel` sections expose count, type, mode and offset controls; the three are laid
     * out in the constructor and loaded in `refresh`.
     */
    protected ParameterPanel sectionFirst = new ParameterPanel(this);
    protected ParameterPanel sectionSecond = new ParameterPanel(this);
    protected ParameterPanel summarySection = new ParameterPanel(this);

    /**
     * A row's title is the same string later passed to `getParameter`, so the grid label and the
     * looked-up parameter name cannot drift apart; changing one index changes both.
     */
    protected ParamRow firstRow = new ParamRow(this, strings[4]);
    protected ParamRow secondRow = new ParamRow(this, strings[0]);
    protected ParamRow thirdRow = new ParamRow(this, strings[5]);

    /**
     * Shared list that fixes both the display order in the parameter grid and the save order:
     * `secondRow`, `firstRow`, `thirdRow`.
     */
    protected ArrayList<ParamRow> rows = new ArrayList<ParamRow>();

    /**
     * Starts as a single space rather than empty text, so the label keeps one line of height
     * before any message is shown.
     */
    protected JLabel statusLabel = new JLabel(" ");

    public ConfigPanel(String inKey, ProcessingConfig inContext)
    {
        super(Orientation.Vertical, 3, null);
        // A failure anywhere in construction is logged and leaves the panel only partly built
        // instead of failing the caller.
        try
        {
            context = inContext;
            key = inKey;

            ColumnSchema schema = context.settings;

            JLabel summaryLabel = new JLabel(strings[15]);
            summaryLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            addComponent(summaryLabel, 0);

            // Header row 0 leaves column 0 empty for the row titles and puts column captions in
            // columns 1 to 4; data rows then place the title in column 0.
            GridBuilder summaryGrid = addGrid(0, strings[3], 0);
            int row = 0;
            summaryGrid.place(new JLabel(strings[6]), row, 1, 1.0, 8.0);
            summaryGrid.place(new JLabel(strings[14]), row, 2, 1.0, 8.0);
            summaryGrid.place(new JLabel(strings[7]), row, 3, 1.0, 8.0);
            summaryGrid.place(new JLabel(strings[12]), row, 4, 1.0, 8.0);
            row += 1;
            summaryGrid.place(new JLabel(strings[3]), row, 0, 1.0, 1.0);
            summaryGrid.place(summarySection.countField, row, 1, 1.0, 8.0);
            summaryGrid.place(summarySection.typeCombo, row, 2, 1.0, 8.0);
            summaryGrid.place(summarySection.modeCombo, row, 3, 1.0, 8.0);
            summaryGrid.place(summarySection.offsetField, row, 4, 1.0, 8.0);

            GridBuilder extrasGrid = addGrid(0, strings[13], 0);
            row = 0;
            extrasGrid.place(new JLabel(strings[6]), row, 1, 1.0, 8.0);
            extrasGrid.place(new JLabel(strings[14]), row, 2, 1.0, 8.0);
            extrasGrid.place(new JLabel(strings[7]), row, 3, 1.0, 8.0);
            extrasGrid.place(new JLabel(strings[12]), row, 4, 1.0, 8.0);
            row += 1;
            extrasGrid.place(new JLabel(strings[2]), row, 0, 1.0, 1.0);
            extrasGrid.place(sectionFirst.countField, row, 1, 1.0, 8.0);
            extrasGrid.place(sectionFirst.typeCombo, row, 2, 1.0, 8.0);
            extrasGrid.place(sectionFirst.modeCombo, row, 3, 1.0, 8.0);
            extrasGrid.place(sectionFirst.offsetField, row, 4, 1.0, 8.0);
            row += 1;
            extrasGrid.place(new JLabel(strings[1]), row, 0, 1.0, 1.0);
            extrasGrid.place(sectionSecond.countField, row, 1, 1.0, 8.0);
            extrasGrid.place(sectionSecond.typeCombo, row, 2, 1.0, 8.0);
            extrasGrid.place(sectionSecond.modeCombo, row, 3, 1.0, 8.0);
            extrasGrid.place(sectionSecond.offsetField, row, 4, 1.0, 8.0);

            // The list must be filled before the parameter grid loop below, which lays out one
            // grid line per entry.
            rows.add(secondRow);
            rows.add(firstRow);
            rows.add(thirdRow);
            addSpacing(30);

            JLabel paramsLabel = new JLabel(strings[9]);
            paramsLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            addComponent(paramsLabel, 0);

            GridBuilder paramsGrid = addGrid(0, strings[10], 0);
            row = 0;
            paramsGrid.place(new JLabel(strings[6]), row, 1, 1.0, 8.0);
            paramsGrid.place(new JLabel(strings[14]), row, 2, 1.0, 8.0);
            paramsGrid.place(new JLabel(strings[7]), row, 3, 1.0, 8.0);
            paramsGrid.place(new JLabel(strings[12]), row, 4, 1.0, 8.0);
            // The parameter grid has two more columns than the section grids, for each row's flag
            // and factor fields.
            paramsGrid.place(new JLabel(strings[11]), row, 5, 1.0, 8.0);
            paramsGrid.place(new JLabel(strings[8]), row, 6, 1.0, 8.0);
            row += 1;

            for (ParamRow r : rows)
            {
                paramsGrid.place(new JLabel(r.title), row, 0, 1.0, 8.0);
                paramsGrid.place(r.countField, row, 1, 1.0, 8.0);
                paramsGrid.place(r.typeCombo, row, 2, 1.0, 8.0);
                paramsGrid.place(r.modeCombo, row, 3, 1.0, 8.0);
                paramsGrid.place(r.offsetField, row, 4, 1.0, 8.0);
                paramsGrid.place(r.flagField, row, 5, 1.0, 8.0);
                paramsGrid.place(r.factorField, row, 6, 1.0, 8.0);
                row += 1;
                if (ProcessingConfig.loopGuard != 0)
                    break;
            }

            addComponent(statusLabel, 0);
            addFiller(10);


            FontScaler.scaleFonts(this, -2, null, true);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }


    /**
     * Change callback from child controls; it only re-runs validation, whose result is discarded
     * here.
     */
    public void onChange(Object sender, Object data)
    {
        try
        {
            isInputValid();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }


    @Override
    public void reset()
    {

    }


    @Override
    public ActionHandler getChangeNotifier()
    {
        return null;
    }


    @Override
    public boolean isInputValid()
    {
        return true;
    }

    @Override
    public void save()
    {
        try
        {
            // Sections are written before rows; `refresh` reads them in the opposite order, rows
            // first.
            summarySection.saveSettings();
            sectionFirst.saveSettings();
            sectionSecond.saveSettings();

            for (ParamRow r : rows)
            {
                r.saveSettings();
                if (ProcessingConfig.loopGuard != 0)
                    break;
            }

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void refresh()
    {
        try
        {
            isInputValid();
            ColumnSchema schema = context.settings;
            try
            {
                // All three rows are loaded before the sections, inside a nested try whose rethrow
                // sends any failure to the outer catch, so the three section loads below are
                // skipped when a row fails to load.
                secondRow.loadSettings(schema.getParameter(key, strings[0]) );
                firstRow.loadSettings(schema.getParameter(key, strings[4]) );
                // Only the third row's parameter may be missing; the first two are fetched with
                // `getParameter`, with no existence check.
                if (schema.hasParameter(key, strings[5]) )
                    thirdRow.loadSettings(schema.findParameter(key, strings[5]) );
                else
                {
                    // Missing parameter is created on the spot as a disabled integer entry with
                    // factor 1.0, so `thirdRow` still has an object to show and later save.
                    Parameter p = schema.addParameter(key, strings[5], ValueType.Int, ValueType.Int, 1, Alignment.None, 1);
                    p.enabled = false;
                    p.factor = 1.0;
                    thirdRow.loadSettings(p);
                }
            }
            catch (Exception e)
            {
                throw e;
            }

            summarySection.loadSettings(schema.getParameter(key, strings[3]) );
            sectionFirst.loadSettings(schema.getParameter(key, strings[2]) );
            sectionSecond.loadSettings(schema.getParameter(key, strings[1]) );
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Sixteen texts serving both as visible labels and as schema parameter names; indices 0 to 15
     * are all referenced by the fields and methods above.
     */
    private static final String[] strings;

    // Decodes the label texts with a repeating XOR key.
    static
    {
        String[] decoded = new String[16];
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            int m = chars.length;
            for (int k = 0; k < m; k++)
            {
                char c2 = chars[k];
                // The key repeats every five characters: character `k` uses entry `k % 5`, so `k =
                // 5` reuses the mask of `k = 0` and `k = 7` uses that of `k = 2`.
                int rem = k % 5;
                int mask;
                switch (rem)
                {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                char res = (char) (c2 ^ mask);
                chars[k] = res;
            }

            String r = new String(chars);
            // Interning returns the pooled instance, so equal texts share one `String` object.
            decoded[i] = r.intern();
        }

        strings = decoded;
    }

}
