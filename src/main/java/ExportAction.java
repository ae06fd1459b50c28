/*
 * Edits an ElevationCorrection as a form: refresh copies the model into the combo and fields,
 * reset enables only the fields the chosen mode uses, and save parses every field back into the
 * model with clamping, passing each current model value to the parse. Changing the mode calls
 * reset and fires changeNotifier so the page's host can react. isInputValid checks only the layer
 * index, and only in layer-surface mode.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

// Wizard page of the elevation correction's datum: the mode (fixed elevation, fixed depth, surface, layer surface) and
// its values: the fixed elevation or depth, the surface's maximum and offset, the layer with its optional range.
public class ExportAction extends BoxPanel implements ItemListener, Validatable {
	protected ElevationCorrection model;
	protected JComboBox<String> modeCombo;
	protected JTextField elevationField;
	protected JTextField depthField;
	protected JTextField surfaceMaxField;
	protected JTextField surfaceOffsetField;
	protected JTextField layerField;
	protected JCheckBox rangeBox;
	protected JTextField layerMinField;
	protected JTextField layerMaxField;
	/**
	 * Fired on each mode change, with this page as sender and a null argument.
	 */
	protected ActionHandler changeNotifier = new ActionHandler();

	public ExportAction(ElevationCorrection model) {
		super(Orientation.Vertical, 3, null);
		try {
			this.model = model;
			modeCombo = addComboBox("Datum", this);
			// Items are added in enum order, so a combo index equals an ElevationMode ordinal.
			for (ElevationMode mode : ElevationMode.values()) modeCombo.addItem(mode.Description);
			elevationField = addTextField("Fixed elevation", "", null);
			depthField = addTextField("Fixed depth", "", null);
			surfaceMaxField = addTextField("Surface maximum", "", null);
			surfaceOffsetField = addTextField("Surface offset", "", null);
			layerField = addTextField("Layer", "", null);
			rangeBox = new JCheckBox("Limit the layer to a range");
			addComponent(rangeBox, 0);
			layerMinField = addTextField("Layer minimum", "", null);
			layerMaxField = addTextField("Layer maximum", "", null);
			addFiller(10);
			// Loads the model's values and sets which fields are enabled.
			refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected ElevationMode getMode() {
		// No selection gives -1, which max turns into index 0, FixedElevation.
		return ElevationMode.values()[Math.max(0, modeCombo.getSelectedIndex())];
	}

	// only the fields of the chosen mode can be edited
	@Override
	public void reset() {
		ElevationMode mode = getMode();
		elevationField.setEnabled(mode == ElevationMode.FixedElevation);
		depthField.setEnabled(mode == ElevationMode.FixedDepth);
		surfaceMaxField.setEnabled(mode == ElevationMode.Surface);
		surfaceOffsetField.setEnabled(mode == ElevationMode.Surface);
		layerField.setEnabled(mode == ElevationMode.LayerSurface);
		rangeBox.setEnabled(mode == ElevationMode.LayerSurface);
		layerMinField.setEnabled(mode == ElevationMode.LayerSurface);
		layerMaxField.setEnabled(mode == ElevationMode.LayerSurface);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Item events fired while the combo is filled in the constructor arrive before the fields
		// exist; layerMaxField is made last, so its null means construction isn't finished.
		if (layerMaxField == null) return;
		reset();
		// Fired after reset, so listeners see the new mode's enabled fields.
		changeNotifier.fire(this, null);
	}

	@Override
	public ActionHandler getChangeNotifier() {
		return changeNotifier;
	}

	// the layer is one of the document's layer rows
	@Override
	public boolean isInputValid() {
		// Other modes always pass; their fields are only clamped by save.
		if (getMode() != ElevationMode.LayerSurface) return true;
		try {
			int layer = Integer.parseInt(layerField.getText().trim());
			// A profile with 0 layers still allows layer 0 through max(1, ...); 3 layers allow
			// 0..2.
			return layer >= 0 && layer < Math.max(1, model.getProfile().getLayerCount());
		} catch (NumberFormatException ex) {
			// Empty or non-integer text is invalid.
			return false;
		}
	}

	@Override
	public void save() {
		try {
			model.elevationMode = getMode();
			model.fixedElevation = SwingUtils.parseDoubleFieldClamped(elevationField, model.fixedElevation, -999999.0, 999999.0);
			model.fixedDepth = SwingUtils.parseDoubleFieldClamped(depthField, model.fixedDepth, -999999.0, 999999.0);
			// Surface maximum and layer maximum have lower bound 1; the other doubles allow down
			// to -999999.
			model.surfaceMax = SwingUtils.parseDoubleFieldClamped(surfaceMaxField, model.surfaceMax, 1.0, 999999.0);
			model.surfaceOffset = SwingUtils.parseDoubleFieldClamped(surfaceOffsetField, model.surfaceOffset, -999999.0, 999999.0);
			// Clamped to 0..19 whatever the profile's layer count, which isInputValid checks
			// separately.
			model.layer = SwingUtils.parseIntFieldClamped(layerField, model.layer, 0, 19);
			// The range limits are saved even when the box is off.
			model.useRange = rangeBox.isSelected();
			model.layerMin = SwingUtils.parseDoubleFieldClamped(layerMinField, model.layerMin, -999999.0, 999999.0);
			model.layerMax = SwingUtils.parseDoubleFieldClamped(layerMaxField, model.layerMax, 1.0, 999999.0);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// the fields show the model's values
	@Override
	public void refresh() {
		// When the index differs from the current one this fires itemStateChanged, and with it the
		// change notifier.
		modeCombo.setSelectedIndex(model.elevationMode.ordinal());
		elevationField.setText(Double.toString(model.fixedElevation));
		depthField.setText(Double.toString(model.fixedDepth));
		surfaceMaxField.setText(Double.toString(model.surfaceMax));
		surfaceOffsetField.setText(Double.toString(model.surfaceOffset));
		layerField.setText(Integer.toString(model.layer));
		rangeBox.setSelected(model.useRange);
		layerMinField.setText(Double.toString(model.layerMin));
		layerMaxField.setText(Double.toString(model.layerMax));
		// Called here because setSelectedIndex fires no event when the mode is unchanged.
		reset();
	}
}
