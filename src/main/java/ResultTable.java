/*
 * Builds a source panel around one RecordSource: a file list, a path field with a browse button, a
 * start-line field, and a layout table with add and remove buttons. A preview shows the file's
 * lines through an ItemView. Picking a file from the list, by browsing or with Enter in the path
 * field goes through setSourceName, which rereads the lines, refreshes the preview and records the
 * path in the settings, and then the change listeners fire. The layout table edits the parser's
 * parameters in place. The settings node keeps "source", "startLine" and a "files" child holding a
 * count and entries numbered from "0".
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

// A text file read as a table: the source panel names the file, the line the data starts on, and the column layout
// (the parser: a RecordSource of named fields by character columns); the preview shows the file's lines. The change
// listeners hear of a new file. Its settings node keeps the file and the start line.
public class ResultTable implements ActionListener {
	protected boolean multiSelection;
	protected boolean autoResize;
	protected ConfigNode settings;
	protected RecordSource parser = new RecordSource();
	protected ActionHandler changeListeners = new ActionHandler();
	protected ItemView lineView = new ItemView(parser);
	protected JTextField pathField = new JTextField();
	protected JTextField startField = new JTextField("1", 5);
	protected JButton browseButton;
	protected JButton addButton;
	protected JButton removeButton;
	protected JTable layoutTable = new JTable();
	protected AbstractTableModel layoutModel;
	protected BoxPanel sourcePanel;
	// the data files read with the layout (kept in the settings node); choosing one shows its lines
	protected FileIndex index = new FileIndex();

	public ResultTable(boolean multiSelection, boolean autoResize, ConfigNode settings) {
		this.multiSelection = multiSelection;
		this.autoResize = autoResize;
		// Without settings, a private node is used, so nothing is kept beyond this object.
		this.settings = settings == null ? new ConfigNode() : settings;
		try {
			sourcePanel = BoxPanel.create(3, null);
			sourcePanel.addComponent(new JScrollPane(index), 5);
			ConfigNode files = this.settings.getChild("files");
			// Restores entries "0" to count-1; a missing entry is read as "".
			for (int i = 0; i < files.getInt("count", 0); i++) index.addName(files.getString(Integer.toString(i), ""));
			index.getListeners().addListener(new Titled() {
				public void onChange(Object sender, Object arg) {
					// A null selection is ignored. Otherwise the file is read first, and the
					// listeners are told afterwards.
					if (arg != null) {
						setSourceName(arg.toString());
						changeListeners.fire(ResultTable.this, null);
					}
				}
			});
			BoxPanel fileRow = sourcePanel.addBox(Orientation.Horizontal, 3, null, 0);
			fileRow.addComponent(pathField, 10);
			browseButton = fileRow.addButton("...", this, 0);
			// Enter in the path field reaches actionPerformed with the field as the source.
			pathField.addActionListener(this);
			BoxPanel startRow = sourcePanel.addBox(Orientation.Horizontal, 3, null, 0);
			startRow.addLabel("First data line", 0, 0);
			startRow.addComponent(startField, 1);
			layoutModel = createLayoutModel();
			layoutTable.setModel(layoutModel);
			// The type column is edited with a combo box offering every ValueType.
			layoutTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<ValueType>(ValueType.values())));
			layoutTable.setAutoResizeMode(autoResize ? JTable.AUTO_RESIZE_ALL_COLUMNS : JTable.AUTO_RESIZE_OFF);
			sourcePanel.addComponent(new JScrollPane(layoutTable), 10);
			BoxPanel buttons = sourcePanel.addBox(Orientation.Horizontal, 3, null, 0);
			addButton = buttons.addButton("+", this, 0);
			removeButton = buttons.addButton("-", this, 0);
			buttons.addFiller(10);
			lineView.setSelectionMode(multiSelection ? javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : javax.swing.ListSelectionModel.SINGLE_SELECTION);
			// Restoring also writes "source" and "startLine" back, and may append the path to
			// "files".
			setSourceName(this.settings.getString("source", ""));
			setStartLine(this.settings.getInt("startLine", 1));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// the layout's fields as rows: name, type, first and last character (counted from 1), used
	protected AbstractTableModel createLayoutModel() {
		return new AbstractTableModel() {
			final String[] names = { "Name", "Type", "First", "Last", "Used" };

			@Override
			public int getRowCount() {
				return parser.getParams().size();
			}

			@Override
			public int getColumnCount() {
				return names.length;
			}

			@Override
			public String getColumnName(int column) {
				return names[column];
			}

			@Override
			public Class<?> getColumnClass(int column) {
				// First and Last are declared Integer, so the table uses a numeric editor and
				// setValueAt can cast the value.
				if (column == 2 || column == 3) return Integer.class;
				if (column == 4) return Boolean.class;
				return Object.class;
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return true;
			}

			@Override
			public Object getValueAt(int row, int column) {
				ParamDescriptor param = parser.getParams().get(row);
				switch (column) {
				case 0:
					return param.name;
				case 1:
					return param.dataType;
				case 2:
					// Stored counted from 0 and shown counted from 1. For example, startIndex 0
					// and endIndex 4 show as 1 and 5.
					return param.startIndex + 1;
				case 3:
					return param.endIndex + 1;
				default:
					return param.enabled;
				}
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				ParamDescriptor param = parser.getParams().get(row);
				// Each edit changes the parameter in place and marks it modified; the name is
				// trimmed.
				if (column == 0) param.name = value.toString().trim();
				if (column == 1) param.dataType = (ValueType) value;
				// Typing 3 stores startIndex 2.
				if (column == 2) param.startIndex = (Integer) value - 1;
				if (column == 3) param.endIndex = (Integer) value - 1;
				if (column == 4) param.enabled = (Boolean) value;
				param.modified = true;
			}
		};
	}

	public ActionHandler getChangeListeners() {
		return changeListeners;
	}

	public RecordSource getParser() {
		return parser;
	}

	public ItemView getLineView() {
		return lineView;
	}

	public JComponent getSourcePanel() {
		return sourcePanel;
	}

	public JComponent getPreviewPanel() {
		// Each call wraps the same lineView in a new scroll pane.
		return new JScrollPane(lineView);
	}

	public String getSourceName() {
		return parser.getSourceName();
	}

	// reads the text file and shows its lines
	public void setSourceName(String path) {
		pathField.setText(path);
		parser.setSourceName(path);
		// Refreshed after the parser has reread the lines, so the preview shows the new file.
		lineView.refresh();
		settings.put("source", parser.getSourceName());
		// The path is appended to the settings list only when index.addName returns true.
		if (index.addName(parser.getSourceName())) {
			ConfigNode files = settings.getChild("files");
			// Written under the next number before the count grows. For example, with count 2 the
			// path goes to "2" and the count becomes 3.
			files.put(Integer.toString(files.getInt("count", 0)), parser.getSourceName());
			files.put("count", files.getInt("count", 0) + 1);
		}
	}

	public FileIndex getIndex() {
		return index;
	}

	public FileIndex getSelector() {
		return index;
	}

	// reads with the given layout from now on (the settings' layout, written when they are saved)
	public void setPrimaryState(RecordSource source) {
		// Replaces the parser for the path field's current text. The change listeners are not
		// fired, and the "source" setting is not rewritten.
		parser = source;
		lineView.source = source;
		parser.setSourceName(pathField.getText().trim());
		lineView.refresh();
		// Redraws the layout table from the new parser's parameters.
		layoutModel.fireTableDataChanged();
	}

	// selects the file last selected (shows its lines)
	public void setSecondaryState(String selection) {
		index.setSelectedValue(selection, true);
	}

	public void setMultiSelection(boolean multiSelection) {
		this.multiSelection = multiSelection;
		int mode = multiSelection ? javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : javax.swing.ListSelectionModel.SINGLE_SELECTION;
		lineView.setSelectionMode(mode);
		// Both the preview and the file list use the same selection mode.
		index.setSelectionMode(mode);
	}

	public void setAutoResize(boolean autoResize) {
		this.autoResize = autoResize;
		layoutTable.setAutoResizeMode(autoResize ? JTable.AUTO_RESIZE_ALL_COLUMNS : JTable.AUTO_RESIZE_OFF);
	}

	// the number of the line the data starts on, the first line being 1
	public int getStartLine() {
		// Read live from the field, so an edit there takes effect without being saved; only
		// setStartLine writes "startLine".
		return SwingUtils.parseIntFieldClamped(startField, 1, 1, Integer.MAX_VALUE);
	}

	public void setStartLine(int line) {
		startField.setText(Integer.toString(line));
		settings.put("startLine", line);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == browseButton) {
				String path = FileChooser.chooseFile();
				// A null path from the chooser changes nothing.
				if (path == null) return;
				setSourceName(path);
				// Fired after setSourceName, so the listeners see the new lines.
				changeListeners.fire(this, null);
			}
			if (e.getSource() == pathField) {
				setSourceName(pathField.getText().trim());
				changeListeners.fire(this, null);
			}
			if (e.getSource() == addButton) {
				// Appends a blank parameter; RecordSource also fires its own listeners.
				parser.addRecord();
				layoutModel.fireTableDataChanged();
			}
			if (e.getSource() == removeButton) {
				// Removes the last parameter, whatever row is selected.
				parser.removeRecord();
				layoutModel.fireTableDataChanged();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
