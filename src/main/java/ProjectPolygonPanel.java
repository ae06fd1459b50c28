/*
 * Shows a map with a layer selector, two layer checkboxes and a run button, plus an optional
 * polygon editor and mouse pointer tool. setProject fills the selector from the project's category
 * bindings and layer names. refreshMap then rebuilds every map layer from the selection, the two
 * checkboxes, any overlays and the shared project polygon. Toggles, the button and selector
 * changes all lead back to refreshMap, while the updating flag keeps selector events quiet during
 * repopulation. Through onChange, a closed polygon from the editor is copied into the
 * application's project polygon, and pointer movement selects the nearest point in the project
 * tables.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class ProjectPolygonPanel extends BoxPanel implements ActionListener,
		ItemListener, Titled {

	protected GeometryType geometryType = GeometryType.Polygon;

	public MapPanel mapPanel;
	/**
	 * Parallel to the selector: entry k belongs to selector index k+1, because index 0 is the
	 * fixed item added first in setProject; selector indices past layerItems.size() are plain
	 * layer names.
	 */
	ArrayList<ValueBinding> layerItems = new ArrayList<ValueBinding>();
	public JComboBox<String> layerCombo = new JComboBox<String>();
	public JCheckBox firstLayerBox = new JCheckBox(strings[1]);
	public JCheckBox secondLayerBox = new JCheckBox(strings[2]);
	public JButton runButton;
	/**
	 * True while setProject refills the selector, so itemStateChanged ignores the events that
	 * removing and adding items raise.
	 */
	public boolean updating = false;

	protected MouseMoveListener pointer;
	protected PolygonEditor polygonEditor;
	Config project;
	ArrayList<ColoredLayer> overlays;

	public ProjectPolygonPanel(boolean doPointer, boolean enableEditor) {
		super(Orientation.Vertical, 0, null);
		try {
			BoxPanel row1 = this.addBox(0, null, 0);
			row1.addComponent(layerCombo, 0);
			layerCombo.addItemListener(this);

			BoxPanel row3 = this.addBox(0, null, 0);
			try {
				row3.addComponent(secondLayerBox, 0);
				secondLayerBox.setSelected(true);
				secondLayerBox.addActionListener(this);

				row3.addComponent(firstLayerBox, 0);
				firstLayerBox.setSelected(true);
				firstLayerBox.addActionListener(this);

				// The button, like both checkboxes, reaches actionPerformed, which only calls
				// refreshMap.
				runButton = row3.addButton(strings[0], this, 0);
				row3.addSpacing(10);
				FontScaler.scaleFonts(row1, -2, null, true);
				FontScaler.scaleFonts(row3, -2, null, true);

				{
					mapPanel = new MapPanel(true);
					mapPanel.setOptions(true, true);
					mapPanel.setSelection(true, true);
					this.addComponent(mapPanel, 10);
					if (enableEditor == true) {
						polygonEditor = new PolygonEditor();
						polygonEditor.addListener(this);
						polygonEditor.editable = true;
						// The editor reports through onChange once registered on the map's layers.
						mapPanel.getLayers().addTool(polygonEditor);
					}
				}
			} catch (Exception ex) {
				// Rethrowing sends the failure to the outer catch, which logs it and skips the
				// pointer setup below.
				throw ex;
			}
			if (doPointer == true) {
				pointer = new MouseMoveListener();
				pointer.addListener(this);
				mapPanel.getLayers().addTool(pointer);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * The list is kept by reference and drawn with ColoredLayer.OVERLAY_ORDER on every refresh
	 * until setProject clears it.
	 */
	public void setOverlays(ArrayList<ColoredLayer> value) {
		try {
			overlays = value;
			refreshMap();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setProject(Config value) {
		// a non-zero flag stops each loop after its first pass
		int st = Config.loopFlag;
		try {
			updating = true;
			project = value;
			// A new project drops earlier overlays; setOverlays has to be called again afterwards.
			overlays = null;
			layerItems.clear();
			layerCombo.removeAllItems();
			layerCombo.addItem(strings[4]);

			{
				int c = project.getLayerCount();
				for (int i = 0; i < c; i++) {
					CategoryRow ci = project.getLayer(i);
					Category[] values = ci.getCategories();
					int d = values.length;
					for (int j = 0; j < d; j++) {
						Category categoryValue = values[j];
						ValueBinding valElement = ci.getBinding(categoryValue);
						// The label is the row name, a separator and the category value; its
						// binding is added at the same position so the index mapping holds.
						// Example: rows with 2 and 1 categories give selector items 1 to 3 and
						// layerItems 0 to 2.
						String experLayer = new StringBuilder().append(ci.getName())
								.append(strings[3])
								.append(categoryValue.toString()).toString();
						layerCombo.addItem(experLayer);
						layerItems.add(valElement);
						if (st != 0)
							break;
					}
					if (st != 0)
						break;
				}
			}
			{
				ArrayList<String> stringValues;
				stringValues = project.getLayerNames();
				for (int i = 0; i < stringValues.size(); i++) {
					layerCombo.addItem(stringValues.get(i));
					if (st != 0)
						break;
				}
			}

			updating = false;
			// Adding to the empty combo auto-selects the first item while updating is true, so
			// that event is ignored; reselecting index 0 may raise no event, hence the explicit
			// refreshMap.
			layerCombo.setSelectedIndex(0);
			refreshMap();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void refreshMap() {
		int st = Config.loopFlag;
		try {
			MapLayers mapLayers;
			mapLayers = mapPanel.getLayers();
			// Each call rebuilds from scratch; with no project the map is refreshed empty.
			mapLayers.clearLayers();
			if (project == null) {
				mapLayers.refresh();
				return;
			}
			ValueBinding recent;
			CategoryRow category;
			Boolean dot = false, overlText = false;
			String layerId = "";
			int ind = layerCombo.getSelectedIndex();

			// An empty selector returns here, leaving the map cleared but not refreshed.
			if (ind < 0)
				return;
			if (layerCombo.getItemAt(ind).toString().equals(strings[4])) {
				dot = true;
				layerId = strings[7];
			}
			// Example: with 3 bindings, indices 1 to 3 are bindings and index 4 or more is a layer
			// name used directly as the id.
			if (ind >= layerItems.size() + 1)
				overlText = true;
			if (overlText == true) {
				layerId = layerCombo.getItemAt(ind).toString();
			}
			if ((overlText == false || st != 0) && dot == false) {
				recent = layerItems.get(ind - 1);
				category = recent.getRow();
				// A binding entry gets its id from the row's code and the binding's value code.
				layerId = project.getLayerId(category.getCode(), recent.getValueCode());
			}

			// Each checked layer is fetched with the same layerId and added separately; a failure
			// is printed and the other layers are still added.
			if (firstLayerBox.isSelected()) {
				try {
					LayerStyle layer1 = project
							.getLayer(strings[9], layerId);
					mapLayers.addLayer(layer1, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (secondLayerBox.isSelected()) {
				try {
					LayerStyle layer2 = project
							.getLayer(strings[8], layerId);
					mapLayers.addLayer(layer2, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (overlays != null) {
				for (int i = 0; i < overlays.size(); i++) {
					mapLayers.addLayer(overlays.get(i), ColoredLayer.OVERLAY_ORDER);
					if (st != 0)
						break;
				}
			}
			// The project polygon is added on every refresh that gets this far, regardless of the
			// checkboxes.
			mapLayers.addLayer(AppContext.getInstance().getProjectPolygon(), -9999);
			mapLayers.getOptions().setType(LayerType2.Basemap);

			mapLayers.refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		try {
			if (updating)
				return;
			Object source = ev.getSource();
			if (source == layerCombo) {
				refreshMap();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
			refreshMap();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	void snapToNearestVertex() {
		int st = Config.loopFlag;
		try {
			double x = pointer.dataX;
			double y = pointer.dataY;
			// Squared distances are compared, which keeps the order without a square root. With
			// strict less-than, a tie keeps the earlier row, and the primary table, searched
			// first, beats the secondary.
			double dmin = Double.MAX_VALUE;
			DataTable clusters = project.getPrimaryTable();
			DataTable places = project.getSecondaryTable();
			int areaCount = clusters.getRowCount();
			int dotCount = places.getRowCount();

			// Stays -1 when both boxes are cleared or both tables are empty, and then nothing is
			// selected.
			int locationId = -1;
			boolean bestClusters = true;

			{
				int colX = clusters.getColumnIndex(strings[5]);
				int colY = clusters.getColumnIndex(strings[6]);
				// Only tables whose checkbox is ticked are searched; column indexes are looked up
				// either way.
				if (firstLayerBox.isSelected()) {
					for (int i = 0; i < areaCount; i++) {
						double xi = clusters.getDouble(i, colX);
						double yi = clusters.getDouble(i, colY);
						double dx = xi - x;
						double dy = yi - y;
						double d = dx * dx + dy * dy;
						if (d < dmin) {
							dmin = d;
							bestClusters = true;
							locationId = i;
						}
						if (st != 0)
							break;
					}
				}
			}
			{
				int colX = places.getColumnIndex(strings[5]);
				int colY = places.getColumnIndex(strings[6]);
				if (secondLayerBox.isSelected()) {
					for (int i = 0; i < dotCount; i++) {
						double xi = places.getDouble(i, colX);
						double yi = places.getDouble(i, colY);
						double dx = xi - x;
						double dy = yi - y;
						double d = dx * dx + dy * dy;
						if (d < dmin) {
							dmin = d;
							bestClusters = false;
							locationId = i;
						}
						if (st != 0)
							break;
					}
				}
			}

			if (locationId >= 0) {
				// bestClusters tells the project which table locationId indexes.
				project.selectLocation(locationId, bestClusters);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void onChange(Object source, Object target) {
		int st = Config.loopFlag;
		try {
			if (source == polygonEditor) {
				// Edits are ignored while the editor is busy or open or has fewer than three
				// points; a closed two-point shape leaves the project polygon unchanged.
				if (polygonEditor.busy)
					return;
				if (polygonEditor.closed == false)
					return;
				int n = polygonEditor.getPointCount();
				if (polygonEditor.getPointCount() < 3)
					return;
				Polygon poly = AppContext.getInstance().getProjectPolygon();

				// Fresh arrays replace the old coordinates, so the polygon takes exactly n
				// vertices.
				poly.xs = new double[n];
				poly.ys = new double[n];

				for (int i = 0; i < n; i++) {
					poly.xs[i] = polygonEditor.getX(i);
					poly.ys[i] = polygonEditor.getY(i);
					if (st != 0)
						break;
				}
				// The change is committed before ProjectPolygonModified is posted with the editor
				// as its source.
				AppContext.getInstance().commitPolygon();
				EventBus.post(EventType.ProjectPolygonModified, source,
						null);
			}
			// Pointer movement triggers snapping to the nearest point.
			if (source == pointer) {
				snapToNearestVertex();
				return;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private static final String[] strings;
	// Decodes the XOR-scrambled string table.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] decode = new String[encoded.length];
		for (int decodeCnt = 0; decodeCnt < encoded.length; decodeCnt++) {
			char[] charsDecode = encoded[decodeCnt].toCharArray();
			for (int i = 0; charsDecode.length > i; i++) {
				char thisC = charsDecode[i];
				switch (i % 5) {
				case 0:charsDecode[i] = (char) (thisC ^ 79); break;
				case 1:charsDecode[i] = (char) (thisC ^ 116); break;
				case 2:charsDecode[i] = (char) (thisC ^ 122); break;
				case 3:charsDecode[i] = (char) (thisC ^ 24); break;
				default:charsDecode[i] = (char) (thisC ^ 98);break;
				}
			}
			decode[decodeCnt] = new String(charsDecode).intern();
		}
		strings = decode;
	}

}
