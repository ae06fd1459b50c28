/*
 * Tests three trace-display helpers without opening a window. ShotFilter drops rows from a
 * DataSet2 according to a ConfigNode preset. PresetTablePanel edits row styles through the shared
 * PresetTableModel and fires its events. ColorOptionsPanel writes its check boxes into a DataSet2.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

public class ImageExportTest {

	// the filter drops excluded traces, and with a range the traces outside it
	@Test
	public void filterDropsExcludedAndOutOfRange() {
		DataSet2 shot = new DataSet2();
		// The offsets are 0, 100, 200 and 300.
		for (int i = 0; i < 4; i++) shot.addRow().offset = 100 * i;
		shot.getRow(0).excluded = true;
		ConfigNode preset = new ConfigNode();
		preset.put("offsetRange", true);
		preset.put("offsetMax", 250.0);
		ShotFilter filter = new ShotFilter();
		filter.loadPreset(preset);
		// Row 0 is dropped because it is excluded, and 300 is dropped because it exceeds 250. That
		// leaves 100 and 200.
		filter.apply(shot);
		assertEquals(2, shot.size());
		assertEquals(100f, shot.getRow(0).offset);
	}

	// editing a preset colour changes the trace's style and tells the panel's listeners
	@Test
	public void presetEditNotifies() {
		DataSet2 shot = new DataSet2();
		shot.addRow();
		PresetTablePanel panel = new PresetTablePanel();
		int[] fired = { 0 };
		panel.getEvents().addListener((s, a) -> fired[0]++);
		panel.setPreset(shot);
		// The panel fills the shared model instance, so editing cell (0, 1) of that model sets the
		// colour of row 0.
		PresetTableModel.getInstance().setValueAt(Color.RED, 0, 1);
		assertEquals(Color.RED, shot.getRow(0).style.color);
		assertEquals(1, fired[0]);
	}

	// the colour options set each trace's smoothing and the gather's inversion
	@Test
	public void colorOptionsApply() {
		DataSet2 shot = new DataSet2();
		shot.addRow();
		ColorOptionsPanel panel = new ColorOptionsPanel(null);
		panel.smoothBox.setSelected(true);
		panel.invertBox.setSelected(true);
		panel.applySettings(shot);
		assertTrue(shot.getSeries(0).style.smooth);
		assertTrue(shot.inverted);
	}
}
