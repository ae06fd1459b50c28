/**
 * Maps a float to a degree in [0, 1] shaped as a trapezoid. It is 0 up to rampStart, rises
 * linearly to 1 at plateauStart, stays 1 through plateauEnd, and falls linearly to 0 at rampEnd.
 * setRange replaces the four corners and sets enabled.
 */
public class TrapezoidMembership extends FloatTransform {

	protected float rampStart;
	protected float plateauStart;
	protected float plateauEnd;
	protected float rampEnd;

	public TrapezoidMembership() {
		
		rampStart = 10.0f;
		plateauStart = 15.0f;
		plateauEnd = 35.0f;
		rampEnd = 45.0f;
	}

	public void setRange(float rampStartValue, float plateauStartValue,
			float plateauEndValue, float rampEndValue) {
		final boolean verbose = FloatTransform.verbose;
		final float diffRampStart = Math.abs(rampStartValue - this.rampStart);
		final float diffPlateauStart = Math
				.abs(plateauStartValue - this.plateauStart);
		final float diffPlateauEnd = Math.abs(plateauEndValue - this.plateauEnd);
		final float diffRampEnd = Math.abs(rampEndValue - this.rampEnd);
		// If every corner moves by less than 0.001, nothing changes, including enabled.
		if (diffRampStart < 0.001f && diffPlateauStart < 0.001f
				&& diffPlateauEnd < 0.001f && diffRampEnd < 0.001f) {
			return;
		}
		this.rampStart = rampStartValue;
		// Each corner is clamped against the already clamped corner before it, so the corners rise
		// strictly and transform never divides by zero; for example (0, 5, 5, 3) becomes (0.00001,
		// 5, 5.0001, 5.0002).
		this.rampStart = Math.max(1.0E-5f, this.rampStart);
		this.plateauStart = plateauStartValue;
		this.plateauStart = Math.max(this.rampStart + 1.0E-4f,
				this.plateauStart);
		this.plateauEnd = plateauEndValue;
		this.plateauEnd = Math.max(this.plateauStart + 1.0E-4f, this.plateauEnd);
		this.rampEnd = rampEndValue;
		this.rampEnd = Math.max(this.plateauEnd + 1.0E-4f, this.rampEnd);
		enabled = true;
		if (verbose)
			AppContext.toggleFlag = !AppContext.toggleFlag;
	}

	@Override
	public float transform(float value) {
		if (value <= rampStart)
			return 0.0f;
		// With the defaults 10, 15, 35, 45, a value of 12.5 returns 0.5 here, and 40 returns 0.5
		// in the falling branch.
		if (value >= rampStart && value <= plateauStart)
			return (value - rampStart) / (plateauStart - rampStart);
		if (value >= plateauStart && value <= plateauEnd)
			return 1.0f;
		if (value >= plateauEnd && value <= rampEnd)
			return (rampEnd - value) / (rampEnd - plateauEnd);
		return 0.0f;
	}
}
