/*
 * Shows an ElevationCorrection model's elevation and velocity tables and a mode combo that swaps a
 * card of mode-specific text fields. The constructor builds the tables, cards and fields.
 * itemStateChanged keeps the shown card in step with the combo. save copies the selection and
 * parsed fields back into the model, and reset and refresh rebind the tables to the model's
 * current data.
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

public class ConfigPanel2 extends BoxPanel implements ItemListener, ActionListener, Validatable {
	private static final String[] strings;
	protected ElevationCorrection model;
	
	protected JComboBox<String> modeCombo;
	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();
	protected JTextField radiusField;

	protected BoxPanel depthPanel;
	/**
	 * The constructor replaces this with the field that depthPanel creates, so once construction
	 * gets past depthPanel this first instance is not the one save reads; fixedElevationField is
	 * replaced the same way.
	 */
	protected JTextField elevationField = new JTextField(strings[7]);
	protected JTextField depthField = new JTextField("");
	protected BoxPanel elevationPanel;
	protected JTextField fixedElevationField = new JTextField(strings[8]);
	
	protected JTable inputTable = new JTable();
	protected JTable outputTable = new JTable();
	
	public ConfigPanel2(ElevationCorrection model_) {
		super(Orientation.Vertical, 0, null);
		int stop = Config.stopEarly;
		
		try {
			model = model_;

			addComponent(new JLabel(strings[3]), 0);
			inputTable.setShowGrid(true);
			inputTable.setGridColor(Color.LIGHT_GRAY);
			inputTable.setModel(new TableModelAdapter(model.elevationTable));
			this.addComponent(new JScrollPane(inputTable), 11);

			addComponent(new JLabel(strings[6]), 0);
			outputTable.setShowGrid(true);
			outputTable.setGridColor(Color.LIGHT_GRAY);
			outputTable.setModel(new TableModelAdapter(model.velocityTable));
			this.addComponent(new JScrollPane(outputTable), 11);

			cardPanel.setLayout(cardLayout);

			depthPanel = new BoxPanel(Orientation.Vertical, 0, null);
			elevationPanel = new BoxPanel(Orientation.Vertical, 0, null);
			elevationField = depthPanel.addTextField(strings[1], strings[7], null);
			depthField = depthPanel.addTextField(strings[5], "", null);
			depthPanel.addFiller(10);
			fixedElevationField = elevationPanel.addTextField(strings[4], "", null);
			elevationPanel.addFiller(10);
			
			addSpacing(14);
			modeCombo = addComboBox(strings[0], this);
			
			// Item order must match ElevationMode.values(), because save maps the selected combo
			// index straight back into that array. When Config.stopEarly is nonzero, only the
			// first mode is added.
			for(ElevationMode item: ElevationMode.values()) {
				modeCombo.addItem(item.Description);
				if(stop != 0) break;
			}
			
			modeCombo.setSelectedIndex(0);
			// Cards are keyed by the same Description strings the combo shows, so showing the card
			// named by the selected item picks the matching panel; CardLayout.show leaves the
			// current card in place for an unknown name.
			cardPanel.add(elevationPanel, ElevationMode.FixedElevation.Description);
			cardPanel.add(depthPanel, ElevationMode.FixedDepth.Description);
			addComponent(cardPanel, 10);
			
			radiusField = addTextField(strings[2], strings[8], null);
			addSpacing(14);
			AppContext.getInstance();
			cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void reset() {
		// Rebinds only the input table; the output table keeps its old adapter until refresh runs.
		try {
			inputTable.setModel(new TableModelAdapter(model.elevationTable));
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
	protected void applyChanges() {
		try {
			save();
			Checks.apply(model.label, -888.0, 888.0, Mode2.NotUsed);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public ActionHandler getChangeNotifier() {
		return null;
	}

	@Override
	public boolean isInputValid() {
		return true;
	}

	@Override
	public void save() {
		try {
			// An exception stops the copy at the failing step: assignments already made stay in
			// the model and later ones are skipped. For example, an empty combo gives index -1, so
			// the mode lookup throws and nothing is saved.
			int idx = modeCombo.getSelectedIndex();
			model.depthMode = ElevationMode.values()[idx];
			// Fields map to model members by position, not by name: radiusField feeds scale,
			// elevationField feeds depthOffset, depthField feeds depthLimit and
			// fixedElevationField feeds fixedLevel, each with its own numeric limits.
			model.scale = SwingUtils.parseDoubleFieldClamped(radiusField, 200.0, 10.0, 999999.0);
			model.depthOffset = SwingUtils.parseDoubleFieldClamped(elevationField, 200.0, -999999.0, 999999.0);
			model.depthLimit = SwingUtils.parseDoubleFieldClamped(depthField, 0.0, 0.0, 999999.0);
			model.fixedLevel = SwingUtils.parseDoubleFieldClamped(fixedElevationField, 0.0, -999999.0, 999999.0);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void refresh() {
		try {
			inputTable.setModel(new TableModelAdapter(model.elevationTable));
			outputTable.setModel(new TableModelAdapter(model.velocityTable));
			
			Collections.sort(Checks.getNames(strings[9]));
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	static {
		String[] strings_ = new String[10];
		
		int ch_ = -1, ch = 0;
		String str = "";

		// Decodes one table entry per pass
		decode:
		while(true) {
			char[] data = str.toCharArray();
			int count = data.length;
			
			for(int i = 0; i < count; i++) {
				switch(i%5) {
				case 0: ch = 9; break;
				case 1: ch = 28; break;
				case 2: ch = 85; break;
				case 3: ch = 13; break;
				case 4: ch = 93; break;
				}
				
				data[i] ^= ch;
			}
			
			String dec_ = new String(data).intern();
			
			// ch_ holds the last slot filled. From -1 the first pass falls to default and fills
			// slot 0, each later pass fills the next slot, and the pass that fills slot 9 leaves
			// the loop.
			switch(ch_) {
				case 0: strings_[1] = dec_; str = ""; ch_ = 1; continue;
				case 1: strings_[2] = dec_; str = ""; ch_ = 2; continue;
				case 2: strings_[3] = dec_; str = ""; ch_ = 3; continue;
				case 3: strings_[4] = dec_; str = ""; ch_ = 4; continue;
				case 4: strings_[5] = dec_; str = ""; ch_ = 5; continue;
				case 5: strings_[6] = dec_; str = ""; ch_ = 6; continue;
				case 6: strings_[7] = dec_; str = ""; ch_ = 7; continue;
				case 7: strings_[8] = dec_; str = ""; ch_ = 8; continue;
				case 8: strings_[9] = dec_; break decode;
				default: strings_[0] = dec_; str = ""; ch_ = 0; continue;
			}
		}
		
		strings = strings_;
	}
}
