/*
 * Builds small data sets by hand and checks the numbers that filters, fits, curves, grids,
 * accumulators, table models, stores, codecs and comparators produce from them. Most expected
 * values are worked out in the assertions themselves, so each test doubles as a numeric example.
 * Tests that expect a failure read the last exception from ErrorLogger through stopLine and check
 * in which class it was raised, besides checking the state left behind.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

// The algorithms and file formats run on data made here: filter responses, fits, splines, nearest points, accumulators, table models, codecs and stores.
public class AlgorithmsTest {
	@Test
	public void filtersGiveTheirResponse() {
		ButterworthFilter low = new ButterworthFilter();
		assertEquals(Math.sqrt(0.5), low.transform(35f), 1e-6);
		low.setCutoff(10f);
		low.setOrder(2);
		// The checks match a gain of 1/sqrt(1 + (f/fc)^(2n)): f = 20, fc = 10 and n = 2 give
		// 1/sqrt(1 + 16), and at the cutoff any order gives sqrt(0.5).
		assertEquals(Math.sqrt(1.0 / 17), low.transform(20f), 1e-6);
		low.setCutoff(-3f); // clamped to a tiny cutoff: everything above it is stopped
		assertEquals(0.0, low.transform(1f), 1e-6);

		BandResponse notch = new BandResponse(); // centre 60, width 3: zero over 59.5..60.5
		assertEquals(0f, notch.transform(60f));
		assertEquals(4f / 13f, notch.transform(61.5f), 1e-6);
		assertEquals(4f / 13f, notch.transform(58.5f), 1e-6);

		TrapezoidMembership trapezoid = new TrapezoidMembership();
		trapezoid.setRange(10f, 20f, 30f, 40f);
		// 15 lies halfway up the rising edge 10 to 20, and 35 halfway down the falling edge 30 to
		// 40, so both give 0.5.
		assertEquals(0.5f, trapezoid.transform(15f), 1e-6);
		assertEquals(1f, trapezoid.transform(25f));
		assertEquals(0.5f, trapezoid.transform(35f), 1e-6);
		assertEquals(0f, trapezoid.transform(50f));
		trapezoid.setRange(10f, 5f, 5f, 5f); // out of order: each edge is pushed just past the one before
		assertEquals(1f, trapezoid.transform(10.0002f), 1e-6);
	}

	@Test
	public void fitsRecoverTheirLinesAndParabola() {
		LinearFit fit = new LinearFit(null);
		// Samples lie on y = 2x + 1, so the slope is 2 and the offset 1.
		for (int x = 0; x < 5; x++) fit.accumulate(x, 2 * x + 1, 1.0);
		fit.solve();
		assertTrue(fit.solved);
		assertEquals(500.0, fit.scale, 1e-9); // 1000 / slope
		assertEquals(1.0, fit.offset, 1e-9);
		LinearFit flat = new LinearFit(null);
		flat.accumulate(3, 1, 1);
		flat.accumulate(3, 2, 1);
		flat.solve();
		assertFalse(flat.solved); // one x only: no line

		LinearRegression line = new LinearRegression();
		assertFalse(line.fit());
		line.addSample(0, 1);
		line.addSample(1, 3);
		line.addSample(2, 5);
		assertTrue(line.fit());
		assertEquals(2.0, line.slope, 1e-12);
		assertEquals(1.0, line.intercept, 1e-12);
		line.project(1, 1); // foot of the perpendicular from (1,1) on y = 2x + 1
		// For y = mx + c the foot is x = (x0 + m(y0 - c)) / (1 + m²) = (1 + 0) / 5 = 0.2, then y =
		// 2 × 0.2 + 1 = 1.4.
		assertEquals(0.2, line.projectedX, 1e-12);
		assertEquals(1.4, line.projectedY, 1e-12);

		PolynomialRegression parabola = new PolynomialRegression();
		for (int i = -5; i <= 5; i++) parabola.addSample(i, 0.5 - 3 * i + 5 * i * i);
		parabola.solve();
		assertTrue(parabola.solved);
		assertEquals(0.5, parabola.intercept, 1e-9);
		assertEquals(-3.0, parabola.linearCoeff, 1e-9);
		assertEquals(5.0, parabola.quadraticCoeff, 1e-9);
		// 0.5 - 3 × 10 + 5 × 100 = 470.5.
		assertEquals(0.5 - 30 + 500, parabola.evaluate(10), 1e-6);

		DoubleMatrix a = new DoubleMatrix(4, 4);
		double[][] spd = { { 4, 1, 0, 0 }, { 1, 3, 1, 0 }, { 0, 1, 2, 1 }, { 0, 0, 1, 5 } };
		a.data = spd;
		DoubleMatrix b = new DoubleMatrix(4, 1);
		for (int i = 0; i < 4; i++) b.data[i][0] = i + 1;
		DoubleMatrix x = MathUtil.solveMatrix(a, b); // four conjugate-gradient steps solve a 4x4 system
		DoubleMatrix back = a.multiply(x);
		// Multiplying back must reproduce the right-hand side 1, 2, 3, 4.
		for (int i = 0; i < 4; i++) assertEquals(i + 1, back.data[i][0], 1e-9);
		assertEquals(2.5, MathUtil.mean(new double[] { 1, 2, 3, 4 }), 0);
	}

	@Test
	public void interpolatedCurveInterpolates() {
		InterpolatedCurve curve = new InterpolatedCurve(new CurveConfig());
		curve.pointCount = 3;
		curve.uniformX[1] = 10;
		curve.uniformX[2] = 20;
		curve.uniformY[0] = 1;
		curve.uniformY[1] = 3;
		curve.uniformY[2] = 4;
		// uniformX[0] stays 0: 5 is halfway from (0,1) to (10,3), giving 2, and 15 is halfway from
		// (10,3) to (20,4), giving 3.5.
		assertEquals(2.0, curve.interpolate(5), 1e-12);
		assertEquals(3.5, curve.interpolate(15), 1e-12);
		assertEquals(-9999.0, curve.interpolate(25), 0); // past the last point: no value
	}

	@Test
	public void polarGridFitsEachDirection() {
		PolarGrid grid = new PolarGrid(null, 100, 10, 10); // 10 angles over half a turn, 10 rings of 10
		assertEquals(10, grid.radialCount);
		// Half a turn over 10 angles gives a step of pi/10.
		assertEquals(Math.PI / 10, grid.angleStep, 1e-12);
		for (int d = 5; d <= 95; d += 10) grid.accumulate(d, 0.15 - Math.PI, 2 * d + 3, 1.0); // the angle is folded into 0..pi
		// 0.15 - pi plus pi is 0.15, below pi/10, so the samples land in angle slot 0.
		LinearFit cell = grid.cells[0][4];
		cell.solve();
		assertTrue(cell.solved);
		// y = 2d + 3 gives scale 1000 / 2 = 500 and offset 3.
		assertEquals(500.0, cell.scale, 1e-6);
		assertEquals(3.0, cell.offset, 1e-6);
		assertEquals(0.0, grid.cells[5][4].weightSum, 0); // another direction got nothing
	}

	@Test
	public void accumulatorsAndBandsCount() {
		AngleAccumulator angles = new AngleAccumulator(new AngleAnalyzer(4));
		// Four angles give a step of pi/4.
		assertEquals((float) (Math.PI / 4), angles.angles[1], 1e-6);
		assertEquals(0.0, angles.response(0.3f), 0); // gain starts at zero
		angles.gain = 2f;
		assertEquals(-2f, angles.response((float) Math.PI), 1e-5); // theta is pi/2

		AverageAccumulator averages = new AverageAccumulator(null);
		averages.allocate(3);
		averages.reset();
		for (int i = 0; i < 3; i++) {
			averages.counts[i] = i == 1 ? 5 : 30;
			averages.sums[i] = 10.0 * (3 - i);
			averages.weights[i] = 10.0;
		}
		averages.computeAverages();
		// 30 / 10 = 3.
		assertEquals(3.0, averages.averages[0], 1e-12);
		assertEquals(0.0, averages.averages[1], 0); // 20 samples or fewer: left alone
		// Its own average is 10 / 10 = 1, raised to slot 0's 3.
		assertEquals(3.0, averages.averages[2], 1e-12); // never below the slot before

		TraceAccumulator stack = new TraceAccumulator(null, 3);
		stack.accumulate(new float[] { 1, 2, 3 }, 0.5f);
		stack.accumulate(new float[] { 1, 1, 1 }, 0.25f);
		TraceAccumulator copy = new TraceAccumulator(null, 3);
		copy.copyFrom(stack);
		// Element sums {1,2,3} + {1,1,1}, two traces, weights 0.5 + 0.25.
		assertArrayEquals(new float[] { 2, 3, 4 }, copy.values);
		assertEquals(2, copy.count);
		assertEquals(0.75f, copy.sum);

		BandTableModel bands = new BandTableModel(null); // bands 100 wide, every 75, made when a value reaches a band's start
		for (double f : new double[] { 120, 90, 260, 160 }) bands.addBands(f, (long) f);
		// Band starts 0, 75, 150 and 225 are reached by 90, 120, 160 and 260.
		assertEquals(4, bands.getRowCount());
		assertEquals("75", bands.getValueAt(1, 0));
		assertEquals("175", bands.getValueAt(1, 1));
		assertEquals("1", bands.getValueAt(0, 2)); // 90
		assertEquals("3", bands.getValueAt(1, 2)); // 120, 90, 160
		assertEquals("1", bands.getValueAt(2, 2)); // 160 again (overlap)
		assertEquals(160, bands.bands.get(2).buffer.get(0));
		assertEquals("1", bands.getValueAt(3, 2)); // 260
	}

	@Test
	public void tableModelsShowTheirRows() throws Exception {
		SeriesTable series = new SeriesTable(new ArrayList<String>(Arrays.asList("a", "b")));
		double[][] values = new double[2][6];
		values[1][5] = 7.5;
		series.addSeries(new double[2][6]);
		series.addSeries(values);
		ParamTableModel params = new ParamTableModel(series);
		assertEquals(2, params.getRowCount());
		assertEquals("b", params.getValueAt(1, 0));
		assertEquals(0.0, params.getValueAt(1, 1));
		params.setSelectedIndex(1);
		// The selected series supplies column 1: series 1 holds 7.5 at [1][5].
		assertEquals(7.5, params.getValueAt(1, 1));
		params.setSelectedIndex(2);
		assertEquals("", params.getValueAt(1, 1)); // no such series

		FileInfoTableModel files = new FileInfoTableModel(null);
		ValueSeries range = new ValueSeries(null, 10, 90, 5, 1);
		range.addValue(2);
		files.files.add(range);
		assertEquals("90", files.getValueAt(0, 1));
		assertEquals("2", files.getValueAt(0, 3));

		ArrayList<Caption> captions = new ArrayList<Caption>();
		for (String title : new String[] { "x", "y" }) {
			Caption caption = new Caption(null);
			caption.title = title;
			captions.add(caption);
		}
		ResultTableModel results = new ResultTableModel(null, captions);
		assertEquals("y", results.getValueAt(0, 0)); // the last caption first
	}

	@Test
	public void curveTableComputesGroupVelocitiesAndSavesButLoadStopsAtItsBlankMarker() throws Exception {
		CurveTableModel curve = new CurveTableModel();
		for (double[] p : new double[][] { { 100, 500 }, { 200, 600 } }) {
			CurvePoint point = new CurvePoint(curve);
			point.period = p[0];
			point.phaseVelocity = p[1];
			curve.points.add(point);
		}
		curve.computeSamples(50f, 75f, 3);
		assertTrue(curve.valid);
		double group = Math.sqrt((600 * 600 * 0.2 - 500 * 500 * 0.1) / 0.1);
		assertEquals(String.valueOf((int) (0.5 + group)), curve.getValueAt(1, 2));
		assertArrayEquals(new float[] { 50, 125, 200 }, curve.periods);
		assertEquals(525f, curve.phaseVelocities[1], 1e-3);
		CurvePoint back = new CurvePoint(curve);
		back.period = 150;
		curve.points.add(back);
		curve.computeVelocities();
		assertFalse(curve.valid); // periods must rise

		File file = File.createTempFile("curve", ".txt");
		curve.saveToFile(file.getPath());
		// Each line holds period then velocity; the appended point is 150 with velocity 0.
		assertEquals(Arrays.asList("100.0500.0", "200.0600.0", "150.00.0"), Files.readAllLines(file.toPath())); // the separator is a blank hidden string
		curve.loadFromFile(file.getPath());
		assertEquals(0, curve.getRowCount());
		assertEquals(272, stopLine("CurveTableModel")); // the blank marker is "found" at 0, substring(5, 0) fails
	}

	@Test
	public void indexedStoreStopsAtItsBlankFileMode() throws Exception {
		// header, index and data paths are the base path plus blank suffixes: one valid SEG-Y file stands for all three
		String path = PagesTest.segy(2);
		IndexedFileStore store = new IndexedFileStore(path);
		assertFalse(store.isLoaded());
		assertEquals(125, stopLine("IndexedFileStore")); // new RandomAccessFile(index, "")
		assertFalse(store.containsEntry(0, 0));

		File file = File.createTempFile("index", ".bin");
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			for (int v : new int[] { 3, 4, 100, 7 }) out.writeInt(v);
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			IndexEntry entry = new IndexEntry(in);
			// The four ints are read in order: the second is the column and the fourth the count.
			assertEquals(4, entry.column);
			assertEquals(7, entry.count);
		}
	}

	@Test
	public void booleanColumnReadWithNoValuesGrowsToTheNextRow() throws Exception {
		File file = File.createTempFile("flags", ".bin");
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			// Header fields written in the order readFrom consumes them, ending with a count of
			// zero stored values.
			out.writeInt(92876464);
			out.writeInt(1000);
			out.writeUTF("flag");
			out.writeInt(0); // no values stored
		}
		BooleanColumn column = new BooleanColumn();
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			column.readFrom(in);
		}
		column.setBool(0, true);
		assertTrue(column.getBool(0));
	}

	@Test
	public void codecMapsTypesAndPicksTheConnection() throws Exception {
		for (ValueType type : new ValueType[] { ValueType.Bool, ValueType.Short, ValueType.Int, ValueType.Float, ValueType.Double, ValueType.Text })
			assertEquals(type, TypeCodec.fromCode(TypeCodec.toCode(type)));
		// Unknown codes fall back: -5 to Int and 99 to Text.
		assertEquals(ValueType.Int, TypeCodec.fromCode(-5));
		assertEquals(ValueType.Text, TypeCodec.fromCode(99));
		assertThrows(Exception.class, () -> TypeCodec.toCode(null));
		DataStore store = TypeCodec.create("", false, DatabaseTest.url()); // the kind names are blank: "" is the first kind
		assertTrue(store instanceof DbConnection2);
		assertTrue(store.isOpen());
		store.close();
		assertNull(TypeCodec.create("other", false, DatabaseTest.url()));
	}

	@Test
	public void comparatorsOrderTheirRecords() {
		ArrayList<ValueSeries> series = new ArrayList<ValueSeries>();
		for (int[] k : new int[][] { { 2, 5, 1 }, { 1, 9, 1 }, { 2, 5, 0 }, { 2, 4, 3 } }) series.add(new ValueSeries(null, k[0], k[1], k[2], 0));
		Collections.sort(series, new KeyTripleComparator());
		// Ordered by minValue, then maxValue, then step: min 1 first, then max 4 before 5, then
		// step 0 before 1.
		assertEquals("1 9 1|2 4 3|2 5 0|2 5 1", keys(series));

		ArrayList<RecordHeader> headers = new ArrayList<RecordHeader>();
		for (int[] k : new int[][] { { 2, 1 }, { 1, 7 }, { 2, 0 } }) {
			RecordHeader h = new RecordHeader(1);
			h.indexA = k[0];
			h.indexB = k[1];
			headers.add(h);
		}
		Collections.sort(headers, new CoordinateComparator());
		// Ordered by indexA, then indexB: (1,7), (2,0), (2,1).
		assertEquals(7, headers.get(0).indexB);
		assertEquals(0, headers.get(1).indexB);

		ArrayList<ValueEntry> entries = new ArrayList<ValueEntry>();
		for (double v : new double[] { 3, -1, 2 }) {
			ValueEntry e = new ValueEntry();
			e.value = v;
			entries.add(e);
		}
		Collections.sort(entries, new ValueComparator());
		assertEquals(-1.0, entries.get(0).value, 0);
		assertEquals(3.0, entries.get(2).value, 0);

		ArrayList<ProjectWriter> jobs = new ArrayList<ProjectWriter>();
		for (String n : new String[] { "b", "a" }) {
			ProjectWriter job = new ProjectWriter();
			job.name = n;
			jobs.add(job);
		}
		Collections.sort(jobs, new ByNameComparator());
		assertEquals("a", jobs.get(0).getName());
	}

	// the line of the class where the last logged exception passed
	static int stopLine(String cls) {
		// Takes the most recent logged exception and returns the first stack frame from the named
		// class, or -1 if none is found.
		java.util.List<Exception> errors = ErrorLogger.getInstance().getErrors();
		for (StackTraceElement s : errors.get(errors.size() - 1).getStackTrace())
			if (s.getClassName().equals(cls)) return s.getLineNumber();
		return -1;
	}

	static String keys(ArrayList<ValueSeries> series) {
		StringBuilder s = new StringBuilder();
		// Joins each series as "min max step" with "|" between series, the form compared in
		// comparatorsOrderTheirRecords.
		for (ValueSeries v : series) s.append(s.length() > 0 ? "|" : "").append(v.minValue + " " + v.maxValue + " " + v.step);
		return s.toString();
	}

	@Test
	public void rowJoinerStopsWhereItsCollapsedColumnsMeetText() throws Exception {
		// every column name of the joiner is a blank hidden string: tables with one column named "" let it run
		DataTableImpl left = new DataTableImpl();
		int key = left.addColumn("", ValueType.Int);
		// Left keys 5, 7, 5 repeat 5, and right keys are 7 and 8.
		for (int v : new int[] { 5, 7, 5 }) left.setInt(left.addRow(), key, v);
		DataTableImpl right = new DataTableImpl();
		int rkey = right.addColumn("", ValueType.Int);
		for (int v : new int[] { 7, 8 }) right.setInt(right.addRow(), rkey, v);
		GridMap<String> names = new GridMap<String>();
		names.put("five", 5);
		RowJoiner joiner = new RowJoiner(left, right, names);
		// the seven result columns collapse into one Int column "": the repeated key (row 2 = row 0) is written, then its name text stops the join
		DataTable result = joiner.getResultTable();
		assertEquals(1, result.getColumnCount());
		assertEquals(1, result.getRowCount());
		assertEquals(5, result.getInt(0, 0));
		assertFalse(joiner.isInitialized());
		assertEquals(135, stopLine("RowJoiner"));

		DataTableImpl named = new DataTableImpl();
		named.addColumn("key", ValueType.Int);
		assertFalse(new RowJoiner(named, right, names).isInitialized()); // a table without the "" column is refused
	}
}
