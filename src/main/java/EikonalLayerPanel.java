/*
 * Shows one grid from the application's current data set in an embedded map, chosen by a mode
 * combo, with optional extra layers on top. Each control routes to updateMap, which rebuilds the
 * map's layer list from scratch on every call: the mode combo and value combo through
 * itemStateChanged, and the value field, both check boxes and the refresh button through
 * actionPerformed. reloadValueOptions refills the value combo from the data set's slices, so it
 * belongs after the data set changes. Callers can set ignoreEvents while changing the combos in
 * code, so that item events do not trigger redraws.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Swing panel that is also the listener for its own controls, so each event goes through this
 * instance.
 */
public class EikonalLayerPanel extends BoxPanel implements ActionListener, ItemListener {
  final TomoEikonal3DWidget widget;
  public MapPanel mapView; // map showing the selected grid and layers
  public JComboBox<String> modeCombo = new JComboBox<>();
  public JComboBox<String> valueCombo = new JComboBox<>();
  public JTextField valueField = new JTextField("");
  private final static String[] strings;

  // decodes the UI strings with a repeating five-value XOR key
  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int c = 0; c < chars.length; c++) {
        int key;
        switch (c % 5) {
          case 0:
            key = 84;
            break;
          case 1:
            key = 117;
            break;
          case 2:
            key = 12;
            break;
          case 3:
            key = 9;
            break;
          default:
            key = 3;
            break;
        }
        chars[c] = (char) (chars[c] ^ key);
      }
      strings[n] = new String(chars).intern();
    }
  }

  public JCheckBox layerCheckOne = new JCheckBox(strings[10]);
  public JCheckBox layerCheckTwo = new JCheckBox(strings[2]);
  public JButton refreshButton;
  /**
   * While true, itemStateChanged returns at once: no control enabling is updated and no redraw
   * happens.
   */
  public boolean ignoreEvents = false;
  public OverlayLayer overlay = new OverlayLayer();
  /**
   * Optional extra layer that is added on top of the grid and check-box layers when it is not
   * null.
   */
  public Polygon userLayer;
  protected boolean hideOverlay = false;
  public BoxPanel optionsPanel;

  public EikonalLayerPanel(TomoEikonal3DWidget widget, boolean hideRefreshButton, boolean hideOverlay) {
    super(Orientation.Vertical, 0, null);
    this.widget = widget;
    try {
      this.hideOverlay = hideOverlay;
      BoxPanel basePanel = addBox(0, null, 0);
      basePanel.addComponent(modeCombo, 0);
      basePanel.addComponent(new JLabel(strings[9]), 0);
      basePanel.addComponent(valueCombo, 2);
      basePanel.addComponent(new JLabel(strings[5]), 0);
      basePanel.addComponent(valueField, 2);
      // Mode indices used elsewhere: 0 is the base grid, 1 and 2 are slice and section grids
      // picked by valueCombo, 3 and 4 are slice and section grids picked by the typed value, and 5
      // and 6 are the secondary and tertiary grids.
      modeCombo.addItem(strings[12]);
      modeCombo.addItem(strings[7]);
      modeCombo.addItem(strings[3]);
      modeCombo.addItem(strings[11]);
      modeCombo.addItem(strings[13]);
      modeCombo.addItem(strings[6]);
      modeCombo.addItem(strings[8]);
      modeCombo.setSelectedIndex(0);
      // Listeners are attached after the initial selection is set, so building the panel does not
      // call updateMap.
      modeCombo.addItemListener(this);
      valueCombo.addItemListener(this);
      valueField.addActionListener(this);
      // The field is enabled only for modes 3 and 4 and the combo only for modes 1 and 2, which
      // means both start disabled in mode 0.
      valueField.setEnabled(modeCombo.getSelectedIndex() == 3 || modeCombo.getSelectedIndex() == 4);
      valueCombo.setEnabled(modeCombo.getSelectedIndex() == 1 || modeCombo.getSelectedIndex() == 2);

      optionsPanel = addBox(0, null, 0);
      optionsPanel.addComponent(layerCheckTwo, 0);
      layerCheckTwo.addActionListener(this);
      optionsPanel.addComponent(layerCheckOne, 0);
      layerCheckOne.addActionListener(this);
      refreshButton = optionsPanel.addButton(strings[4], this, 0);
      optionsPanel.addSpacing(10);

      FontScaler.scaleFonts(basePanel, -2, null, true);
      FontScaler.scaleFonts(optionsPanel, -2, null, true);

      mapView = new MapPanel(true);
      mapView.setOptions(true, true);
      mapView.setSelection(true, true);
      mapView.getLayers().resetView();
      addComponent(mapView, 10);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public void reloadValueOptions() {
    int loopGuard = TomoEikonal3DWidget.gc;
    try {
      final DataSet data = AppContext.getInstance().getDataSet();
      // Clearing the combo and adding items fire item events, which reach itemStateChanged and
      // redraw the map unless ignoreEvents is set.
      valueCombo.removeAllItems();
      overlay.active = false;
      if (data == null)
        return;
      for (int k = 0; k < data.getSliceCount(); k++) {
        // The depth of slice k is start plus k steps. For example, start 0 and step 2.5 give 7.5
        // for k = 3.
        double z = data.getSliceStart() + k * data.getSliceStep();
        valueCombo.addItem(Double.toString(z));
        if (loopGuard != 0)
          break;
      }
      // The combo holds depths, but updateMap uses only the selected position, passing it as a
      // slice or section index.
      valueCombo.setSelectedIndex(0);

    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public void updateMap() {
    try {
      DataSet data = AppContext.getInstance().getDataSet();
      MapLayers mapLayers = mapView.getLayers();
      mapLayers.clearLayers();
      if (data == null) {
        mapLayers.refresh();
        return;
      }
      // Modes 0 to 6 each pick a grid. grid stays null only if the chosen getter returns null, and
      // in that case no grid layer is added.
      Grid grid = null;
      if (modeCombo.getSelectedIndex() == 0)
        grid = data.getBaseGrid();
      if (modeCombo.getSelectedIndex() == 1)
        grid = data.getIndexSliceGrid(valueCombo.getSelectedIndex());
      if (modeCombo.getSelectedIndex() == 2)
        grid = data.getIndexSectionGrid(valueCombo.getSelectedIndex());
      if (modeCombo.getSelectedIndex() == 3) {
        // The typed text is read through the helper with the bounds 0 to 100000 given here, and is
        // then narrowed to float for the grid lookup.
        float v = (float) SwingUtils.parseDoubleFieldClamped(valueField, 0.0, 0.0, 100000.0);
        grid = data.getValueSliceGrid(v);
      }
      if (modeCombo.getSelectedIndex() == 4) {
        float v = (float) SwingUtils.parseDoubleFieldClamped(valueField, 0.0, 0.0, 100000.0);
        grid = data.getValueSectionGrid(v);
      }
      if (modeCombo.getSelectedIndex() == 5) {
        grid = data.getSecondaryGrid();
      }
      if (modeCombo.getSelectedIndex() == 6) {
        grid = data.getTertiaryGrid();
      }
      if (grid != null) {
        grid.visible = true;
        mapLayers.addLayer(grid, 0);
      }
      
      // Each check-box layer is looked up by name. If the lookup fails, the stack trace is printed
      // and the remaining layers are still added.
      if (layerCheckOne.isSelected()) {
        try {
          mapLayers.addLayer(Checks.getLayer(strings[1]), 0);
        } catch (Exception e) { e.printStackTrace();}
      }
      
      if (layerCheckTwo.isSelected()) {
        try {
          mapLayers.addLayer(Checks.getLayer(strings[0]), 0);
        } catch (Exception e) { e.printStackTrace();}
      }
      
      if (userLayer != null)
        mapLayers.addLayer(userLayer, 0);
      // The overlay is kept out of the map entirely when the panel was built with hideOverlay set.
      if (!hideOverlay)
        mapLayers.addLayer(overlay, 0);
      mapLayers.getOptions().setType(LayerType2.Basemap);
      // Refresh comes last so that the map redraws once with the full layer list and the Basemap
      // option.
      mapLayers.refresh();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      updateMap();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    try {
      if (ignoreEvents)
        return;
      valueField.setEnabled(modeCombo.getSelectedIndex() == 3 || modeCombo.getSelectedIndex() == 4);
      valueCombo.setEnabled(modeCombo.getSelectedIndex() == 1 || modeCombo.getSelectedIndex() == 2);
      if (event.getSource() == modeCombo)
        updateMap();
      if (event.getSource() == valueCombo)
        updateMap();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
}
