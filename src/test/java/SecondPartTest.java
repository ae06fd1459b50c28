import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The second part's jobs through the classes that host them: table export and import, the spectrum export step
// with its tile index, the SEG-Y binary header, the layer index, the chunked reader, the error log's text log and trace
// table, the validated factor field, the legend. Blank hidden strings stop several of them at known lines: asserted as such.
public class SecondPartTest {
	@TempDir
	File dir;

	static int errorCount() {
		return ErrorLogger.getInstance().getErrors().size();
	}

	static Exception lastError() {
		List<Exception> errors = ErrorLogger.getInstance().getErrors();
		return errors.get(errors.size() - 1);
	}

	// a data set of four rows: the blank-named field the exporter's hidden names all meet in, and a position
	static DataSet2 dataSet(boolean withSeries) {
		DataSet2 set = new DataSet2();
		int key = set.getSchema().addColumn("", "", ValueType.Int);
		int x = set.getSchema().addColumn("trace", "x", ValueType.Double);
		for (int r = 0; r < 4; r++) {
			DataRow row = set.addRow();
			row.values().setInt(key, r);
			row.values().setDouble(x, r * 25.0);
			if (withSeries) {
				float[] s = new float[64];
				for (int i = 0; i < s.length; i++) s[i] = (float) Math.sin(i * 0.3 * (r + 1));
				row.getSpectrum().setValues(s, s.length);
			}
		}
		return set;
	}

	// fixed-width export lines up the columns; the XML export stops at its blank element name and says so, so importing finds nothing
	@Test
	public void tableExportAndImport() throws Exception {
		DataTableImpl table = new DataTableImpl();
		table.setName("wells");
		int x = table.addColumn("x", ValueType.Double);
		int name = table.addColumn("name", ValueType.Text);
		for (int r = 0; r < 3; r++) {
			int row = table.addRow();
			table.setDouble(row, x, r * 10.5);
			table.setText(row, name, "w" + r);
		}
		File fixed = new File(dir, "t.fix");
		table.saveFormattedText(fixed.getPath());
		List<String> lines = Files.readAllLines(fixed.toPath());
		assertEquals(4, lines.size());
		assertEquals(lines.get(0).indexOf("name"), lines.get(2).indexOf("w1"));
		File delimited = new File(dir, "t.txt");
		table.saveDelimitedText(delimited.getPath());
		assertEquals("10.5w1", Files.readAllLines(delimited.toPath()).get(2));

		File xml = new File(dir, "t.xml");
		int before = errorCount();
		assertThrows(Exception.class, () -> table.saveXml(xml.getPath()));
		assertEquals(before + 1, errorCount());
		assertEquals("saveXml", lastError().getStackTrace()[findFrame(lastError(), "DataTable")].getMethodName());
		assertFalse(xml.exists());
		DataTableImpl imported = new DataTableImpl();
		imported.loadXml(xml.getPath());
		assertEquals(0, imported.getColumnCount());
		assertThrows(Exception.class, () -> table.findClosestRow(10, 0));
	}

	static int findFrame(Exception ex, String className) {
		StackTraceElement[] trace = ex.getStackTrace();
		for (int i = 0; i < trace.length; i++) {
			if (trace[i].getClassName().equals(className)) return i;
		}
		return 0;
	}

	// the export step runs in a flow; it writes into a folder named after the export, and its frame table,
	// named by a blank string, is the folder itself; a one-letter name is refused by the exporter's check
	@Test
	public void spectrumExportStep() throws Exception {
		String folder = AppContext2.getInstance().getWorkingFolder();
		AppContext2.getInstance().setWorkingFolder(dir.getPath());
		try {
			SpectrumExportStage step = new SpectrumExportStage();
			step.createPanel();
			step.nameField.setText("plain");
			DataSource flow = new DataSource(ExecutionMode.Interactive);
			flow.addStage(step);
			DataSet2 data = dataSet(false);
			assertSame(data, flow.transform(data));
			assertTrue(new File(dir, "plain").isDirectory());
			Exception stop = lastError();
			assertEquals("FrameStore", stop.getStackTrace()[findFrame(stop, "FrameStore")].getClassName());

			step.nameField.setText("x");
			Exception refused = assertThrows(Exception.class, () -> flow.transform(dataSet(false)));
			assertEquals("x", refused.getMessage());
		} finally {
			AppContext2.getInstance().setWorkingFolder(folder);
		}
	}

