/*
 * Builds a horizontal split pane with a column of controls on the left and a PageViewer on the
 * right that draws two pages. Setting a document starts a chain of calls. setDocument stores it,
 * updateTitle shows its name, refreshPageLists fills both page lists with the same names, and
 * updateViews loads the selected left and right pages into the viewer's two panes. Events from the
 * controls either re-enter that chain or change viewer fields directly and repaint. When
 * auto-scaling is checked, each loaded page first goes through pageFilter using the scale typed in
 * the text field.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/** A panel that shows two pages of a document, in turn or side by side. */
public class PageComparePane extends JSplitPane implements ChangeHandler, ActionListener, ItemListener, Titled {
		/**
		 * The right-hand component, created in the constructor with this pane passed in; the event
		 * handlers below change its compareMode, expandState and rangeScale fields directly.
		 */
		protected PageViewer viewer;
	/**
	 * refreshPageLists gives both lists the same page names, and a selection change in either one
	 * reaches onChange and reloads both views.
	 */
	protected SelectableComboBox leftPageList = new SelectableComboBox(), rightPageList = new SelectableComboBox();
	
	public PageDocument getDocument() {
		return(document);
	}
	
	public void setDocument(PageDocument document) {
		try {
			// Stored before updateTitle runs, because updateTitle and every method it calls read
			// this field rather than a parameter.
			this.document = document;

			// For a non-null document this also refills the page lists and reloads both views. For
			// null it only turns the status label red, and the lists and viewer keep their
			// previous contents.
			updateTitle();
		}
		
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/** Create a new compare pane. */
	public PageComparePane() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		
		try {
			// Created before the left panel, so the viewer already exists when any listener
			// registered there fires.
			viewer = new PageViewer(this);
			
			setLeftComponent(createLeftPanel());
			setRightComponent(viewer);
		}
		
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Lays out the controls top to bottom and registers this pane as the listener for each one. If
	 * any step throws, it logs the error and returns null, which leaves the split pane's left side
	 * empty.
	 */
	protected JComponent createLeftPanel() {
		try {
			BoxPanel outer = new BoxPanel(Orientation.Vertical, 3, null);
			BoxPanel sbox;
			GridBuilder grid;
			int row;
			
				sbox = outer.addBox(0, strings[8], 0);
				statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
				sbox.addComponent(statusLabel, 10);
				
			grid = outer.addGrid(0, strings[4], 0);
				row = 0;
				
				refreshButton = new JButton(strings[6]);
				refreshButton.addActionListener(this);
				grid.place(refreshButton, row, 1, 0, 10);
				
				++row;
				
				grid.place(new JLabel(strings[7]), row, 0, 0, 0);
				grid.place(leftPageList, row, 1, 0, 10);
				
				++row;
				
				grid.place(new JLabel(strings[10]), row, 0, 0, 0);
				grid.place(rightPageList, row, 1, 0, 10);
				
				++row;

				// A new selection arrives through onChange, whose non-graph branch calls
				// updateViews.
				leftPageList.getListeners().addListener(this);
				rightPageList.getListeners().addListener(this);
			
			graph = new RangePanel(strings[9], strings[12]);
				graph.getDispatcher().addListener(this);
				graph.setRangeQuietly(250, 600);

			outer.addComponent(graph, 0);
			
			// This checkbox's action falls to the final else in actionPerformed, so toggling it
			// reloads both pages with or without scaling.
			autoScaleCheckBox = new JCheckBox(strings[3]);
			autoScaleCheckBox.addActionListener(this);

			// Pressing Enter here also reaches the final else in actionPerformed. loadPage reads
			// the value again on every call.
			scaleField = new JTextField(strings[11]);
				scaleField.addActionListener(this);
			
			BoxPanel scaleRow = outer.addBox(3, strings[5], 0);
				scaleRow.addComponent(autoScaleCheckBox, 0);
					scaleRow.addComponent(new JLabel(strings[2]), 0);
					scaleRow.addComponent(scaleField, 10);

			BoxPanel bottomSbox = outer.addBox(0, strings[13], 0);
				bottomSbox.addComponent(toggleRadio, 0);
				bottomSbox.addComponent(expandButton, 0);
				bottomSbox.addSpacing(12);

				bottomSbox.addComponent(sideBySideRadio, 0);
				
				toggleRadio.addActionListener(this);
				expandButton.addActionListener(this);
				sideBySideRadio.addActionListener(this);
				
				// Selecting a radio button from code fires no action event, so the viewer's
				// compareMode is not set here and expandButton keeps its initial enabled state.
				toggleRadio.setSelected(true);
				
				// The group makes the two radios mutually exclusive; expandButton is not part of
				// it.
				modeGroup.add(toggleRadio);
				modeGroup.add(sideBySideRadio);

			EventBus.getInstance().register(this);

			outer.addFiller(10);

			FontScaler.scaleFonts(outer, -2, null, true);
			
			return(outer);
		}
			
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return(null);
		}
	}
	
