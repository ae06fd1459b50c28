/*
 * Panel that chooses how a chart groups a data set: by shot, by receiver using inputs from a
 * ShotSettingsPanel, or by bins of a typed size. A radio action or Enter in the value field
 * updates which controls are enabled, reloads the chart through update and notifies listeners.
 * Notifications from the selector are only forwarded. update loads whatever model setModel last
 * stored, which is null until then. options binds the controls so that onUpdate and resetOptions
 * can set them from configuration.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ShotPanel extends BoxPanel implements ActionListener, Titled {
	private static final String[] strings;
	protected ComboModel options = new ComboModel();
	protected DebugFlags2 shotType = DebugFlags2.Shot;

	protected String title;
	protected String subtitle;
	protected Formatter settings = new Formatter();	
	
	protected DataSet2 model = null;
	protected Model chart = new Model();
	protected boolean enabled = true;
	protected ActionHandler listeners = new ActionHandler(); 
	
	protected JRadioButton shotRadio = new JRadioButton(strings[3]);
	protected JRadioButton receiverRadio = new JRadioButton(strings[12]);
	protected JRadioButton binRadio = new JRadioButton(strings[6]);
	protected ButtonGroup radioGroup = new ButtonGroup();
	protected ShotSettingsPanel selector;
	protected JTextField valueField = new JTextField(strings[1]);
 
	/**
	 * Set only while selectShotQuietly or selectReceiverQuietly changes the radio, and cleared
	 * again even when that fails.
	 */
	protected boolean updating = false;
	
	public Model getChart() {
		return chart;
	}

	public ActionHandler getListeners() {
		return listeners;
	}

	public ShotPanel() {
		super(Orientation.Vertical, 4, null);
		
		try {
			shotRadio.addActionListener(this);
			receiverRadio.addActionListener(this);
			binRadio.addActionListener(this);
			valueField.addActionListener(this);
			
			selector = new ShotSettingsPanel(0, strings[7]);
			selector.getNotifier().addListener(this);

			selector.putValues(DebugFlags2.Shot, strings[2], strings[11]);
			selector.putValues(DebugFlags2.Receiver, strings[9], strings[11]);
			selector.putValues(DebugFlags2.Bin, strings[2], strings[11]);
			
			radioGroup.add(shotRadio);
			radioGroup.add(receiverRadio);
			radioGroup.add(binRadio);
			
			addComponent(shotRadio, 0);
			this.addSpacing(12);
			addComponent(receiverRadio, 0);
			addComponent(selector, 0);
			this.addSpacing(12);
			addComponent(binRadio, 0);
			addGrid(3, 0).addRow(0, new JLabel(strings[4]), valueField);
			this.addSpacing(12);
			
			addFiller(10);

			// Starts in receiver mode, so only the selector is enabled, which matches what
			// actionPerformed sets for that radio.
			receiverRadio.setSelected(true);
			selector.setEnabled(true);
			valueField.setEnabled(false);
			
			FontScaler.scaleFonts(this, -2, null, true);
			
			// Binds the controls to keys in options so that load and reset drive them; the index
			// and all three radios share one key.
			options.bindField(strings[8], valueField, strings[1]);
			options.bindIndex(strings[5], 1);
			options.bindRadio(strings[5], shotRadio);
			options.bindRadio(strings[5], receiverRadio);
			options.bindRadio(strings[5], binRadio);
			options.bindSelector(strings[10], selector, strings[2], strings[11]);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void selectDefault() {
		try {
			shotRadio.setSelected(true);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public boolean isShotSelected() {
		return shotRadio.isSelected();
	}
	
	public void setModel(DataSet2 model_) {
		try {
			if(model_ == null) return;
			
			model = model_;
			// The selector gets the new sequence before update reads its inputs.
			selector.setSequence(model.getSequence());
			update();
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void onUpdate(ConfigNode config) {
		try {
			options.load(config.getChild(strings[0]));
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void resetOptions() {
		try {
			options.reset();
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setShotType(DebugFlags2 shotType_) {
		try {
			shotType = shotType_;
			selector.setShotType(shotType_);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void update() {
		try {
			// Reloads the chart from model every time, then applies the first mode that matches:
			// shot, then bin, else receiver with the selector's two inputs.
			chart.load(model);

			if(shotRadio.isSelected()) {
				chart.useShots();
				
				return;
			}
			
			if(binRadio.isSelected()) {
				int binSize = SwingUtils.parseIntFieldClamped(valueField, 100, 10, 1000);
				chart.useBins(binSize);
				
				return;
			}
			
			String lineTitle = selector.getPrimaryInput();
			String point = selector.getSecondaryInput();
			chart.useReceivers(lineTitle, point);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void selectShotQuietly() {
		try {
			updating = true;
			// setSelected fires no ActionEvent, so actionPerformed does not run: enabled states,
			// chart and listeners stay as they were until the next update or action. selectDefault
			// behaves the same.
			shotRadio.setSelected(true);
			updating = false;
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}

		updating = false;
	}

	public void selectReceiverQuietly() {
		try {
			updating = true;
			receiverRadio.setSelected(true);
			updating = false;
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}

		updating = false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Enabled states follow the radios: the selector only for receiver, valueField only
			// for bin.
			selector.setEnabled(receiverRadio.isSelected());
			valueField.setEnabled(binRadio.isSelected());
			update();
			listeners.fire(ShotPanel.this, null);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void onChange(Object sender, Object args) {
		try {
			// Only selector notifications are forwarded, and update is not called, so the chart
			// keeps its current receiver inputs until something calls update.
			if(sender != selector) return;

			listeners.fire(ShotPanel.this, null);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	static {
		String[] strings_ = new String[13];
		
		int ch_ = -1, ch = 0;
		String str = "";

		// Decodes one table entry per pass
		decode:
		while(true) {
			char[] data = str.toCharArray();
			int count = data.length;
			
			for(int i = 0; i < count; i++) {
				switch(i%5) {
				case 0: ch = 81; break;
				case 1: ch = 60; break;
				case 2: ch = 7; break;
				case 3: ch = 118; break;
				case 4: ch = 115; break;
				}
				
				// XORs each char with a five-value key that repeats by position, so indexes 0, 5
				// and 10 share a key.
				data[i] ^= ch;
			}
			
			String dec_ = new String(data).intern();
			
			// ch_ holds the last slot filled. From -1 the default branch fills slot 0, then each
			// pass fills the next slot until the pass that fills slot 12 ends the loop.
			switch(ch_) {
				case 0: strings_[1] = dec_; str = ""; ch_ = 1; continue;
				case 1: strings_[2] = dec_; str = ""; ch_ = 2; continue;
				case 2: strings_[3] = dec_; str = ""; ch_ = 3; continue;
				case 3: strings_[4] = dec_; str = ""; ch_ = 4; continue;
				case 4: strings_[5] = dec_; str = ""; ch_ = 5; continue;
				case 5: strings_[6] = dec_; str = ""; ch_ = 6; continue;
				case 6: strings_[7] = dec_; str = ""; ch_ = 7; continue;
				case 7: strings_[8] = dec_; str = ""; ch_ = 8; continue;
				case 8: strings_[9] = dec_; str = ""; ch_ = 9; continue;
				case 9: strings_[10] = dec_; str = ""; ch_ = 10; continue;
				case 10: strings_[11] = dec_; str = ""; ch_ = 11; continue;
				case 11: strings_[12] = dec_; break decode;
				default: strings_[0] = dec_; str = ""; ch_ = 0; continue;
			}
		}
		
		strings = strings_;
	}
}
