/*
 * Builds a File menu and a Tools menu on the given menu bar and handles every item's action in one
 * listener. File items split a trace file into three outputs by a header short, convert a whole
 * folder, print an IBM float encoding test, save keyword query results as delimited text, and open
 * dialogs for settings, start choices, help and about. Tools items carry their position through
 * IndexedMenuItem and are routed first, through startTask, to background jobs, row jobs in
 * progress windows, or panels. Most methods catch their exceptions and log them through
 * ErrorLogger rather than passing them on. The static halt flag is read once when a loop starts,
 * and when it is set that loop stops after its first pass.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MenuController3 implements ActionListener {
    /**
     * Field initializers run after the static block has filled strings, so the captions already
     * exist when the menus are created here.
     */
    protected JMenu fileMenu = new JMenu(strings[17]);
    protected JMenuItem toggleItem;
    protected JMenuItem errorItem;
    protected JMenuItem convertItem;
    protected JMenuItem testItem;
    protected JMenuItem aboutItem;
    protected JMenuItem startItem;
    protected JMenuItem convertDirItem;
    protected JMenuItem settingsItem;
    protected JMenuItem searchItem;
    protected JMenuItem helpItem;
    protected JMenuItem hookItem = null;
    protected JMenu toolsMenu = new JMenu(strings[18]);
    /**
     * Read once into a local by convertFile, processDirectory and queryRecords, each of which then
     * stops its loops after one pass when it is true; the toggle branch also reads it when
     * choosing its caption.
     */
    public static boolean halt;
    /**
     * Thirty-two captions, paths, file modes, a format and query fragments, all filled by the
     * static block below; the methods refer to them by fixed index.
     */
    private static final String[] strings;

    /**
     * Adds the File items in display order, then one Tools item per TASK_LABELS entry, registering
     * this as the listener of each. If any step throws, the exception is logged and the item
     * fields after that point stay null.
     */
    public MenuController3(JMenuBar menuBar) {
        try {
            menuBar.add(fileMenu);
            searchItem = addMenuItem(fileMenu, strings[14]);
            toggleItem = addMenuItem(fileMenu, strings[19]);
            settingsItem = addMenuItem(fileMenu, strings[9]);
            errorItem = addMenuItem(fileMenu, strings[10]);
            convertItem = addMenuItem(fileMenu, strings[12]);
            startItem = addMenuItem(fileMenu, strings[15]);
            convertDirItem = addMenuItem(fileMenu, strings[11]);
            testItem = addMenuItem(fileMenu, strings[16]);
            hookItem = addMenuItem(fileMenu, strings[13]);
            helpItem = addMenuItem(fileMenu, strings[8]);
            // Help and about share the caption strings[8]; actionPerformed tells the two apart by
            // object identity, not by text.
            aboutItem = addMenuItem(fileMenu, strings[8]);
            menuBar.add(toolsMenu);
            // taskItems is declared further down, but as a field initializer it is already
            // allocated when this body runs; it is sized from TASK_LABELS, so item i, label i and
            // startTask case i line up.
            for (int i = 0; i < taskItems.length; i++) {
                taskItems[i] = toolsMenu.add(new IndexedMenuItem(i));
                taskItems[i].setText(TASK_LABELS[i]);
                taskItems[i].addActionListener(this);
            }
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    /**
     * Logs and returns null if creating or adding the item throws; the constructor stores whatever
     * comes back.
     */
    protected JMenuItem addMenuItem(JMenu menu, String label) {
        try {
            JMenuItem menuItem = new JMenuItem(label);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        } catch (Exception exc) {
            ErrorLogger.log(exc);
            return null;
        }
    }

    /**
     * The exception carrying the strings[1] message is caught and logged within this method, so
     * the caller only sees the log entry.
     */
    protected void raiseError() throws Exception {
        try {
            throw new Exception(strings[1]);
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    /**
     * The anonymous subclass overrides dispose so that closing the dialog hands its choice to
     * start once the normal disposal has finished.
     */
    public void openDialog() {
        try {
            new StartDialog(null) { public void dispose() { super.dispose(); start(choice); } }; // a choice closes it: act on it
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    // Splits the traces of the file into three files by the short value at headerSize within each trace.
    protected void convertFile(File file) {
        boolean recursionFlag = MenuController3.halt;
        try {
            ConfigChecker configChecker = new ConfigChecker();
            configChecker.load(file.getAbsolutePath());
            // An invalid file is skipped without output or message.
            if (!configChecker.isValid()) {
                return;
            }
            System.out.println(file.getAbsolutePath());
            SegyHeaderModel segyHeader = configChecker.getHeader();
            // The loops trust the header's byte size per trace and the checker's count; the file
            // length is not used to bound the reads.
            int traceLength = segyHeader.bytesPerTrace;
            int traceCount = configChecker.getCount();
            // Offset within each trace of the short value that selects the output file.
            int headerSize = 206;
            String prefix518 = strings[3];
            String prefix519 = strings[4];
            String prefix520 = strings[5];
            // Each output path is a prefix from the strings table followed by the input's own file
            // name.
            String fullPath518 = prefix518 + "" + file.getName();
            String fullPath519 = prefix519 + "" + file.getName();
            String fullPath520 = prefix520 + "" + file.getName();
            ByteBuffer headerBuffer = BufferPool.allocate(0, 3600);
            RandomAccessFile inputFile = new RandomAccessFile(file.getAbsolutePath(), "");
            long remainingTraces = (inputFile.length() - 3600L) / traceLength;
            // Traces are read in blocks of 5000, so the buffer holds 5000 × traceLength bytes; for
            // example, traceLength 4240 gives a 21,200,000-byte buffer.
            int numTraces = 5000;
            RandomAccessFile outputFile518 = new RandomAccessFile(fullPath518, strings[6]);
            RandomAccessFile outputFile519 = new RandomAccessFile(fullPath519, strings[6]);
            RandomAccessFile outputFile520 = new RandomAccessFile(fullPath520, strings[6]);
            // The leading 3600 bytes are copied unchanged into all three outputs before any trace
            // is written.
            inputFile.read(headerBuffer.array(), 0, 3600);
            outputFile518.write(headerBuffer.array(), 0, 3600);
            outputFile519.write(headerBuffer.array(), 0, 3600);
            outputFile520.write(headerBuffer.array(), 0, 3600);
            ByteBuffer traceBuffer = BufferPool.allocate(0, numTraces * traceLength);
            // getShort then uses the file's byte order, so the selector short is read the way it
            // is stored.
            traceBuffer.order(segyHeader.byteOrder);
            int traceIndex = 0;
            while (traceIndex < traceCount) {
                int endTrace = traceIndex + numTraces - 1;
                // The last block is clamped to the count; for example, traceCount 12000 gives
                // blocks 0–4999, 5000–9999 and 10000–11999, the last holding 2000 traces.
                if (endTrace >= traceCount) {
                    endTrace = traceCount - 1;
                }
                int numReadTraces = endTrace - traceIndex + 1;
                int bytesToRead = numReadTraces * traceLength;
                // Trace i starts at 3600 + i × traceLength; both factors are widened to long, so
                // the offset of a large file does not wrap.
                inputFile.seek(3600L + (long)traceIndex * (long)traceLength);
                inputFile.read(traceBuffer.array(), 0, bytesToRead);
                int index518 = 0;
                // Three passes over the same block, one for each value 518, 520 and 519. Within
                // each output the traces keep their input order, and a trace matching none of the
                // three is dropped.
                while (index518 < numReadTraces) {
                    int currentOffset518 = index518 * traceLength;
                    // The absolute getShort never moves the buffer position, so each pass can
                    // start again at offset 0.
                    short traceNumber518 = traceBuffer.getShort(currentOffset518 + headerSize);
                    try {
                        if (traceNumber518 == 518) {
                            outputFile518.write(traceBuffer.array(), currentOffset518, traceLength);
                        }
                    } catch (Exception exc) {
                        throw exc;
                    }
                    ++index518;
                    // With halt set, each pass checks only the first trace of the block.
                    if (recursionFlag) {
                        break;
                    }
                }
                int index520 = 0;
                while (index520 < numReadTraces) {
                    int currentOffset520 = index520 * traceLength;
                    short traceNumber520 = traceBuffer.getShort(currentOffset520 + headerSize);
                    try {
                        if (traceNumber520 == 520) {
                            outputFile520.write(traceBuffer.array(), currentOffset520, traceLength);
                        }
                    } catch (Exception exc) {
                        throw exc;
                    }
                    ++index520;
                    if (recursionFlag) {
                        break;
                    }
                }
                int index519 = 0;
                while (index519 < numReadTraces) {
                    int currentOffset519 = index519 * traceLength;
                    short traceNumber519 = traceBuffer.getShort(currentOffset519 + headerSize);
                    try {
                        if (traceNumber519 == 519) {
                            outputFile519.write(traceBuffer.array(), currentOffset519, traceLength);
                        }
                    } catch (Exception exc) {
                        throw exc;
                    }
                    ++index519;
                    if (recursionFlag) {
                        break;
                    }
                }
                traceIndex = endTrace + 1;
                // With halt set, only the first block is read.
                if (recursionFlag) {
                    break;
                }
            }
            // An exception thrown above goes straight to the log without reaching these closes.
            inputFile.close();
            outputFile518.close();
            outputFile519.close();
            outputFile520.close();
            return;
        } catch (Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    /**
     * Converts each entry whose absolute path ends with strings[0], in listFiles order, and
     * returns at once if the path is not a directory. The index test comes before each entry, so
     * an empty folder returns without converting; with halt set, the loop stops after the first
     * entry.
     */
    protected void processDirectory(String dirPath) {
        boolean recursionFlag = MenuController3.halt;
        try {
            File directory = new File(dirPath);
            if (!directory.isDirectory()) {
                return;
            }
            File[] files = directory.listFiles();
            int fileCount = files.length;
            int index = 0;
            do {
                if (index >= fileCount) {
                    return;
                }
                File currentFile = files[index];
                try {
                    if (currentFile.getAbsolutePath().endsWith(strings[0])) {
                        this.convertFile(currentFile);
                    }
                } catch (Exception exc) {
                    throw exc;
                }
                ++index;
            } while (!recursionFlag);
        } catch (Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    /**
     * Runs the folder conversion on the fixed path held in strings[2].
     */
    protected void processDefaultDirectory() {
        try {
            this.processDirectory(strings[2]);
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    // Encodes the value as an IBM hexadecimal float into result[0..3] and prints it next to the decoded value.
    protected void writeFloat(float f, byte[] result) {
        try {
            int sign = 0;
            float value = f;
            if (value < 0.0f) {
                sign = 1;
                value = -value;
            }
            // Base-16 exponent with a bias of 64: log2(v)/4 is log16(v), and adding 1 keeps the
            // fraction below 1. For example, 1.0 gives 0 + 1 + 64 = 65.
            int exponent = (int)(Math.log(value) / Math.log(2.0) / 4.0 + 1.0 + 64.0);
            double mantissa = (double)value / Math.pow(16.0, exponent - 64);
            // Keeps 24 fraction bits by scaling by 2^24 and truncating; for 1.0, the mantissa 1/16
            // = 0.0625 gives 0x100000.
            int mantissInt = (int)((double)0x1000000 * mantissa);
            // The fraction is split low byte first and stored high byte first, into result[1..3];
            // for 1.0, the bytes are 0x41 0x10 0x00 0x00.
            int byte1 = mantissInt & 0xFF;
            int byte2 = (mantissInt /= 256) & 0xFF;
            int byte3 = (mantissInt /= 256) & 0xFF;
            int byte0 = exponent;
            if (sign != 0) {
                // The sign is the top bit of the first byte; for example, -1.0 gives 65 + 128 =
                // 193.
                byte0 += 128;
            }
            result[3] = (byte)this.toSignedByte(byte1);
            result[2] = (byte)this.toSignedByte(byte2);
            result[1] = (byte)this.toSignedByte(byte3);
            result[0] = (byte)this.toSignedByte(byte0);
            // The bytes are decoded again through Encoder.toFloats, and the input is printed
            // beside the decoded value with the strings[7] format, so any difference shows on the
            // console.
            float[] decodedValues = new float[result.length / 4];
            Encoder.toFloats(result, decodedValues);
            float decodedValue = decodedValues[0];
            double checkMantissa = mantissa * Math.pow(16.0, exponent - 64);
            System.out.println(String.format(strings[7], Float.valueOf(value), Float.valueOf(decodedValue)));
            double checkDelta = 0.0;
        } catch (Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    /**
     * Maps 0–255 to the signed byte with the same bits: 200 gives -(256 − 200) = -56, while 127
     * stays 127.
     */
    protected int toSignedByte(int value) {
        try {
            if (value < 128) {
                return (byte)value;
            }
            return -((byte)(256 - value));
        } catch (Exception exc) {
            ErrorLogger.log(exc);
            return 0;
        }
    }

    /**
     * Encodes and prints a fixed list of powers of ten, from 1e-5 to 1e7, and their negatives. A
     * single 4-byte buffer serves all calls, since each call overwrites it and only prints the
     * result.
     */
    protected void runFloatTests() {
        try {
            int numTests = 1;
            float[] positiveTestValues = new float[numTests];
            float[] negativeTestValues = new float[numTests];
            byte[] testBuffer = new byte[4 * numTests];
            this.writeFloat(1.0E-5f, testBuffer);
            this.writeFloat(1.0E-4f, testBuffer);
            this.writeFloat(0.001f, testBuffer);
            this.writeFloat(0.01f, testBuffer);
            this.writeFloat(0.1f, testBuffer);
            this.writeFloat(1.0f, testBuffer);
            this.writeFloat(10.0f, testBuffer);
            this.writeFloat(100.0f, testBuffer);
            this.writeFloat(1000.0f, testBuffer);
            this.writeFloat(10000.0f, testBuffer);
            this.writeFloat(100000.0f, testBuffer);
            this.writeFloat(1.0E7f, testBuffer);
            this.writeFloat(-1.0E-5f, testBuffer);
            this.writeFloat(-1.0E-4f, testBuffer);
            this.writeFloat(-0.001f, testBuffer);
            this.writeFloat(-0.01f, testBuffer);
            this.writeFloat(-0.1f, testBuffer);
            this.writeFloat(-1.0f, testBuffer);
            this.writeFloat(-10.0f, testBuffer);
            this.writeFloat(-100.0f, testBuffer);
            this.writeFloat(-1000.0f, testBuffer);
            this.writeFloat(-10000.0f, testBuffer);
            this.writeFloat(-100000.0f, testBuffer);
            this.writeFloat(-1.0E7f, testBuffer);
        } catch (Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    /**
     * Runs one query for each number from 10 to 989, with filter passed as the first argument and
     * the query text built from string fragments with the keyword, filter and number inserted.
     * Each result with rows is saved as delimited text under the output folder. The method returns
     * at once when no database is open; with halt set, it runs only the query for 10.
     */
    protected void queryRecords(String keyword, String filter) {
        boolean recursionFlag = MenuController3.halt;
        try {
            String filename;
            AppContext app = AppContext.getInstance();
            if (!app.isDatabaseOpen()) {
                return;
            }
            String outputDir = app.getOutputDirectory();
            DataStore db = app.getDataStore();
            int lineNumber = 10;
            do {
                if (lineNumber >= 990) {
                    return;
                }
                DataTable result = db.queryTable(filter, strings[23] + keyword + strings[24] + filter + strings[21] + Integer.toString(lineNumber) + strings[22], Options2.DEFAULT);
                if (result.getRowCount() > 0) {
                    // The file name joins the output folder, strings[20], the filter, the number
                    // and strings[25], so numbers with no rows leave no file.
                    filename = outputDir + "" + strings[20] + filter + "" + Integer.toString(lineNumber) + strings[25];
                    result.saveDelimitedText(filename);
                }
                ++lineNumber;
            } while (!recursionFlag);
        } catch (Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    /**
     * Has no try block of its own, so a failure here reaches actionPerformed's catch and is logged
     * there.
     */
    protected void onHook() {
        new PageListDialog().showDialog();
    }

    /**
     * Tools items are tried first through startTask; File items are then matched by object
     * identity, and each branch returns once it has acted. The toggle branch does not return, but
     * its source matches none of the later checks, so it ends at the aboutItem test. An exception
     * from any branch ends in the log.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            AppContext app = AppContext.getInstance();
            if (this.startTask(event.getSource())) return;
            if (event.getSource() == this.helpItem) {
                HelpWindow.open();
                return;
            }
            if (event.getSource() == this.convertItem) {
                String path = FileChooser.chooseFile();
                if (path != null) this.convertFile(new File(path));
                return;
            }
            if (event.getSource() == this.hookItem) {
                this.onHook();
                return;
            }
            if (event.getSource() == this.searchItem) {
                if (!app.isDatabaseOpen()) {
                    return;
                }
                // Message type -1 is JOptionPane's plain message. Cancel gives null and an empty
                // entry returns; otherwise the keyword is searched under strings[28] and then
                // strings[26].
                String keyword = JOptionPane.showInputDialog(null, strings[27], strings[29], -1);
                if (keyword == null) return;
                if (keyword.length() < 1) {
                    return;
                }
                this.queryRecords(keyword, strings[28]);
                this.queryRecords(keyword, strings[26]);
                return;
            }
            if (event.getSource() == this.toggleItem) {
                boolean newState;
                try {
                    // Flips app.featureEnabled. The caption becomes strings[31] when the feature
                    // is on, and strings[30] when it is off or when halt is set.
                    newState = !app.featureEnabled;
                } catch (Exception exc) {
                    throw exc;
                }
                try {
                    app.featureEnabled = newState;
                    if (app.featureEnabled) {
                        this.toggleItem.setText(strings[31]);
                        if (MenuController3.halt) {
                            this.toggleItem.setText(strings[30]);
                        }
                    } else {
                        this.toggleItem.setText(strings[30]);
                    }
                } catch (Exception exc) {
                    throw exc;
                }
            }
            if (event.getSource() == this.settingsItem) {
                Renderer.show();
                return;
            }
            if (event.getSource() == this.testItem) {
                this.runFloatTests();
                return;
            }
            if (event.getSource() == this.startItem) {
                this.openDialog();
                return;
            }
            if (event.getSource() == this.convertDirItem) {
                this.processDefaultDirectory();
                return;
            }
            if (event.getSource() == this.errorItem) {
                this.raiseError();
                return;
            }
            // Any other source ends here, so only aboutItem reaches the ParameterDialog.
            if (event.getSource() != this.aboutItem) return;
            new ParameterDialog();
            return;
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    // The tools menu's jobs, by position: sort the traces by one or two header fields, load the trace table, recompute a
    // column, zero a column, report a variable, build the index cache (background tasks in a progress window); grid the
    // traces' weights, keep the rows in a range, check the rows against their neighbours, write a column's results (row
    // jobs in their progress window); bin the traces by offset; import the point tables' files; combine three channels;
    // the job table of the Registry's jobs. A cancelled or empty answer stops the item.
    protected static final String[] TASK_LABELS = { "Sort traces", "Load trace table", "Recompute column", "Zero column", "Report",
            "Index cache", "Grid weights", "Range filter", "Threshold check", "Write results", "Offset bins", "Import point tables",
            "Combine channels", "Jobs" };
    /**
     * Filled by the constructor; element i is the IndexedMenuItem(i) for TASK_LABELS[i], and
     * startTask switches on that index.
     */
    protected JMenuItem[] taskItems = new JMenuItem[TASK_LABELS.length];

    // the answer typed at the prompt, null when cancelled or empty
    protected String ask(String message) {
        String answer = UserInput.ask(message, "");
        // An empty answer is turned into null, so callers test a single value for both cancel and
        // empty input.
        return answer == null || answer.isEmpty() ? null : answer;
    }

    /**
     * Returns false for any source that is not an IndexedMenuItem with an index of 0 or more, so
     * actionPerformed goes on to the File items. Otherwise it runs the job for that index and
     * returns true, also when a prompt is cancelled. The project's data table is fetched for every
     * job, and exceptions pass up to actionPerformed.
     */
    protected boolean startTask(Object source) throws Exception {
        int index = source instanceof IndexedMenuItem ? ((IndexedMenuItem) source).index : -1;
        if (index < 0) return false;
        AppContext app = AppContext.getInstance();
        DataTable2 table = app.getProject().getDataTable();
        String[] answers = new String[3];
        switch (index) {
        case 0:
            // Only the first field is required; the second answer is passed as given, so it may be
            // null.
            if ((answers[0] = ask("First field")) == null) break;
            app.runExport(new ExternalSorter(answers[0], ask("Second field")));
            break;
        case 1: app.runExport(new TraceTableLoader()); break;
        case 2: app.runExport(new TableImporter()); break;
        case 3: app.runExport(new ZeroFillTask()); break;
        case 4:
            ReportExporter report = new ReportExporter();
            // Short-circuit: the save chooser opens only after a variable is given, and a null
            // from either one skips the export.
            if ((report.variable = ask("Variable")) == null || (report.outputPath = FileChooser.chooseSaveFile("txt")) == null) break;
            app.runExport(report);
            break;
        case 5: app.runExport(new IndexCacheBuilder()); break;
        case 6:
            // Both the weight column and the grid column are required; the task is given a new
            // grid from app.newGrid().
            if ((answers[0] = ask("Weight column")) == null || (answers[1] = ask("Grid column")) == null) break;
            new ProgressDialog2(new GridTask(table, answers[0], answers[1], 5000, 0, app.newGrid()), "Grid weights");
            break;
        case 7:
            RangeTask range = new RangeTask();
            range.checkRange = true;
            // Both limits are read by passing 0.0 and the range -Double.MAX_VALUE to
            // Double.MAX_VALUE; a dialog that is not confirmed skips the task.
            MultiFieldDialog limits = new MultiFieldDialog(app.getMainFrame(), "Range", "Minimum", "Maximum");
            limits.showDialog();
            if (!limits.confirmed) break;
            range.rangeMin = limits.getFieldValue(0, 0.0, -Double.MAX_VALUE, Double.MAX_VALUE);
            range.rangeMax = limits.getFieldValue(1, 0.0, -Double.MAX_VALUE, Double.MAX_VALUE);
            range.target = new RowWriter(table);
            new ProgressDialog2(range, "Range filter");
            break;
        case 8:
            ChoiceDialog rules = new ChoiceDialog(Orientation.Vertical, app.getMainFrame(), "Rule", "Deviation", "Limit", "Edge", "Signal");
            rules.showDialog();
            // The rule dialog's choice is read after the column prompt. Each flag is true only for
            // its own choice, 0 to 3, so any other choice value leaves all four false.
            if ((answers[0] = ask("Column")) == null) break;
            ThresholdRule rule = new ThresholdRule(table, answers[0]);
            rule.checkDeviation = rules.choice == 0;
            rule.cancelOnLimit = rules.choice == 1;
            rule.cancelOnEdge = rules.choice == 2;
            rule.cancelOnSignal = rules.choice == 3;
            new ProgressDialog2(rule, "Threshold check");
            break;
        case 9:
            if ((answers[0] = ask("Column")) == null || (answers[1] = FileChooser.chooseSaveFile("txt")) == null) break;
            java.io.BufferedWriter writer = new java.io.BufferedWriter(new java.io.FileWriter(answers[1]));
            new ProgressDialog2(new ResultWriter(null, table, writer, answers[0], true, true, false), "Write results");
            // The writer is closed as soon as the ProgressDialog2 constructor returns.
            writer.close();
            break;
        case 10: AppContext2.getInstance().getDesktop().addFrame(new ContentFrame(new RunPanel(true, false), "Offset bins")); break;
        case 11: TableImporter2.importTables(); break;
        case 12:
            SceneExporter scene = new SceneExporter();
            // The three channel files and then the output path are asked in turn; a cancel at any
            // step skips the job before any file is loaded.
            if ((answers[0] = FileChooser.chooseFile("Channel A")) == null || (answers[1] = FileChooser.chooseFile("Channel B")) == null
                    || (answers[2] = FileChooser.chooseFile("Channel C")) == null || (scene.outputPath = FileChooser.chooseSaveFile("sgy")) == null) break;
            scene.dataA.load(answers[0]);
            scene.dataB.load(answers[1]);
            scene.dataC.load(answers[2]);
            scene.transform = new DataSource(ExecutionMode.Processing);
            // The progress bar passed here is new and is not added to any container.
            scene.exportFile(new javax.swing.JProgressBar());
            break;
        // Covers index 13, the Jobs label, and any larger index.
        default: AppContext2.getInstance().getSessionManager().openWidget(RecordTablePanel.class.getName(), "Jobs", "Jobs", true);
        }
        return true;
    }

    static {
        // Fills the 32 slots one per pass: the first pass, in state -1, writes slot 0, state k
        // writes slot k + 1, and state 30 writes slot 31 and leaves the loop. Each pass XORs the
        // chars of the current input with a five-value key that cycles by position, and then
        // interns the result.
        String[] stringsContainer = new String[32];
        String[] stringsRef = stringsContainer;
        int keyByteIndex = 0;
        String input = "";
        int state = -1;
        while (true) {
            int nextState = state;
            char[] chars = input.toCharArray();
            int length = chars.length;
            for (int charIndex = 0; length > charIndex; charIndex++) {
                int keyByte;
                switch (charIndex % 5) {
                    case 0: {
                        keyByte = 21;
                        break;
                    }
                    case 1: {
                        keyByte = 7;
                        break;
                    }
                    case 2: {
                        keyByte = 104;
                        break;
                    }
                    case 3: {
                        keyByte = 16;
                        break;
                    }
                    default: {
                        keyByte = 1;
                        break;
                    }
                }
                chars[charIndex] = (char) (chars[charIndex] ^ keyByte);
            }
            String result = new String(chars).intern();
            switch (nextState) {
                case 0: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 2;
                    input = "";
                    state = 1;
                    continue;
                }
                case 1: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 3;
                    input = "";
                    state = 2;
                    continue;
                }
                case 2: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 4;
                    input = "";
                    state = 3;
                    continue;
                }
                case 3: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 5;
                    input = "";
                    state = 4;
                    continue;
                }
                case 4: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 6;
                    input = "";
                    state = 5;
                    continue;
                }
                case 5: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 7;
                    input = "";
                    state = 6;
                    continue;
                }
                case 6: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 8;
                    input = "";
                    state = 7;
                    continue;
                }
                case 7: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 9;
                    input = "";
                    state = 8;
                    continue;
                }
                case 8: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 10;
                    input = "";
                    state = 9;
                    continue;
                }
                case 9: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 11;
                    input = "";
                    state = 10;
                    continue;
                }
                case 10: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 12;
                    input = "";
                    state = 11;
                    continue;
                }
                case 11: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 13;
                    input = "";
                    state = 12;
                    continue;
                }
                case 12: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 14;
                    input = "";
                    state = 13;
                    continue;
                }
                case 13: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 15;
                    input = "";
                    state = 14;
                    continue;
                }
                case 14: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 16;
                    input = "";
                    state = 15;
                    continue;
                }
                case 15: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 17;
                    input = "";
                    state = 16;
                    continue;
                }
                case 16: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 18;
                    input = "";
                    state = 17;
                    continue;
                }
                case 17: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 19;
                    input = "";
                    state = 18;
                    continue;
                }
                case 18: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 20;
                    input = "";
                    state = 19;
                    continue;
                }
                case 19: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 21;
                    input = "";
                    state = 20;
                    continue;
                }
                case 20: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 22;
                    input = "";
                    state = 21;
                    continue;
                }
                case 21: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 23;
                    input = "";
                    state = 22;
                    continue;
                }
                case 22: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 24;
                    input = "";
                    state = 23;
                    continue;
                }
                case 23: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 25;
                    input = "";
                    state = 24;
                    continue;
                }
                case 24: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 26;
                    input = "";
                    state = 25;
                    continue;
                }
                case 25: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 27;
                    input = "";
                    state = 26;
                    continue;
                }
                case 26: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 28;
                    input = "";
                    state = 27;
                    continue;
                }
                case 27: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 29;
                    input = "";
                    state = 28;
                    continue;
                }
                case 28: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 30;
                    input = "";
                    state = 29;
                    continue;
                }
                case 29: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 31;
                    input = "";
                    state = 30;
                    continue;
                }
                case 30: {
                    stringsRef[keyByteIndex] = result;
                    break;
                }
                default: {
                    stringsRef[keyByteIndex] = result;
                    stringsRef = stringsContainer;
                    keyByteIndex = 1;
                    input = "";
                    state = 0;
                    continue;
                }
            }
            break;
        }
        // The field is assigned only after all 32 slots are filled.
        strings = stringsContainer;
    }

    // The start dialog's choice: open the project of the working folder, set up a merge session, or import SEG-Y files
    // through the processing-project pages; the program has no work for the other choices.
    protected void start(StartAction choice) {
        try {
            // OpenProject suspends and then resumes the app context. All four import choices share
            // importProject. An unlisted choice raises an exception that is caught and logged
            // below, so the caller sees nothing.
            switch (choice) {
                case Cancel:
                    return;
                case OpenProject:
                    AppContext.getInstance().suspend();
                    AppContext.getInstance().resume();
                    return;
                case Merge:
                    new SetupDialog(AppContext2.getInstance().getMainWindow()).showDialog();
                    return;
                case ImportSegyExp:
                case ImportMarine2D:
                case ImportGLI:
                case ImportMultiple:
                    importProject();
                    return;
                default:
                    throw new Exception("No work for the start choice " + choice);
            }
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    // The processing-project pages on one ProcessingConfig, in one wizard; at its end the first file chosen is the
    // project's trace file.
    protected void importProject() {
        // The same ProcessingConfig instance is passed to all seven pages, which the wizard shows
        // in list order.
        ProcessingConfig project = new ProcessingConfig();
        java.util.List<ComponentEntry> pages = new java.util.ArrayList<ComponentEntry>();
        pages.add(new ComponentEntry(new FilePathPanel(project), "Schema", ""));
        pages.add(new ComponentEntry(new StatsPanel(project), "Header fields", ""));
        pages.add(new ComponentEntry(new ConfigPanel("", project), "Header fields", ""));
        pages.add(new ComponentEntry(new FileListPanel2(project), "Files", ""));
        pages.add(new ComponentEntry(new ProjectAnalysisPanel(project), "Check", ""));
        pages.add(new ComponentEntry(new SettingsPanel(project), "Options", ""));
        pages.add(new ComponentEntry(new TargetSettingsPanel(project), "Target", ""));
        Wizard wizard = new Wizard(pages, "Import", 900, 700);
        wizard.showDialog();
        if (wizard.accepted) {
            // Runs only when the wizard is accepted; element 0 of project.filePaths is stored
            // under traceFile, and then the settings are saved.
            AppContext2.getInstance().putSetting("traceFile", project.filePaths.get(0));
            AppContext2.getInstance().saveSettings();
        }
    }
}
