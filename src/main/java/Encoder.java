// Sample encoding of SEG-Y traces: floats to and from 4-byte big-endian IBM hexadecimal floats.
public class Encoder {
	// Writes the first count values into out, four bytes each.
	public static void encode(byte[] out, float[] values, int count) {
		// out needs at least 4 * count bytes; each value is written high byte first.
		for (int i = 0; i < count; i++) {
			int bits = toIbm(values[i]);
			out[4 * i] = (byte) (bits >>> 24);
			out[4 * i + 1] = (byte) (bits >>> 16);
			out[4 * i + 2] = (byte) (bits >>> 8);
			out[4 * i + 3] = (byte) bits;
		}
	}

	// Reads one value from each four bytes of in.
	public static void toFloats(byte[] in, float[] out) {
		// Stops at whichever runs out first: out's length or the whole four-byte groups in in.
		for (int i = 0; i < out.length && 4 * i + 3 < in.length; i++) {
			int bits = ((in[4 * i] & 0xff) << 24) | ((in[4 * i + 1] & 0xff) << 16) | ((in[4 * i + 2] & 0xff) << 8) | (in[4 * i + 3] & 0xff);
			out[i] = ConfigChecker.ibmToFloat(bits);
		}
	}

	// sign bit, base-16 exponent biased by 64, 24-bit fraction
	protected static int toIbm(float value) {
		// Zero and NaN both encode as all zero bits.
		if (value == 0.0f || Float.isNaN(value)) {
			return 0;
		}
		int bits = Float.floatToIntBits(value);
		int sign = bits & 0x80000000;
		int exponent = ((bits >>> 23) & 0xff) - 127;
		if (exponent < -127) {
			return 0;
		}
		int mantissa = (bits & 0x007fffff) | 0x00800000;
		// value = mantissa / 2^24 * 2^(exponent + 1) = fraction * 16^power
		int power = Math.floorDiv(exponent + 1 + 3, 4);
		int shift = 4 * power - (exponent + 1);
		// shift is 0..3, so up to three low mantissa bits are dropped.
		mantissa >>>= shift;
		int ibmExponent = power + 64;
		// Too small for a base-16 exponent: encoded as zero.
		if (ibmExponent < 0) {
			return 0;
		}
		if (ibmExponent > 127) {
			// Too large: the largest IBM magnitude, with the input's sign.
			return sign | 0x7fffffff;
		}
		return sign | (ibmExponent << 24) | mantissa;
	}
}
