// Progress sink of a running job: told how far the job has got, in percent.
public interface EventSource {
	/**
	 * Takes a double, so fractional percentages can be reported.
	 */
	void setProgress(double percent);
}
