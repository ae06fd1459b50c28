/*
 * Scroll bar that maps a double-valued data range onto a fixed integer model from 0 to 10000, so
 * the thumb's size and position show the visible window within the full range. setRange stores the
 * ranges and sets scale and offset through one of three mappings: forward for horizontal bars,
 * inverted, or reversed with the largest values at the top. User drags are converted back through
 * scale and offset and reported to a weakly held RangeListener. The updating flag blocks those
 * reports while the model is being set in code.
 */
import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class ZoomScrollBar extends JScrollBar implements AdjustmentListener
{
	/**
	 * Starts true, so events before the first setRange are ignored.
	 */
	public boolean updating = true;
	protected double minValue = 0;
	protected double maxValue = 110;
	protected double visibleStart = 0;
	protected double visibleEnd = 110;
	protected double scale = 1;
	protected double offset = 1;

	public LayerType2 invertMode;
	protected int extent;
	/**
	 * A weak reference, so the scroll bar does not keep the listener alive; once it is collected,
	 * notifications stop.
	 */
	protected WeakReference<RangeListener> listener; 
	
	public ZoomScrollBar(final int orientation, final RangeListener listener)
	{
		super(orientation);
		invertMode = LayerType2.Normal;
		try
		{
			if (listener != null)
				this.listener = new WeakReference<RangeListener>(listener);
			addAdjustmentListener(this);
			setEnabled(false);
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
		}
	}

	@Override
	public void adjustmentValueChanged(final AdjustmentEvent event)
	{
		try
		{
			if (updating) return;
			// A thumb that covers nearly the whole track means nothing to scroll, so the bar
			// returns to its reset state.
			if (getVisibleAmount() > 10000 - 2)
			{
				resetRange();
				return;
			}
			double start = 0, end = 0;
			if (getOrientation() == Adjustable.HORIZONTAL ||
					invertMode == LayerType2.Inverted)
			{						
				// Inverse of the forward mapping value = scale * v + offset; the window keeps its
				// stored width.
				start = (getValue() - offset) / scale;
				end = start + (visibleEnd - visibleStart);				
				if (listener != null)
				{
					RangeListener temp = listener.get();
					try
					{
						if (temp != null)
						{
							temp.rangeChanged(this, getOrientation(), start, end);
						}
					}
					catch (final Exception e)
					{
						throw e;
					}
				}
				// With Viewport.guardFlag set, control falls through and the reversed range is
				// reported too.
				if (!Viewport.guardFlag) return;
			}
			// In the reversed mapping the thumb value stands for the top of the window, so start
			// is the upper end and the listener gets the lower end first.
			start = (getValue() - offset) / scale ;
			end = start - (visibleEnd - visibleStart);
			if (listener != null)
			{
				RangeListener temp = listener.get();
				try
				{
					if (temp != null)
					{
						temp.rangeChanged(this, getOrientation(), end, start);
					}
				}
				catch (final Exception e)
				{
					throw e;
				}					
			}
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
		}
	} //end adjustment


	public void resetRange() 
	{
		try
		{
			updating = true;
			// The thumb fills the whole 0 to 10000 track and the bar is disabled until the next
			// usable setRange.
			setValues(0, 10000, 0, 10000);
			setEnabled(false);			
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
		}
	} 


	public void setRange(final double minValue0, final double maxValue0,
			final double visibleStart0, final double visibleEnd0)
	{
		boolean xorFlag = Viewport.guardFlag; 
		try
		{
			updating = true;
			// The full range is widened to include the visible window, so the window always fits
			// inside it.
			minValue = Math.min(visibleStart0, minValue0);
			maxValue = Math.max(visibleEnd0, maxValue0);
			visibleStart = visibleStart0;
			visibleEnd = visibleEnd0;
			final double fullRatio = 0.999;
			// Scrolling is dropped when the window covers at least 99.9% of the range, for example
			// 0.05 to 99.95 inside 0 to 100.
			if (Math.abs(visibleEnd0 - visibleStart0) >= fullRatio * Math.abs(maxValue - minValue))
			{
				resetRange();
				return;
			}
			if (0 == getOrientation())
			{
				updateForward();
				if (!xorFlag)
				{
					updating = false;
					return;
				}
			}
			if (invertMode == LayerType2.Inverted)
			{
				// Uses the same math as updateForward.
				updateInverted();
				if (!xorFlag)
				{
					updating = false;
					return;
				}
			}
			updateReversed();
			
			updating = false;
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
			setEnabled(false);
		}
	}

	protected void updateInverted()
	{
		try
		{
			updating = true;
			final double scrollRange = 10000;
			double thumbSize = scrollRange * (visibleEnd - visibleStart) / (maxValue - minValue);
			// A thumb of 9999.5 units or more cannot move, so the bar is reset instead.
			if (thumbSize > scrollRange - 0.5) 
			{
				resetRange();
				return;
			}
			scale = scrollRange - thumbSize;
			scale /= (maxValue - minValue - (visibleEnd - visibleStart));
			offset = 0;
			offset -= scale * minValue;
			final double thumbValue = scale * visibleStart + offset;
			try
			{
				setValues((int)thumbValue, (int)thumbSize, 0, 10000);
				if (!isEnabled()) setEnabled(true);
			}
			catch (final Exception e)
			{
				throw e;
			}
			updating = false;
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
			setEnabled(false);
		}
	}

	protected void updateReversed()
	{
		try
		{
			updating = true;
			final double scrollRange = 10000;
			// Absolute values keep the thumb size positive whichever way the bounds are ordered.
			double thumbSize = scrollRange * Math.abs(visibleEnd - visibleStart) / Math.abs(maxValue - minValue);
			if (thumbSize > scrollRange - 0.5) 
			{
				resetRange();
				return;
			}
			scale = scrollRange - thumbSize;
			scale /= (maxValue - minValue - (visibleEnd - visibleStart));

			// A negative scale and offset = -scale * max put the maximum at 0. For range 0 to 100
			// and window 20 to 45, scale = -100 and offset = 10000, so visibleEnd 45 gives 5500;
			// adjustmentValueChanged maps 5500 back to 45 and 20.
			scale = -scale;
			offset = 0;
			offset -= scale * maxValue;

			final double thumbValue = scale * visibleEnd  + offset;
			try
			{
				setValues((int)thumbValue, (int)thumbSize, 0, 10000);
				if (!isEnabled()) setEnabled(true);
			}
			catch (final Exception e)
			{
				throw e;
			}
			updating = false;
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
			setEnabled(false);
		}
	} 

	protected void updateForward()
	{
		try
		{
			updating = true;
			final double scrollRange = 10000;
			// For range 0 to 100 and window 20 to 45 the thumb is 2500 units.
			double thumbSize = scrollRange * (visibleEnd - visibleStart) / (maxValue - minValue);
			if (thumbSize > scrollRange - 0.5) 
			{
				resetRange();
				return;
			}
			// The thumb position runs from 0 to 10000 minus the thumb size as visibleStart runs
			// from min to max minus the window width: (10000 - 2500) / (100 - 25) = 100, so
			// visibleStart 20 gives 2000.
			scale = scrollRange - thumbSize;
			scale /= (maxValue - minValue - (visibleEnd - visibleStart));
			offset = 0;
			offset -= scale * minValue;
			final double thumbValue = scale * visibleStart + offset;
			
			try
			{
				// The casts truncate, so positions can be off by up to one unit.
				setValues((int)thumbValue, (int)thumbSize, 0, 10000);
				if (!isEnabled()) setEnabled(true);
			}
			catch (final Exception e)
			{
				throw e;
			}
			updating = false;
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
			setEnabled(false);
		}
	} 
}
