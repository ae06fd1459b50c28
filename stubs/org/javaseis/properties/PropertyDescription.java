// Stand-in for the JavaSeis library's trace header property (not served by Maven Central): label, description, value format, value count and byte offset in the header record.
package org.javaseis.properties;

public class PropertyDescription
{
	protected String label;
	protected String description;
	protected String format;
	protected int count;
	protected int offset;

	public PropertyDescription(String label, String description, String format, int count)
	{
		this.label = label;
		this.description = description;
		this.format = format;
		this.count = count;
	}

	public String getLabel()
	{
		return label;
	}

	public String getDescription()
	{
		return description;
	}

	public String getFormatString()
	{
		return format;
	}

	public int getCount()
	{
		return count;
	}

	public int getOffset()
	{
		return offset;
	}

	// Bytes one value of this format takes: BYTE and STRING 1, SHORT 2, INTEGER and FLOAT 4, LONG and DOUBLE 8.
	public int getSize()
	{
		switch (format)
		{
		case "SHORT":
			return 2 * count;
		case "INTEGER":
		case "FLOAT":
			return 4 * count;
		case "LONG":
		case "DOUBLE":
			return 8 * count;
		default:
			return count;
		}
	}
}
