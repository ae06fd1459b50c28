import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Stacks the processed traces into grid cells and writes the stacked traces
// and the matching color traces to two SEG-Y files.
public class SegyWriter extends AnalysisModule {

  public int stepSize = 1;
  public float threshold = 4;
  public float offset = 0;
  public float maxValue = 1000;
  public double minFrequency = 33;
  public double maxFrequency = 1200;
  public double cutoffDepth = 7 * 1000;
  public int windowSize = 5;

  public DataSource processor;
  public String sourceName;

  public String outputName;
  public String resolvedPath;
  public ConfigNode settings = new ConfigNode();
  public String label3;

  public SegyWriter() {
    try {
      this.ready = true;
      this.typeName = lookupTable[20];
      this.hidden = false;
      this.capacity = 1024;

      // Add the processing engine...
      processor = new DataSource(ExecutionMode.Interactive);
      processor.addStage(new SliderSettingsPanel());
      processor.addStage(new DataSeriesView());
      processor.addStage(new WriterStage());

    } catch (Exception error) {
      ErrorLogger.log(error);
    }
  }
  public void resolvePath() {
    try {

      // adding the output directory to the filepath...
      AppContext applicationState = AppContext.getInstance();
      String projectPath = applicationState.getDirectory();
      String directoryName = lookupTable[21];

      resolvedPath = FileUtils.resolve(FileUtils.resolve(projectPath, directoryName), sourceName);
    } catch (Exception error) {
      ErrorLogger.log(error);
    }
  }
  @Override
  public boolean execute(ProgressListener progress) {
    try {

      // getting reference to global app state...
      AppContext appState = AppContext.getInstance();
      DataTable2 dataTable = appState.getProject().getDataTable();
      dataTable.getRowCount();

      // getting color map for export...
      ColorMapRegistry colormaps = AppContext.getInstance().getColorMapRegistry();

      ColorMap colorMap = colormaps.find(colormaps.getNames().get(0));

      // setting parameters...
      GraphModel ioDiskModel = appState.getGraph();
      Grid normalizer = appState.getGrid();

      // compute bounds...
      int iFirst = Integer.MAX_VALUE;
      int iSecond = Integer.MAX_VALUE;
      int jFirst = Integer.MIN_VALUE;
      int jSecond = Integer.MIN_VALUE;

      // Interval...
      double secondsInt = normalizer.getCellSizeX();
      double secondsSlice = normalizer.getCellSizeY();


      // Settings for processing buffers...
      long offset = 0;
      int blockSize = 1000 * 10;
      int samplesPerTrace = 600;

      double secondsPerTimeSample = 4;

      colorMap.configure(0, (float) secondsPerTimeSample, samplesPerTrace);
      float[] anisotropicTrace = new float[samplesPerTrace];
      GridMap<SampleBuffer> targetGrid = new GridMap<SampleBuffer>();

      DataSet2 sourceBuffer = new DataSet2();
      TraceStacker2 stacker = new TraceStacker2();
      while (closed == false && offset < dataTable.getRowCount()) {

        // reporting progress...
        progress.setProgress(100.0 * offset / (dataTable.getRowCount()));

        sourceBuffer.clear(false);

        // freeing memory before loading the next block...
        System.gc();
        System.gc();

        appState.loadTraces(sourceBuffer, offset, blockSize, true);

        // process this...
        DataSet2 processedBlock = processor.transform(sourceBuffer);

        // locating the columns by header name...
        int idxI = processedBlock.getSchema().indexOf(lookupTable[7], lookupTable[14]);
        int idxJ = processedBlock.getSchema().indexOf(lookupTable[7], lookupTable[0]);

        for (int idxTrace = 0; idxTrace < processedBlock.size(); idxTrace++) {

          // getting the trace...
          DataRow ioBuffer = processedBlock.getRow(idxTrace);

          // getting map coordinates...
          int i = ioBuffer.values().getInt(idxI);
          int j = ioBuffer.values().getInt(idxJ);

          // tracking the cell index bounds for computing SEGY coordinates...
          jFirst = Math.max(jFirst, i);
          iFirst = Math.min(iFirst, i);
          jSecond = Math.max(jSecond, j);
          iSecond = Math.min(iSecond, j);

          try {
            // if we are creating the accumulator...
            if (targetGrid.contains(i, j) == false) {
              targetGrid.put(new SampleBuffer(this, samplesPerTrace), i, j);
            }
          } catch (Exception unableToClassifyPoint) {
            throw unableToClassifyPoint;
          }

          // getting trace by out i,j cell...
          SampleBuffer anisotropicTraceBuffer = targetGrid.get(i, j);

          // getting trace data from buffer...
          stacker.setSource(ioBuffer);
          stacker.resample(anisotropicTrace, 0.0f, (float) secondsPerTimeSample);

          // adding this trace by sample...
          for (int idxSamp = 0; idxSamp < samplesPerTrace; idxSamp++) {
            anisotropicTraceBuffer.samples[idxSamp] = anisotropicTraceBuffer.samples[idxSamp] + anisotropicTrace[idxSamp];
          }

          // saving the count in each cell...
          anisotropicTraceBuffer.count++;
        }

        // increment the trace pointer...
        offset = offset + 10000;
      }

      // abort if cancelled...
      if (closed == true) {
        return false;
      }

      // opening the output file for the stacked traces...
      String runName = appState.getDisplayName();
      String targetPath = lookupTable[13] + runName + lookupTable[16];
      RandomAccessFile ioDiskAinsotropic = new RandomAccessFile(targetPath, lookupTable[19]);

      // opening the output file for the color traces...
      String outputPath = lookupTable[6] + runName + lookupTable[16];
      RandomAccessFile ioDiskColorSegy = new RandomAccessFile(outputPath, lookupTable[19]);

      // start actually writing to disk...
      ByteOrder pcByteOrder = ByteOrder.BIG_ENDIAN;

      // text header...
      byte[] textHeader = new byte[3200];
      for (int i = 0; i < textHeader.length; i++) {

        // filling in with spaces...
        textHeader[i] = 32;
      }
      String rawText = lookupTable[17];
      for (int i = 0; i < rawText.getBytes().length; i++) {
        textHeader[i] = rawText.getBytes()[i];
      }
      rawText = lookupTable[11];
      for (int i = 0; i < rawText.getBytes().length; i++) {
        textHeader[80 + i] = rawText.getBytes()[i];
      }

      rawText = lookupTable[9];
      for (int i = 0; i < rawText.getBytes().length; i++) {
        textHeader[160 + i] = rawText.getBytes()[i];
      }
      rawText = lookupTable[2];
      for (int i = 0; i < rawText.getBytes().length; i++) {
        textHeader[240 + i] = rawText.getBytes()[i];
      }
      rawText = lookupTable[10];
      for (int i = 0; i < rawText.getBytes().length; i++) {
        textHeader[320 + i] = rawText.getBytes()[i];
      }
      rawText = lookupTable[3];
      for (int i = 0; i < rawText.getBytes().length; i++) {
        textHeader[400 + i] = rawText.getBytes()[i];
      }
      rawText = lookupTable[15];
      for (int i = 0; i < rawText.getBytes().length; i++) {
        textHeader[480 + i] = rawText.getBytes()[i];
      }
      rawText = lookupTable[8];
      for (int i = 0; i < rawText.getBytes().length; i++) {
        textHeader[560 + i] = rawText.getBytes()[i];
      }
      rawText = lookupTable[1];
      for (int i = 0; i < rawText.getBytes().length; i++) {
        textHeader[640 + i] = rawText.getBytes()[i];
      }
      rawText = lookupTable[4];
      for (int i = 0; i < rawText.getBytes().length; i++) {
        textHeader[720 + i] = rawText.getBytes()[i];
      }
      rawText = lookupTable[12];
      for (int i = 0; i < rawText.getBytes().length; i++) {
        textHeader[800 + i] = rawText.getBytes()[i];
      }
      rawText = lookupTable[18];
      for (int i = 0; i < rawText.getBytes().length; i++) {
        textHeader[880 + i] = rawText.getBytes()[i];
      }

      // writing the text header to the file...
      byte[] ascii = (new String(textHeader).getBytes(lookupTable[5]));
      ioDiskAinsotropic.write(ascii, 0, ascii.length);

      ioDiskColorSegy.write(ascii, 0, ascii.length);

      // set binary header details...
      int intervalUs = (int) (0.5 + 1000 * secondsPerTimeSample);
      short jobId = 1000;
      short lineNumber = 1000;
      short reelNumber = 1000;
      short dataTracesPerEnsemble = 0;
      short auxTracesPerEnsemble = 0;
      short intervalMicro = (short) intervalUs;
      short samplesPerTrace_short = (short) samplesPerTrace;
      short formatCode = 1;
      short formatCodeOld = 1;
      ByteBuffer binBuffer = ByteBuffer.allocate(400);
      binBuffer.order(pcByteOrder);

      // buffer to hold the encoded trace data...
      byte[] scaledTrace = new byte[4 * samplesPerTrace];

      // writing the header values...
      binBuffer.putInt(HeaderField.JobID.ByteOffset, jobId);
      binBuffer.putInt(HeaderField.LineNumber.ByteOffset, lineNumber);
      binBuffer.putInt(HeaderField.ReelNumber.ByteOffset, reelNumber);
      binBuffer.putShort(HeaderField.EnsembleTraceCount.ByteOffset, dataTracesPerEnsemble);
      binBuffer.putShort(HeaderField.TracesPerEnsembleExpected.ByteOffset, dataTracesPerEnsemble);
      binBuffer.putShort(HeaderField.EnsembleTraceCountAuxiliary.ByteOffset, auxTracesPerEnsemble);
      binBuffer.putShort(HeaderField.SampleIntervalMicro.ByteOffset, intervalMicro);
      binBuffer.putShort(HeaderField.SampleIntervalMicroOriginal.ByteOffset, intervalMicro);
      binBuffer.putShort(HeaderField.SamplesPerTrace.ByteOffset, samplesPerTrace_short);
      binBuffer.putShort(HeaderField.SamplesPerTraceOriginal.ByteOffset, samplesPerTrace_short);
      binBuffer.putShort(HeaderField.FormatCode.ByteOffset, formatCode);
      binBuffer.putShort(HeaderField.Units.ByteOffset, formatCodeOld);

      // writing the binary header to the output file...
      ioDiskAinsotropic.write(binBuffer.array(), 0, 400);
      ioDiskColorSegy.write(binBuffer.array(), 0, 400);

      ByteBuffer trcheader = ByteBuffer.allocate(240);
      trcheader.order(pcByteOrder);
      // writing the traces...
      for (int idxI = iFirst; idxI <= jFirst; idxI++) {
        for (int idxJ = iSecond; idxJ <= jSecond; idxJ++) {

          // moving the model to the cell...
          ioDiskModel.locate(idxI, idxJ);

          // reading the color...
          float[] ax = colorMap.sample(ioDiskModel.axis0, ioDiskModel.axis1);

          // scaling the cell indices to positions...
          int cp = (int) (0.5 + (idxI - iFirst) * secondsInt);
          int cdp = (int) (0.5 + (idxJ - iSecond) * secondsSlice);

          // reading the CDP traces from the accumulator...
          int samplesUsed = 0;
          for (int k = 0; k < samplesPerTrace; k++) {
            anisotropicTrace[k] = 0;
          }
          if (targetGrid.contains(idxI, idxJ) == true) {

            // getting trace by out i,j cell...
            SampleBuffer anisotropicTraceBuffer = targetGrid.get(idxI, idxJ);
            samplesUsed = anisotropicTraceBuffer.count;

            // copying the accumulated samples...
            for (int k = 0; k < samplesPerTrace; k++) {
              anisotropicTrace[k] = anisotropicTraceBuffer.samples[k];
            }

          }

          short dataUse = (short) (1);

          // setting default values
          trcheader.putShort(28, dataUse);

          // updating the header information...
          trcheader.putInt(100, samplesUsed);    // number of traces stacked in this cell
          trcheader.putInt(104, cp);    // scaled inline position
          trcheader.putInt(108, cdp);    // scaled crossline position
          trcheader.putInt(112, idxI);    // Inline...
          trcheader.putInt(116, idxJ);    // Crossline...
          trcheader.putInt(120, iFirst);    // Inline minimum
          trcheader.putInt(124, iSecond);    // Crossline minimum
          trcheader.putInt(128, jFirst);   // Inline maximum
          trcheader.putInt(132, jSecond);    // Crossline maximum
          trcheader.putInt(136, (int) (0.5 + 100 * ioDiskModel.x));    // X position scaled by 100
          trcheader.putInt(140, (int) (0.5 + 100 * ioDiskModel.y));    // Y position scaled by 100

          // writing the trace header
          ioDiskAinsotropic.write(trcheader.array(), 0, 240);
          ioDiskColorSegy.write(trcheader.array(), 0, 240);

          // encoding the stacked trace...
          Encoder.encode(scaledTrace, anisotropicTrace, samplesPerTrace);

          // writing the stacked trace...
          ioDiskAinsotropic.write(scaledTrace);

          // encoding the color values...
          Encoder.encode(scaledTrace, ax, samplesPerTrace);

          // writing the trace...
          ioDiskColorSegy.write(scaledTrace);
        }
      }

      // closing files...
      ioDiskAinsotropic.close();
      ioDiskColorSegy.close();

      return true;
    } catch (Exception error) {
      ErrorLogger.log(error);
    }
    return false;
  }
  private static final String[] lookupTable;

  static {

    // Initialize the array
    String[] temp = new String[22];
    final char KEY1 = 83;
    final char KEY2 = 101;

    // each entry is XOR-decoded with a repeating five-character key
    for (int index = 0; index < temp.length; index++) {
      String encodedString = "";
      char[] array = encodedString.toCharArray();
      int cryptLength = array.length;
      for (int i = 0; i < cryptLength; i++) {
        char var = array[i];
        int key1;
        switch (i % 5) {
          case 0:
            key1 = 32;
            break;
          case 1:
            key1 = KEY1;
            break;
          case 2:
            key1 = KEY1;
            break;
          case 3:
            key1 = 51;
            break;
          default:
            key1 = KEY2;
            break;
        }
        array[i] = (char) (key1 ^ var);
      }
      temp[index] = new String(array).intern();
    }
    lookupTable = temp;
  }

}
