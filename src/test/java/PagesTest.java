/*
 * Holds two file builders that other tests use: a two-entry header schema and a zero-filled SEG-Y
 * file. A test drives the options page's switches and checks the values its save writes into the
 * config.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

// The rules of the processing-project options page (SettingsPanel; the pages' job: StartWizardTest), and the schema and
// SEG-Y files other tests use.
public class PagesTest {
	static File schema() throws Exception {
		File file = File.createTempFile("hdr", ".schema");
		Files.write(file.toPath(), Arrays.asList("Trace/cdp = 20 0 Int Int None true 1.0", "Trace/x = 72 0 Int Float ElevationScalar true 0.5"));
		return file;
	}

	// A SEG-Y file of big-endian IEEE floats, 10 samples a trace.
	static String segy(int traces) throws Exception {
		File file = File.createTempFile("trc", ".sgy");
		// A fixed 3600-byte start plus 280 bytes a trace, so 30 traces make 12000 bytes.
		// ByteBuffer writes big-endian by default, and every byte but the two shorts stays zero,
		// so all samples are 0.
		ByteBuffer b = ByteBuffer.allocate(3600 + traces * 280);
		b.putShort(3220, (short) 10);
		b.putShort(3224, (short) 5);
		Files.write(file.toPath(), b.array());
		return file.getPath();
	}

	@Test
	public void settingsPanelEnablesBySwitchesAndSavesClamped() throws Exception {
		DialogsTest.onEdt(() -> {
			ProcessingConfig config = new ProcessingConfig();
			SettingsPanel p = new SettingsPanel(config);
			// The threshold field stays disabled until the master switch is on. Saving then stores
			// the height 300 halved as 150, raises the limit 0 to 1 and turns the blank scale into
			// 4.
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
			// Turning the master switch off clears the dependent boxes. Once the config's mode is
			// "other", turning it back on leaves the fixed-size box disabled.
			p.masterCheck.doClick();
			assertFalse(p.fixedSizeCheck.isSelected() || p.sizeLimitCheck.isSelected() || p.thresholdField.isEnabled());
			config.mode = "other";
			p.masterCheck.doClick();
			assertFalse(p.fixedSizeCheck.isEnabled());
		});
	}
}
