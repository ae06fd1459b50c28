/*
 * Shows a value field with a run button above a map view. Pressing run resamples the application's
 * shared grid and redraws the map. The click reads the field as a clamped number, writes
 * ctx.getSurface().sample for each cell's x and y into the array from grid.getValues, and then
 * rebuilds the layers. The rebuilt layers are the grid plus two layers from Checks, with the layer
 * type set to Basemap and a refresh last.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SurfaceLayerPanel extends BoxPanel implements ActionListener {
    protected MapPanel mapView = new MapPanel(false);
    /**
     * The static table is filled before any instance exists, so this field initializer can read it
     * safely.
     */
    protected JTextField valueField = new JTextField(SurfaceLayerPanel.lookupStrings[2]);
    protected JButton runButton;

    public SurfaceLayerPanel() {
        super(Orientation.Vertical, 0, null);

        try {
            BoxPanel row = this.addBox(Orientation.Horizontal, 3, null, 0);
            JLabel label = new JLabel(SurfaceLayerPanel.lookupStrings[4]);
            row.addComponent(label, 0);

            // Width/height hints
            this.valueField.setMinimumSize(new Dimension(200, 20));
            // Setting both minimum and preferred size keeps the field at 200 by 20 in the
            // horizontal row, rather than shrinking it to fit its text.
            this.valueField.setPreferredSize(new Dimension(200, 20));

            row.addComponent(this.valueField, 0);
            // This panel is the button's listener, so a click runs actionPerformed.
            this.runButton = row.addButton(SurfaceLayerPanel.lookupStrings[3], this, 0);
            row.addFiller(10);

            this.addComponent(this.mapView, 10);

            // Initialize map view
            this.mapView.getLayers().resetView();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Logs and returns null on failure, so callers must handle a null store.
     */
    protected DataStore getDataSet() {
        try {
            // Get dataset from the app context
            return AppContext.getInstance().getDataStore();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Read once per click. A nonzero value breaks both loops after the first cell, so only
        // values[0][0] is resampled.
        int state = InputFieldPanel.state;

        try {
            // The scale is parsed once per click and narrowed to float for every sample call.
            double scaleValue = SwingUtils.parseDoubleFieldClamped(this.valueField, 1000.0, 1.0, 30000.0);
            AppContext ctx = AppContext.getInstance();
            Grid grid = ctx.getGrid();

            float[][] values = grid.getValues();

            // Bounds are queried from the grid on every iteration. The values array must have at
            // least getRowCount rows of getColumnCount entries, or indexing throws and the map is
            // not rebuilt.
            for (int row = 0; row < grid.getRowCount(); row++) {
                for (int col = 0; col < grid.getColumnCount(); col++) {
                    double x = grid.getX(row, col);
                    double y = grid.getY(row, col);

                    values[row][col] = ctx.getSurface().sample(x, y, (float) scaleValue, true);

                    if (state != 0) break;
                }

                if (state != 0) break;
            }

            // Clearing first stops repeated clicks from stacking duplicate layers. The grid is
            // added before the two check layers, each with -9999.
            this.mapView.getLayers().clearLayers();

            this.mapView.getLayers().addLayer(grid, -9999);

            this.mapView.getLayers().addLayer(Checks.getLayer(SurfaceLayerPanel.lookupStrings[0]), -9999);

            this.mapView.getLayers().addLayer(Checks.getLayer(SurfaceLayerPanel.lookupStrings[1]), -9999);

            this.mapView.getLayers().getOptions().setType(LayerType2.Basemap);

            // Runs after the type change, so the redraw uses the Basemap setting.
            this.mapView.getLayers().refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private static final String[] lookupStrings;

    // Decodes the string table
    static {
        // Five slots: the passes at index -1 through 3 fill slots 0 to 4, and the loop stops after
        // index 3.
        String[] tmpStrings = new String[5];
        int index = -1;
        String tmpCurrentString = "";

        while (true) {
            char[] rawChars = tmpCurrentString.toCharArray();
            char tmpChar;
            for (int tmpIndex = 0, tmpLength = rawChars.length; tmpIndex < tmpLength; tmpIndex++) {
                tmpChar = rawChars[tmpIndex];

                switch (tmpIndex % 5) {
                    case 0:
                        tmpChar ^= 122;
                        break;
                    case 1:
                        tmpChar ^= 74;
                        break;
                    case 2:
                        tmpChar ^= 27;
                        break;
                    case 3:
                        tmpChar ^= 27;
                        break;

                    default:
                        tmpChar ^= 26;
                }
                rawChars[tmpIndex] = tmpChar;
            }

            String tmpData = new String(rawChars).intern();
            tmpStrings[index + 1] = tmpData;

            if (index == 3) {
                break;
            }

            tmpCurrentString = "";
            index++;
        }

        lookupStrings = tmpStrings;
    }
}
