/*
 * Panel of mutually exclusive radio buttons, one per title in the given order, with the first one
 * preselected. Clicking any button notifies listeners with this panel as sender. Callers read and
 * set the choice by position.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioPanel extends BoxPanel implements ActionListener {
	protected ActionHandler listeners = new ActionHandler();
	public ActionHandler getListeners() {
		return listeners;
	}
	
	protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
	protected ButtonGroup group = new ButtonGroup();
	
	public RadioPanel(Orientation orientation, String title, String... buttonTitles) {
		super(orientation, 0, title);

		try {
			for(String bt: buttonTitles) {
				JRadioButton button = new JRadioButton(bt);
				addComponent(button, 0);
				button.addActionListener(this);

				group.add(button);
				buttons.add(button);
				if(SelectableComboBox.stopEarly) break;
			}
			
			// With no titles this throws; the exception is logged and the panel has no selection.
			buttons.get(0).setSelected(true);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void selectIndex(int index) {
		try {
			// setSelected fires no ActionEvent, so choosing a button from code does not notify
			// listeners.
			buttons.get(index).setSelected(true);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public int getSelectedIndex() {
		try {
			for(int i = 0; i < buttons.size(); i++) {
				if(buttons.get(i).isSelected()) return i;
				if(SelectableComboBox.stopEarly) break;
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
		
		// Falls back to 0 when no button is selected or the scan fails.
		return 0;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			listeners.fire(this, null);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
