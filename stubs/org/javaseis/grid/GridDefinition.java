// Stand-in for the JavaSeis library's grid (not served by Maven Central): the axes of a dataset, axis 0 samples, 1 traces, 2 frames, 3 volumes, 4 hypercubes.
package org.javaseis.grid;

import org.javaseis.properties.AxisDefinition;

public class GridDefinition
{
	protected AxisDefinition[] axes;

	public GridDefinition(AxisDefinition[] axes)
	{
		this.axes = axes;
	}

	public int getNumDimensions()
	{
		return axes.length;
	}

	public AxisDefinition getAxis(int i)
	{
		return axes[i];
	}

	// Length of an axis, 1 for an axis the grid does not have.
	protected long lengthOf(int i)
	{
		return i < axes.length ? axes[i].getLength() : 1;
	}

	public long getNumSamplesPerTrace()
	{
		return lengthOf(0);
	}

	public long getNumTracesPerFrame()
	{
		return lengthOf(1);
	}

	public long getNumFramesPerVolume()
	{
		return lengthOf(2);
	}

	public long getNumVolumesPerHypercube()
	{
		return lengthOf(3);
	}

	public String getAxisLabelString(int i)
	{
		return axes[i].getLabel();
	}

	public String getAxisDomainString(int i)
	{
		return axes[i].getDomain();
	}

	public String getAxisUnitsString(int i)
	{
		return axes[i].getUnits();
	}

	public long getAxisLength(int i)
	{
		return axes[i].getLength();
	}

	public long getAxisLogicalOrigin(int i)
	{
		return axes[i].getLogicalOrigin();
	}

	public long getAxisLogicalDelta(int i)
	{
		return axes[i].getLogicalDelta();
	}

	public double getAxisPhysicalOrigin(int i)
	{
		return axes[i].getPhysicalOrigin();
	}

	public double getAxisPhysicalDelta(int i)
	{
		return axes[i].getPhysicalDelta();
	}
}
