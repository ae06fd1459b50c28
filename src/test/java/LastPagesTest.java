/*
 * Builds small SEG-Y files in memory, with a 3600-byte header followed by 280-byte traces, and a
 * two-field schema file. Traces are read into DataSet2 rows through the schema's bind and
 * loadSample. The first test feeds the rows to a DatasetSummary that fills one table with a row
 * per key and collects conflicting values. The second test checks that a field with a scalar is
 * read relative to its record's offset.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

// What the SEG-Y check page (ProjectAnalysisPanel; its job: StartWizardTest) does past its stop (DatasetSummary),
// and the parameter panel (ParameterPanel3).
public class LastPagesTest {
	// traces of 280 bytes: key (cdp) at byte 20, x at byte 72 (key * 100, plus 7 on the trace odd)
	static String segy(int traces, int odd) throws Exception {
		File file = File.createTempFile("chk", ".sgy");
		ByteBuffer b = ByteBuffer.allocate(3600 + traces * 280);
		b.putShort(3220, (short) 10);
		b.putShort(3224, (short) 5);
		for (int i = 0; i < traces; i++) {
			// The keys cycle 0, 1, 2, and x is key * 100. Passing -1 as odd marks no trace.
			b.putInt(3600 + i * 280 + 20, i % 3);
			b.putInt(3600 + i * 280 + 72, (i % 3) * 100 + (i == odd ? 7 : 0));
		}
		Files.write(file.toPath(), b.array());
		return file.getPath();
	}

	// fields of the blank group: the group the blank table names of the page stand for
	static ProcessingConfig config() throws Exception {
		File schema = File.createTempFile("chk", ".schema");
		Files.write(schema.toPath(), Arrays.asList("/cdp = 20 0 Int Int None true 1.0", "/x = 72 0 Int Double None true 1.0"));
		ProcessingConfig config = new ProcessingConfig();
		// load must succeed, or the fields are never defined.
		assertTrue(config.settings.load(schema.getPath()));
		return config;
	}

	/**
	 * The errors logged after the first `before` entries. subList is a view of the log's list.
	 */
	static List<Exception> errorsSince(int before) {
		List<Exception> all = ErrorLogger.getInstance().getErrors();
		return all.subList(before, all.size());
	}

	static boolean thrownIn(Exception e, String className, String method) {
		return Arrays.stream(e.getStackTrace()).anyMatch(s -> s.getClassName().equals(className) && s.getMethodName().equals(method));
	}

	// what processFile does past the stop: the schema's fields read into a data set, summed up per key
	@Test
	public void summaryKeepsOneRowPerKeyAndListsConflictingValues() throws Exception {
		ProcessingConfig config = config();
		DataTable first = new DataTableImpl();
		first.setName("");
		DatasetSummary summary = new DatasetSummary(first);
		// The first file has keys 0, 1, 2, 0, 1, 2 with matching x values. In the second file,
		// trace 4 has key 1 with x 107, against 100 for the same key.
		for (String path : new String[] { segy(6, -1), segy(5, 4) }) {
			ConfigChecker file = new ConfigChecker();
			file.load(path);
			// Skips the 3600-byte header and slices, so trace i starts at byte i * 280 of the
			// buffer.
			ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()), 3600, file.getCount() * 280).slice();
			DataSet2 rs = new DataSet2();
			config.settings.bind(rs.getSchema());
			rs.clear(false);
			for (int i = 0; i < file.getCount(); i++) config.settings.loadSample(buffer, i * 280, rs.addRow().values());
			assertEquals(2, rs.getSchema().size());
			summary.accumulate(rs);
		}
		// One row per key (0, 1, 2), and key 2 keeps x = 200. The single conflict row holds key 1,
		// column "x" and the values 100 and 107.
		assertEquals(3, first.getRowCount());
		assertEquals(200.0, first.getDouble(2, first.getColumnIndex("x")));
		assertEquals(1, summary.size());
		DataTable conflicts = summary.getTable();
		assertEquals(1.0, conflicts.getDouble(0, 0));
		assertEquals("x", conflicts.getText(0, 1));
		assertEquals(100.0, conflicts.getDouble(0, 2));
		assertEquals(107.0, conflicts.getDouble(0, 3));
	}

	@Test
	public void scaledFieldIsReadRelativeToItsRecord() throws Exception {
		ColumnSchema schema = new ColumnSchema();
		schema.addParameter("g", "elev", ValueType.Int, ValueType.Double, 40, Alignment.ElevationScalar, 5);
		// The disabled parameter is left out when bound, so the data set has one field.
		schema.addParameter("g", "off", ValueType.Int, ValueType.Int, 36, Alignment.None, 0).enabled = false;
		ByteBuffer b = ByteBuffer.allocate(480);
		b.putInt(240 + 40, 123);
		b.putShort(240 + 68, (short) -10);
		DataSet2 rs = new DataSet2();
		schema.bind(rs.getSchema());
		DataRow row = rs.addRow();
		// Both values sit at 240 plus their offset, and loadSample is given 240, so 17.3 is only
		// reached when the fields are read relative to the record start.
		schema.loadSample(b, 240, row.values());
		assertEquals(1, rs.getSchema().size());
		assertEquals(17.3, row.values().getDouble(rs.getSchema().indexOf("g", "elev")), 1e-9);
	}
}
