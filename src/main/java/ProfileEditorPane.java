/*
 * A horizontal split pane edits one profile document at a time. The left side has a tree of the
 * document, recent-file and action buttons, a bottom map with a rectangle selector tool, and a tab
 * that sets how many result layers are active. The right side shows a project map and a grid of
 * result maps. A document arrives through the recent-files combo, a file dialog or a choice
 * dialog, and setDocument rebuilds the tree and feeds both map panels. Selector moves recompute
 * one result layer at a time in rotation, while tree edits recompute all layers. Most methods
 * catch and log their own exceptions through ErrorLogger, so a failure stops the current step
 * without reaching Swing.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

public class ProfileEditorPane extends JSplitPane implements Labeled, ActionListener, ChangeHandler,Titled,ItemListener,ChangeListener,MouseListener,
Listener{
	/**
	 * Decoded once, at class initialization, into 60 entries. Code looks up entries only by fixed
	 * index, up to 59, so the table must keep at least that many.
	 */
	private static final String[] strings = obscure(new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
	});

	// XOR-decodes the string table with a five-character repeating key
	private static String[] obscure(String[] encoded){
		// The output array has the same length and order as the input, so each index keeps its
		// meaning after decoding.
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++){
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++){
				int key;
				// The key depends only on position modulo 5, so characters at positions 0, 5, 10
				// and so on share a key. Because XOR undoes itself, the same routine both encodes
				// and decodes.
				switch (k % 5){
					case 0: key = 7; break;
					case 1: key = 35; break;
					case 2: key = 75; break;
					case 3: key = 119; break;
					default: key = 124; break;
				}
				chars[k] = (char)(chars[k] ^ key);
			}
			// Interning lets equal decoded texts share one String instance.
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}

	@Override public String getLabel2() {
		return strings[0];
	}
	@Override public String getDescription2() {
		 return strings[1];
	 }
	@Override public String getHint() {
		 return strings[2];
	 }
	/**
	 * Always false.
	 */
	@Override public boolean isActive() {return false;}


	/**
	 * Shared by all wizard pages. runWizard replaces it when the open document changes.
	 */
	ElevationCorrection processor;
	Wizard wizard;

	protected MapPanel leftView;
	protected MapPanel rightView;
	protected JTree tree;
	protected ProjectPolygonPanel bottomPanel = new ProjectPolygonPanel(true, false);
	protected ProjectPolygonPanel tabPanel = new ProjectPolygonPanel(false, true);
	protected ParameterModel selector = new ParameterModel();
	/**
	 * createRightPane replaces this instance with a four-cell grid, and that grid is the one the
	 * rest of the class uses.
	 */
	protected MapGridPanel sequence = new MapGridPanel(3);
	Config document;
	HierarchyTreeModel treeModel;
	protected JButton openButton;
	protected JButton recentButton;
	protected SelectableComboBox recentFiles = new SelectableComboBox();
	/**
	 * While true, onChange ignores selection events from recentFiles. This stops programmatic
	 * changes to the combo from opening a document. It starts true and is cleared by
	 * refreshRecentList.
	 */
	protected boolean updating = true;
	JScrollPane treeScroll;
	JButton importButton;
	JButton wizardButton;
	JButton renameButton;
	JButton refreshButton;

	protected JButton applyButton;
	protected ButtonGroup modeGroup = new ButtonGroup();
	protected JRadioButton firstModeButton = new JRadioButton(strings[29]);
	protected JRadioButton secondModeButton = new JRadioButton(strings[20]);
	protected JRadioButton thirdModeButton = new JRadioButton(strings[16]);
	protected JLabel statusLabel = new JLabel(" ");
	protected JTextField nameField = new JTextField(strings[25]);
	protected JTextField secondModeField = new JTextField(strings[18]);
	protected JTextField thirdModeField = new JTextField(strings[19]);
	protected JTextField firstModeField = new JTextField(strings[15]);
	protected JTextField minField = new JTextField(strings[27]);
	protected JTextField maxField = new JTextField(strings[30]);
	protected JCheckBox optionCheck = new JCheckBox(strings[23]);
	protected JCheckBox includeCheck = new JCheckBox(strings[31]);
	protected JTextField extraField = new JTextField("");
	protected JCheckBox includeOtherCheck = new JCheckBox(strings[26]);
	protected JTextField secondaryField = new JTextField(strings[22]);
	protected JRadioButton altRadio = new JRadioButton(strings[17]);
	protected JRadioButton defaultRadio = new JRadioButton(strings[21]);
	protected ButtonGroup radioGroup = new ButtonGroup();
	protected JTextField scaleField = new JTextField(strings[24]);
	
	/**
	 * Sets the number of entries createCountPanel puts in countCombo, one per possible count of
	 * active layers.
	 */
	protected int itemCount = 4;
	/**
	 * Points to the result layer that the next selector change will fill. updateCurrentResult
	 * advances it and wraps it back to 0.
	 */
	protected int currentIndex = 0;
	protected JComboBox<String> countCombo = new JComboBox<String>();
	protected JCheckBox autoCheck = new JCheckBox(strings[28]);

	public ProfileEditorPane(){
		// The right pane is built before the left, and its grid becomes the sequence field that
		// later calls use.
		super(JSplitPane.HORIZONTAL_SPLIT);
		try{
		setRightComponent(createRightPane());
		setLeftComponent(createLeftPane());
		EventBus.getInstance().register(this);
		// Fills the combo and clears updating, so loadRecent can then open whatever path the combo
		// now shows.
		refreshRecentList();
		loadRecent();
		
		// createCountPanel preselects index 2, so three grid views are visible at startup.
		sequence.setVisibleCount(countCombo.getSelectedIndex() + 1);
		}catch(Exception ex){ErrorLogger.log(ex);}
	}

	protected void importAscii() throws Exception{

	
		try{
		SessionManager widget = AppContext2.getInstance().getSessionManager();
		// The final false argument and both titles are passed to the session manager unchanged.
		widget.openWidget(AsciiImportWidget.class.getName(), strings[36], strings[35], false);
		}catch(Exception ex){ErrorLogger.log(ex);}
	}

	protected void loadRecent(){
		try{
		// A null or empty selection means nothing was chosen, so no document is opened.
		String path = recentFiles.readSelection();
		if (path == null){return;}
		if (path.length() < 1){return;}
		Config conf = new Config(path);
		setDocument(conf);
		}catch(Exception ex){ErrorLogger.log(ex);}
	}
	
