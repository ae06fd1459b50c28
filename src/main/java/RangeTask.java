/**
 * Setze alle Datenpunkte, die außerhalb einer Grenze liegen, auf einen Fehlcodes
 * 
 */
public class RangeTask extends AbstractExporter {

	/**
	 * Fehlcode (Int)
	 */
	public int fallbackInt = -9999;

	/**
	 * Fehlcode (float)
	 */
	public float fallbackFloat = -9999.0f;

	
	/**
	 * Schwellwert soll angewendet werden
	 */
	public boolean limitEnabled = false;

	/**
	 * Grenzwertcheck einschalten
	 */
	public boolean checkRange = false;

	/**
	 * Grenze für Schwellwertzensur (min)
	 */
	public double rangeMin = 0.0;

	/**
	 * Grenze für Schwellwertzensur (max)
	 */
	public double rangeMax = 0.0;

	/**
	 * Konstruktor
	 * 
	 * @throws Exception
	 *             Parameterfehler
	 */
	public RangeTask() throws Exception {
	}

	/**
	 * Ausführung beginnt
	 * 
	 * @throws Exception
	 *             Fehler bei der Ausführung
	 */
	@Override
	public void prepare() throws Exception {
	}

	/**
	 * Ausführen
	 * 
	 * @throws Exception
	 *             Fehler bei der Ausführung
	 */
	@Override
	public void apply() throws Exception {
		int breakFlag = AbstractExporter.loopGuard;
		try {
			// Aktive Datenquellen auf 'true' testen
			boolean bPass = true;
			for (int i = 0; i < this.sources.size(); i++) {
				if (!this.sources.get(i).valid) {
					bPass = false;
				}
				if (breakFlag != 0) {
					break;
				}
			}

			// Grenzwerte
			try {
				if (this.useFilterA) {
					if (!this.filterAPassed) {
						bPass = false;
					}
				}
			} catch (Exception ex) {
				throw ex;
			}
			try {
				if (this.useFilterB) {
					if (!this.filterBPassed) {
						bPass = false;
					}
				}
			} catch (Exception ex) {
				throw ex;
			}
			try {
				if (this.useFilterC) {
					if (!this.filterCPassed) {
						bPass = false;
					}
				}
			} catch (Exception ex) {
				throw ex;
			}
			try {
				if (this.limitEnabled) {
					if (this.limitHits >= 1) {
						bPass = false;
					}
				}
			} catch (Exception ex) {
				throw ex;
			}

			// Grenzwertfilter
			try {
				if (this.checkRange) {
					if ((this.value >= this.rangeMin) && (this.value <= this.rangeMax)) {
						if (breakFlag != 0) {
							bPass = false;
						}
					} else {
						bPass = false;
					}
				}
			} catch (Exception ex) {
				throw ex;
			}
			
			// Weiterleitung an Zielsystem
			try {
				if (bPass) {
					this.target.writeRow(row, this.fallbackInt, this.fallbackFloat);
				}
			} catch (Exception ex) {
				throw ex;
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}
}
