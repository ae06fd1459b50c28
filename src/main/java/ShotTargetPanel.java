/*
 * Two grouped radio buttons choose between evenly spaced traces and a named trace header, and two
 * text fields hold the header name and the axis label. loadConfig fills them from a preset and
 * keeps the current values for missing keys. The getters return the texts trimmed. applyTo handles
 * only the evenly spaced case, numbering the rows.
 */
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

// Choice of the horizontal axis of a gather plot: evenly spaced traces, or a trace header (name and axis label).
public class ShotTargetPanel extends BoxPanel {
	protected JRadioButton singleRadio = new JRadioButton("", true);
	protected JRadioButton headerRadio = new JRadioButton("");
	protected JTextField headerField = new JTextField("");
	protected JTextField labelField = new JTextField("");

	public ShotTargetPanel() {
		super(Orientation.Vertical, 4, null);
		ButtonGroup group = new ButtonGroup();
		group.add(singleRadio);
		group.add(headerRadio);
		addComponent(singleRadio, 0);
		addComponent(headerRadio, 0);
		addComponent(headerField, 0);
		addComponent(labelField, 0);
	}

	public boolean isSingleSelected() {
		return singleRadio.isSelected();
	}

	public String getValue() {
		return headerField.getText().trim();
	}

	public String getLabel() {
		return labelField.getText().trim();
	}

	public void loadConfig(ConfigNode preset) {
		if (preset == null) return;
		headerField.setText(preset.getString("header", getValue()));
		labelField.setText(preset.getString("label", getLabel()));
		headerRadio.setSelected(preset.getBoolean("useHeader", headerRadio.isSelected()));
		// Takes whatever state headerRadio ended with after the line above.
		singleRadio.setSelected(!headerRadio.isSelected());
	}

	// evenly spaced traces: numbered 1..n across
	public void applyTo(DataSet2 shot) {
		for (int i = 0; i < shot.size(); i++) {
			// Numbering starts at 1 and replaces any earlier ids: a five-row gather gets 1 to 5.
			shot.getRow(i).id = i + 1;
		}
	}
}