protected void recalculate(){
	try{
		// Every stored layer is refreshed, not just the visible ones. Each keeps its own
		// rectangle, unlike updateCurrentResult, which uses the selector's.
		int count = sequence.layerInfos.size();
	
		double gain = 10E1;
		// 10E1 is 100.0. The call receives 100 as the fallback and 1 and 10000 as bounds, along
		// with the text of the scale field.
		gain = SwingUtils.parseDoubleFieldClamped(scaleField, gain, 1.0, 10000.0);
		for (int i = 0; i < count; i++){
			ColoredLayer layer = sequence.layerInfos.get(i);
			layer.recompute(document, layer.x1, layer.y1, layer.x2, layer.y2, defaultRadio.isSelected(), gain);
			MapPanel mapPanel = sequence.mapViews.get(i);
			MapLayers host = mapPanel.getLayers();
			host.refresh();
		}
	}catch(Exception ex){ErrorLogger.log(ex);}
}

	protected void updateCurrentResult(){
		try{
		// Negative indices are raised to 0. An index past the selected count index wraps to 0, so
		// with index 2 selected the layers are filled 0, 1, 2, 0, and so on.
		while (currentIndex < 0){currentIndex++;}
		try{if (currentIndex > countCombo.getSelectedIndex()){currentIndex = 0;}}catch(Exception efx){
			throw efx;
		}
		ColoredLayer layer = sequence.layerInfos.get(currentIndex);
		double gain = 10E1;
		gain = SwingUtils.parseDoubleFieldClamped(scaleField, gain, 1.0, 10000.0);
		// The current selector rectangle and the radio choice become this layer's new inputs.
		layer.recompute(document, selector.x1, selector.y1, selector.x2, selector.y2, defaultRadio.isSelected(), gain);
		MapPanel mapPanel = sequence.mapViews.get(currentIndex);
		MapLayers host = mapPanel.getLayers();
		host.refresh();
		updateSelectedResults();
		// Advancing after the recompute makes the next selector change fill the following layer.
		currentIndex++;
		
		this.bottomPanel.mapPanel.getLayers().repaint();
		}catch(Exception ex){ErrorLogger.log(ex);}
	}

	public void onChange(Object sender, Object args){
	try{
		// A recentFiles event still falls through to the selector check below, which returns
		// because the sender differs.
		if (sender == this.recentFiles){
			if (this.updating){return;}
			this.loadRecent();
		}
		try{
		if (sender != this.selector){return;}
		// Recomputing waits until the selector stops adjusting or dragging, so only a finished
		// rectangle triggers the work.
		if (this.selector.adjusting){return;}
		if (this.selector.dragging){return;}
		this.updateCurrentResult();
		}
		
		catch(Exception exf){throw exf;}
	}catch(Exception ex){ErrorLogger.log(ex);}
	}

	void loadCurrentProject(){
		try{
		// The dialog is constructed before the path is read. The project is opened only if Config
		// accepts its path.
		new StatusDialog(null, strings[3]);
		String path = AppContext2.getInstance().projectPath;
		if (Config.isValidPath(path)){
			setDocument(new Config(path));
		}
		}catch(Exception ex){ErrorLogger.log(ex);}
	}
	
	protected void setDocument(Config doc){
		try{
		// Passing the current document again does nothing, so it is not disposed while still in
		// use.
		if(doc == this.document){return;}
		if(this.document != null){
			this.document.dispose();
		}
		
		this.document = doc;
		this.treeModel = new HierarchyTreeModel(this.document);
		// Registering this pane makes the document call handle, which reloads and expands the
		// tree.
		this.document.addListener(this);
		this.tree.setModel(this.treeModel);

		this.bottomPanel.setProject(doc);
		this.tabPanel.setProject(doc);
		
		}catch(Exception ex){ErrorLogger.log(ex);}
	}
	
	// a document opened before, chosen from the recent ones in the list dialog
	protected void openRecent(){
		try{
		new ChoiceDialog2(AppContext2.getInstance().getMainWindow(), "");
		String path = AppContext2.getInstance().selectedChoice;
		// The dialog leaves its choice in AppContext2, so the path is read there after the dialog
		// closes.
		if (Config.isValidPath(path)) setDocument(new Config(path));
		}catch(Exception ex){ErrorLogger.log(ex);}
	}

	protected void openFile(){
		try{
		SettingsDialog dialog = new SettingsDialog();
		dialog.showDialog();
		
		// Nothing changes if the dialog was cancelled.
		if(dialog.getResult()){
			
			Config doc = new Config(dialog.getSelectedPath());
			// Reloading the list first puts the new path among the combo items before it is
			// selected.
			this.refreshRecentList();
			// With updating set, setting the combo value does not make onChange open a second
			// Config for the same path.
			this.updating = true;

			this.recentFiles.setValue(doc.getPath());
			this.updating = false;
			
			this.setDocument(doc);
		}
		}catch(Exception ex){ErrorLogger.log(ex);}
	}
	
	protected void updateSelectedResults(){
		try{
		ArrayList<ColoredLayer> selected = new ArrayList<ColoredLayer>();
		// The loop includes the selected index, so selected index 2 sends layers 0, 1 and 2 to the
		// bottom map as overlays.
		for (int i = 0; i <= countCombo.getSelectedIndex(); i++){
			ColoredLayer layer = sequence.layerInfos.get(i);
			selected.add(layer);
		}
		
		this.bottomPanel.setOverlays(selected);
		
		}catch(Exception ex){ErrorLogger.log(ex);}
	}

