import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SpectrumExporter {

    public boolean isReady() {
        return ready;
    }

    public boolean ready = false;
    public ArrayList<String> errors = new ArrayList<>();

    public ArrayList<String> getErrors() {
        return errors;
    }

    protected String inputPath;
    protected String baseName;
    protected String suffixedName;
    protected String outputDir;
    protected String workDir;

    protected boolean spectral = false;
    protected float rangeHz = 2000.f;
    protected SpectrumTransform window = new SpectrumTransform();
    protected float[] coeffs;
    protected int stride = 1;

    protected Logger logger;

    protected RangeStats stats = new RangeStats();

    protected String mode = strings[35];
    protected String codec = strings[30];

    public DataTable getPrimaryTable() {
        return primaryTable;
    }

    public TableWriter getPrimaryWriter() {
        return primaryWriter;
    }

    public DataTable getSecondaryTable() {
        return secondaryTable;
    }

    public TableWriter getSecondaryWriter() {
        return secondaryWriter;
    }

    protected ColumnUtils textUtils = new ColumnUtils();
    protected boolean ranged = false;
    protected float maxRangeDb = 100.f;
    protected float minRangeDb = 10.f;


    protected DataTable primaryTable = new DataTableImpl();
    protected TableWriter primaryWriter;

    protected DataTable secondaryTable = new DataTableImpl();
    protected TableWriter secondaryWriter;

    protected DataTable metaTable = new DataTableImpl();
    protected int metaKeyIndex;
    protected int metaInputIndex;
    protected int metaDirIndex;

    protected FrameStore frameTable;

    protected String tableDir = "";
    protected int frameCount = 0;

    protected int minIndex = 999;
    protected int maxIndex = 999;

    protected TileStore spectrumSink = null;

    protected int bufferLength ;
    protected int blockLength ;
    protected float windowGain ;

    protected float binSize ;

    protected int blockBins = 10;
    protected int blockCount;

    protected int blockStride;
    protected int blockBytes;


    protected String tempBase;
    protected String tempPath;
    protected int writtenBlocks = 0;

    protected float[] scratch;

    public SpectrumExporter(Logger logger, String inputPath, String baseName, String dir, boolean spectral,
                            float rangeHz, int bufferLength , float windowGain,
                            FieldSchema requirements,boolean AC , boolean isLegacy, boolean dense, float binSize ) throws Exception {

        boolean didAction = debugFlag;
        this.binSize = binSize;
        this.binSize = Math.max(2.f,this.binSize);

        try {

            this.logger = logger;

            ready = false;
            this.inputPath = inputPath;
            this.baseName = baseName;

            this.suffixedName = this.baseName +strings[12];

            this.outputDir = FileUtils.normalizePath(dir);
            this.spectral = spectral;
            this.rangeHz = rangeHz;

            if (!FileUtils.exists(this.inputPath)) {
                errors.add(strings[31] + this.inputPath);
                this.logger.log(Level.INFO, strings[31] + this.inputPath);
                return;
            }

            if (this.baseName.length() < 2) {
                errors.add(strings[38] + this.baseName);
                this.logger.log(Level.INFO, strings[38] + this.baseName);
                return;
            }

            String outputDir = strings[36];
            String rootDir;
            if (this.outputDir.equalsIgnoreCase(outputDir)) {
                rootDir = AppContext2.getDataFolder();
                if (didAction) {
                    GlobalFlags.flag = !GlobalFlags.flag;
                    rootDir = FileUtils.resolve(this.inputPath,strings[34]);
                }
            } else {
                rootDir = FileUtils.resolve(this.inputPath,strings[34]);
            }

            this.workDir = rootDir + "" + this.baseName;
            String altWorkDir = rootDir + "" + this.suffixedName;
            if (FileUtils.exists(this.workDir) || FileUtils.exists(altWorkDir)) {
                errors.add(strings[25] + this.baseName);
                this.logger.log(Level.INFO, strings[25] + this.baseName);
                throw new Exception(strings[23]);
            }
            this.logger.log(Level.INFO,strings[32] + this.workDir);

            if (!checkRequirement(requirements, strings[21], strings[22])) {
                return;
            }
            if (!checkRequirement(requirements, strings[21], strings[19])) {
                return;
            }
            if (!checkRequirement(requirements, strings[21], strings[17])) {
                return;
            }
            if (!checkRequirement(requirements, strings[21], strings[27])) {
                return;
            }

            if (!checkRequirement(requirements, strings[15], strings[22])) {
                return;
            }
            if (!checkRequirement(requirements, strings[15], strings[19])) {
                return;
            }
            if (!checkRequirement(requirements, strings[15], strings[17])) {
                return;
            }
            if (!checkRequirement(requirements, strings[15], strings[27])) {
                return;
            }

            logger.log(Level.INFO, strings[39]);

            if (!this.spectral) {
                if (!checkRequirement(requirements, strings[18], strings[37])) {
                    return;
                }
                if (!checkRequirement(requirements, strings[18], strings[28])) {
                    return;
                }


            }

            if ( this.spectral) {

                if (!configureBuffers(bufferLength, windowGain)) {
                    return;
                }
                logger.log(Level.INFO,strings[26]);
            }

            this.workDir = FileUtils.resolve(rootDir,this.suffixedName);
            if (!initTables()) {
                logger.log(Level.INFO,strings[33]);
                FileUtils.delete(this.workDir);
                return;
            }


            if (spectral) {
                if (!writeHeader()) {
                    FileUtils.delete(this.workDir);
                    return;
                }
            }

            mode = (AC && !didAction) ? strings[35] : strings[29];

            double xval = ModeValues.valueFor(mode);
            stats.setRange(xval, xval);

            codec = (isLegacy && !didAction) ? strings[24] : strings[30];
            ready = true;

        } catch (Exception e) {

            logger.log(Level.INFO, strings[0] + e.getMessage());
            throw e;

        }

    }

    protected void applyScaling(DataSet2 input) {

        boolean didAction = debugFlag;
        try {

            DataRow srcRow;
            double value;

            int initialRows = input.size();

            int freqCol = input.getSchema().indexOf(strings[15], strings[19]);
            int usedCol = input.getSchema().indexOf(strings[15], strings[17]);
            int discardCol = input.getSchema().addColumn(strings[18], strings[16], ValueType.Bool);

            for (int i = 0; i < input.size(); ++i) {
                srcRow = input.getRow(i);

                value = srcRow.values().getDouble(freqCol);
                int used = (int) (0.5 + srcRow.values().getDouble(usedCol) / secondaryWriter.scale);

                int outFreq = (int) (0.5 + value / secondaryWriter.scale);

                boolean retained = (used % stride == 0 && outFreq % stride == 0) ? true : false;
                if (!retained) {
                    srcRow.values().setBoolean(discardCol, true);
                }
                if (retained || didAction) {
                    srcRow.values().setBoolean(discardCol, false);
                    srcRow.values().setDouble(freqCol, outFreq * secondaryWriter.scale);
                    srcRow.values().setDouble(usedCol, used * secondaryWriter.scale);
                }
                if (didAction) {
                    break;
                }
            }

            input.compact();

            int remaining = input.size();
            int removed = initialRows - remaining;

        } catch (Exception e) {

            logger.log(Level.INFO, strings[20] + e.getMessage());

        }

    }


    protected void writeFrames(DataSet2 input ) {

        boolean didAction = debugFlag;
        try {

            if (input.size() < 1) {
                return;
            }

            if (this.writtenBlocks != this.frameCount) {
                ready = false;
                return;
            }

            RandomAccessFile store;

            ClipSpectrum zone;
            int i, j, k, c;
            float max, f;
            float drop;

            int outPos = input.size() * blockBytes;
            ByteBuffer buf = BufferPool.allocate(1, outPos);
            byte[] data = buf.array();

            for (i = 0; i < input.size(); ++i) {

                zone = input.getRow(i).getSpectrum();
                try {
                    if (scratch.length < zone.size()) {
                        scratch = new float[zone.size()];
                    }
                } catch (Exception e) {
                    throw e;
                }
                java.util.Arrays.fill(scratch, 0f); zone.copyTo(scratch);

                window.load(scratch, 0, this.windowGain);
                window.computeSpectrum(coeffs, 0, this.binSize);

                c = i * this.blockBytes;

                buf.putFloat(c, 0);
                c += 4;

                for (j = 0; j < blockCount; ++j) {

                    max = 1e-20f;
                    for (k = 0; k < blockBins; ++k) {
                        max = Math.max(max, Math.abs(this.coeffs[k + j * blockBins]));
                        if (didAction) {
                            break;
                        }
                    }

                    // scale so the block's peak maps to 125 in a signed byte
                    f = 125.0f / max;
                    buf.putFloat(c, f);
                    c += 4;

                    for (k = 0; k < blockBins; ++k) {
                        drop = this.coeffs[k + j * blockBins];
                        data[c++] = (byte) (int) (f * drop);
                        if (didAction) {
                            break;
                        }
                    }

                    if (didAction) {
                        break;
                    }
                }

                writtenBlocks += 1;
                if (didAction) {
                    break;
                }
            }

            store = new RandomAccessFile(tempPath, strings[2]);
            store.seek(store.length());

            store.write(buf.array(), 0, outPos);

            long observed = store.length();
            long expected = 100L + (long) writtenBlocks * this.blockBytes;

            try {
                if (expected != observed) {
                    System.out.println(strings[3]);
                }
            } catch (Exception e) {
                throw e;
            }

            store.close();

        } catch (Exception e) {
            logger.log(Level.INFO, strings[4] + e.getMessage());
            ready = false;
        }

    }

    protected boolean configureBuffers(int bufferLength, float windowGain ) {

        try {

            if (bufferLength < 5) {
                logger.log(Level.INFO,strings[88]);
                errors.add(strings[87]);
                return false;
            }

            this.bufferLength = bufferLength;

            scratch = new float[this.bufferLength];

            this.windowGain = windowGain;
            if (this.windowGain < 0.1f) {
                this.windowGain = 0.1f;
            }

            blockLength = (int) (0.5 + rangeHz / this.binSize);

            this.blockCount = blockLength / blockBins;
            this.blockCount = Math.max(this.blockCount, 1);

            blockLength = blockBins * this.blockCount;

            this.coeffs = new float[blockLength];

            blockStride = 4 + this.blockBins;
            this.blockBytes = 4 + blockStride * blockCount;

            return true;

        } catch (Exception e) {
            logger.log(Level.INFO, strings[86] + e.getMessage());
            errors.add(e.getMessage());
            return false;
        }

    }

    protected boolean writeHeader() {

        try {

            String outDir = FileUtils.resolve(workDir,strings[14]);

            this.tempBase = outDir + "" + this.baseName + strings[13];
            this.tempPath = this.tempBase + strings[10];

            RandomAccessFile store;

            store = new RandomAccessFile(tempPath, strings[2]);

            int r;
            r = metaTable.addRow();
            metaTable.setInt(r, this.metaKeyIndex, 1000);

            String baseName = "";
            if (this.baseName.endsWith(strings[12] ) ) {
                int end = this.baseName.length() - (strings[12].length());
                baseName = this.baseName.substring(0, end);
                if (debugFlag) {
                    baseName = this.baseName;
                }
            } else {
                baseName = this.baseName;
            }

            metaTable.setText(r, metaInputIndex,baseName + strings[13]);
            metaTable.setText(r, metaDirIndex, outDir);


            // 100-byte header: magic, version, bin size, bins per block, block count
            ByteBuffer xBuffer = ByteBuffer.allocate(100);

            int magic = 420024;
            int version = 1000;

            xBuffer.putInt(0, magic);
            xBuffer.putInt(4, version);

            xBuffer.putFloat(8, binSize);
            xBuffer.putInt(12, blockBins);
            xBuffer.putInt(16, blockCount);

            store.write(xBuffer.array(), 0, 100);

            store.close();

            return true;

        } catch (Exception e) {
            logger.log(Level.INFO, strings[11] + e.getMessage());
            errors.add(e.getMessage());
            return false;
        }

    }

    public void setRange( float limitMaxDb, float limitMinDb) {

        try {

            ranged = true;

            minRangeDb = Math.max(limitMinDb, 0.5f);
            minRangeDb = Math.min(minRangeDb, 90.f);

            maxRangeDb = Math.max(limitMaxDb, 50.f);
            maxRangeDb = Math.min(maxRangeDb, 500.f);

        } catch (Exception e) {

        }

    }

    public void processFrames(DataSet2 source) {

        try {

            if (!ready) {
                logger.log(Level.INFO, strings[50]);
                return;
            }

            if (spectral) {
                if (secondaryWriter.stepped) {
                    try {
                        if (stride >= 2) {
                            applyScaling(source);
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                }
            }

            try {
                if (this.spectral) {
                    ColumnUtils.fillColumn(source, strings[18], strings[37], 0, 1000, 0);
                    ColumnUtils.fillColumn(source, strings[18], strings[28], 0, this.frameCount, 1);
                    writeFrames(source);
                }
            } catch (Exception e) {
                throw e;
            }

            try {
                ColumnUtils.fillColumn(source, strings[18], strings[44], 0, 0, 0);
                ColumnUtils.fillColumn(source, strings[18], strings[16], 0, 0, 0);
                if (!source.getSchema().hasColumn(strings[18],strings[49])){
                    ColumnUtils.fillColumn(source, strings[18], strings[49], 0, -9999, 0);
                }
            } catch (Exception e) {
                throw e;
            }
            ColumnUtils.fillColumn(source, strings[18], strings[46], 0, -9999, 0);
            ColumnUtils.fillColumn(source, strings[18], strings[51], 0, -9999, 0);
            ColumnUtils.fillColumn(source, strings[18], strings[41], 0, -9999, 0);
            ColumnUtils.fillColumn(source, strings[18], strings[47], 0, -9999, 0);
            ColumnUtils.fillColumn(source, strings[18], strings[42], 0, -9999, 0);
            ColumnUtils.fillColumn(source, strings[18], strings[48], 0, -9999, 0);


            if (this.ranged) {
                try {
                    this.textUtils.applyRange(source,false,true,maxRangeDb,minRangeDb,true);
                } catch (Exception e) {

                }
            }

            try {
                primaryWriter.active = true;
                secondaryWriter.active = true;

                primaryWriter.append(source);
                secondaryWriter.append(source);

                ColumnUtils.updateStats(source,stats);

                if (frameTable == null) {
                    source.getSchema().addColumn(strings[18],strings[49], ValueType.Float);
                    source.getSchema().addColumn(strings[18],strings[37], ValueType.Int);
                    source.getSchema().addColumn(strings[18],strings[28], ValueType.Int);
                    frameTable = new FrameStore( tableDir, strings[18] , source , 6);

                }
            } catch (Exception e) {
                throw e;
            }

            int written = frameTable.store(source);
            try {
                if (written != source.size()) {
                    System.out.println(strings[40]);
                }
            } catch (Exception e) {
                throw e;
            }

            try {

                if (spectrumSink != null) {
                    ColumnUtils.fillColumn(source, strings[18], strings[45], 0, this.frameCount, 1);
                    spectrumSink.buildFromData(source);
                }

            } catch (Exception e) {

            }


            frameCount += written;
        } catch (Exception e) {
            logger.log(Level.INFO, strings[43] + e.getMessage());
        }



    }

    public void setStep( double scale, int stride ) {

        try {

            this.stride = stride;

            secondaryWriter.stepped = true;
            secondaryWriter.scale = scale;

        } catch (Exception e) {
            logger.log(Level.INFO,strings[0]+e.getMessage());
        }

    }

    public void startSpectrum( double range, double gain ) {

        try {

            String spectrumFile = FileUtils.resolve(workDir,strings[1]);

            spectrumSink = new TileStore(spectrumFile);
            spectrumSink.m_maxValue = 100000.0;
            spectrumSink.m_minValue = 0.0;

            spectrumSink.reset(range,gain);

        } catch (Exception e) {
            logger.log(Level.INFO,strings[0]+e.getMessage());
        }

    }

    public void printStatus() {

        try {
            System.out.println(strings[5]);
        } catch (Exception e) {
            logger.log(Level.INFO, strings[6] + e.getMessage());
        }

    }

    public void finishExport() {

        try {

            logger.log(Level.INFO,strings[83]);
            System.out.println(strings[83]);

            if (!ready) {
                System.out.println(strings[70]);
                return;
            }

            ready = false;

            String tableName = strings[84];

            if (this.spectral) {
            }

            System.out.println(strings[63]);
            logger.log(Level.INFO,strings[77]);

            frameTable.close(logger);

            logger.log(Level.INFO,strings[59]);

            metaTable.exportXml(this.workDir);

            String dataDir = FileUtils.resolve(this.workDir,strings[73]);

            logger.log(Level.INFO,strings[85]);

            primaryTable.exportXml(dataDir);
            logger.log(Level.INFO,strings[74]);

            secondaryTable.exportXml(dataDir);
            logger.log(Level.INFO,strings[57]);

            metaTable.exportXml(dataDir);
            System.out.println(strings[61]);

            String statsPath = this.workDir + "" + strings[78];

            stats.writeTo(statsPath);
            System.out.println(strings[76]);

            PropertyFile meta = new PropertyFile();
            String dt = new Date().toString();

            meta.putString(strings[81], tableName);
            meta.putString(strings[67], this.mode);
            meta.putString(strings[69], this.codec);

            meta.putBoolean(strings[79], true);
            meta.putBoolean(strings[64], true);
            meta.putBoolean(strings[62], true);

            meta.putBoolean(strings[68], spectral);

            meta.putInt(strings[66], primaryTable.getRowCount());
            meta.putInt(strings[75], secondaryTable.getRowCount());

            meta.putInt(strings[82], this.frameCount);
            meta.putString(strings[72], this.outputDir);

            meta.putString(strings[58], dt);

            meta.save(this.workDir + "" + strings[80]);

            String basePath;

            basePath = this.workDir + "" + strings[60];

            primaryWriter.write(basePath);

            basePath = this.workDir + "" + strings[71];
            try {

                secondaryWriter.write(basePath);

                if (this.spectrumSink != null) {

                    this.spectrumSink.flush(true);

                }
            }
            catch (Exception e) {
                throw e;
            }

        } catch (Exception e) {
            logger.log(Level.INFO, strings[65] + e.getMessage());
        }

    }

    protected boolean checkRequirement(FieldSchema requirements, String table, String column) {

        try {

            if (requirements.hasColumn(table, column)) {
                return true;
            }

            errors.add(strings[9] + table + "" + column);
            logger.log(Level.INFO, strings[8] + table + "" + column);
            return false;

        } catch (Exception e) {

            logger.log(Level.INFO, strings[7] + e.getMessage());
            errors.add(e.getMessage());
            return false;
        }

    }

    protected boolean initTables() {

        boolean didAction = debugFlag;
        try {
            metaTable.setName(strings[54]);
            metaKeyIndex = metaTable.addColumn(strings[37], ValueType.Int);
            metaInputIndex = metaTable.addColumn(strings[52],ValueType.Text);
            metaDirIndex = metaTable.addColumn(strings[53],ValueType.Text);

            tableDir = FileUtils.resolve(workDir,strings[56]);

            secondaryTable.setName(strings[15]);
            secondaryWriter = new TableWriter(secondaryTable);

            primaryTable.setName(strings[21]);
            primaryWriter = new TableWriter(primaryTable);

            return true;
        } catch (Exception e) {

            try {
                logger.log(Level.INFO, strings[55] + e.getMessage());
                errors.add(e.getMessage());
                if (GlobalFlags.flag) {
                    debugFlag = !didAction;
                    return false;
                }
            } catch (Exception f) {
                throw f;
            }

            return false;
        }

    }

    public static boolean debugFlag;

    private static final String[] strings;

    // each table entry is decoded with a repeating five-character XOR key
    static {
        String[] strs = new String[89];

        for (int i = 0; i < strs.length; i++) {
            char[] charArray = "".toCharArray();
            for (int i2 = 0; i2 < charArray.length; i2++) {
                charArray[i2] = (char) (charArray[i2] ^ (i2 % 5 == 0 ? 'H' : (i2 % 5) == 1 ? 'W' : (i2 % 5) == 2 ? 'Q' : (i2 % 5) == 3 ? '\u000b' : '\r'));
            }
            strs[i] = new String(charArray).intern();
        }

        strings = strs;
    }

}
