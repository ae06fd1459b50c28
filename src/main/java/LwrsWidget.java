/*
 * Builds a horizontal split pane with four input cards on the left and result tabs on the right,
 * and wires them so that edits, picks and button clicks drive recomputation. The left side creates
 * the profile model and a flow panel whose data source the diagram and sequence views on the right
 * share, so the left side must be built first. The compute button, or selecting the second result
 * tab, runs runProfile, which checks the current transect, draws it on a map and adds a drag tool;
 * a drag reported back through onChange selects the nearest sequence in the profile view. The
 * refresh button packs the parameter fields into a task and submits it to the task controller. A
 * recomputation event from the event bus, or a change from the profile model, pushes the transect
 * into every result view, and all UI text comes from a static string table filled when the class
 * is initialised.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Split pane with the input panels (profile, diagram, sequence, pick control)
// on the left and the result tabs on the right.

public class LwrsWidget
	extends JSplitPane
	implements ItemListener, Titled, ChangeHandler, ActionListener, ChangeListener, Labeled {

    /**
     * Created in the constructor before createRightPanel runs, because the diagram view and every
     * sequence view receive this same instance.
     */
    protected ProfileSettings settings;

    /**
     * Source of the transect returned by getProfile; it is built with this widget passed in, and a
     * change reported with it as source makes onChange refresh the views.
     */
    protected Owner2 profileModel;
    /**
     * Card container for the left side; the constructor creates it before createLeftPanel adds the
     * four cards to it.
     */
    protected CardTabPanel viewContainer;

    protected FlowPanel sequenceDriver;
    /**
     * Obtained from sequenceDriver in createLeftPanel and shared by the diagram view, the sequence
     * views and each submitted task, so it must exist before createRightPanel runs.
     */
    protected DataSource diagramModel;

    public String getLabel2() {
        return strings[14];
    }

    public String getDescription2() {
        return strings[2];
    }

    /**
     * Returns the same table entry as getDescription2.
     */
    public String getHint() {
        return strings[2];
    }

    public boolean isActive() {
        return true;
    }

    /**
     * Any exception from the model is printed and turned into null, so runProfile and sendToViewer
     * test for null before using the result.
     */
    public Transect getProfile() {
        try {
            return this.profileModel.getTransect();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tab order is fixed by createRightPanel: 0 profile view, 1 compute panel, 2 diagram view, 3
     * onward sequence views; stateChanged and selectClosestSequence depend on indices 0 and 1.
     */
    protected JTabbedPane tabs;
    protected PickPanel pickPanel;
    protected GridBuilder paramForm;

    /**
     * These initializers read the string table, which is already filled because the static
     * initializer runs when the class is initialised, before any instance field initializer.
     */
    protected JTextField lowerBound = new JTextField(strings[33]);
    protected JTextField upperBound = new JTextField(strings[32]);
    protected JTextField sampleCount = new JTextField(strings[31]);

    protected JTextField minOffset = new JTextField("");
    protected JTextField maxOffset = new JTextField(strings[34]);
    protected JTextField scaleFactor = new JTextField("");
    protected JTextField rangeStart = new JTextField(strings[30]);
    protected JTextField rangeEnd = new JTextField(strings[33]);
    protected JTextField bandwidth = new JTextField(strings[29]);

    protected JButton refreshButton;
    protected JButton optionsButton;

    protected ProfileView profileView;
    protected DiagramView diagramView;
    /**
     * Replaced with a fresh list in createRightPanel.
     */
    protected ArrayList<SequenceView> sequenceViews = new ArrayList<>();

    protected JButton computeButton;

    protected MapPanel logPanel;
    protected JLabel statusLabel;
    /**
     * Stays null until the first runProfile call creates it, so a drag can only be reported after
     * a run.
     */
    protected DragHandler selection;

    /**
     * The tabs, card container and status label are created first because both panel builders add
     * to them or place them.
     */
    public LwrsWidget() {
        super(JSplitPane.HORIZONTAL_SPLIT);

        tabs = new JTabbedPane();
        viewContainer = new CardTabPanel();
        statusLabel = new JLabel("", SwingConstants.LEFT);


        // Must precede createRightPanel, which hands these settings to the result views.
        this.settings = new ProfileSettings();

        try {
            // Left before right: the right-hand views take diagramModel, which only
            // createLeftPanel sets.
            JComponent left = createLeftPanel();
            JComponent right = createRightPanel();
            this.setLeftComponent(left);
            this.setRightComponent(right);
            // Registering with the bus is what lets onEvent receive recomputation events.
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            // A failure here is only logged, so the widget may be left with some of its components
            // missing.
            ErrorLogger.log(e);
        }

    }

    protected JComponent createLeftPanel() {
        try {
            // Cards are added in the order Profile, Diagram, Sequence, PickControl, each keyed by
            // its action type.
            this.profileModel = new Owner2(false, this, 0);
            this.viewContainer.addTab(ActionType.Profile, this.profileModel, strings[0]);
            this.sequenceDriver = new FlowPanel(strings[2], ExecutionMode.Interactive);
            this.diagramModel = this.sequenceDriver.getDataSource();
            // Registers this widget as a listener on the shared data source before any view uses
            // it.
            this.diagramModel.addListener(this);

            JComponent diaPanel = createDiagramPanel();
            this.viewContainer.addTab(ActionType.Diagram, diaPanel, strings[3]);
            this.viewContainer.addTab(ActionType.Sequence, this.sequenceDriver, strings[4]);
            // Pick control panel.
            this.pickPanel = new PickPanel();
            this.viewContainer.addTab(ActionType.PickControl, this.pickPanel, strings[1]);
            return this.viewContainer;
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Returning null after logging means the constructor sets a null left component.
            return null;
        }
    }

    protected JComponent createRightPanel() {
        try {

            // The listener is attached before any tab exists, so tab additions that move the
            // selection also reach stateChanged; only index 1 leads to a run.
            this.tabs.addChangeListener(this);


            this.profileView = new ProfileView(null);
            this.tabs.addTab(strings[9], this.profileView);

            // Builds the compute tab: a row holding the compute button and status label, with the
            // map panel below it.
            BoxPanel panel = BoxPanel.create(3, null);
            BoxPanel row = panel.addBox(3, null, 0);

            this.computeButton = row.addButton(strings[7], this, 0);
            row.add(this.statusLabel, 10);
            this.logPanel = new MapPanel(false);
            panel.add(this.logPanel, 10);
            this.tabs.addTab(strings[10], panel);

            // The diagram view gets the shared settings and the same data source the flow panel
            // uses.
            this.diagramView = new DiagramView(this.settings, null, this.diagramModel);
            this.tabs.addTab(strings[11], this.diagramView);

            this.sequenceViews = new ArrayList<>();
            // Creates up to three sequence views titled by strings[8] with the count appended, so
            // the second is strings[8] followed by "2"; in debug mode the loop stops after the
            // first view.
            for (int count = 1; count <= 3; count++) {
                SequenceView next = new SequenceView(this.settings, null, this.diagramModel);
                this.sequenceViews.add(next);
                this.tabs.addTab(strings[8] + Integer.toString(count), next);
                if (ProfileSettings.debug) break;
            }

            return this.tabs;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }


    /**
     * Both buttons get this widget as listener, so actionPerformed tells them apart by comparing
     * the event source.
     */
    protected JComponent createDiagramPanel() {

        try {
            BoxPanel panel = BoxPanel.create(4, null);
            JComponent paramPanel = createParamPanel();
            panel.add(paramPanel, 0);

            JLabel sggLabel = new JLabel(strings[12]);
            sggLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            sggLabel.setBackground(Color.yellow);
            panel.add(sggLabel, 0);


            this.refreshButton = panel.addButton(strings[13], this, 0);
            // the view choice and limit of the application (ValueDialog writes them into AppContext)
            this.optionsButton = panel.addButton("Options", this, 0);
            panel.addSpacing(10);
            return panel;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    protected JComponent createParamPanel() {

        try {
            // Nine label and field rows; the row order differs from the order the fields are
            // declared in.
            GridBuilder grid = new GridBuilder(0, strings[26]);

            // Post-increment gives the rows indices 0 through 8.
            int row = 0;
            grid.addRow(row++, new JLabel(strings[19]), this.lowerBound);
            grid.addRow(row++, new JLabel(strings[21]), this.upperBound);
            grid.addRow(row++, new JLabel(strings[20]), this.sampleCount);
            grid.addRow(row++, new JLabel(strings[23]), this.minOffset);
            grid.addRow(row++, new JLabel(strings[25]), this.maxOffset);
            grid.addRow(row++, new JLabel(strings[28]), this.scaleFactor);
            grid.addRow(row++, new JLabel(strings[27]), this.bandwidth);
            grid.addRow(row++, new JLabel(strings[24]), this.rangeStart);
            grid.addRow(row++, new JLabel(strings[22]), this.rangeEnd);
            return grid;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Reads the nine text fields in pairs and writes them into params; errors are logged and leave
     * params partly updated.
     */
    protected void applyParameters(ProfileParams params) {

        try {
            // Switched off before the explicit depth range is set.
            params.autoRange = false;

            double v1 = SwingUtils.parseDoubleFieldClamped(this.rangeStart, 0, 0, 25000);
            // The third argument depends on the start just read, tying the pair together: a
            // rangeStart of 500 passes 600 here.
            double v2 = SwingUtils.parseDoubleFieldClamped(this.rangeEnd, 0, v1 + 100, 30000);
            params.setDepthRange(v1, v2);

            double t1 = SwingUtils.parseDoubleFieldClamped(this.lowerBound, 1000, 10, 25000);
            // The same coupling as the depth pair: a lower bound of 1000 passes 1100 as the third
            // argument.
            double t2 = SwingUtils.parseDoubleFieldClamped(this.upperBound, 7000, t1 + 100, 30000);
            // The sample count is read as an integer, with 50, 20 and 200 passed after the field.
            int count = SwingUtils.parseIntFieldClamped(this.sampleCount, 50, 20, 200);
            params.setTimeRange(t1, t2);
            params.setSampleCount(count);

            double d1 = SwingUtils.parseDoubleFieldClamped(this.minOffset, 100, 0, 3000);
            // For offsets, a minOffset of 100 passes 200 as the third argument for maxOffset.
            double d2 = SwingUtils.parseDoubleFieldClamped(this.maxOffset, 2000, d1 + 100, 100000);
            double scale = SwingUtils.parseDoubleFieldClamped(this.scaleFactor, 8, 1, 32);
            params.setOffsetRange(d1, d2);
            params.setScale(scale);

            double sigma = SwingUtils.parseDoubleFieldClamped(this.bandwidth, 25, 5, 200);
            params.setBandwidth(sigma);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void itemStateChanged(ItemEvent e) {

    }

    /**
     * Prints the selected index to standard output; selecting tab 1, the compute panel, reruns
     * runProfile, so opening that tab recomputes.
     */
    public void stateChanged(ChangeEvent e) {

        try {
            int active = this.tabs.getSelectedIndex();
            String fmt = strings[35] + active;
            System.out.println(fmt);

            if (this.tabs.getSelectedIndex() == 1) {
                this.runProfile();
            }
        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    /**
     * Dispatches on the identity of the clicked button; a click from any other source does
     * nothing.
     */
    public void actionPerformed(ActionEvent e) {

        try {
            if (e.getSource() == this.refreshButton) {
                this.sendToViewer();
            } else if (e.getSource() == this.computeButton) {
                this.runProfile();
            } else if (e.getSource() == this.optionsButton) {
                // Each click creates a new dialog and calls loadValues on it.
                new ValueDialog().loadValues();
            }

        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }


    /**
     * Checks the current transect step by step, shows the first failing check in the status label,
     * and on success draws the grid and interpolator layers with the drag tool.
     */
    public void runProfile() {

        try {
            // Resets the status text and sets it red, so any message set below appears red.
            this.statusLabel.setText(" ");
            this.statusLabel.setForeground(Color.red);
            boolean abort = false;

            Transect transect = this.getProfile();

            this.logPanel.setTitle(strings[18]);
            // The map is cleared and redrawn before the checks, so a failed run leaves an empty
            // map.
            MapLayers mvs = this.logPanel.getLayers();
            mvs.clearLayers();
            mvs.resetView();
            mvs.redraw();

            // Created once and reused, so the listener is not added again on later runs.
            if (this.selection == null) {
                this.selection = new DragHandler(1);
                this.selection.addListener(this);
            }

            if (transect == null) {
                this.statusLabel.setText(strings[17]);
                abort = true;
            }

            // The leading !abort short-circuits, so a null transect is never dereferenced, and
            // only the first failing check's message is shown.
            if (!abort && !transect.getAxis().isValid()) {
                this.statusLabel.setText(strings[15]);
                abort = true;
            }


            if (!abort && transect.getInterpolator().size() < 1) {
                this.statusLabel.setText(strings[16]);
                abort = true;
            }


            if (!abort) {
                // Grid first, then interpolator; both are added with the same -9999 argument.
                mvs.addLayer(transect.buildGrid(), -9999);
                mvs.addLayer(transect.getInterpolator(), -9999);

                mvs.addTool(this.selection);
            }
            // Runs even after an abort, so the cleared map still gets its option type and a
            // refresh.
            mvs.getOptions().setType(LayerType2.Inverted);
            mvs.refresh();

        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    /**
     * Finds the sequence whose position is nearest the dragged pixelX and selects it in the
     * profile view. For example, picked 120, an empty sequence at 100 scores 20+10=30 and one at
     * 135 scores 15, so index 1 wins.
     */
    protected void selectClosestSequence() {

        try {
            Transect transect = this.getProfile();
            Interpolator sequences = transect.getInterpolator();
            int picked = this.selection.pixelX;
            int selected = 0;
            // Start value for the minimum; if no sequence scores below it, index 0 is selected.
            int min = 100000;

            for (int index = 0; index < sequences.size(); index++) {
                Sequence seq = sequences.get(index);
                int dist = Math.abs(seq.position - picked);
                if (seq.size() < 1) dist += 10; // penalize empty sequences

                // The strict comparison keeps the earlier index on ties.
                if (dist < min) {
                    min = dist;
                    selected = index;
                }
                // In debug mode only index 0 is examined.
                if (ProfileSettings.debug) break;
            }

            this.profileView.select(selected);
            // Shows tab 0 so the selection made above is visible.
            this.tabs.setSelectedIndex(0); // select profile tab
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * Builds a semblance task from the current transect and the parameter fields and submits it; a
     * missing transect or one with no points shows an error dialog and submits nothing.
     */
    public void sendToViewer() {

        try {
            SemblanceTask task = new SemblanceTask();
            task.seismic = this.getProfile();

            if (task.seismic == null) {
                String message = strings[6];
                String title = "";
                int type = JOptionPane.ERROR_MESSAGE;
                JOptionPane.showMessageDialog(null, message, title, type);
                return;
            }

            if (task.seismic.getPointCount() < 1) {
                String message = strings[5];
                String title = "";
                int type = JOptionPane.ERROR_MESSAGE;
                JOptionPane.showMessageDialog(null, message, title, type);
                return;
            }


            // Parameters go into the task's semblance params, and the data source is synced before
            // it is attached, so the task gets its current state.
            this.applyParameters(task.semblance);
            this.diagramModel.sync();
            task.velocities = this.diagramModel;

            TaskController.getInstance().submit(task);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Calls getProfile anew for each view, so every view gets whatever the model returns at that
     * moment, including null.
     */
    public void refreshViews() {

        try {
            this.profileView.setData(this.getProfile());
            this.diagramView.setData(this.getProfile());
            // In debug mode only the first sequence view is updated.
            for (SequenceView view : this.sequenceViews) {
                view.setData(this.getProfile());

                if (ProfileSettings.debug) break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Received through the event bus registration made in the constructor; only
     * ProfileSemblanceRecomputed is handled.
     */
    public void onEvent(EventType event, Object source, Object args) {

        try {
            if (event == EventType.ProfileSemblanceRecomputed) {
                this.refreshViews();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Tells sources apart by identity: the drag handler triggers a nearest-sequence pick, the
     * profile model a view refresh, and any other source is ignored.
     */
    public void onChange(Object source, Object payload) {

        try {
            if (source == this.selection) {
                this.selectClosestSequence();
            } else if (source == this.profileModel) {
                this.refreshViews();
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Table of 36 UI strings, read by index throughout the class.
     */
    private static final String[] strings;

    static {
        // Fills the table with a state machine: each pass transforms the current text, stores it
        // at the next index and sets up the state for the following pass.
        String[] strs = new String[36];
        int index = -1;
        String decodeRaw = "";
        int decodeKey = -1;
        decode:
        do {
            String decoded = decodeRaw;
            int decodeShift = decodeKey;
            char[] chars = decoded.toCharArray();
            // Each character is XORed with a key picked by its position modulo 5 from 45, 44, 68,
            // 1 and 39.
            for (int t = 0; t < chars.length; t++) {
                int key;
                switch (t % 5) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 39;
                        break;
                }
                chars[t] ^= key;
            }
            String result = new String(chars).intern();
            // The state starts at -1, which takes the default branch and stores index 0; each case
            // k stores and moves to k+1, and case 34 stores the final entry and leaves the
            // labelled loop, giving 36 stores, one per slot.
            switch (decodeShift) {
                default:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 0;
                    break;
                case 0:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 1;
                    break;
                case 1:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 2;
                    break;
                case 2:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 3;
                    break;
                case 3:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 4;
                    break;
                case 4:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 5;
                    break;
                case 5:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 6;
                    break;
                case 6:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 7;
                    break;
                case 7:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 8;
                    break;
                case 8:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 9;
                    break;
                case 9:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 10;
                    break;
                case 10:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 11;
                    break;
                case 11:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 12;
                    break;
                case 12:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 13;
                    break;
                case 13:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 14;
                    break;
                case 14:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 15;
                    break;
                case 15:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 16;
                    break;
                case 16:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 17;
                    break;
                case 17:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 18;
                    break;
                case 18:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 19;
                    break;
                case 19:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 20;
                    break;
                case 20:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 21;
                    break;
                case 21:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 22;
                    break;
                case 22:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 23;
                    break;
                case 23:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 24;
                    break;
                case 24:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 25;
                    break;
                case 25:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 26;
                    break;
                case 26:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 27;
                    break;
                case 27:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 28;
                    break;
                case 28:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 29;
                    break;
                case 29:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 30;
                    break;
                case 30:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 31;
                    break;
                case 31:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 32;
                    break;
                case 32:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 33;
                    break;
                case 33:
                    strs[++index] = result;
                    decodeRaw = "";
                    decodeKey = 34;
                    break;
                case 34:
                    strs[++index] = result;
                    break decode;
            }
        } while (true);
        // Published only after every slot is filled.
        strings = strs;
    }
}