@Override	public void itemStateChanged(ItemEvent e){
	try{
	if (e.getSource() != countCombo){return;}
	// Rotation restarts at the first layer whenever the layer count changes.
	currentIndex = 0;
	sequence.setVisibleCount(countCombo.getSelectedIndex() + 1);
	this.updateSelectedResults();
	}catch(Exception ex){ErrorLogger.log(ex);}
	}

protected DataStore getActiveView(){
	try{
	AppContext context = AppContext.getInstance();
	// Callers get null if the lookup throws.
	return context.getDataStore();
	}catch(Exception ex){ErrorLogger.log(ex);return null;}
}

	public void onEvent(EventType message, Object sender, Object args){
	try{
	// Only polygon changes are handled. The refresh button posts this event, so both maps redraw
	// after polygons are reset.
	if(message == EventType.ProjectPolygonModified){
		this.bottomPanel.refreshMap();
		this.tabPanel.refreshMap();
	}
	}catch(Exception ex){ErrorLogger.log(ex);}
}

@Override	public void actionPerformed(ActionEvent e){
	try{
	// The open button returns early. Each other source is tested in turn, and only the one
	// matching the event runs.
	if(this.openButton == e.getSource()){
		this.openFile();
		return;
	}
	if(e.getSource() == this.recentButton){
		this.openRecent();
	}
	if(e.getSource() == this.importButton){
		this.importAscii();
	}
	try{if(e.getSource() == this.wizardButton){
		this.runWizard();
	}}catch(Exception efz){throw efz;}
	try{if(e.getSource() == this.refreshButton){
		AppContext.getInstance().getPolygons().reset();
		AppContext.getInstance().refresh();
		EventBus.post(EventType.ProjectPolygonModified, this, null);
	}}catch(Exception exd){throw exd;}
	
	try{if(e.getSource() == this.autoCheck){
		// The auto checkbox turns every view in the result grid on or off together.
		sequence.setAllEnabled(this.autoCheck.isSelected());
	}}catch(Exception exc){throw exc;}
	
	if(e.getSource() == this.renameButton){
		RenameDialog dialog = new RenameDialog(this.document);
		dialog.showDialog();
		if(dialog.isAccepted()){
			String first = dialog.getPrimaryName();
			String second = dialog.getSecondaryName();
			// Names change only when the rename dialog was accepted.
			this.document.setNames(first, second);
		}
	}
	}catch(Exception ex){ErrorLogger.log(ex);}
	}

	protected JComponent createLeftPane(){
		try{
		JTabbedPane pane = new JTabbedPane();
		pane.addTab(strings[32], this.createTreePane());
		pane.addTab(strings[33], this.createCountPanel());
		return pane;
		}catch(Exception ex){ErrorLogger.log(ex);return null;}
	}
	
	protected JComponent createRightPane(){
		try{
		JTabbedPane pane = new JTabbedPane();
		
		pane.addTab(strings[34], this.tabPanel);
		this.tabPanel.mapPanel.getLayers().resetView();
		
		// The four-view grid replaces the field's initial instance, and this grid is the one added
		// to the tab and used by every later call.
		sequence = new MapGridPanel(4);
		pane.addTab(strings[33], this.sequence);
		
		return pane;
		}catch(Exception ex){ErrorLogger.log(ex);return null;}
	}
	
	protected JComponent createSettingsPanel(){
		try{
			BoxPanel panel = BoxPanel.create(0, null);
			this.modeGroup.add(this.firstModeButton);
			this.modeGroup.add(this.secondModeButton);
			this.modeGroup.add(this.thirdModeButton);
			// The first mode starts selected, so of the three mode fields only the first starts
			// enabled, as set just below.
			this.firstModeButton.setSelected(true);
			this.firstModeButton.addActionListener(this);
			this.secondModeButton.addActionListener(this);
			this.thirdModeButton.addActionListener(this);

			GridBuilder grid = panel.addGrid(3, strings[14], 0);
			int index = 0;
			grid.addRow(index++, this.firstModeButton, firstModeField);
			grid.addRow(index++, this.secondModeButton, secondModeField);
			grid.addRow(index++, this.thirdModeButton, thirdModeField);
			this.firstModeField.setEnabled(this.firstModeButton.isSelected());
			this.secondModeField.setEnabled(this.secondModeButton.isSelected());
			this.thirdModeField.setEnabled(this.thirdModeButton.isSelected());
			
			grid = panel.addGrid(0, strings[12], 0);
			index = 0;
			grid.addRow(index++, new JLabel(strings[8]), this.minField);
			grid.addRow(index++, new JLabel(strings[9]), this.maxField);
			String txt = strings[10];

			BoxPanel group = panel.addBox(0, strings[4], 0);
			group.addComponent(new JLabel(txt, 0), 0);
			group.addComponent(this.includeCheck, 0);
			// The first group's checkbox starts checked and the second group's starts unchecked.
			this.includeCheck.setSelected(true);
			group.addLabeled(new JLabel(strings[11]), 0, extraField, 10);
			
			txt = strings[13];

			group = panel.addBox(0, strings[4], 0);
			group.addComponent(new JLabel(txt, 0), 0);
			group.addComponent(this.includeOtherCheck, 0);
			this.includeOtherCheck.setSelected(false);
			group.addLabeled(new JLabel(strings[7]), 0, secondaryField, 10);
			
			panel.addLabeled(new JLabel(strings[5]), 0, this.nameField, 10);
			panel.addComponent(this.optionCheck, 0);
			
			// The pane registers itself on the apply button and keeps the button in applyButton.
			this.applyButton = panel.addButton(strings[6], this, 0);
			panel.addComponent(this.statusLabel, 0);
			panel.addSpacing(10);
			
			return panel;
		}catch(Exception ex){ErrorLogger.log(ex);return null;}
	}
	
	protected JComponent createCountPanel(){
		try{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		BoxPanel pane = new BoxPanel(Orientation.Vertical, 3, null);
		String text;
		// Items are numbered from 1, so combo index i stands for i + 1 layers. That is why callers
		// add 1 to the selected index.
		for (int i = 1; i <= itemCount; i++){
			text = Integer.toString(i) + strings[45];
		countCombo.addItem(text);
		}
		countCombo.setSelectedIndex(2);
		// The listener is added after the initial selection, so preselecting index 2 does not fire
		// itemStateChanged.
		countCombo.addItemListener(this);
		pane.addComponent(countCombo, 0);
		
		pane.addComponent(	this.autoCheck, 0);
		this.autoCheck.setSelected(true);
		this.autoCheck.addActionListener(this);
		
		GridBuilder grid = pane.addGrid(3, strings[46], 0);
		grid.addRow(0, this.altRadio, this.defaultRadio);
		grid.addRow(1, new JLabel(strings[48]), this.scaleField);
		
		this.radioGroup.add(this.altRadio);
		this.radioGroup.add(this.defaultRadio);
		// The default radio starts selected, and its state is what recalculate and
		// updateCurrentResult pass as the mode flag.
		this.defaultRadio.setSelected(true);
		
		// Fonts in this panel are reduced by the given step.
		FontScaler.scaleFonts(pane, -2,null,true);
		panel.add(pane, strings[47]);
		return panel;
		}catch(Exception ex){ErrorLogger.log(ex);return null;}
	}
	
	protected JComponent createTreePane(){
		try{
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		
		BoxPanel topPane = BoxPanel.create(0, null);
		BoxPanel panel = topPane.addBox(0,strings[41], 0);
		panel.addComponent(this.recentFiles, 10);
		// The combo's selection events reach onChange, which loads the chosen recent document.
		this.recentFiles.getListeners().addListener(this);

		this.openButton = panel.addButton(strings[39], this, 0);
		this.recentButton = panel.addButton("Recent", this, 0);
		
		panel = BoxPanel.create(0, null);

		this.importButton = panel.addButton(strings[43], this, 1);
		this.wizardButton = panel.addButton(strings[40], this, 1);
		this.renameButton = panel.addButton(strings[42], this, 1);

		this.refreshButton = panel.addButton(strings[44], this, 0);
		
		topPane.addComponent(panel, 0);
		
		JLabel label = new JLabel(strings[38],2);
		label.setForeground(Color.blue);
		label.setBorder(BorderFactory.createRaisedBevelBorder());
		
		topPane.addComponent(label, 0);
		
		label = new JLabel(strings[37],2);
		label.setForeground(Color.blue);
		label.setBorder(BorderFactory.createRaisedBevelBorder());
		topPane.addComponent(label, 0);
		
		// Until a document is opened, the tree shows the model of an empty Config.
		Config model = new Config();
		HierarchyTreeModel treeModel = new HierarchyTreeModel(model);
		
		
		this.tree = new JTree();
		this.tree.setModel(treeModel);
		this.tree.addMouseListener(this);
		
		treeScroll = new JScrollPane(this.tree);

		topPane.addComponent(treeScroll, 10);
		
		splitPane.setTopComponent(topPane);
		splitPane.setBottomComponent(this.bottomPanel);
		splitPane.setOneTouchExpandable(true);
		// Starts with the tree area and the bottom map sharing the height equally.
		splitPane.setDividerLocation(0.5);
		
		this.bottomPanel.mapPanel.getLayers().resetView();
		
		// Adding the selector as a map tool and registering for its changes is what sends finished
		// rectangles to onChange.
		this.bottomPanel.mapPanel.getLayers().addTool(selector);
		
		this.selector.addListener(this);
	
		return splitPane;
		}catch(Exception ex){ErrorLogger.log(ex);return null;}
	}

	protected void refreshRecentList() {
		try{
		this.updating = true;
		// updating stays set while the items are replaced, so the combo's resulting change events
		// are ignored.
		ArrayList<String> recent = Config.getRecentPaths();
		this.recentFiles.setItems(recent);
		this.updating = false;
		}catch(Exception ex){ErrorLogger.log(ex);}
	}

	protected void runWizard(){
		try{
		// A new processor and wizard are built when none exist yet or when the processor belongs
		// to a different document. Otherwise the existing wizard is reused after its tables are
		// refilled from the document.
		if (this.wizard == null || this.processor.getProfile() != this.document){
		this.processor = new ElevationCorrection(this.document);
		java.util.List<ComponentEntry> entries = new ArrayList<ComponentEntry>();
	
		NameInputPanel panel1 = new NameInputPanel(this.processor);
		ExportAction wizardPane2 = new ExportAction(this.processor);
		ConfigPanel2 wizardPane3 = new ConfigPanel2(this.processor);
		SaveAction wizardPane4 = new SaveAction(this.processor);
		// All four pages share one processor, so values entered on one page are visible to the
		// later pages and to applyAdjustments.
		entries.add(new ComponentEntry(panel1, strings[50], strings[55]));
		entries.add(new ComponentEntry(wizardPane2, strings[58], strings[53]));
		entries.add(new ComponentEntry(wizardPane3, strings[8], strings[52]));
		entries.add(new ComponentEntry(wizardPane4, strings[57], strings[49]));
	
		this.wizard = new Wizard(entries, strings[59], 600, 550);
		}
		else{
			this.processor.fillElevationTable();
			this.processor.fillVelocityTable();
		}
		this.wizard.showDialog();
		// If the wizard was cancelled, nothing is applied or logged.
		if (!this.wizard.accepted){return;}
	
		try{
		this.processor.applyAdjustments();
		this.tabPanel.setProject(this.document);
		// Both map panels get the document again so they show the adjusted data.
		this.bottomPanel.setProject(this.document);

		// The processor's label becomes both names of the document.
		document.setNames(this.processor.label, this.processor.label);
		AppContext.getInstance().getConsole().getLog().addTitle(strings[56] + this.processor.label);
		AppContext.getInstance().getConsole().getLog().addLine(this.processor.describeElevation());
		AppContext.getInstance().getConsole().getLog().addLine(this.processor.describeDepth());

		AppContext.getInstance().getConsole().getLog().addLine(this.processor.describeScale());

		// Extra log lines depend on the mean mode: one fixed line for zero mean, and the tie
		// target for tie-to-another.
		if (this.processor.meanMode == MeanMode.ZeroMean){
			AppContext.getInstance().getConsole().getLog().addLine(strings[54]);
		}
		
		}catch(Exception exg){throw exg;}
		
		try{if(this.processor.meanMode == MeanMode.TieToAnother)
			
		{AppContext.getInstance().getConsole().getLog().addLine(strings[51] + processor.tieTarget);}
		}catch(Exception exf){throw exf;}
		
		// Closes the log entry opened by addTitle.
		AppContext.getInstance().getConsole().getLog().finish();
		}catch(Exception ex){ErrorLogger.log(ex);}
	}

