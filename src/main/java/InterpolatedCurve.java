/**
 * Interpolierte Kurventabelle
 */
public class InterpolatedCurve {

	/**
	 * maxX - Wert der X-Achse
	 */
	public double maxX;

	/**
	 * maxY - Wert der Y-Achse
	 */
	public double maxY;

	/**
	 * Anzahl an Stützstellen
	 */
	public int pointCount;

	/**
	 * Werte der X-Achse
	 */
	public double[] bufferA;

	/**
	 * Werte der Y-Achse
	 */
	public double[] bufferB;

	/**
	 * Werte der X-Achse (Punkte sind gleichseitig beabstandet)
	 */
	public double[] uniformX;

	/**
	 * Werte der Y-Achse (Punkte sind gleichseitig beabstandet)
	 */
	public double[] uniformY;

	/**
	 * Outer object
	 */
	final CurveConfig owner;

	/**
	 * Konstruktor
	 * 
	 * @param owner
	 *            äußeres Objekt
	 */
	public InterpolatedCurve(CurveConfig owner) {
		super();
		this.owner = owner;
		this.maxX = 1000;
		this.maxY = 1000;
		this.pointCount = 0;
		this.bufferA = new double[CurveConfig.maxPoints];
		this.bufferB = new double[CurveConfig.maxPoints];
		this.uniformX = new double[CurveConfig.maxPoints];
		this.uniformY = new double[CurveConfig.maxPoints];
		return;
	}

	/**
	 * Interpolation|Wir nutzen einen <i><b>linearen</b></i> Ansatz
	 * 
	 * @param x Eingabewert
	 * @return Interpoliertes Ergebnis
	 */
	public double interpolate(double x) {
		boolean breakFlag = Grid.loopBreakFlag;
		try {
			// Kurve durchlaufen
			for (int i = 0; i < this.pointCount; i++) {
				// Ziel innerhalb eines Intervalls
				if ((x >= this.uniformX[i]) && (x < this.uniformX[i + 1])) {
					// Stelle im Intervall finden -> Funktionswert zurückgeben
					return (x - this.uniformX[i]) / (this.uniformX[i + 1] - this.uniformX[i]) * (this.uniformY[i + 1] - this.uniformY[i]) + this.uniformY[i];
				}
				if (breakFlag) {
					break;
				}
			}
			return -9999.0;
		} catch (Exception e) {
			e.printStackTrace();
			return -9999.0;
		}
	}

}
