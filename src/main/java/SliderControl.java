// Slider with a label and a value field for one setting of a processing step; tells its owner of each change.
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * value stays in the owner's range while the slider works in integer positions 0 to STEPS. Slider
 * moves and Enter in the field both set value and notify the owner. updating keeps the slider's
 * own change event from echoing back while setValue moves it.
 */
public class SliderControl extends JPanel implements ChangeListener, ActionListener {
	/**
	 * Positions per range: with a range of 0 to 10, one step is 0.01.
	 */
	protected static final int STEPS = 1000;
	protected Configurable owner;
	protected JLabel label;
	protected JSlider slider;
	protected JTextField field;
	protected double minimum;
	protected double maximum;
	protected double value;
	protected boolean decimal = true;
	protected boolean updating = false;

	public SliderControl(Configurable owner, String tip, String text, int gap, double value, double minimum, double maximum) {
		super(new BorderLayout(gap, gap));
		try {
			this.owner = owner;
			this.minimum = minimum;
			this.maximum = maximum;
			// Clamped to the range whichever bound is larger, so a reversed pair such as 10 to 0
			// still works.
			this.value = Math.max(Math.min(minimum, maximum), Math.min(Math.max(minimum, maximum), value));
			label = new JLabel(text);
			slider = new JSlider(0, STEPS, toPosition(this.value));
			field = new JTextField(8);
			field.setText(format(this.value));
			if (tip != null) {
				setToolTipText(tip);
			}
			add(label, BorderLayout.NORTH);
			add(slider, BorderLayout.CENTER);
			add(field, BorderLayout.EAST);
			slider.addChangeListener(this);
			field.addActionListener(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public double getValue() {
		return value;
	}

	public void setDecimal(boolean decimal) {
		this.decimal = decimal;
		// Reapplies the current value so the slider and the field show it rounded or not.
		setValue(value);
	}

	public void setEditable(boolean editable) {
		field.setEditable(editable);
	}

	public void setLabelVisible(boolean visible) {
		label.setVisible(visible);
	}

	public void setReversed(boolean reversed) {
		slider.setInverted(reversed);
	}

	// Label beside the slider instead of above it.
	public void setHorizontal(boolean horizontal) {
		remove(label);
		add(label, horizontal ? BorderLayout.WEST : BorderLayout.NORTH);
		revalidate();
	}

	protected void setValue(double v) {
		// In whole-number mode, rint rounds halves to even: 2.5 becomes 2.
		value = decimal ? v : Math.rint(v);
		// Set while the slider moves, so stateChanged ignores the event that move causes.
		updating = true;
		slider.setValue(toPosition(value));
		field.setText(format(value));
		updating = false;
	}

	protected int toPosition(double v) {
		// Equal bounds would divide by zero, so the slider stays at 0.
		if (maximum == minimum) {
			return 0;
		}
		// With minimum 10, maximum 0 and v 2.5 the position is 750, so a reversed range maps its
		// first bound to position 0.
		return (int) Math.round(STEPS * (v - minimum) / (maximum - minimum));
	}

	protected String format(double v) {
		// Shows at most two decimals: 3.14159 shows as 3.14.
		return decimal ? Double.toString(Math.rint(v * 100) / 100) : Long.toString(Math.round(v));
	}

	public void stateChanged(ChangeEvent e) {
		try {
			if (updating) {
				return;
			}
			// The inverse of toPosition: position 250 in a range of 0 to 10 gives 2.5.
			double v = minimum + (maximum - minimum) * slider.getValue() / STEPS;
			value = decimal ? v : Math.rint(v);
			field.setText(format(value));
			// While the user drags, only the field follows. The owner hears once, on release.
			if (!slider.getValueIsAdjusting() && owner != null) {
				owner.onChanged(this);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// SwingUtils parses the field's text using the current value and the ordered bounds.
			// setValue then moves the slider, and updating stops that move from notifying the
			// owner a second time.
			setValue(SwingUtils.parseDoubleFieldClamped(field, value, Math.min(minimum, maximum), Math.max(minimum, maximum)));
			if (owner != null) {
				owner.onChanged(this);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
