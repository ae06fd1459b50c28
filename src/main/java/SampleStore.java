// Reads and writes the band files of a profile: the series of a data set's rows with their ids, the band width and
// the sample step; file type 0 keeps the samples as floats, 1 as shorts with a scale factor per row.
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SampleStore {
	/**
	 * First int of every file; read throws when it differs.
	 */
	protected static final int MAGIC = 5777225;
	// of the last file read
	public float width;
	public float step;
	public int fileType;

	/**
	 * Layout: magic, file type, width, step, row count. Then for each row: id, start, sample
	 * count, the factor for type 1 only, and the samples.
	 */
	public void write(String path, DataSet2 data, float width, float step, int fileType) throws Exception {
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)))) {
			out.writeInt(MAGIC);
			out.writeInt(fileType);
			out.writeFloat(width);
			out.writeFloat(step);
			out.writeInt(data.size());
			for (int i = 0; i < data.size(); i++) {
				DataRow row = data.getRow(i);
				ClipSpectrum series = row.getSpectrum();
				out.writeInt(row.id);
				out.writeFloat(series.getStart());
				out.writeInt(series.size());
				if (fileType == 1) {
					short[] values = new short[series.size()];
					// fillValues fills the shorts and returns the factor, which is written before
					// them; read multiplies each short by it. Example: short 100 with factor 0.5
					// reads back as 50.0.
					out.writeFloat(series.fillValues(values));
					for (short value : values) out.writeShort(value);
				} else {
					float[] values = new float[series.size()];
					series.copyTo(values);
					for (float value : values) out.writeFloat(value);
				}
			}
		}
	}

	public DataSet2 read(String path) throws Exception {
		DataSet2 data = new DataSet2();
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
			// A file that does not start with MAGIC is rejected with the path as the exception
			// message.
			if (in.readInt() != MAGIC) throw new Exception(path);
			// These fields are overwritten by every read, so they describe only the last file.
			fileType = in.readInt();
			width = in.readFloat();
			step = in.readFloat();
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				DataRow row = data.addRow();
				row.id = in.readInt();
				float start = in.readFloat();
				float[] values = new float[in.readInt()];
				// Any file type other than 1 is read as floats, matching the else branch of write.
				if (fileType == 1) {
					float factor = in.readFloat();
					for (int j = 0; j < values.length; j++) values[j] = in.readShort() * factor;
				} else {
					for (int j = 0; j < values.length; j++) values[j] = in.readFloat();
				}
				// Each row gets its own start as the offset, but all rows share the file's single
				// step.
				row.getSpectrum().setValues(values, values.length);
				row.getSpectrum().setOffset(start);
				row.getSpectrum().setStep(step);
			}
		}
		return data;
	}
}