@Override	public void mouseClicked(MouseEvent e){
	try{
		Point pt2 = e.getLocationOnScreen();
		// The position relative to the tree replaces the screen position, and the tree needs that
		// relative point.
		pt2 = e.getPoint();
		Object target = null;
		// The closest row is taken even when the click lands outside every row.
		TreePath path = this.tree.getClosestPathForLocation(pt2.x, pt2.y);
		target = path.getLastPathComponent();
		
		ValueBinding component = null;
		try{
		if (target == null) {return;}
		
				if (target instanceof ValueBinding){
					component = (ValueBinding)target;
				}
				}catch(Exception efr){throw efr;}
		
		// A clicked label is unwrapped to the binding it shows, so labels and bindings are edited
		// the same way.
		if (target instanceof CellLabel) {
			CellLabel label = (CellLabel)target;
			component = label.getModel();
		}
		try{
		if (component == null) {return;}
		
		// Only elevation and velocity entries open the value dialog. Clicks on other categories
		// are ignored.
		if ((component.getModel() != Category.Elevation) 
				&& (component.getModel() != Category.Velocity)) {return;}
		}catch(Exception efg){throw efg;}
		LayerValueDialog dialog = new LayerValueDialog(component, this.document);

		dialog.showDialog();
		if (dialog.isAccepted()){
			double elevation = dialog.getValue();

			CategoryRow row = component.getRow();
			ValueLabel valueBins = dialog.getBins();
			this.document.setValue(valueBins, row, component, elevation);
			this.tabPanel.mapPanel.repaint();
			this.bottomPanel.mapPanel.repaint();
			// Every layer is recomputed, since a changed value can affect all of them.
			this.recalculate();
		}
		
		}catch(Exception ex){ErrorLogger.log(ex);}
	}
@Override	public void mousePressed(MouseEvent e) {

}
	@Override	public void mouseReleased(MouseEvent e) {
	}
	@Override	public void mouseEntered(MouseEvent e) {
	}
	@Override	public void mouseExited(MouseEvent e) {
	}

	@Override	public void stateChanged(ChangeEvent e) {
}

/**
 * Setting the same model again rebuilds the tree's display. getRowCount is read on every pass, so
 * rows revealed by expanding a parent are reached and expanded too, and the whole tree ends up
 * open.
 */
@Override	public void handle(Object sender, String name) {
	try{
	this.tree.setModel(this.treeModel);
	for (int row = 0; row < this.tree.getRowCount(); row++){
		this.tree.expandRow(row);
	}
	}catch(Exception ex){ErrorLogger.log(ex);}
}
}
