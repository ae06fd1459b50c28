public class Histogram {
	public double min, max;
	public int[] bins;
	public int peakCount;
	final ChartContext owner;

	protected Histogram(ChartContext target) {
		owner = target;
		min = -100;
		max = +100;
		bins = new int[201];
		peakCount = 0;
		return;
	}

	// reset
	//
	// Clears the histogram and sets its range; the
	// storage is reallocated (30 to 500 bins) when the
	// requested bin count differs.
	public void reset(double inMin, double inMax, int bins_) {
		try {
			if(bins_ != bins.length) {
				// allocate new storage (bounded)
				bins = new int[Math.min(Math.max(bins_, 30), 500)];
			}

			min = inMin;
			// keep the range non-empty
			max = Math.max(inMax, min+.001);
			
			for(int i = 0; i < bins.length; i++) {
				bins[i] = 0;
			}

			return;
		}
		catch (Exception error) {
			error.printStackTrace();
		}
	}

	// add
	//
	// Adds the specified sample to the histogram
	// by incrementing the value stored in the
	// affected bin.
	public void add(double sample) {
		try {
			if(sample < min || sample > max) {
				return;
			}

			// compute the index of the hit bin
			int i = (int)(bins.length * (sample-min) / (max-min));

			// increment the total in the affected bin
			i = Math.min(Math.max(0, i), bins.length - 1);	// keep in-range
			bins[i] ++;
			
			return;
		}
		catch (Exception error) {
			error.printStackTrace();
		}
	}

	// updatePeak
	//
	// Scans the histogram to record the maximum
	// value contained in any of the histogram bins
	public void updatePeak() {
		try {
			peakCount = 0;
			for (int i = 0; i < bins.length; i++) {
				peakCount = Math.max(peakCount, bins[i]);
			}
		}
		catch (Exception error) {
			error.printStackTrace();
		}
	}
}
