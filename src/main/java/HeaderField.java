// Fields of the 400-byte SEG-Y binary file header: byte offset within that header and byte count.
public enum HeaderField {
	/**
	 * Each constant pairs a zero-based offset with a width, e.g. SamplesPerTrace covers bytes 20
	 * and 21. Bytes 28 to 53 have no constant.
	 */
	JobID(0, 4), LineNumber(4, 4), ReelNumber(8, 4), EnsembleTraceCount(12, 2), EnsembleTraceCountAuxiliary(14, 2),
	SampleIntervalMicro(16, 2), SampleIntervalMicroOriginal(18, 2), SamplesPerTrace(20, 2), SamplesPerTraceOriginal(22, 2),
	FormatCode(24, 2), TracesPerEnsembleExpected(26, 2), Units(54, 2);

	public final int ByteOffset;
	public final int ByteCount;

	HeaderField(int byteOffset, int byteCount) {
		this.ByteOffset = byteOffset;
		this.ByteCount = byteCount;
	}
}
