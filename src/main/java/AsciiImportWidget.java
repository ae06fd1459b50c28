import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class AsciiImportWidget extends JSplitPane implements Leveled, Titled, ActionListener, Labeled {
    protected ResultTable importSource;
    protected JTabbedPane tabs = new JTabbedPane();
    protected DataTable result = null;
    protected JTable table = new JTable();
    protected JButton scanButton;
    protected JLabel statusLabel = new JLabel("", 0);
    protected JButton importButton;
    protected JTextField tagField = new JTextField(strings[1]);
    protected ConfigNode settings = new ConfigNode();
    protected String settingsKey;
    protected ComboModel buffer = new ComboModel();
    protected int level = 1;
    protected boolean flag = false;
    protected double threshold = 0.001d;
    private static final String[] strings;

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public String getHint() {
        return getDescription2();
    }

    public AsciiImportWidget() {
        super(1);
        try {
            this.importSource = new ResultTable(true, true, null);
            this.importSource.getChangeListeners().addListener(this);
            setLeftComponent(createLeftPanel());
            setRightComponent(createRightPanel());
            FontScaler.scaleFonts(this, -2, null, true);
            this.importSource.getChangeListeners().addListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public void setLevel(int n) {
        this.level = n;
        try {
            AppContext c = AppContext.getInstance();
            String sb = c.getSettingsPrefix() + "" + strings[14] + Integer.toString(this.level);
            this.settingsKey = sb + strings[13];
            this.settings.load(this.settingsKey);
            String source = this.settings.getString(strings[0], "");
            this.importSource.setSourceName(source);
            this.importSource.getParser().setSourceName(source);
            int scanMode = this.settings.getInt(strings[15], 1);
            this.importSource.setStartLine(scanMode);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected JComponent createLeftPanel() {
        try {
            return this.importSource.getSourcePanel();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    protected JComponent createRightPanel() {
        try {
            this.tabs.addTab(strings[5], this.importSource.getPreviewPanel());
            this.tabs.addTab(strings[6], createControlPanel());
            return this.tabs;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    protected JComponent createControlPanel() {
        try {
            BoxPanel container = BoxPanel.create(3, null);
            BoxPanel group = container.addBox(3, null, 0);
            this.scanButton = group.addButton(strings[4], this, 0);
            group.addComponent(this.statusLabel, 10);
            container.addComponent(new JScrollPane(this.table), 10);
            this.table.setGridColor(Color.LIGHT_GRAY);
            this.table.setShowGrid(true);
            BoxPanel group2 = container.addBox(3, null, 0);
            this.importButton = group2.addButton(strings[3], this, 0);
            group2.addComponent(new JLabel(strings[2]), 0);
            group2.addComponent(this.tagField, 1);
            group2.addSpacing(8);
            clearResults();
            return container;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    protected void loadPreview() {
        int skipEmpty = RecordSource.loopFlag;
        try {
            clearResults();
            if (this.importSource.getLineView().getLines().size() < 1) {
                this.statusLabel.setText(strings[11]);
                this.statusLabel.setForeground(Color.red);
                return;
            }
            ArrayList lines = this.importSource.getLineView().getLines();
            if (this.importSource.getParser().getParams().size() < 1) {
                this.statusLabel.setText(strings[7]);
                this.statusLabel.setForeground(Color.red);
                return;
            }
            this.result = new DataTableImpl();
            if (!this.importSource.getParser().prepare(this.result)) {
                this.result = null;
                this.statusLabel.setText(strings[8]);
                this.statusLabel.setForeground(Color.red);
                return;
            }
            int dataRow = Math.max(this.importSource.getStartLine() - 1, 0);
            int i = dataRow;
            while (i < lines.size()) {
                String text = (String) lines.get(i);
                try {
                    if (!text.isEmpty()) {
                        this.importSource.getParser().parseLine(this.result, text);
                    }
                } catch (Exception e) {
                    throw e;
                }
                i++;
                if (skipEmpty != 0) {
                    break;
                }
            }
            if (this.result.getRowCount() < 1) {
                this.result = null;
                this.statusLabel.setText(strings[10]);
                this.statusLabel.setForeground(Color.red);
                return;
            }
            this.statusLabel.setText(strings[9] + this.result.getRowCount() + strings[12]);
            this.statusLabel.setForeground(Color.blue);
            this.table.setModel(new TableModelAdapter(this.result));
            this.importButton.setEnabled(true);
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    protected void importTag() {
        int skipZero = RecordSource.loopFlag;
        try {
            if (this.result == null) {
                clearResults();
                return;
            }
            String fileTitle = NameValidator.trimEnds(NameValidator.normalizeSpaces(NameValidator.stripInvalidChars(this.tagField.getText())));
            this.tagField.setText(fileTitle);
            if (fileTitle.length() < 2) {
                JOptionPane.showMessageDialog(null, strings[21], strings[20], 0);
                return;
            }
            DataStore c = AppContext.getInstance().getDataStore();
            if (c.containsGroup(fileTitle)) {
                JOptionPane.showMessageDialog(null, strings[18], strings[18], 0);
                return;
            }
            this.result.setName(fileTitle);
            int i = this.result.addColumn(fileTitle + strings[19], ValueType.Int);
            int rowId = 0;
            while (rowId < this.result.getRowCount()) {
                this.result.setInt(rowId, i, rowId + 1000);
                rowId++;
                if (skipZero != 0) {
                    break;
                }
            }
            c.saveTable(this.result);
            c.appendRow(this.result, 0);
            loadPreview();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void clearResults() {
        try {
            this.statusLabel.setText(" ");
            this.table.setModel(new DefaultTableModel());
            this.result = null;
            this.importButton.setEnabled(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void removeSelected() {
        try {
            String scan = this.importSource.getSourceName();
            if (scan.isEmpty()) {
                return;
            }
            this.importSource.getParser().load(scan);
            this.importSource.getLineView().refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == this.importButton) {
                importTag();
            } else if (e.getSource() == this.scanButton) {
                loadPreview();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void onItemChanged(ItemView canvas, int selectedId, int selection) {
    }

    protected void saveSettings() {
        try {
            this.settings.put(strings[0], this.importSource.getSourceName());
            this.settings.save(this.settingsKey);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void onChange(Object canvas, Object event) {
        try {
            if (canvas != this.importSource) {
                return;
            }
            saveSettings();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public String getTitle() {
        return strings[16];
    }

    @Override
    public String getLabel2() {
        return strings[17];
    }

    @Override
    public String getDescription2() {
        return strings[14];
    }

    static {
        String[] strs = new String[22];
        int i = 0;
        String strings0 = "";
        int index = -1;
        while (true) {
            char[] chars = strings0.toCharArray();
            int length = chars.length;
            for (int i3 = 0; i3 < length; i3++) {
                chars[i3] = (char) (chars[i3] ^ "JM\u0002Eu".charAt(i3 % 5));
            }
            String s = new String(chars).intern();
            switch (index) {
                case 0:
                    strs[i] = s;
                    strings0 = "";
                    i = 2;
                    index = 1;
                    continue;
                case 1:
                    strs[i] = s;
                    strings0 = "";
                    i = 3;
                    index = 2;
                    continue;
                case 2:
                    strs[i] = s;
                    strings0 = "";
                    i = 4;
                    index = 3;
                    continue;
                case 3:
                    strs[i] = s;
                    strings0 = "";
                    i = 5;
                    index = 4;
                    continue;
                case 4:
                    strs[i] = s;
                    strings0 = "";
                    i = 6;
                    index = 5;
                    continue;
                case 5:
                    strs[i] = s;
                    strings0 = "";
                    i = 7;
                    index = 6;
                    continue;
                case 6:
                    strs[i] = s;
                    strings0 = "";
                    i = 8;
                    index = 7;
                    continue;
                case 7:
                    strs[i] = s;
                    strings0 = "";
                    i = 9;
                    index = 8;
                    continue;
                case 8:
                    strs[i] = s;
                    strings0 = "";
                    i = 10;
                    index = 9;
                    continue;
                case 9:
                    strs[i] = s;
                    strings0 = "";
                    i = 11;
                    index = 10;
                    continue;
                case 10:
                    strs[i] = s;
                    strings0 = "";
                    i = 12;
                    index = 11;
                    continue;
                case 11:
                    strs[i] = s;
                    strings0 = "";
                    i = 13;
                    index = 12;
                    continue;
                case 12:
                    strs[i] = s;
                    strings0 = "";
                    i = 14;
                    index = 13;
                    continue;
                case 13:
                    strs[i] = s;
                    strings0 = "";
                    i = 15;
                    index = 14;
                    continue;
                case 14:
                    strs[i] = s;
                    strings0 = "";
                    i = 16;
                    index = 15;
                    continue;
                case 15:
                    strs[i] = s;
                    strings0 = "";
                    i = 17;
                    index = 16;
                    continue;
                case 16:
                    strs[i] = s;
                    strings0 = "";
                    i = 18;
                    index = 17;
                    continue;
                case 17:
                    strs[i] = s;
                    strings0 = "";
                    i = 19;
                    index = 18;
                    continue;
                case 18:
                    strs[i] = s;
                    strings0 = "";
                    i = 20;
                    index = 19;
                    continue;
                case 19:
                    strs[i] = s;
                    strings0 = "";
                    i = 21;
                    index = 20;
                    continue;
                case 20:
                    strs[i] = s;
                    strings = strs;
                    break;
                default:
                    strs[i] = s;
                    strings0 = "";
                    i = 1;
                    index = 0;
                    continue;
            }
            break;
        }
    }
}
