// Stand-in for the JavaSeis library's dataset reader (not served by Maven Central). A dataset is a folder holding
// dataset.properties (axes, data definition, trace properties) and traces.bin (every frame in turn, each trace as
// 4-byte floats in the data's byte order). create() writes such a folder; open() reads it back.
package org.javaseis.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Properties;

import org.javaseis.grid.GridDefinition;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;
import org.javaseis.properties.TraceProperties;

public class Seisio
{
	public static final String DESCRIPTION_FILE = "dataset.properties";
	public static final String TRACE_FILE = "traces.bin";

	protected String path;
	protected GridDefinition grid;
	protected DataDefinition data;
	protected TraceProperties traceProperties;
	protected RandomAccessFile traceFile;

	public Seisio(String path)
	{
		this.path = path;
	}

	// True when the path is a dataset folder: a folder holding the description file.
	public static boolean isJavaSeis(String path)
	{
		// Only this stub's own description file marks a dataset, so a folder written by the
		// JavaSeis library, which describes itself in FileProperties.xml, is not recognised.
		return path != null && new File(path, DESCRIPTION_FILE).isFile();
	}

	// Writes a new dataset folder: the description and a trace file of zeros, one float per sample of every frame.
	public static void create(String path, GridDefinition grid, DataDefinition data,
			PropertyDescription[] properties) throws IOException
	{
		File folder = new File(path);
		folder.mkdirs();
		Properties p = new Properties();
		int n = grid.getNumDimensions();
		p.setProperty("dimensions", Integer.toString(n));
		for (int i = 0; i < n; i++)
		{
			AxisDefinition a = grid.getAxis(i);
			String k = "axis." + i + ".";
			p.setProperty(k + "label", a.getLabel());
			p.setProperty(k + "domain", a.getDomain());
			p.setProperty(k + "units", a.getUnits());
			p.setProperty(k + "length", Long.toString(a.getLength()));
			p.setProperty(k + "logicalOrigin", Long.toString(a.getLogicalOrigin()));
			p.setProperty(k + "logicalDelta", Long.toString(a.getLogicalDelta()));
			p.setProperty(k + "physicalOrigin", Double.toString(a.getPhysicalOrigin()));
			p.setProperty(k + "physicalDelta", Double.toString(a.getPhysicalDelta()));
		}
		p.setProperty("dataType", data.getDataTypeString());
		p.setProperty("byteOrder", data.getByteOrderString());
		p.setProperty("properties", Integer.toString(properties.length));
		for (int i = 0; i < properties.length; i++)
		{
			String k = "property." + i + ".";
			p.setProperty(k + "label", properties[i].getLabel());
			p.setProperty(k + "description", properties[i].getDescription());
			p.setProperty(k + "format", properties[i].getFormatString());
			p.setProperty(k + "count", Integer.toString(properties[i].getCount()));
		}
		try (OutputStream out = new FileOutputStream(new File(folder, DESCRIPTION_FILE)))
		{
			p.store(out, null);
		}
		long frames = 1;
		for (int i = 2; i < n; i++)
			frames *= grid.getAxisLength(i);
		try (RandomAccessFile f = new RandomAccessFile(new File(folder, TRACE_FILE), "rw"))
		{
			f.setLength(frames * grid.getNumTracesPerFrame() * grid.getNumSamplesPerTrace() * 4);
		}
	}

	// Reads the description and opens the traces; a mode holding "w" opens them for writing too.
	public void open(String mode) throws IOException
	{
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(path, DESCRIPTION_FILE)))
		{
			p.load(in);
		}
		int n = Integer.parseInt(p.getProperty("dimensions"));
		AxisDefinition[] axes = new AxisDefinition[n];
		for (int i = 0; i < n; i++)
		{
			String k = "axis." + i + ".";
			axes[i] = new AxisDefinition(p.getProperty(k + "label"), p.getProperty(k + "domain"),
					p.getProperty(k + "units"), Long.parseLong(p.getProperty(k + "length")),
					Long.parseLong(p.getProperty(k + "logicalOrigin")),
					Long.parseLong(p.getProperty(k + "logicalDelta")),
					Double.parseDouble(p.getProperty(k + "physicalOrigin")),
					Double.parseDouble(p.getProperty(k + "physicalDelta")));
		}
		grid = new GridDefinition(axes);
		ByteOrder order = ByteOrder.LITTLE_ENDIAN.toString().equals(p.getProperty("byteOrder"))
				? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
		data = new DataDefinition(p.getProperty("dataType"), order);
		PropertyDescription[] properties = new PropertyDescription[Integer.parseInt(p.getProperty("properties"))];
		for (int i = 0; i < properties.length; i++)
		{
			String k = "property." + i + ".";
			properties[i] = new PropertyDescription(p.getProperty(k + "label"), p.getProperty(k + "description"),
					p.getProperty(k + "format"), Integer.parseInt(p.getProperty(k + "count")));
		}
		traceProperties = new TraceProperties(properties);
		traceFile = new RandomAccessFile(new File(path, TRACE_FILE), mode.contains("w") ? "rw" : "r");
	}

	public void close() throws IOException
	{
		if (traceFile != null)
			traceFile.close();
		traceFile = null;
	}

	public GridDefinition getGridDefinition()
	{
		return grid;
	}

	public DataDefinition getDataDefinition()
	{
		return data;
	}

	public TraceProperties getTraceProperties()
	{
		return traceProperties;
	}

	// Byte position of a frame given by its indices on axes 2, 3, 4 (frame, volume, hypercube).
	protected long framePosition(int[] position)
	{
		long frame = 0, stride = 1;
		for (int k = 0; k < position.length; k++)
		{
			frame += position[k] * stride;
			stride *= grid.getAxisLength(2 + k);
		}
		return frame * grid.getNumTracesPerFrame() * grid.getNumSamplesPerTrace() * 4;
	}

	// Reads one frame into traces[trace][sample].
	public void readFrame(float[][] traces, int... position) throws IOException
	{
		int samples = (int) grid.getNumSamplesPerTrace();
		byte[] bytes = new byte[traces.length * samples * 4];
		traceFile.seek(framePosition(position));
		traceFile.readFully(bytes);
		ByteBuffer buffer = ByteBuffer.wrap(bytes).order(data.getByteOrder());
		for (float[] trace : traces)
			for (int j = 0; j < samples; j++)
				trace[j] = buffer.getFloat();
	}

	// Writes one frame from traces[trace][sample]; the dataset must be open with a mode holding "w".
	public void writeFrame(float[][] traces, int... position) throws IOException
	{
		int samples = (int) grid.getNumSamplesPerTrace();
		ByteBuffer buffer = ByteBuffer.allocate(traces.length * samples * 4).order(data.getByteOrder());
		for (float[] trace : traces)
			for (int j = 0; j < samples; j++)
				buffer.putFloat(trace[j]);
		traceFile.seek(framePosition(position));
		traceFile.write(buffer.array());
	}
}
