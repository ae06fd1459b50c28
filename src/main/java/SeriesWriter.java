// Writes data sets to a SEG-Y file: the schema's trace-header fields from each row's values, the row's series resampled
// to count samples every rate milliseconds, as IEEE floats.
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;

/**
 * Call init once to empty the file and write its 3600 header bytes, then call write for each data
 * set. traces numbers the traces across calls, and each trace record is 240 header bytes plus 4
 * bytes per sample.
 */
public class SeriesWriter {
	public ColumnSchema schema;
	public String secondPath;
	public int count;
	public float rate;
	protected long traces = 0;

	// Starts the file: text header of blanks and the binary header (sample interval, samples per trace, IEEE float samples).
	public void init() throws Exception {
		try (RandomAccessFile out = new RandomAccessFile(secondPath, "rw")) {
			// Truncating drops any earlier content, so a rerun starts a new file instead of
			// appending to the old one.
			out.setLength(0);
			byte[] text = new byte[3200];
			// 0x40 is a space in EBCDIC, the encoding of the SEG-Y text header.
			Arrays.fill(text, (byte) 0x40);
			out.write(text);
			ByteBuffer binary = ByteBuffer.allocate(400).order(ByteOrder.BIG_ENDIAN);
			// The interval is stored in microseconds: a rate of 2 ms gives 2000. As a short it
			// holds at most 32767, about 32.7 ms.
			binary.putShort(HeaderField.SampleIntervalMicro.ByteOffset, (short) Math.round(rate * 1000));
			binary.putShort(HeaderField.SampleIntervalMicroOriginal.ByteOffset, (short) Math.round(rate * 1000));
			binary.putShort(HeaderField.SamplesPerTrace.ByteOffset, (short) count);
			binary.putShort(HeaderField.SamplesPerTraceOriginal.ByteOffset, (short) count);
			binary.putShort(HeaderField.FormatCode.ByteOffset, (short) DataFormat.IEEE_FLOAT.Code);
			out.write(binary.array());
		}
		traces = 0;
	}

	// Appends one trace per row.
	public void write(DataSet2 data) throws Exception {
		// One buffer is reused for every row. It is zeroed per row so the previous row's header
		// fields never carry over.
		ByteBuffer record = ByteBuffer.allocate(240 + 4 * count).order(ByteOrder.BIG_ENDIAN);
		try (RandomAccessFile out = new RandomAccessFile(secondPath, "rw")) {
			// Appends after what init and earlier write calls put in the file.
			out.seek(out.length());
			for (int i = 0; i < data.size(); i++) {
				DataRow row = data.getRow(i);
				Arrays.fill(record.array(), (byte) 0);
				// The 1-based trace number continues across calls: the third trace written overall
				// gets 3.
				record.putInt(0, (int) (traces + 1));
				// Bytes 114 and 116 hold this trace's sample count and interval, the same values
				// as the binary header.
				record.putShort(114, (short) count);
				record.putShort(116, (short) Math.round(rate * 1000));
				if (schema != null) {
					for (Map.Entry<String, Map<String, Parameter>> group : schema.groups.entrySet()) {
						for (Map.Entry<String, Parameter> field : group.getValue().entrySet()) {
							// A schema field is written only when the data set has a column with
							// that group and name, the field is enabled and the row has a value
							// there. Otherwise its bytes stay zero.
							int column = data.getSchema().indexOf(group.getKey(), field.getKey());
							if (field.getValue().enabled && column >= 0 && !row.values().isMissing(column)) {
								writeValue(record, field.getValue(), row.values().getDouble(column));
							}
						}
					}
				}
				ClipSpectrum series = row.getSpectrum();
				float[] v = new float[series.size()];
				series.copyTo(v);
				for (int k = 0; k < count; k++) {
					// p is the output sample's time as a fractional index into the series. With
					// start 0, step 4 and rate 2, output sample 3 at 6 ms gives p = 1.5, halfway
					// between v[1] and v[2].
					double p = (k * rate - series.getStart()) / series.getStep();
					float x = 0f;
					// An empty series, and times before its start or after its last sample, give
					// 0.
					if (v.length > 0 && p >= 0 && p <= v.length - 1) {
						int j = (int) p;
						double f = p - j;
						// At the last sample j + 1 is out of range, so v[j] is used as it is.
						x = (float) (j + 1 < v.length ? v[j] * (1 - f) + v[j + 1] * f : v[j]);
					}
					record.putFloat(240 + 4 * k, x);
				}
				out.write(record.array());
				traces++;
			}
		}
	}

	// The value back to the header's units (the offset taken off, the scaling undone) at the field's byte position.
	protected void writeValue(ByteBuffer record, Parameter field, double value) {
		value -= field.offset;
		if (field.alignment == Alignment.ElevationScalar) {
			// The scalar comes from bytes 68 of this record as written so far, so it applies only
			// if the field filling those bytes came earlier in the schema's iteration. A zero
			// scalar leaves the value unscaled.
			short scalar = record.getShort(68);
			// A positive scalar divides and a negative one multiplies by its magnitude: with -100,
			// a value of 12.34 is stored as 1234.
			if (scalar > 0)
				value /= scalar;
			else if (scalar < 0)
				value *= -scalar;
		} else if (field.alignment == Alignment.FactorDivide) {
			value *= field.factor;
		}
		// Short and int fields are rounded to nearest. The cast wraps values outside the type's
		// range.
		if (field.type == ValueType.Short)
			record.putShort(field.index, (short) Math.round(value));
		else if (field.type == ValueType.Float)
			record.putFloat(field.index, (float) value);
		else
			record.putInt(field.index, (int) Math.round(value));
	}
}
