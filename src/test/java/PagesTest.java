import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

// The processing-project pages (E1) on a ProcessingConfig.
public class PagesTest {
	static File schema() throws Exception {
		File file = File.createTempFile("hdr", ".schema");
		Files.write(file.toPath(), Arrays.asList("Trace/cdp = 20 0 Int Int None true 1.0", "Trace/x = 72 0 Int Float ElevationScalar true 0.5"));
		return file;
	}

	// A SEG-Y file of big-endian IEEE floats, 10 samples a trace.
	static String segy(int traces) throws Exception {
		File file = File.createTempFile("trc", ".sgy");
		ByteBuffer b = ByteBuffer.allocate(3600 + traces * 280);
		b.putShort(3220, (short) 10);
		b.putShort(3224, (short) 5);
		Files.write(file.toPath(), b.array());
		return file.getPath();
	}

	@Test
	public void filePathPanelLoadsSchemaAndEnablesRun() throws Exception {
		File file = schema();
		ProcessingConfig config = new ProcessingConfig();
		FilePathPanel[] p = new FilePathPanel[1];
		int[] fired = { 0 };
		DialogsTest.onEdt(() -> {
			p[0] = new FilePathPanel(config);
			p[0].getChangeNotifier().addListener((s, a) -> fired[0]++);
			assertFalse(p[0].isInputValid());
		});
		DialogsTest.choose(file.getPath(), p[0].browseButton::doClick);
		assertEquals(file.getPath(), p[0].pathField.getText());
		assertEquals(20, config.settings.findParameter("Trace", "cdp").index);
		assertEquals(0.5, config.settings.findParameter("Trace", "x").factor);
		assertTrue(p[0].runButton.isEnabled());
		DialogsTest.onEdt(p[0].runButton::doClick);
		assertEquals(1, fired[0]);
		String fresh = file.getParent() + File.separator + "fresh.schema";
		DialogsTest.choose(fresh, p[0].openButton::doClick);
		assertEquals(fresh, config.settings.getPath());
		assertTrue(p[0].isInputValid());
		assertFalse(p[0].runButton.isEnabled());
		DialogsTest.choose(file.getPath() + ".txt", p[0].openButton::doClick);
		assertFalse(p[0].isInputValid());
		assertEquals(Color.red, p[0].errorLabel.getForeground());
	}

	@Test
	public void fileListPanelKeepsSegyFilesAndTheirSize() throws Exception {
		String a = segy(3), b = segy(5);
		DialogsTest.onEdt(() -> {
			ProcessingConfig config = new ProcessingConfig();
			FileListPanel2 p = new FileListPanel2(config);
			assertFalse(p.isInputValid());
			p.fileList.setItems(new ArrayList<>(Arrays.asList(a, b)), true);
			assertEquals(Color.blue, p.statusLabel.getForeground());
			assertEquals(2 * 3600 + 8 * 280, p.totalSize);
			p.save();
			assertEquals(Arrays.asList(a, b), config.filePaths);
		});
	}

	@Test
	public void settingsPanelEnablesBySwitchesAndSavesClamped() throws Exception {
		DialogsTest.onEdt(() -> {
			ProcessingConfig config = new ProcessingConfig();
			SettingsPanel p = new SettingsPanel(config);
			p.thresholdCheck.doClick();
			assertFalse(p.thresholdField.isEnabled());
			p.masterCheck.doClick();
			assertTrue(p.thresholdField.isEnabled() && p.fixedSizeCheck.isEnabled());
			p.fixedSizeCheck.doClick();
			p.sizeLimitCheck.doClick();
			p.intervalField.setText("3000");
			p.heightField.setText("300");
			p.limitTwoField.setText("0");
			p.scaleField.setText("");
			p.save();
			assertTrue(config.masterEnabled && config.thresholdEnabled && config.fixedSize && config.sizeLimitEnabled);
			assertEquals(3000, config.interval);
			assertEquals(150, config.halfHeight);
			assertEquals(1, config.sizeLimit);
			assertEquals(4, config.scale);
			p.masterCheck.doClick();
			assertFalse(p.fixedSizeCheck.isSelected() || p.sizeLimitCheck.isSelected() || p.thresholdField.isEnabled());
			config.mode = "other";
			p.masterCheck.doClick();
			assertFalse(p.fixedSizeCheck.isEnabled());
		});
	}

	@Test
	public void statsPanelRowsEditOneHeaderField() throws Exception {
		DialogsTest.onEdt(() -> {
			ProcessingConfig config = new ProcessingConfig();
			StatsPanel p = new StatsPanel(config);
			p.refresh();
			assertEquals("1", p.firstRow.valueField.getText());
			assertSame(p.firstRow.target, p.thirdRow.target);
			p.firstRow.valueField.setText("9");
			p.thirdRow.valueField.setText("500");
			p.thirdRow.unitBox.setSelectedIndex(2);
			p.save();
			Parameter field = config.settings.findParameter("", "");
			assertEquals(236, field.index);
			assertEquals(ValueType.Float, field.type);
		});
	}

	@Test
	public void targetSettingsPanelSavesTarget() throws Exception {
		File folder = Files.createTempDirectory("work").toFile();
		AppContext2.getInstance().setWorkingFolder(folder.getPath());
		new File(AppContext2.getStaticsPrefix()).mkdirs();
		DialogsTest.onEdt(() -> {
			ProcessingConfig config = new ProcessingConfig();
			TargetSettingsPanel p = new TargetSettingsPanel(config);
			assertFalse(p.isInputValid());
			p.gridInput.setInput("grid_1");
			p.nameInput.comboBox.getEditor().setItem("target A");
			p.widthField.setText("500");
			p.limitField.setText("-4");
			p.enabledBox.doClick();
			p.save();
			assertTrue(p.isInputValid());
			assertEquals("target A", config.name);
			assertEquals("grid_1", config.grid);
			assertEquals(200, config.width);
			assertEquals(0, config.limit);
			assertTrue(config.enabled);
			assertEquals(1, config.choice);
		});
	}
}
