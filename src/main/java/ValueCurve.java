/**
 * Declares a float curve with evaluate, start and end bounds, row binding, range and offset
 * setters, and copying.
 */
public interface ValueCurve
{
	void bindTo(DataRow row);
	void setRange(float[] range, float min, float max);
	float evaluate(float x)throws Exception;
	void setOffset(float[] offset, float min, float max);
	float getStart();
	float getEnd();
	void copyFrom(ValueCurve result)throws Exception;
}
