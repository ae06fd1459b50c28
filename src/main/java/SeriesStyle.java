import java.awt.Color;

public class SeriesStyle
	{
	/**
	 * Series color
	 */
	public Color color;
	
	/**
	 * Series label
	 */
	public String label;

	/**
	 * Series visible
	 */
	public boolean visible;
	
	/**
	 * Sort in chart
	 */
	public int order;
	
	/**
	 * Outer object
	 */
	final ImageCell owner;

	/**
	 * Konstruktor
	 * 
	 * @param owner
	 *            äußeres Objekt
	 */
	protected SeriesStyle(ImageCell owner) {
		super();
		
		// Speichere Referenz
		this.owner = owner;

		// Standardfarbe
		this.color = Color.BLACK;
	}

}