	/**
	 * Returns null when there is no document. Returns the page unchanged when it is null or
	 * auto-scaling is off. Any exception is logged and gives null.
	 */
	public DataSet2 loadPage(String name) {
		try {
			AppContext.check();
			
			if (document == null)
				return(null);

			DataSet2 page = document.getPage(name);
			
			try {
				if ((page == null) || (autoScaleCheckBox.isSelected() == false))
					return(page);

				// Read on each call, so a new value in scaleField takes effect the next time the
				// views update.
				double scale = SwingUtils.parseDoubleFieldClamped(scaleField, 40, 20, 1000);
					pageFilter.setScale(scale);

				// The filter keeps its output as data set 0, and that result is fed back in for a
				// second pass with the same scale.
				pageFilter.process(page);
				page = pageFilter.getDataSet(0);
					
				pageFilter.process(page);
				page = pageFilter.getDataSet(0);

				return(page);
			}

			finally {
				/* Nothing. */
			}
		}
		
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return(null);
		}
	}
	
	/**
	 * Clears the viewer when there is no document. Otherwise it reloads the page selected in each
	 * list into its own pane and repaints. A pane still receives the page name when loadPage
	 * returns null for its data.
	 */
	protected void updateViews() {
		try {
			AppContext.check();

			if (document == null)
				viewer.clear();
		
			else {
				/* Update the left view. */
				String leftName = leftPageList.readSelection();
				viewer.setPage(FIRST_PANE, leftName, loadPage(leftName));
				
				/* Update the right view. */
				String rightName = rightPageList.readSelection();
				viewer.setPage(SECOND_PANE, rightName, loadPage(rightName));
				
				/* Repaint. */
				viewer.repaint();
			}
		}
		
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void refreshPageLists() {
		try {
			AppContext.check();
			
			if (document == null) {
				// With no document both lists are emptied and the views are left alone.
				leftPageList.setItems(new ArrayList<String>());
				rightPageList.setItems(new ArrayList<String>());
				return;
			}
			
			ArrayList<String> names = document.getPageNames();

			// The same list object is handed to both combo boxes.
			leftPageList.setItems(names);
			rightPageList.setItems(names);

			// Runs only after both lists are filled, so each selection it reads comes from the new
			// names.
			updateViews();
		}
		
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void updateTitle() {
		try {
			AppContext.check();
			
			if (document == null) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[17]);
				return;
			}
			
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(document.getName());
			
			refreshPageLists();
		}
		
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/** Handle actions. */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Each branch compares the event source. Any other source, including the auto-scale
			// checkbox and the scale field, falls to the last branch and reloads the views.
			if (e.getSource() == refreshButton)
				refreshPageLists();
				
			else if (toggleRadio == e.getSource()) {
				// Expand applies only in toggle mode, so the button is enabled here and disabled
				// for side-by-side.
				expandButton.setEnabled(true);
				viewer.compareMode = CompareMode.Toggle;
				viewer.repaint();
			}
			
			else if (sideBySideRadio == e.getSource()) {
				expandButton.setEnabled(false);
				viewer.compareMode = CompareMode.SideBySide;
				viewer.repaint();
			}

			else if (expandButton == e.getSource()) {
				// Flips between 0 and 1. From 0 it goes to 1 and the button shows strings[0]. From
				// any other value it goes back to 0 and shows strings[1], which is also the
				// button's initial text.
				if (viewer.expandState == 0) {
					viewer.expandState = 1;
					expandButton.setText(strings[0]);
				}
				
				else {
					viewer.expandState = 0;
					expandButton.setText(strings[1]);
				}
				
				viewer.repaint();
			}
			
			else
				updateViews();
		}
		
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/** Handle changes of the range graph and the page lists. */
	@Override
	public void onChange(Object source, Object projectID) {
		try {
			if (source == graph) {
				// Changes to the graph only update the viewer's range and repaint; the pages are
				// not reloaded.
				viewer.rangeScale.setRange(graph.isChecked(), graph.getMinValue(), graph.getMaxValue());
				viewer.repaint();
			}
				
			else
				updateViews();
		}
		
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onEvent(EventType eventType, Object sentBy, Object projectID) {
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			updateViews();
		}
		
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/** The pane indices of the viewer. */
	public static final int FIRST_PANE = 0, SECOND_PANE = 1;
	
		/** The status label. */
	protected JLabel statusLabel = new JLabel(strings[15], JLabel.CENTER);
	
	/** The refresh button. */
	protected JButton refreshButton;
	
		/** The range graph. */
	protected RangePanel graph;
		
		/** The auto-scaling checkbox. */
	protected JCheckBox autoScaleCheckBox;
		/** The scale field. */
	protected JTextField scaleField;
	
		/** The page filter settings. */
	protected SliderSettingsPanel pageFilter = new SliderSettingsPanel();

	protected JRadioButton toggleRadio = new JRadioButton(strings[16]);
	protected JRadioButton sideBySideRadio = new JRadioButton(strings[14]);
	protected ButtonGroup modeGroup = new ButtonGroup();
	
	/** The expand/collapse button. */
	protected JButton expandButton = new JButton(strings[1]);

	/**
	 * Null until setDocument is called; every method here that loads from it checks for null
	 * first.
	 */
	protected PageDocument document = null;

	/** The string table. */
	private static final String[] strings = new String[18];
	static {
		// Runs when the class loads, before any constructor, so instance fields that read strings
		// at creation, such as statusLabel, see a filled table. Each character i is XORed with key
		// entry i mod 5, and the result is interned.
		char xor_table[] = { 108, 10, 105, 22, 24 };

		for (int pos = 0; pos < strings.length; pos++) {
			char s[] = "".toCharArray();

			for (int i = 0; i < s.length; i++)
				s[i] ^= xor_table[i % xor_table.length];

			strings[pos] = new String(s).intern();
		}
	}

}
