import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

// Widgets B: the profile velocity analysis (LwrsWidget) and its semblance engine and files, the trace-header
// viewer, the pieces of the report/mapping workspace (record dialog, track data, selection panel, tab
// headers).
public class WidgetsBTest {
	static File folder() throws Exception {
		return Files.createTempDirectory("widgetsB").toFile();
	}

	static int errorCount() {
		return ErrorLogger.getInstance().getErrors().size();
	}

	// the errors logged since the count, as "exception @ first frame of the class"
	static String errorsSince(int count, String className) {
		StringBuilder text = new StringBuilder();
		List<Exception> errors = ErrorLogger.getInstance().getErrors();
		for (Exception error : errors.subList(count, errors.size())) {
			for (StackTraceElement frame : error.getStackTrace()) {
				if (frame.getClassName().equals(className)) {
					text.append(error.getClass().getSimpleName()).append(" @ ").append(frame.getMethodName()).append(':').append(frame.getLineNumber()).append('\n');
					break;
				}
			}
		}
		return text.toString();
	}

	// a big-endian SEG-Y file of IEEE float samples (4 ms): trace t has its number at byte 1, 100 * number at byte 37,
	// and samples number + k / 10
	static File segy(File file, int traces, int samples) throws Exception {
		int size = 240 + 4 * samples;
		ByteBuffer bytes = ByteBuffer.allocate(3600 + traces * size);
		bytes.putShort(3216, (short) 4000);
		bytes.putShort(3220, (short) samples);
		bytes.putShort(3224, (short) 5);
		for (int t = 0; t < traces; t++) {
			int start = 3600 + t * size;
			bytes.putInt(start, t + 1);
			bytes.putInt(start + 36, 100 * (t + 1));
			for (int k = 0; k < samples; k++) bytes.putFloat(start + 240 + 4 * k, t + 1 + k / 10f);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes.array());
		}
		return file;
	}

	static String url(File folder) {
		return "jdbc:h2:" + new File(folder, "project").getAbsolutePath() + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE";
	}

	// the widget opens as the session manager makes it; a new profile stops where its first point file is opened
	// (the file mode is a blank hidden string); with no profile the log tab only reports it; parameters are clamped.
	@Test
	public void lwrsWidgetStopsWhereTheNewProfileFileIsOpened() throws Exception {
		AppContext2.getInstance().setWorkingFolder(folder().getPath());
		LwrsWidget widget = (LwrsWidget) Class.forName("LwrsWidget").getDeclaredConstructor().newInstance();
		assertEquals(4, widget.viewContainer.tabs.size());
		assertEquals(6, widget.tabs.getTabCount());

		int count = errorCount();
		Owner2 profiles = widget.profileModel;
		profiles.nameField.setText("line1");
		profiles.endXField.setText("1000");
		profiles.spacingField.setText("fifty");
		profiles.createButton.doClick();
		assertTrue(errorsSince(count, "Transect").startsWith("IllegalArgumentException @ <init>:259\n"));
		assertEquals("50.0", profiles.spacingField.getText());
		assertNull(widget.getProfile());

		widget.computeButton.doClick();
		assertEquals(java.awt.Color.red, widget.statusLabel.getForeground());

		widget.sampleCount.setText("5");
		widget.upperBound.setText("9000");
		ProfileParams params = new ProfileParams(new TraceStacker());
		widget.applyParameters(params);
		assertEquals(20, params.getSampleCount());
		assertEquals(9000.0, params.getVelocity(19), 1e-9);
	}

	// a profile's pending record whose point file cannot be opened (the file mode is a blank hidden string): the flush
	// passes the failure on, so the save that calls it stops before writing record counts the file lacks
	@Test
	public void transectFlushPassesAFailedAppendOn() throws Exception {
		File dir = folder();
		AppContext2.getInstance().setWorkingFolder(dir.getPath());
		Transect profile = new Transect(new File(dir, "line").getPath(), 0, 0, 1, 0, 100, 10); // under a tenth of the spacing: no point
		MapNode point = new MapNode();
		point.label = new File(dir, "point").getPath();
		SignalSegment signal = new SignalSegment();
		signal.samples = new short[profile.getBandCount()];
		point.items.add(signal);
		profile.points.add(point);
		assertThrows(IllegalArgumentException.class, profile::flushBuffers);
	}

	// a gather of traces at offsets 0, 100, ... 1000 m (row ids 0..10) with one event on the hyperbola of t0 = 600 ms
	// and 2500 m/s; the offsets come from the project's first table through AppContext.attachHeaders
	static DataSet2 gather() throws Exception {
		DataSet2 gather = new DataSet2();
		float[] samples = new float[500];
		for (int k = 0; k <= 10; k++) {
			double time = Math.sqrt(600.0 * 600.0 + Math.pow(1000.0 * 100 * k / 2500.0, 2));
			for (int j = 0; j < samples.length; j++) samples[j] = (float) Math.exp(-Math.pow((j * 4 - time) / 6.0, 2));
			DataRow row = gather.addRow();
			row.id = k;
			row.getSpectrum().setValues(samples, samples.length);
			row.getSpectrum().setStep(4.0f);
		}
		AppContext2.getInstance().setDatabaseUrl(url(folder()));
		AppContext context = AppContext.getInstance();
		context.getDataStore().close();
		DataTable first = context.getFirstTable();
		int key = first.addColumn("key", ValueType.Int);
		int offset = first.addColumn("offset", ValueType.Double);
		for (int k = 0; k <= 10; k++) {
			int row = first.addRow();
			first.setInt(row, key, k);
			first.setDouble(row, offset, 100.0 * k);
		}
		context.attachHeaders(gather);
		context.getDataStore().close();
		return gather;
	}

	// The semblance panel of SemblanceTask: the strongest trial velocity at t0 is the event's; too few traces, or
	// none in the offset range, give no semblance.
	@Test
	public void semblancePeaksAtTheStackingVelocityOfTheEvent() throws Exception {
		DataSet2 gather = gather();
		assertEquals(1000.0f, gather.getRow(10).offset, 1e-6);
		TraceStacker stacker = new TraceStacker();
		stacker.add(gather, true);
		ProfileParams params = new ProfileParams(stacker);
		params.autoRange = false;
		params.setTimeRange(1500, 3500);
		params.setSampleCount(21);
		params.setDepthRange(400, 800);
		params.setScale(8);
		params.setBandwidth(12);
		params.init(1, null);
		params.compute(80, 4);
		float[] hva = new float[21];
		params.fillHva(600, hva);
		int best = 0;
		for (int j = 0; j < hva.length; j++) if (hva[j] > hva[best]) best = j;
		assertEquals(2500.0, params.getVelocity(best), 1e-9);
		assertEquals(1.0, hva[best], 0.02);
		assertTrue(hva[0] < 0.5);
		assertTrue(params.getMax() >= hva[best]);

		params.compute(80, 12);
		params.fillHva(600, hva);
		assertEquals(0.0f, hva[best]);
		params.setOffsetRange(2000, 3000);
		params.compute(80, 1);
		params.fillHva(600, hva);
		assertEquals(0.0f, hva[best]);
	}

	// The semblance store keeps its panels in a file, and the profile's time axis is valid only once set.
	@Test
	public void semblancePanelsAndTimeAxisAreKeptInFiles() throws Exception {
		File dir = folder();
		String path = new File(dir, "line.semblance").getPath();
		TraceStacker stacker = new TraceStacker();
		stacker.add(gather(), true);
		ProfileParams params = new ProfileParams(stacker);
		params.setTimeRange(1500, 3500);
		params.setSampleCount(21);
		params.setDepthRange(400, 800);
		SemblanceStore store = new SemblanceStore(null, path);
		params.init(3, store);
		params.compute(80, 4);
		params.store(1, store);
		store.refresh();

		SemblanceStore read = new SemblanceStore(null, path);
		assertEquals(3, read.getGatherCount());
		assertNull(read.getPanel(0));
		assertEquals(600.0, read.getTime(25), 1e-9);
		assertEquals(2500.0, read.getVelocity(10), 1e-9);
		float[] hva = new float[21];
		params.fillHva(600, hva);
		assertArrayEquals(hva, read.getPanel(1)[25]);

		TimeAxis axis = new TimeAxis(new File(dir, "line.axis").getPath());
		assertFalse(axis.isValid());
		axis.set(400, 800, 51);
		TimeAxis again = new TimeAxis(new File(dir, "line.axis").getPath());
		assertTrue(again.isValid());
		assertEquals(51, again.getCount());
		assertEquals(800.0, again.getMax(), 1e-9);
	}

	// Picks make one sequence per point, kept in the pick file; every point of the profile gets velocities
	// interpolated between the picked points.
	@Test
	public void picksAreSpreadAlongTheProfileAndKeptInTheirFile() throws Exception {
		String path = new File(folder(), "line.picks").getPath();
		Interpolator picks = new Interpolator(path, 5, null);
		picks.addPick(4, 0, 3500);
		picks.addPick(0, 0, 1500);
		picks.addPick(0, 1000, 2000);
		picks.addPick(0, 1000, 2500);
		picks.addPick(4, 1000, 3500);
		assertEquals(2, picks.size());
		assertEquals(0, picks.get(0).point);

		picks.resample(0, 500, 3);
		assertArrayEquals(new float[] { 1500, 2000, 2500 }, picks.getColumn(0), 1e-3f);
		assertArrayEquals(new float[] { 2500, 2750, 3000 }, picks.getColumn(2), 1e-3f);
		assertArrayEquals(new float[] { 3500, 3500, 3500 }, picks.getColumn(4), 1e-3f);
		assertEquals(2500.0, picks.get(0).valueAt(5000), 1e-9);

		Interpolator read = new Interpolator(path, 5, null);
		assertEquals(2, read.size());
		assertEquals(2, read.find(0).size());
		assertEquals(2500.0, read.find(0).getValue(1), 1e-9);
	}

	// Band files keep a data set's series as floats or as scaled shorts; the data file keeps the raw records after a
	// header with the source time.
	@Test
	public void bandAndDataFilesKeepTheSamples() throws Exception {
		File dir = folder();
		DataSet2 data = new DataSet2();
		for (int i = 0; i < 2; i++) {
			DataRow row = data.addRow();
			row.id = 7 + i;
			row.getSpectrum().setValues(new float[] { 1, -2, 3.5f * (i + 1) }, 3);
			row.getSpectrum().setOffset(100);
			row.rawRecord = ByteBuffer.allocate(24).putInt(0, i + 1);
		}
		SampleStore store = new SampleStore();
		for (int type = 0; type < 2; type++) {
			String path = new File(dir, "band" + type).getPath();
			store.write(path, data, 25.0f, 4.0f, type);
			DataSet2 read = store.read(path);
			assertEquals(2, read.size());
			assertEquals(8, read.getRow(1).id);
			assertEquals(4.0f, read.getRow(1).getSpectrum().getStep());
			assertEquals(100.0f, read.getRow(1).getSpectrum().getStart());
			float[] values = new float[3];
			read.getRow(1).getSpectrum().copyTo(values);
			assertArrayEquals(new float[] { 1, -2, 7 }, values, type == 0 ? 0f : 1e-3f);
		}
		assertEquals(25.0f, store.width);

		Metadata metadata = new Metadata(new File(dir, "data").getPath());
		assertFalse(metadata.exists());
		metadata.begin(12.5, 40, 24, 4.0f, 10);
		metadata.append(data);
		metadata.finish();
		assertEquals(12.5, metadata.getTimestamp(), 1e-9);
		assertEquals(2, metadata.getRecordCount());
		assertEquals(36 + 2 * 24, new File(dir, "data").length());
	}

	// SemblanceTask stacks each point's gather of the profile (gained, with its offsets), not the flow's gather of the
	// key: the semblance peaks at the event's velocity
	@Test
	public void semblanceTaskStacksThePointsGather() throws Exception {
		DataSet2 shot = gather();
		SemblanceTask task = new SemblanceTask();
		task.seismic = new Transect(new File(folder(), "line").getPath(), 0, 0, 0, 0, 1, 1) { // no point files made
			public int getPointCount() { return 1; }
			public void readPoint(int index, DataSet2 column) { shot.copyTo(column); }
		};
		task.velocities = new DataSource(ExecutionMode.Interactive) {
			public DataSet2 getGather(int key) { return new DataSet2(); } // the flow gives no traces
		};
		task.semblance.autoRange = false;
		task.semblance.setTimeRange(1500, 3500);
		task.semblance.setSampleCount(21);
		task.semblance.setDepthRange(400, 800);
		task.semblance.setScale(8);
		task.semblance.setBandwidth(12);
		task.computeHva = true;
		task.times = new double[] { 600 };
		assertTrue(task.execute(new ProgressTracker()));
		float[] hva = task.getHvaResults()[0];
		int best = 0;
		for (int j = 0; j < hva.length; j++) if (hva[j] > hva[best]) best = j;
		assertEquals(2500.0, task.semblance.getVelocity(best), 1e-9);
	}

	// SemblanceTask without a profile fails and says so; a flow without steps makes an empty gather of the key.
	@Test
	public void semblanceTaskFailsWithoutAProfile() throws Exception {
		SemblanceTask task = new SemblanceTask();
		task.velocities = new FlowPanel(null, ExecutionMode.Interactive).getDataSource();
		ProgressListener silent = new ProgressListener() {
			public void setProgress(double fraction) {
			}

			public void showMessage(String message) {
			}

			public void showWarning(String message) {
			}

			public void showError(String message) {
			}

			public void showInfo(String message) {
			}

			public void finish() {
			}
		};
		assertFalse(task.execute(silent));
		assertTrue(task.failed);
		DataSet2 gather = task.velocities.getGather(7);
		assertEquals(7, gather.getKey());
		assertEquals(0, gather.size());
	}

	// the header viewer shows eight records from the chosen one, header words in the chosen type and samples in
	// the file's format; the byte order can be fixed; the schema shows its fields in the chosen record; a file that
	// is no trace file switches the viewer off.
	@Test
	public void headerViewerShowsTheChosenRecords() throws Exception {
		File dir = folder();
		ConfigChecker checker = new ConfigChecker();
		ColumnSchema schema = new ColumnSchema();
		TableViewPanel viewer = new TableViewPanel(checker);
		SettingsPanel3 settings = new SettingsPanel3(checker);
		SecondaryTab fields = new SecondaryTab(checker, schema);
		checker.load(segy(new File(dir, "line.sgy"), 20, 50).getPath());
		JTable table = viewer.tableView.getTable();
		assertEquals("13", viewer.rowField.getText()); // the last eight of the 20 records, from 13
		assertEquals(9, table.getColumnCount());
		assertEquals("20", table.getColumnName(8));

		viewer.rowField.setText("3");
		viewer.actionPerformed(null);
		assertEquals("3", table.getColumnName(1));
		assertEquals(3, table.getValueAt(0, 1));
		assertEquals(300, table.getValueAt(9, 1));
		assertEquals(4, table.getValueAt(0, 2));
		assertEquals(3.1f, (Float) table.getValueAt(61, 1), 1e-6f);
		assertEquals(60 + 50, table.getRowCount());
		viewer.tableModel.setValueType(ValueType.Short);
		assertEquals(120 + 50, table.getRowCount());
		assertEquals((short) 3, table.getValueAt(1, 1));

		schema.addParameter("trace", "offset", ValueType.Int, ValueType.Int, 36, Alignment.None, 0);
		schema.update(viewer.getBytes(), viewer.getSelectedRow(), checker.getSettings().mode);
		assertEquals(300.0, fields.fieldTable.getValueAt(0, 4));

		settings.orderBox.setSelectedIndex(2);
		assertEquals(ByteOrder.LITTLE_ENDIAN, checker.getByteOrder());
		viewer.tableModel.setValueType(ValueType.Int);
		assertEquals(3 << 24, table.getValueAt(0, 1));

		File other = new File(dir, "short.sgy");
		Files.write(other.toPath(), new byte[100]);
		checker.load(other.getPath());
		assertFalse(checker.isValid());
		assertFalse(viewer.rowSlider.isEnabled());
	}

	// a row number that is no number is refused and the viewer still takes the next one
	@Test
	public void headerViewerTakesARowAfterATypingError() throws Exception {
		ConfigChecker checker = new ConfigChecker();
		TableViewPanel viewer = new TableViewPanel(checker);
		checker.load(segy(new File(folder(), "line.sgy"), 20, 50).getPath());
		viewer.rowField.setText("x");
		viewer.rowField.postActionEvent();
		viewer.rowField.setText("3");
		viewer.rowField.postActionEvent();
		assertEquals("3", viewer.tableView.getTable().getColumnName(1));
	}

	// a file of more records than the slider's start shows the slider's row in the field and the records from it
	@Test
	public void headerViewerShowsTheSliderRowOfALongFile() throws Exception {
		ConfigChecker checker = new ConfigChecker();
		TableViewPanel viewer = new TableViewPanel(checker);
		checker.load(segy(new File(folder(), "long.sgy"), 100, 10).getPath());
		assertEquals(Integer.toString(1 + viewer.rowSlider.getValue()), viewer.rowField.getText());
		assertEquals(viewer.rowField.getText(), viewer.tableView.getTable().getColumnName(1));
	}

	// the record dialog (empty on screen: its layout constraint is a blank hidden string) keeps OK off for a short
	// name and saves a mapping record with both paths and their roles; the navigator lists it and opens it as a mapping.
	@Test
	public void recordDialogSavesAMappingRecord() throws Exception {
		File dir = folder();
		AppContext2.getInstance().setWorkingFolder(dir.getPath());
		new File(dir, "Geometry").mkdirs();
		int count = errorCount();
		RecordDialog dialog = new RecordDialog(null);
		assertEquals("IllegalArgumentException @ <init>:77\n", errorsSince(count, "RecordDialog"));
		dialog.firstField.textField.setText("/data/a.txt");
		dialog.secondField.textField.setText("/data/b.txt");
		dialog.inputs.setInput("ab");
		assertFalse(dialog.okButton.isEnabled());
		dialog.inputs.setInput("track1");
		assertTrue(dialog.okButton.isEnabled());
		dialog.okButton.doClick();
		assertTrue(dialog.confirmed);

		TrackData record = new TrackData("track1");
		assertEquals("/data/b.txt", record.root.getChild("values").getString(Settings2.SECOND, null));
		assertEquals("start", record.root.getChild("entries").getChild(Settings2.FIRST).getString("bound", null));

		String[] told = new String[2];
		NavigatorPanel navigator = new NavigatorPanel((sender, type) -> {
			told[0] = ((NavigatorPanel) sender).selectedName;
			told[1] = (String) type;
		});
		assertEquals("track1", navigator.names.get(0));
		navigator.nameList.setSelectedIndex(0);
		navigator.mappingButton.doClick();
		assertArrayEquals(new String[] { "track1", Options2.MAPPING }, told);
	}

	// a record that cannot be stored (its path taken by a folder once OK was enabled) leaves the dialog not confirmed
	@Test
	public void recordDialogIsNotConfirmedWhenTheRecordIsNotStored() throws Exception {
		File dir = folder();
		AppContext2.getInstance().setWorkingFolder(dir.getPath());
		new File(dir, "Geometry").mkdirs();
		RecordDialog dialog = new RecordDialog(null);
		dialog.firstField.textField.setText("/data/a.txt");
		dialog.secondField.textField.setText("/data/b.txt");
		dialog.inputs.setInput("track3");
		assertTrue(dialog.okButton.isEnabled());
		new File(dir, "Geometry/track3").mkdirs();
		int count = errorCount();
		dialog.okButton.doClick();
		assertFalse(dialog.confirmed);
		assertTrue(errorsSince(count, "RecordDialog").startsWith("FileNotFoundException @ saveRecord:"));
	}

	// A mapping's overview reads segments from its first table (a section starts where the section id is set) and
	// one point per track key from its second; the key range shows in the title.
	@Test
	public void trackDataFeedsTheOverview() throws Exception {
		AppContext2.getInstance().setWorkingFolder(folder().getPath());
		TrackData record = new TrackData("track2");
		DataTableImpl segments = new DataTableImpl();
		segments.addColumn("", ValueType.Int);
		for (int value : new int[] { 0, 1, 0, 2 }) segments.setInt(segments.addRow(), 0, value);
		DataTableImpl points = new DataTableImpl();
		points.addColumn("", ValueType.Int);
		for (int value : new int[] { 12, 10, 12, 14 }) points.setInt(points.addRow(), 0, value);
		record.tables.put(Settings2.FIRST_TAB, segments);
		record.tables.put(Settings2.SECOND_TAB, points);

		OverviewPanel overview = new OverviewPanel(record);
		overview.refresh();
		assertEquals(2, record.segments.size());
		assertEquals(4, record.segments.get(0).parts.size());
		assertEquals(2, record.segments.get(1).parts.size());
		assertEquals(3, record.matchedPoints.size());
		assertEquals(2, record.matchedPoints.get(1).a);
		assertEquals("10 - 14", overview.map.titleLabel.getText());
	}

	// The selection panel edits the record layout of a report session and saves it; both grids edit the same layout
	// (its keys are blank hidden strings), the second grid's values being written last.
	@Test
	public void selectionPanelEditsTheSessionRecordLayout() throws Exception {
		File dir = folder();
		AppContext2.getInstance().setWorkingFolder(dir.getPath());
		Settings2 session = new Settings2("report1");
		SelectionPanel panel = new SelectionPanel(session);
		assertFalse(panel.firstRows.get(0).nameField.isEnabled());
		panel.addButton.doClick();
		RowEditor row = panel.secondRows.get(0);
		assertTrue(row.nameField.isEnabled());
		row.nameField.setText("depth");
		row.valueField.setText("1");
		row.optionField.setText("x");
		row.choiceBox.setSelectedItem(ValueType.Double);
		panel.fillButton.doClick();

		Settings2 read = new Settings2("report1");
		ParamDescriptor param = read.getRecordSource("").getParams().get(0);
		assertEquals("depth", param.name);
		assertEquals(1, param.startIndex);
		assertEquals(-1, param.endIndex);
		assertEquals(ValueType.Double, param.dataType);
		panel.removeButton.doClick();
		assertFalse(row.nameField.isEnabled());
	}

	// A tab header shows its tab's title and its button closes the tab.
	@Test
	public void cardTabsShowTheSelectedCardAfterARemoval() throws Exception {
		CardTabPanel panel = new CardTabPanel();
		JLabel one = new JLabel(), two = new JLabel(), three = new JLabel();
		panel.addTab(ActionType.Profile, one, "one");
		panel.addTab(ActionType.Diagram, two, "two");
		panel.addTab(ActionType.Sequence, three, "three");
		panel.selectTab(two);
		panel.removeTab(three);
		assertTrue(panel.tabs.get(panel.selectedIndex).component.isVisible()); // the highlighted tab's card is shown
		assertFalse(two.isVisible());
	}

	@Test
	public void tabHeaderClosesItsTab() throws Exception {
		JTabbedPane pane = new JTabbedPane();
		pane.addTab("one", new JLabel());
		pane.addTab("two", new JLabel());
		TabHeaderPanel header = new TabHeaderPanel(pane);
		pane.setTabComponentAt(1, header);
		assertEquals("two", ((JLabel) header.getComponent(0)).getText());
		((JButton) header.getComponent(1)).doClick();
		assertEquals(1, pane.getTabCount());
		assertEquals("one", pane.getTitleAt(0));
	}
}
