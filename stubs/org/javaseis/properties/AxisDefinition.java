// Stand-in for the JavaSeis library's axis description (not served by Maven Central): label, domain, units, length, logical and physical origin and step.
package org.javaseis.properties;

public class AxisDefinition
{
	protected String label;
	protected String domain;
	protected String units;
	protected long length;
	protected long logicalOrigin;
	protected long logicalDelta;
	protected double physicalOrigin;
	protected double physicalDelta;

	public AxisDefinition(String label, String domain, String units, long length,
			long logicalOrigin, long logicalDelta, double physicalOrigin, double physicalDelta)
	{
		this.label = label;
		this.domain = domain;
		this.units = units;
		this.length = length;
		this.logicalOrigin = logicalOrigin;
		this.logicalDelta = logicalDelta;
		this.physicalOrigin = physicalOrigin;
		this.physicalDelta = physicalDelta;
	}

	public String getLabel()
	{
		return label;
	}

	public String getDomain()
	{
		return domain;
	}

	public String getUnits()
	{
		return units;
	}

	public long getLength()
	{
		return length;
	}

	public long getLogicalOrigin()
	{
		return logicalOrigin;
	}

	public long getLogicalDelta()
	{
		return logicalDelta;
	}

	public double getPhysicalOrigin()
	{
		return physicalOrigin;
	}

	public double getPhysicalDelta()
	{
		return physicalDelta;
	}
}
