/*
 * A text field for double values that can be limited to a range. checkValue parses the text and
 * colors it black or red with an error message, and setValue clamps the current text into the
 * range. Limits apply only after setLimits and stop after clearLimits, which leaves min and max
 * unchanged.
 */
import java.awt.Color;

public class RangedDoubleField extends ValidatedTextField {

	protected double min = 0;
	protected double max = 0;
	protected boolean limited = false;

	public RangedDoubleField() {
		super(ValueType.Double);
		try {
			this.setText("");
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	public double setValue(double value) {
		try {

			// While the text is invalid, the argument replaces it; suppressEvents keeps the
			// document listeners from revalidating and notifying during the write.
			if (!this.valid) {
				this.suppressEvents=true;
				this.setText(Double.toString(value));
				this.valid=true;
				this.setForeground(Color.black);
				this.suppressEvents=false;
				return value;
			}
			// Otherwise the argument is ignored and the current text is clamped and returned: with
			// limits 0 and 10, text 12 becomes 10.0 and the method returns 10.
			Double d = Double.parseDouble(this.getText());
			try {
				if (limited) {
					if (d<this.min) {
						this.suppressEvents=true;
						this.setText(Double.toString(this.min));
						this.valid=true;
						this.setForeground(Color.black);
						this.suppressEvents=false;
						return this.min;
					}
					else if (d>this.max) {
						this.suppressEvents=true;
						this.setText(Double.toString(this.max));
						this.valid=true;
						this.setForeground(Color.black);
						this.suppressEvents=false;
						return this.max;
					}
					return d;
				}
	
				else return d;
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		// A parse failure is logged and the argument is returned unchanged.
		return value;
	}

	public boolean checkValue(){
		Double d = 0D;
		try {
			d = Double.parseDouble(this.getText());
		} catch (Exception e) {
			this.errorMessage = strings[0];
			this.setForeground(Color.red);
			return false;
		}
		try {
			if (!limited) {
				this.setForeground(Color.black);
				return true;
			}
			// NaN fails both comparisons, so it passes this check.
			if (!(d<this.min) & !(d>this.max)) {
				this.setForeground(Color.black);
				return true;
			} else {
				this.setForeground(Color.red);
				this.errorMessage=strings[1];
				return false;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * min is not checked against max; if min exceeds max, every number fails checkValue.
	 */
	protected void setLimits(double min, double max) {
		this.min = min;
		this.max = max;
		this.limited = true;
	}

	public double getMax() {
		return this.max;
	}

	public double getMin() {
		return this.min;
	}

	public boolean isLimited() {
		return this.limited;
	}

	public void clearLimits() {
		this.limited = false;
	}
	private static final String[] strings;
	static{
		String[] decoded = new  String[2];
		decoded[0] = decode("");
		decoded[1] = decode("");
		strings = decoded;
	}

	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i=0; i<cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 94; break;
				case 1: key = 40; break;
				case 2: key = 84; break;
				case 3: key = 63; break;
				default: key = 11; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

}