	// with series the export stops at the spectrum file's blank open mode; the tile index built from the rows
	// stops at the tile file's, and so holds no tile to select
	@Test
	public void spectraAndTileIndex() throws Exception {
		String folder = AppContext2.getInstance().getWorkingFolder();
		AppContext2.getInstance().setWorkingFolder(dir.getPath());
		try {
			SpectrumExportStage step = new SpectrumExportStage();
			DataSource flow = new DataSource(ExecutionMode.Interactive);
			flow.addStage(step);
			Exception stop = assertThrows(Exception.class, () -> flow.transform(dataSet(true)));
			assertTrue(stop.getMessage().startsWith("Illegal mode"));
			assertFalse(new File(dir, "spectra").exists());
		} finally {
			AppContext2.getInstance().setWorkingFolder(folder);
		}
		File tiles = new File(dir, "tiles");
		tiles.mkdirs();
		TileStore store = new TileStore(tiles.getPath());
		store.reset(1000, 500);
		store.buildFromData(dataSet(true));
		store.save();
		assertEquals("appendEntries", lastError().getStackTrace()[findFrame(lastError(), "Tile")].getMethodName());
		assertEquals(0, store.tileCount());
		assertFalse(store.selectNearest(0, 0, new DataSet2()));
	}

	// a tile renders its compressed series back into rows (samples within the 8-bit step, start and step kept)
	@Test
	public void tileRendersCompressedSeries() throws Exception {
		float[] values = { 1f, -0.5f, 0.25f, 0f, 2f, -2f };
		Tile tile = new Tile(new TileStore(dir.getPath()));
		tile.m_entries.add(new CompressedSeries(3, 7, 1, 0.5f, 0.004f, 2, 3, values));
		DataSet2 out = new DataSet2();
		tile.render(out);
		assertEquals(1, out.size());
		// kind, version and flags fall on one blank-named field: flags, set last, stays
		assertEquals(1, out.getRow(0).values().getInt(0));
		ClipSpectrum series = out.getRow(0).getSpectrum();
		assertEquals(6, series.size());
		assertEquals(0.5f, series.getStart());
		assertEquals(0.004f, series.getStep());
		float[] decoded = new float[6];
		series.copyTo(decoded);
		for (int i = 0; i < 6; i++) assertEquals(values[i], decoded[i], 0.02);
	}

