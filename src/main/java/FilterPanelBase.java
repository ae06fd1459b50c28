/*
 * Fills a field chooser from the schema of the last published data set and preselects the stored
 * group and name. A user's choice is written back under the two keys, and then the listener is
 * fired with no argument. When no data set has been published, the box stays empty. nextRow counts
 * the grid rows used, so more rows can follow the field row.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

// Base of the filter panels: a titled form whose settings live in a ConfigNode under the given keys; changes go to the listener.
// Its first row chooses the field filtered, one of the data set shown last, stored as its group and name under the two keys.
public class FilterPanelBase extends GridBuilder implements ItemListener {
	protected String name;
	protected int filterIndex;
	protected ConfigNode config;
	protected ActionHandler listener = new ActionHandler();
	protected String tableColumnKey;
	protected String fieldNameKey;
	protected String startKey;
	protected String stopKey;
	/**
	 * The field row takes row 0, so later rows start at 1.
	 */
	protected int nextRow = 0;
	/**
	 * fields.groups and fields.names are indexed alike, so a box index maps to one group and name
	 * pair.
	 */
	protected FieldSchema fields = new FieldSchema();
	protected JComboBox<String> fieldBox = new JComboBox<String>();

	public FilterPanelBase(String name, int filterIndex, ConfigNode config, Titled listener, String tableColumnKey,
			String fieldNameKey, String startKey, String stopKey) {
		super(3, name);
		try {
			this.name = name;
			this.filterIndex = filterIndex;
			this.config = config;
			this.listener.addListener(listener);
			this.tableColumnKey = tableColumnKey;
			this.fieldNameKey = fieldNameKey;
			this.startKey = startKey;
			this.stopKey = stopKey;
			DataSet2 shown = AppContext.getInstance().getPublished();
			if (shown != null) fields.copyFrom(shown.getSchema());
			for (String field : fields.names) fieldBox.addItem(field);
			fieldBox.setSelectedIndex(fields.indexOf(config.getString(tableColumnKey, ""), config.getString(fieldNameKey, "")));
			// The listener is added only after the preselection above, so setting up the box
			// neither writes the config nor fires the listener.
			fieldBox.addItemListener(this);
			addRow(nextRow++, new JLabel("Field"), fieldBox);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void itemStateChanged(ItemEvent e) {
		int index = fieldBox.getSelectedIndex();
		// Each change also brings a DESELECTED event for the old item. That event, and a cleared
		// selection, are ignored here.
		if (e.getStateChange() != ItemEvent.SELECTED || index < 0) return;
		config.put(tableColumnKey, fields.groups.get(index));
		config.put(fieldNameKey, fields.names.get(index));
		listener.fire(this, null);
	}
}
