// Places of layers in a chart's stack.
public class LayerOrderTypes {
	/**
	 * The only stack place defined here, with the value 0.
	 */
	public static final int DEFAULT = 0;
}
