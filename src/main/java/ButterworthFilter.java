/**
 * Computes the magnitude response of a Butterworth low-pass filter,
 * 1/sqrt(1+(x/cutoff)^(2·order)). The setters ignore unchanged values and set enabled only when
 * they apply a change.
 */
public class ButterworthFilter extends FloatTransform {
	protected float cutoff;
	protected int order;
	
	public ButterworthFilter() {
		cutoff = 35.0f;
		
		order = 4;
	}
	
	public void setCutoff(float X) {
		// Changes smaller than 0.01 are ignored; otherwise the cutoff is floored at 1e-5 so
		// transform never divides by zero.
		if(Math.abs(X - cutoff) < 0.01f ) {
			return;
		}
		
		cutoff = X;
		cutoff = Math.max(1e-5f, cutoff);
		
		enabled = true;
	}
	
	public void setOrder(int n) {
		int temp = n;
		
		if(temp == order) {
			return;
		}
		
		order = n;
		order = Math.max(1, order);
		
		enabled = true;
	}
	
	@Override
	public float transform(float x_) {
		// Example: x equal to cutoff gives 1/(1+1), so the result is sqrt(0.5) ≈ 0.707 for any
		// order.
		double result = 1.0 / (1.0 + (float)Math.pow(x_ / cutoff, 2.0 * order));
		
		return (float)Math.sqrt(result);
	}
}
