/*
 * Holds a list of curve points, each a period with its phase velocity, and shows them as a
 * read-only three-column table. Points come from loadFromFile, which keeps only strictly
 * increasing periods and then calls computeVelocities to derive a group velocity for each point.
 * computeSamples resamples phase and group velocity onto an evenly spaced period grid in the
 * public arrays. computeSensitivities reads those arrays, so it must follow computeSamples. The
 * value -9999 marks a missing result, and every loop here stops after its first pass when
 * FlowState.mode was nonzero on entry.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class CurveTableModel extends AbstractTableModel {

    protected ArrayList<CurvePoint> points = new ArrayList<CurvePoint>();
    public boolean valid = false;
    public String status = "";

    /**
     * Set by computeSamples; the grid step actually used, never below 0.5.
     */
    public float spacing;
    public float[] periods;
    public float[] phaseVelocities;
    public float[] groupVelocities;
    public float[] sensitivities;

    private static final String[] STRINGS = decode(new String[] {
        "", "", "", "", "", "", "", "", "", "", "", ""
    });

    // Text constants are kept XOR-encoded and decoded once at class load
    private static String[] decode(String[] encoded) {
        int[] key = {117, 77, 11, 75, 92};
        for (int n = 0; n < encoded.length; n++) {
            char[] cs = encoded[n].toCharArray();
            for (int i = 0; i < cs.length; i++) {
                cs[i] = (char) (cs[i] ^ key[i % 5]);
            }
            encoded[n] = new String(cs).intern();
        }
        return encoded;
    }

    public void computeSamples(
        float p0,
        float pInterval,
        int n) {

        int flow = FlowState.mode;
        try {
            computeVelocities();

            // The interval is raised to at least 0.5; for example, p0=10, pInterval=0.2 and n=3
            // give periods 10, 10.5 and 11.
            spacing = Math.max(pInterval, 0.5f);

            // The arrays are reallocated only when n changes, so the same array objects are reused
            // across calls; sensitivities is allocated here but filled only by
            // computeSensitivities.
            if (periods == null ||
                periods.length != n) {
                periods = new float[n];
                phaseVelocities = new float[n];
                groupVelocities = new float[n];
                sensitivities = new float[n];
            }

            for (int i = 0; i < n; i++) {
                periods[i] = p0 + i * spacing;
                phaseVelocities[i] = (float) interpolateValue(periods[i]);
                groupVelocities[i] = (float) interpolateDerived(periods[i]);
                if (flow != 0) {
                    break;
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Needs the arrays from computeSamples; if periods is null, the resulting exception is caught
     * and logged.
     */
    public void computeSensitivities(double freq) {
        int flow = FlowState.mode;
        try {
            for (int i = 0; i < periods.length; i++) {
                sensitivities[i] = 0;

                double tplt_sec = 0.001 * periods[i];
                double vp2 = phaseVelocities[i] * phaseVelocities[i];

                // With t the period times 0.001, s = freq·vg / (vp²·√(t² + freq²/vp²)); for
                // example, period 0 and freq, vp and vg all 1 give √1 = 1 and s = 1.
                double abs_lambdaL = tplt_sec * tplt_sec +
                    freq * freq / vp2;

                // Below this threshold the division is skipped and the entry keeps the 0 set
                // above.
                if (abs_lambdaL > 1e-10) {
                    sensitivities[i] = (float) (freq * groupVelocities[i] /
                        (vp2 * Math.sqrt(abs_lambdaL)));
                }
                if (flow != 0) {
                    break;
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Step lookup rather than a blend: outside the range it returns the nearer end point's group
     * velocity; inside, the right-hand point of the bracketing pair. For example, with points at
     * periods 10 and 20, a period of 15 returns the group velocity of the point at 20.
     */
    public double interpolateDerived(double per) {
        int flow = FlowState.mode;
        try {
            int n = points.size();
            if (n < 1) {
                return -9999;
            }

            if (points.get(0).period >= per) {
                return points.get(0).groupVelocity;
            }

            if (points.get(n - 1).period <= per) {
                return points.get(n - 1).groupVelocity;
            }

            for (int i = 1; i < n; i++) {
                CurvePoint p0 = points.get(i - 1);
                CurvePoint p1 = points.get(i);

                if (per >= p0.period &&
                    per <= p1.period) {
                    return p1.groupVelocity;
                }
                if (flow != 0) {
                    break;
                }
            }

            return points.get(n - 1).groupVelocity;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        return -9999;
    }

    /**
     * Linear interpolation, clamped to the end points' phase velocities outside the range. For
     * example, (10, 3000) and (20, 3500) give slope t = 50 and intercept a = 2500, so a period of
     * 15 yields 2500 + 750 = 3250.
     */
    public double interpolateValue(double per) {
        int flow = FlowState.mode;
        try {
            int n = points.size();
            if (n < 1) {
                return -9999;
            }

            if (points.get(0).period >= per) {
                return points.get(0).phaseVelocity;
            }

            if (points.get(n - 1).period <= per) {
                return points.get(n - 1).phaseVelocity;
            }

            for (int i = 1; i < n; i++) {
                CurvePoint p0 = points.get(i - 1);
                CurvePoint p1 = points.get(i);

                if (per >= p0.period &&
                    per <= p1.period) {
                    double t = p1.phaseVelocity - p0.phaseVelocity;
                    t /= (p1.period - p0.period);
                    double a = p0.phaseVelocity - t * p0.period;
                    return a + t * per;
                }
                if (flow != 0) {
                    break;
                }
            }

            return points.get(n - 1).phaseVelocity;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        return -9999;
    }

    public void computeVelocities() {
        int flow = FlowState.mode;
        try {
            for (CurvePoint p : points) {
                // All points are reset first, so any point left unreached by an early return below
                // keeps the -9999 marker.
                p.groupVelocity = -9999;
                if (flow != 0) {
                    break;
                }
            }

            valid = false;

            if (points.size() < 1) {
                status = STRINGS[8];
                return;
            }

            // The first point has no predecessor, so its group velocity is taken to equal its
            // phase velocity.
            points.get(0).groupVelocity =
                points.get(0).phaseVelocity;

            for (int i = 1; i < points.size(); i++) {
                CurvePoint p0 = points.get(i - 1);
                CurvePoint p1 = points.get(i);

                // Periods must strictly increase; otherwise the den computed below would be zero
                // or negative.
                if (p1.period <= p0.period) {
                    status = STRINGS[7];
                    return;
                }

                double t0 = 0.001 * p0.period;
                double t1 = 0.001 * p1.period;
                double vg = p0.phaseVelocity;
                double v1 = p1.phaseVelocity;
                double den = (t1 - t0);

                // Group velocity is √((v1²·t1 − vg²·t0)/(t1 − t0)), with t the period times 0.001.
                // For example, periods 1000 and 2000 at 3000 each give 9e6·2 − 9e6·1 = 9e6 over a
                // den of 1, which is 3000.
                double num = v1 * v1 * t1 - vg * vg * t0;
                if (num <= 0.0f) {
                    status = STRINGS[6];
                    return;
                }
                p1.groupVelocity = Math.sqrt(num / den);
                if (flow != 0) {
                    break;
                }
            }

            // Reached only when the loop ends without an early return.
            valid = true;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            status = e.getMessage();
        }
    }

    /**
     * Writes one line per point, with the period and phase velocity joined by a separator string;
     * group velocities are not written, because loading recomputes them.
     */
    public void saveToFile(String path) {
        int flow = FlowState.mode;
        try {
            BufferedWriter w = new BufferedWriter(new FileWriter(path));
            for (CurvePoint p : points) {
                w.write(Double.toString(p.period));
                w.write(STRINGS[5]);
                w.write(Double.toString(p.phaseVelocity));
                w.newLine();
                if (flow != 0) {
                    break;
                }
            }
            w.close();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void loadFromFile(String path) {
        int flow = FlowState.mode;
        try {
            // The model is cleared first, so a missing or unreadable file leaves it empty, with
            // valid set to false.
            valid = false;

            points.clear();

            if (!FileUtils.exists(path)) {
                status = STRINGS[3];
                return;
            }

            BufferedReader r = new BufferedReader(new FileReader(path));

            String line = r.readLine();
            // Only a period strictly greater than the last accepted one is kept, so duplicate and
            // decreasing periods are dropped. The start value of -99999 lets the first parsed
            // period through.
            double lastPeriod = -99999;

            while (line != null) {

                food:
                {
                    // Marked form: the period is read from 5 characters past the first marker up
                    // to the second marker, and the velocity from 4 characters past the second
                    // marker to the end of the line.
                    if (line.contains(STRINGS[4])) {
                        int i0 = line.indexOf(STRINGS[4]);
                        int i1 = line.indexOf(STRINGS[2]);
                        String s0 = line.substring(i0 + 5, i1);
                        String s1 = line.substring(i1 + 4);
                        double period = Double.parseDouble(s0);
                        double velP = Double.parseDouble(s1);

                        if (period > lastPeriod) {
                            lastPeriod = period;
                            CurvePoint p = new CurvePoint(this);
                            p.period = period;
                            p.phaseVelocity = velP;
                            points.add(p);
                        }

                        // When flow is 0, leaving the labelled block skips the token parse;
                        // otherwise the same line is parsed again as plain tokens.
                        if (flow == 0) {
                            break food;
                        }
                    }

                    // Plain form: the first two tokens are the period and the phase velocity;
                    // lines with fewer tokens are ignored.
                    ArrayList<String> tokens = NameValidator.tokenize(
                        line,
                        false);

                    if (tokens.size() >= 2) {
                        double period = Double.parseDouble(tokens.get(0));
                        double velP = Double.parseDouble(tokens.get(1));

                        if (period > lastPeriod) {
                            lastPeriod = period;
                            CurvePoint p = new CurvePoint(this);
                            p.period = period;
                            p.phaseVelocity = velP;
                            points.add(p);
                        }
                    }
                }

                line = r.readLine();
                if (flow != 0) {
                    break;
                }
            }

            r.close();

            // Reached only if every line parsed. A number format error jumps to the catch, which
            // keeps the points read so far, leaves valid false and skips this derivation.
            computeVelocities();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public boolean canExport(String path) {
        return false;
    }

    public void setValueAt(
        Object value,
        int rowIndex,
        int columnIndex) {
    }

    public boolean isCellEditable(
        int rowIndex,
        int columnIndex) {
        return false;
    }

    public String getColumnName(int columnIndex) {
        try {
            if (columnIndex == 0) {
                return STRINGS[9];
            }

            if (columnIndex == 1) {
                return STRINGS[11];
            }

            if (columnIndex == 2) {
                return STRINGS[10];
            }
            return STRINGS[1];
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }

        return STRINGS[1];
    }

    public int getRowCount() {
        return points.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            CurvePoint p = points.get(rowIndex);

            if (columnIndex == 0) {
                return Double.toString(p.period);
            }

            if (columnIndex == 1) {
                // Rounded by adding 0.5 and truncating; for example, 3249.6 becomes 3250.
                return Integer.toString((int) (0.5f + p.phaseVelocity));
            }

            if (columnIndex == 2) {
                // Values of 1 or less, including the -9999 marker, are shown as a fixed text
                // instead of a number.
                if (p.groupVelocity > 1) {
                    return Integer.toString((int) (0.5f + p.groupVelocity));
                }

                return STRINGS[0];
            }

            return STRINGS[1];
        }
        catch (Exception e) {
            // An out-of-range row index ends up here and yields the fallback text.
            ErrorLogger.log(e);
        }

        return STRINGS[1];
    }
}