	// a series that cannot be written (a file opened only for reading) passes the failure on to its caller
	@Test
	public void compressedSeriesPassesAWriteFailureOn() throws Exception {
		File file = new File(dir, "series.bin");
		file.createNewFile();
		CompressedSeries series = new CompressedSeries(3, 7, 1, 0.5f, 0.004f, 2, 3, new float[] { 1f, 2f, 3f, 4f, 5f, 6f });
		try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
			assertThrows(java.io.IOException.class, () -> series.writeTo(input));
		}
	}

	// the step's parts: the frame table keeps every row of the batches; the table writer takes the fields of its table's group
	@Test
	public void frameStoreAndTableWriter() throws Exception {
		FrameStore frames = new FrameStore(new File(dir, "frames").getPath(), "frames.tbl", dataSet(false), 3);
		assertEquals(4, frames.store(dataSet(false)));
		assertEquals(4, frames.store(dataSet(false)));
		frames.close(null);
		DataTableImpl read = new DataTableImpl();
		read.loadFile(new File(dir, "frames/frames.tbl").getPath());
		assertEquals(8, read.getRowCount());
		assertEquals(75.0, read.getDouble(3, read.getColumnIndex("x")), 1e-9);

		DataTableImpl traces = new DataTableImpl();
		traces.setName("trace");
		TableWriter writer = new TableWriter(traces);
		writer.append(dataSet(false));
		assertEquals(0, traces.getRowCount());
		writer.active = true;
		writer.append(dataSet(false));
		assertEquals(1, traces.getColumnCount());
		assertEquals(50.0, traces.getDouble(2, 0), 1e-9);
	}

	// the numbers the export rests on: frame numbering, the dynamic-range clip, the spectrum's peak bin
	@Test
	public void exportHelpers() {
		DataSet2 set = dataSet(true);
		ColumnUtils.fillColumn(set, "f", "frame", 0, 40, 1);
		assertEquals(43, set.getRow(3).values().getInt(set.getSchema().indexOf("f", "frame")));
		set.getRow(0).getSpectrum().setValues(new float[] { 1f, 0.001f, 0.5f }, 3);
		new ColumnUtils().applyRange(set, false, true, 50f, 10f, true);
		float[] clipped = new float[3];
		set.getRow(0).getSpectrum().copyTo(clipped);
		assertArrayEquals(new float[] { 1f, 0f, 0.5f }, clipped);

		float[] samples = new float[200];
		for (int i = 0; i < samples.length; i++) samples[i] = (float) Math.sin(2 * Math.PI * 50 * i * 0.001);
		SpectrumTransform transform = new SpectrumTransform();
		transform.load(samples, 0, 1f);
		float[] bins = new float[20];
		transform.computeSpectrum(bins, 0, 10f);
		int peak = 0;
		for (int k = 1; k < bins.length; k++) if (bins[k] > bins[peak]) peak = k;
		assertEquals(5, peak);
	}

	// the SEG-Y binary header read by the file checker; a file shorter than the headers is not valid
	@Test
	public void segyBinaryHeader() throws Exception {
		int samples = 50;
		ByteBuffer b = ByteBuffer.allocate(3600 + 3 * (240 + samples * 4));
		b.putShort(3216, (short) 2000);
		b.putShort(3220, (short) samples);
		b.putShort(3224, (short) 5);
		File file = new File(dir, "a.sgy");
		Files.write(file.toPath(), b.array());
		ConfigChecker checker = new ConfigChecker();
		checker.load(file.getPath());
		assertTrue(checker.isValid());
		assertEquals(3, checker.getCount());
		assertEquals(2.0f, checker.getHeader().sampleIntervalMs);
		assertEquals(440, checker.getHeader().bytesPerTrace);
		Files.write(file.toPath(), new byte[1000]);
		checker.load(file.getPath());
		assertFalse(checker.isValid());
	}

	// the layer index finds a layer by its three keys and refuses a second entry for them; saving stops at the blank mode
	@Test
	public void layerIndex() throws Exception {
		LayerIndex index = new LayerIndex();
		index.add(7, 1, 10, 20);
		index.add(8, 2, 11, 21);
		assertEquals(8, index.lookup(2, 11, 21));
		assertThrows(Exception.class, () -> index.add(9, 1, 10, 20));
		index.secondEnabled = false;
		assertThrows(Exception.class, () -> index.lookup(1, 10, 20));
		File file = new File(dir, "layers.idx");
		index.save(file.getPath());
		assertTrue(lastError() instanceof IllegalArgumentException);
		assertFalse(file.exists());

		LayerStore store = new LayerStore("value");
		store.set(40, 5);
		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "store.bin"), "rw")) {
			store.write(raf);
			raf.seek(0);
			LayerStore read = new LayerStore("value");
			read.read(raf);
			assertEquals(5, read.get(40));
			assertEquals(0, read.get(39));
		}
	}

	// the chunked reader stops in its constructor at the blank open mode
	@Test
	public void chunkedReader() throws Exception {
		File file = new File(dir, "records.bin");
		Files.write(file.toPath(), new byte[80]);
		assertThrows(IllegalArgumentException.class, () -> new ChunkedFileReader(file.getPath(), 8));
	}

	// with an output file the error log keeps a dated text log beside it; an exception's trace table shows its frames
	@Test
	public void errorTextLogAndTraceTable() throws Exception {
		ErrorLogger log = ErrorLogger.getInstance();
		File output = new File(dir, "errors.txt");
		try {
			log.setOutput(output.getPath());
			ErrorLogger.log(new Exception("first failure"));
			List<String> lines = Files.readAllLines(new File(dir, "errors.txt.log").toPath());
			assertEquals(2, lines.size());
			assertTrue(lines.get(1).endsWith("java.lang.Exception: first failure"));
			assertEquals("first failure", Files.readAllLines(output.toPath()).get(0));
		} finally {
			log.output = null;
			log.textLog = null;
		}
		StackTraceTableModel model = new StackTraceTableModel(lastError());
		assertEquals(lastError().getStackTrace().length, model.getRowCount());
		assertEquals(4, model.getColumnCount());
		assertEquals("errorTextLogAndTraceTable", model.getValueAt(0, 3));
		assertEquals("", model.getValueAt(0, 4));
	}

	// the schema row's factor field checks what is typed, tells its listeners, and a bad value saves as the fallback
	@Test
	public void validatedFactorField() throws Exception {
		ParamRow row = new ParamRow(null, "elevation");
		row.params = new Parameter();
		RangedDoubleField field = (RangedDoubleField) row.factorField;
		List<Boolean> told = new ArrayList<Boolean>();
		ChangeListener listener = new ChangeListener() {
			public void textChanged(ValidatedTextField f, boolean valid) {
				told.add(valid);
			}

			public void textEntered(ValidatedTextField f, boolean valid) {
				told.add(valid);
			}
		};
		field.addListener(listener);
		field.setText("abc");
		assertFalse(field.isValueValid());
		assertEquals(java.awt.Color.red, field.getForeground());
		assertFalse(told.get(told.size() - 1));
		row.saveSettings();
		assertEquals(1.0, row.params.factor);
		field.setText("2.5");
		assertTrue(field.isValueValid());
		field.postActionEvent();
		assertTrue(told.get(told.size() - 1));
		row.saveSettings();
		assertEquals(2.5, row.params.factor);
	}

	// legend entries are found by label whatever the case; names are kept once
	@Test
	public void legendEntriesAndNames() {
		Legend legend = new Legend();
		legend.setEntry("Shots", java.awt.Color.BLUE, 12, Anchor.X);
		LabelStyle entry = legend.getOrCreateEntry("SHOTS");
		assertEquals(1, legend.getEntryCount());
		assertEquals(12, entry.size);
		assertEquals(java.awt.Color.BLUE, entry.color);
		legend.addName("a");
		legend.addName("A");
		legend.removeName("a");
		assertFalse(legend.containsName("a"));
	}
}
