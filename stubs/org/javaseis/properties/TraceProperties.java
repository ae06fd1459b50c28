// Stand-in for the JavaSeis library's trace header layout (not served by Maven Central): the properties in order, each placed after the one before it.
package org.javaseis.properties;

public class TraceProperties
{
	protected PropertyDescription[] properties;

	public TraceProperties(PropertyDescription[] properties)
	{
		this.properties = properties;
		int offset = 0;
		for (PropertyDescription p : properties)
		{
			p.offset = offset;
			offset += p.getSize();
		}
	}

	public PropertyDescription[] getTraceProperties()
	{
		return properties;
	}
}
