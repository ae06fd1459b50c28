/*
 * A parameter that checks each incoming data set with Analyzer.check and exposes it as output
 * index 0. It has no editor: createPanel always logs and throws, and isEnabled reports false. A
 * rejected data set, or an exception during the check, marks the parameter invalid and sets an
 * error message. When PositionOptimizer.skipChecks was set on entry, process also flips
 * AppContext.ready after the check.
 */
import javax.swing.JComponent;

public class InfoPanel extends AbstractParameter implements Configurable {

    protected DataSet2 dataSet = null;

    private static final String[] STRINGS = decode(new String[] {
        "", "", "", "", "", "", "", ""
    });

    // Text constants are kept XOR-encoded and decoded once at class load
    private static String[] decode(String[] encoded) {
        int[] key = {44, 61, 59, 102, 75};
        for (int n = 0; n < encoded.length; n++) {
            char[] cs = encoded[n].toCharArray();
            for (int i = 0; i < cs.length; i++) {
                cs[i] = (char) (cs[i] ^ key[i % 5]);
            }
            encoded[n] = new String(cs).intern();
        }
        return encoded;
    }

    public InfoPanel() {
        try {
            name = STRINGS[3];
            category = STRINGS[1];
            description = STRINGS[2];
            enabled = true;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public String getTitle() {
        return STRINGS[0];
    }

    public void onChanged(Object source) {
    }

    public void saveSettings() {
    }

    public boolean isEnabled() {
        return false;
    }

    public JComponent createPanel() throws Exception {
        try {
            // Throws on purpose, so any caller that asks for an editor gets an exception; the
            // exception is logged and then passed on.
            throw new Exception(STRINGS[5]);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    protected void process(DataSet2 ds) throws Exception {
        boolean skipChecks = PositionOptimizer.skipChecks;
        try {
            this.dataSet = ds;
            // The data set is stored before the check, so a rejected set is still returned by
            // getDataSet(0).
            if (!Analyzer.check(dataSet)) {
                valid = false;
                errorMessage = STRINGS[4];
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            valid = false;
            errorMessage = e.getMessage();
        }

        // Uses the value read on entry, so a change made during the check does not affect this
        // toggle.
        if (skipChecks) {
            AppContext.ready = !AppContext.ready;
        }
    }

    public int getKind() {
        return 1;
    }

    public boolean hasData(int idx) throws Exception {
        if (idx == 0) {
            return dataSet != null;
        }

        return false;
    }

    public String getLabel(int idx) throws Exception {
        if (idx == 0) {
            return STRINGS[7];
        }

        return STRINGS[6];
    }

    public DataSet2 getDataSet(int idx) throws Exception {
        if (idx == 0) {
            return dataSet;
        }

        return null;
    }
}
