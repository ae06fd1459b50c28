import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JProgressBar;

// Combines two channels into one scene and exports it to a binary file
public class SceneExporter {

	public DataSet2 scene; // Combined result scene

	public SetTriple channelA; // Datasets for channel A
	public SetTriple channelB; // Datasets for channel B
	public SetTriple channelC; // Datasets for channel C
	public ConfigChecker dataA; // Data reader for channel A
	public ConfigChecker dataB; // Data reader for channel B
	public ConfigChecker dataC; // Data reader for channel C

	public ColumnSchema options; // Shared configuration
	public DataSource transform; // Transformation applied to each processed channel
	public InfoPanel pipeline; // Processing step applied to each processed channel

	public boolean busy;
	public double rotationAngle; // Rotation angle in radians
	public double tiltAngle; // Secondary rotation angle in radians

	protected float[] bufferX; // Samples of the channel B row
	protected float[] bufferY; // Samples of the channel C row
	protected float[] bufferZ; // Combined samples
	public String outputPath; // Output file path

	// Control flag; a non-zero value changes the flow in several places
	public static int debugFlag = 0;

	// Creates and initializes a new SceneExporter instance.
	public SceneExporter() {
		scene = new DataSet2();
		channelA = new SetTriple(this);
		channelB = new SetTriple(this);
		channelC = new SetTriple(this);
		dataA = new ConfigChecker();
		dataB = new ConfigChecker();
		dataC = new ConfigChecker();
		options = new ColumnSchema();
		pipeline = new InfoPanel();

		busy = false;
		rotationAngle = 1.57; // Default: roughly 90 degrees
		tiltAngle = 0; // Default: no secondary rotation

		bufferX = new float[2];
		bufferY = new float[2];
		bufferZ = new float[2];

		outputPath = "";

		if (debugFlag != 0)
			AppContext.traceFlag = !AppContext.traceFlag;
	}

