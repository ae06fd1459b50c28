/**
 * Holds one numeric value with its row and column, all defaulting to zero.
 */
public class CellValue {

	public int row = 0;
	public int column = 0;
	public double value = 0.0;
	
}
