/*
 * Settings form for an ElevationCorrection object. It has two grids over the settings'
 * elevationTable and velocityTable, a mode combo that switches a card between fixed-elevation and
 * fixed-depth inputs, and a size field. Typed values reach the settings object only when save
 * runs, either directly or through applyInputs. reset and refresh rebuild the table models from
 * the settings' tables. The combo's selected index is mapped straight back onto
 * ElevationMode.values(), so the combo items and the enum constants must stay in the same order.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class SettingsPanel4 extends BoxPanel implements ItemListener, ActionListener, Validatable {
    private static final String[] strings;
    /**
     * Written by save and read by the table adapters built in the constructor, reset and refresh.
     */
    protected ElevationCorrection settings;
    protected JComboBox<String> modeCombo;
    protected JPanel cardPanel;
    protected CardLayout cardLayout;
    protected JTextField sizeField;
    protected BoxPanel depthPanel;
    protected JTextField depthField;
    protected JTextField offsetField;
    protected BoxPanel elevationPanel;
    protected JTextField elevationField;
    protected JTable topTable;
    protected JTable bottomTable;

    public SettingsPanel4(ElevationCorrection settings) {
        super(Orientation.Vertical, 0, null);
        this.cardPanel = new JPanel();
        this.cardLayout = new CardLayout();
        // These initial fields are replaced inside the try block by the ones addTextField returns,
        // and save reads only those replacements.
        this.depthField = new JTextField(strings[2]);
        this.offsetField = new JTextField("");
        this.elevationField = new JTextField(strings[8]);
        this.topTable = new JTable();
        this.bottomTable = new JTable();
        // Read once, before the try block. When it is set, the mode loop below adds only the first
        // mode to the combo.
        boolean flag = RuntimeFlags.enabled;

        try {
            this.settings = settings;
            this.addComponent(new JLabel(strings[4]), 0);
            this.topTable.setShowGrid(true);
            this.topTable.setGridColor(Color.LIGHT_GRAY);
            // The top grid shows the settings' elevationTable, and the bottom grid shows its
            // velocityTable.
            this.topTable.setModel(new TableModelAdapter(this.settings.elevationTable));
            this.addComponent(new JScrollPane(this.topTable), 11);
            this.addComponent(new JLabel(strings[7]), 0);
            this.bottomTable.setShowGrid(true);
            this.bottomTable.setGridColor(Color.LIGHT_GRAY);
            this.bottomTable.setModel(new TableModelAdapter(this.settings.velocityTable));
            this.addComponent(new JScrollPane(this.bottomTable), 11);
            this.cardPanel.setLayout(this.cardLayout);
            this.depthPanel = new BoxPanel(Orientation.Vertical, 0, null);
            this.elevationPanel = new BoxPanel(Orientation.Vertical, 0, null);
            // The depth card gets two fields and the elevation card gets one, each card followed
            // by a filler.
            this.depthField = this.depthPanel.addTextField(strings[6], strings[2], null);
            this.offsetField = this.depthPanel.addTextField(strings[1], "", null);
            this.depthPanel.addFiller(10);
            this.elevationField = this.elevationPanel.addTextField(strings[5], "", null);
            this.elevationPanel.addFiller(10);
            this.addSpacing(14);
            this.modeCombo = this.addComboBox(strings[9], this);
            ElevationMode[] modes = ElevationMode.values();
            int count = modes.length;

            // Items are added in enum order. save relies on this when it indexes
            // ElevationMode.values() by the combo's selected index.
            for (int index = 0; index < count; ++index) {
                ElevationMode mode = modes[index];
                this.modeCombo.addItem(mode.Description);
                if (flag) {
                    break;
                }
            }

            this.modeCombo.setSelectedIndex(0);
            // Cards are named by the mode descriptions, the same strings the combo holds, so
            // showing the selected item's text picks the matching card. Only FixedElevation and
            // FixedDepth have a card.
            this.cardPanel.add(this.elevationPanel, ElevationMode.FixedElevation.Description);
            this.cardPanel.add(this.depthPanel, ElevationMode.FixedDepth.Description);
            this.addComponent(this.cardPanel, 10);
            this.sizeField = this.addTextField(strings[3], strings[8], null);
            this.addSpacing(14);
            AppContext.getInstance();
            // Shows the card for the initially selected first mode.
            this.cardLayout.show(this.cardPanel, (String)this.modeCombo.getSelectedItem());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public void reset() {
        try {
            // Only the top grid is rebuilt here; the bottom grid keeps its current model.
            this.topTable.setModel(new TableModelAdapter(this.settings.elevationTable));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public void actionPerformed(ActionEvent event) {
    }

    protected void applyInputs() {
        try {
            // Saves the form first, then calls Checks.apply with the settings label, the bounds
            // -888 and 888, and Mode2.NotUsed.
            this.save();
            Checks.apply(this.settings.label, -888.0D, 888.0D, Mode2.NotUsed);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            // Shows the card whose name equals the combo's selected text.
            this.cardLayout.show(this.cardPanel, (String)this.modeCombo.getSelectedItem());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public ActionHandler getChangeNotifier() {
        return null;
    }

    @Override
    public boolean isInputValid() {
        // No input is rejected here. Each number is instead given a fallback and bounds when save
        // parses it.
        return true;
    }

    @Override
    public void save() {
        try {
            // The index maps directly onto ElevationMode.values(). A -1 index with nothing
            // selected throws, which is logged, and then none of the fields below is saved.
            int comboIndex = this.modeCombo.getSelectedIndex();
            this.settings.depthMode = ElevationMode.values()[comboIndex];
            // Scale falls back to 200 within 10..999999. depthOffset comes from depthField
            // (fallback 200), depthLimit comes from offsetField (fallback 0, floor 0), and
            // fixedLevel comes from elevationField (fallback 0).
            this.settings.scale = SwingUtils.parseDoubleFieldClamped(this.sizeField, 200.0D, 10.0D, 999999.0D);
            this.settings.depthOffset = SwingUtils.parseDoubleFieldClamped(this.depthField, 200.0D, -999999.0D, 999999.0D);
            this.settings.depthLimit = SwingUtils.parseDoubleFieldClamped(this.offsetField, 0.0D, 0.0D, 999999.0D);
            this.settings.fixedLevel = SwingUtils.parseDoubleFieldClamped(this.elevationField, 0.0D, -999999.0D, 999999.0D);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public void refresh() {
        try {
            this.topTable.setModel(new TableModelAdapter(this.settings.elevationTable));
            this.bottomTable.setModel(new TableModelAdapter(this.settings.velocityTable));
            // Sorts, in place, the list that Checks.getNames returns for strings[0].
            Collections.sort(Checks.getNames(strings[0]));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    static {
        // Decodes the string table of this class
        String[] table = new String[10];
        int index = 0;
        String encoded = "";
        int step = -1;

        // Same XOR-and-store loop as the other panels: the default branch fills slot 0, each case
        // n fills slot n + 1, and case 8 fills slot 9 and assigns the array to strings.
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 29;
                        break;
                    default:
                        key = 127;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }

            String decoded = new String(chars).intern();
            switch (current) {
                case 0:
                    table[index] = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    table[index] = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    table[index] = decoded;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    table[index] = decoded;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                case 4:
                    table[index] = decoded;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;
                case 5:
                    table[index] = decoded;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue;
                case 6:
                    table[index] = decoded;
                    index = 8;
                    encoded = "";
                    step = 7;
                    continue;
                case 7:
                    table[index] = decoded;
                    index = 9;
                    encoded = "";
                    step = 8;
                    continue;
                case 8:
                    table[index] = decoded;
                    strings = table;
                    break;
                default:
                    table[index] = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }
}