	// Exports the combined scene to the output file in batches of rows.
	// param progressBar Progress bar that is reset before and after the export
	public void exportFile(JProgressBar progressBar) {
		try {
			dataB.configure(this.options);
			dataC.configure(this.options);
			progressBar.setValue(0);
			int rowCount = dataB.getCount(); // Total row count from channel B

			// Process data in batches to manage memory
			int batchSize = 20000;
			RandomAccessFile outputStream = new RandomAccessFile(outputPath, lookupStrings[3]);
			// Write the two header blocks
			outputStream.write(dataB.getFileHeader(), 0, 3200);
			outputStream.write(dataB.getBlockHeader(), 0, 400);
			int bytesPerRow = dataB.getRecordSize();
			int bufferSize = bytesPerRow * batchSize + 100000; // Buffer size with margin
			ByteBuffer fileBuffer = ByteBuffer.allocate(bufferSize);
			dataB.initBuffer(fileBuffer);
			int columns = dataB.getSampleCount(); // Samples per row
			float[] zValues = new float[columns];
			byte[] encodedBytes = new byte[columns * 4]; // Encoded samples of one row
			int startRow = 0;
			while (startRow < rowCount) {
				int endRow = startRow + batchSize - 1; // Last row of this batch (inclusive)
				if (endRow >= rowCount) {
					endRow = rowCount - 1;
				}
				int currentBatchSize = endRow - startRow + 1;

				long startTime = System.currentTimeMillis();

				// Read the batch of both channels
				channelB.upperSet.clear(false);
				dataB.readRows(channelB.upperSet, startRow, currentBatchSize, true, true);
				channelC.upperSet.clear(false);
				dataC.readRows(channelC.upperSet, startRow, currentBatchSize, true, true);

				Analyzer.prepare(channelB.upperSet);
				Analyzer.prepare(channelC.upperSet);
				long filterEncodeTime = System.currentTimeMillis() - startTime;

				long calculateStartTime = System.currentTimeMillis();
				applyRotations(null, 0);
				long calculateTime = System.currentTimeMillis() - calculateStartTime;

				long writeStartTime = System.currentTimeMillis();
				// Copy the encoded samples of each row behind its 240 byte row header
				for (int i = 0; i < currentBatchSize; i++) {
					int offset = i * dataB.getRecordSize();
					int zOffset = 240 + offset;

					scene.getRow(i).getSpectrum().copyTo(zValues);

					Encoder.encode(encodedBytes, zValues, columns);

					byte[] buf = fileBuffer.array();
					for (int j = 0; j < encodedBytes.length; j++) {
						buf[j + zOffset] = encodedBytes[j];
						if (debugFlag != 0)
							break;
					}
					if (debugFlag != 0)
						break;
				}

				long writeTime = System.currentTimeMillis() - writeStartTime;

				System.currentTimeMillis();

				outputStream.write(fileBuffer.array(), 0, currentBatchSize * dataB.getRecordSize());

				startRow += batchSize;

				// Log timing of the batch
				String performanceLog = String.format(lookupStrings[2], startRow,
						(int) filterEncodeTime,
						(int) calculateTime,
						(int) writeTime
				);
				System.out.println(performanceLog);
				if (debugFlag != 0)
					break;
			}
			outputStream.close();

			progressBar.setValue(0);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return;
	}

	// Combines the rows of channels B and C into the scene using the rotation angles.
	// param debugFlags Receiver of the resulting scene (may be null)
	// param debugStep Index passed to the receiver
	public void applyRotations(DebugFlags debugFlags, int debugStep) {
		try {
			DataSet2 sourceDataB = this.channelB.upperSet;
			DataSet2 sourceDataC = this.channelC.upperSet;
			// Recreate the scene from the structure of channel B
			this.scene = sourceDataB.cloneStructure();

			int opticsAPatternIndex = sourceDataB.getSchema().indexOf(lookupStrings[4], lookupStrings[5]);
			int mechanicsPatternIndex = sourceDataC.getSchema().indexOf(lookupStrings[4], lookupStrings[5]);
			int physicsPatternIndex = this.scene.getSchema().indexOf(lookupStrings[4], lookupStrings[5]);

			// PRECOMPUTE TRIGONOMETRIC CONSTANTS
			float cos2 = (float) Math.cos(rotationAngle);
			float sin2 = (float) Math.sin(rotationAngle);
			float cos3 = (float) Math.cos(tiltAngle);
			float sin3 = (float) Math.sin(tiltAngle);

			for (int rowIndex = 0; rowIndex < sourceDataB.size(); rowIndex++) {
				DataRow rowMain = sourceDataB.getRow(rowIndex);
				DataRow rowC = sourceDataC.getRow(rowIndex);
				DataRow scRow = this.scene.getRow(rowIndex);

				double alpha2 = rowMain.values().getDouble(opticsAPatternIndex);
				rowC.values().getDouble(mechanicsPatternIndex);
				scRow.values().getDouble(physicsPatternIndex);
				double adjustedDegrees = alpha2 + Math.PI;

				float cosTheta = (float) Math.cos(adjustedDegrees);
				float sinTheta = (float) Math.sin(adjustedDegrees);

				try {
					if (bufferX.length != rowMain.getSpectrum().size()) { // Check if buffers need resizing
						bufferX = new float[rowMain.getSpectrum().size()];
						bufferY = new float[rowMain.getSpectrum().size()];
						bufferZ = new float[rowMain.getSpectrum().size()];
					}
				} catch (Exception ex) {
					throw ex; // Rethrow
				}

				rowMain.getSpectrum().copyTo(bufferX);
				rowC.getSpectrum().copyTo(bufferY);

				for (int rowIndex2 = 0; rowIndex2 < bufferX.length; rowIndex2++) {
					// Scale values by 1000
					float x = bufferX[rowIndex2] * 1E3f;
					float y = bufferY[rowIndex2] * 1E3f;
					float xr = (x * cos2 + y * cos3);
					float yr = (x * sin2 + y * sin3);
					// Project onto the row's angle
					float zValue = xr * cosTheta + yr * sinTheta;

					bufferZ[rowIndex2] = zValue;
					if (debugFlag != 0)
						break;
				}
				scRow.getSpectrum().setValues(bufferZ, bufferZ.length);

				if (debugFlag != 0)
					break;
			}
			if (debugFlags != null) {
				debugFlags.update(debugStep, this.scene);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Processes all three channels and combines the result.
	public void processAll(DebugFlags debugFlags, int beforeCut, int afterCut) {
		try {

			this.processChannel(debugFlags, beforeCut, afterCut, 0, this.channelA, this.dataA);

			this.processChannel(debugFlags, beforeCut, afterCut, 1, this.channelB, this.dataB);

			this.processChannel(debugFlags, beforeCut, afterCut, 2, this.channelC, this.dataC);

			applyRotations(debugFlags, 3);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Reads, filters and transforms one channel and passes the result on.
	public void processChannel(DebugFlags debugFlags, int beforeCut, int afterCut, int offset, SetTriple  chTriple,
			ConfigChecker chChkr) {
		try {
			// Apply configuration to the reader
			chChkr.configure(options);

			 chTriple.lowerSet.clear(false);

			// Read the selected segment
			chChkr.readRows( chTriple.lowerSet, beforeCut, afterCut, true, true);

			 chTriple.upperSet.clear(true);

			Analyzer.filter( chTriple.lowerSet, lookupStrings[0]);

			Analyzer.apply( chTriple.lowerSet, lookupStrings[1]);

			 chTriple.lowerSet.copyTo(chTriple.upperSet);

			pipeline.process( chTriple.upperSet);

			 chTriple.upperSet = this.transform.transform( chTriple.upperSet);

			debugFlags.update(offset, chTriple.upperSet);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    private static final String[] lookupStrings;
    static {
        String[] decoded = new String[6];
        String[] arr = decoded;
        int idx = 0;
        String current = "";
        int state = -1;
        while (true) {
            int nextState = state;
            char[] work = current.toCharArray();
            for (int i = 0; i < work.length; i++) {
                int xorKey;
                switch (i % 5) {
                    case 0:
                        xorKey = 44;
                        break;
                    case 1:
                        xorKey = 53;
                        break;
                    case 2:
                        xorKey = 99;
                        break;
                    case 3:
                        xorKey = 7;
                        break;
                    default:
                        xorKey = 121;
                        break;
                }
                work[i] = (char) (work[i] ^ xorKey);
            }
            String result = new String(work).intern();
            switch (nextState) {
                case 0:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 2;
                    current = "";
                    state = 1;
                    continue;
                case 1:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 3;
                    current = "";
                    state = 2;
                    continue;
                case 2:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 4;
                    current = "";
                    state = 3;
                    continue;
                case 3:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 5;
                    current = "";
                    state = 4;
                    continue;
                case 4:
                    arr[idx] = result;
                    lookupStrings = decoded;
                    break;
                default:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 1;
                    current = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }
}
