// Brings each row's spectrum of a data set to unit peak amplitude; the factor taken out is kept as the row's scale.
public class Normalizer {
	public void prepare(DataSet2 data) {
		try {
			for (int i = 0; i < data.size(); i++) {
				DataRow row = data.getRow(i);
				if (!row.hasSpectrum()) {
					continue;
				}
				ClipSpectrum spectrum = row.getSpectrum();
				float peak = spectrum.getMaxAmplitude();
				// A zero or negative peak is skipped, which avoids dividing by zero and leaves the
				// row's old scale in place.
				if (peak <= 0) {
					continue;
				}
				float[] values = new float[spectrum.size()];
				spectrum.copyTo(values);
				for (int k = 0; k < values.length; k++) {
					// Example: peak 4 turns values 1, 2 and 4 into 0.25, 0.5 and 1; multiplying by
					// scale gives them back.
					values[k] /= peak;
				}
				spectrum.setValues(values, values.length);
				row.scale = peak;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
