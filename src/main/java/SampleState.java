/**
 * Stato di lettura del campione
 * <p>
 */
public class SampleState {
	/**
	 * Numero di pagine
	 */
	public int pageCount;

	/**
	 * Indice di pagina corrente
	 */
	public int index;

	/**
	 * Campioni
	 */
	public long[] samples;

	/**
	 * Scale dei dati
	 */
	public double scale;
	/**
	 * Offset dei dati
	 */
	public double offset;
	final RunPanel owner;

	@SuppressWarnings("unused")
	protected SampleState(RunPanel owner) {
		this.owner = owner;

		pageCount = 1;

		index = 0;
	}
}
