// Spectral response
public class BandResponse extends FloatTransform
{
	// Private data
	protected float center = 60; // Center frequency
	protected float width = 4;   // Band width

	//----------------------------------------------------------------------------------------------------------------
	// Setters and getters

	// Set center frequency
	public void setCenter(float cf)
	{
		if(Math.abs(cf-center) < 0.01f) return; // No change
		center = cf;
		center = Math.max(0.5f, center);
		lowEdge = center - 0.5f;
		highEdge = center + 0.5f;
		enabled = true;
	}

	// Set width
	public void setWidth(float wd)
	{
		if(Math.abs(wd-width) < 0.01f) return; // No change
		width = wd;
		width = Math.max(0.5f, width);
		enabled = true;
	}

	// Constructor
	public BandResponse()
	{
		setCenter(60);   // Default center frequency
		setWidth(3);     // Default width
	}

	// Lower edge of the band
	protected float lowEdge = center - 0.5f;

	// Upper edge of the band
	protected float highEdge = center + 0.5f;

	// Transform function, zero inside the band and rising towards one outside it
	@Override
	public float transform(float value)
	{
		float u, x;
		float ret = 0;
		if(value >= highEdge)
		{
			u = 2 * Math.abs(value - highEdge)/width;
			x = u * u;
			ret = x/(1+x);
		}
		if(value <= lowEdge)
		{
			u = 2 * Math.abs(lowEdge - value)/width;
			x = u * u;
			ret = x/(1+x);
		}
		return ret;
	}
}
