// Stand-in for the JavaSeis library's data description (not served by Maven Central): the kind of data and the byte order of the stored samples, which are always 4-byte floats here.
package org.javaseis.properties;

import java.nio.ByteOrder;

public class DataDefinition
{
	public static final String TRACE_FORMAT = "FLOAT";

	protected String dataType;
	protected ByteOrder byteOrder;

	public DataDefinition(String dataType, ByteOrder byteOrder)
	{
		this.dataType = dataType;
		this.byteOrder = byteOrder;
	}

	public ByteOrder getByteOrder()
	{
		return byteOrder;
	}

	public String getByteOrderString()
	{
		return byteOrder.toString();
	}

	public String getDataTypeString()
	{
		return dataType;
	}

	public String getTraceFormatString()
	{
		// Fixed FLOAT here, whatever the data type; the JavaSeis library also stores compressed
		// sample formats.
		return TRACE_FORMAT;
	}
}
