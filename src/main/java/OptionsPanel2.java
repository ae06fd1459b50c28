import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Creates two check boxes and a selectable combo box. Both check boxes are wired to the given
 * action listener, and the combo box forwards to the titled listener. When the global mode is
 * nonzero, construction flips the shared AppContext.toggled flag.
 */
public class OptionsPanel2{

	public JCheckBox firstBox;
	public JCheckBox secondBox;
	public SelectableComboBox binder;

	protected LayerStyle leftView;
	protected LayerStyle rightView;

	final TwoDStackedDatabaseWidget widget;
	
	public OptionsPanel2(TwoDStackedDatabaseWidget widget_, ActionListener listener, Titled titled){

		super();

		// The mode is read once at construction.
		int mode = ModeFlags.mode;

		widget = widget_;

		firstBox = new JCheckBox(stringTable[0]);
		secondBox = new JCheckBox(stringTable[1]);
		binder = new SelectableComboBox();

		firstBox.addActionListener(listener);
		secondBox.addActionListener(listener);
		binder.getListeners().addListener(titled);

		if(mode != 0){
			// Every nonzero-mode construction flips the flag, so two constructions restore its
			// earlier value.
			AppContext.toggled = !AppContext.toggled;
		}
	}
	
	private static final String[] stringTable;

	// strings are stored XOR-encoded and decoded when the class is loaded
	static {
		String[] encoded = { "", "" };
		String[] a = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++){
			char[] chars = encoded[k].toCharArray();
			// The key cycle has period five.
			for (int c = 0; c < chars.length; c++){
				int key;
				switch (c % 5){
					case 0: key = 66; break;
					case 1: key = 108; break;
					case 2: key = 104; break;
					case 3: key = 78; break;
					default: key = 16; break;
				}
				chars[c] = (char) (chars[c] ^ key);
			}
			a[k] = new String(chars).intern();
		}
		stringTable = a;
	}
}
