// Sample formats of a SEG-Y file by their format code, with the bytes each sample takes.
public enum DataFormat {
	/**
	 * Codes 6 and 7 have no entry.
	 */
	INVALID(0, 0), IBM_FLOAT(1, 4), INT32(2, 4), INT16(3, 2), FIXED_GAIN(4, 4), IEEE_FLOAT(5, 4), INT8(8, 1);

	public final int Code;
	public final int BytesPerSample;

	DataFormat(int code, int bytesPerSample) {
		this.Code = code;
		this.BytesPerSample = bytesPerSample;
	}

	public static DataFormat getFormat(int code) {
		// A linear search that skips INVALID, so 5 gives IEEE_FLOAT while 0 and unknown codes such
		// as 6 give INVALID.
		for (DataFormat format : values())
			if (format != INVALID && format.Code == code)
				return format;
		return INVALID;
	}
}
