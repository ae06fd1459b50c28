// The state of a modifier key (ctrl, alt, shift) in a KeyBinding.
public enum Mode {
	/**
	 * Off comes first, so its ordinal is 0 and On's is 1.
	 */
	Off, On
}
