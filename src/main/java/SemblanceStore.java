// The semblance panels of a profile, one per point (rows: zero-offset times, columns: trial velocities), kept in a
// binary file; refresh() writes them and gives the profile's time axis the panels' times.
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

public class SemblanceStore {
	/**
	 * First int of the file; load rejects anything else.
	 */
	protected static final int MAGIC = 5777223;
	protected Transect owner;
	protected String path;
	protected int timeCount;
	protected int velocityCount;
	protected double timeStart;
	protected double timeStep = 1.0;
	protected double velocityStart;
	protected double velocityStep = 1.0;
	protected float[][][] panels = new float[0][][];

	public SemblanceStore(Transect owner, String path) {
		this.owner = owner;
		this.path = path;
		// An existing file is read at once, so a new store starts with the panels saved before.
		load();
	}

	// empties the store for gatherCount panels of the given times and velocities
	public void init(int gatherCount, int timeCount, int velocityCount, double timeStart, double timeStep, double velocityStart, double velocityStep) {
		this.timeCount = timeCount;
		this.velocityCount = velocityCount;
		this.timeStart = timeStart;
		this.timeStep = timeStep;
		this.velocityStart = velocityStart;
		this.velocityStep = velocityStep;
		// Every gather starts as null until set fills it.
		panels = new float[gatherCount][][];
	}

	/**
	 * Stores the given array itself. It must have timeCount rows of velocityCount values, because
	 * load reads back exactly that many floats per gather.
	 */
	public void set(int gather, float[][] panel) {
		panels[gather] = panel;
	}

	// the panel of a gather, [time][velocity], or null when it has none
	public float[][] getPanel(int gather) {
		if (gather < 0 || gather >= panels.length) return null;
		return panels[gather];
	}

	public int getGatherCount() {
		return panels.length;
	}

	public int getTimeCount() {
		return timeCount;
	}

	public int getVelocityCount() {
		return velocityCount;
	}

	public double getTime(int row) {
		// Example: timeStart 0 and timeStep 4 give row 10 a time of 40.
		return timeStart + row * timeStep;
	}

	public double getVelocity(int column) {
		return velocityStart + column * velocityStep;
	}

	public double getTimeStep() {
		return timeStep;
	}

	public double getVelocityStep() {
		return velocityStep;
	}

	// writes the panels and sets the profile's time axis to their times
	public void refresh() {
		// Header: magic, gather count, time count, velocity count, then the four axis doubles.
		// Each gather follows as a presence flag and, if present, its values row by row.
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)))) {
			out.writeInt(MAGIC);
			out.writeInt(panels.length);
			out.writeInt(timeCount);
			out.writeInt(velocityCount);
			out.writeDouble(timeStart);
			out.writeDouble(timeStep);
			out.writeDouble(velocityStart);
			out.writeDouble(velocityStep);
			for (float[][] panel : panels) {
				// A null gather costs only this flag, and load leaves it null.
				out.writeBoolean(panel != null);
				if (panel == null) continue;
				for (float[] row : panel) for (float value : row) out.writeFloat(value);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		try {
			// Runs even when writing failed. The axis is set only with at least two times.
			// Example: start 0, step 4 and 101 times give 0 to 400 over 101 values.
			if (owner != null && owner.getAxis() != null && timeCount > 1) owner.getAxis().set(getTime(0), getTime(timeCount - 1), timeCount);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// reads the panels written before, if any
	public void load() {
		// With no file, the store keeps its empty defaults.
		if (path == null || !new File(path).isFile()) return;
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
			// A failure is logged. A failure part-way keeps the gathers read so far.
			if (in.readInt() != MAGIC) throw new Exception(path);
			int count = in.readInt();
			// Java evaluates the arguments left to right, so the reads match the written header
			// order.
			init(count, in.readInt(), in.readInt(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
			for (int g = 0; g < count; g++) {
				if (!in.readBoolean()) continue;
				panels[g] = new float[timeCount][velocityCount];
				for (int i = 0; i < timeCount; i++) for (int j = 0; j < velocityCount; j++) panels[g][i][j] = in.readFloat();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
