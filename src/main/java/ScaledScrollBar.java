/*
 * Maps a double-valued range onto fixed scroll units from 0 to 10000 and reports user scrolling
 * back as a visible min/max pair. setRange converts a value window into thumb position and width,
 * while adjustmentValueChanged inverts that mapping and passes the result to a weakly held
 * CellVisitor. The suppressEvents flag keeps programmatic updates from echoing back to the
 * visitor.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class ScaledScrollBar extends JScrollBar implements AdjustmentListener{
	
	protected int mode;
	/**
	 * Starts true, so adjustments are ignored until a successful setRange clears it.
	 */
	public boolean suppressEvents=true;
	protected double rangeMin=0.0,rangeMax=110.0;
	protected double visibleMin=0.0,visibleMax=110.0;
	/**
	 * Held weakly, so the bar does not keep the visitor alive; once it is collected, adjustments
	 * are dropped.
	 */
	protected WeakReference<CellVisitor>listenerRef;

	public ScaledScrollBar(int i, CellVisitor caller){
	super(i);
	try{if(caller!=null)listenerRef=new WeakReference<CellVisitor>(caller);
		addAdjustmentListener(this);
		this.setEnabled(false);
		}
	catch(Exception x){ErrorLogger.log(x);}
	}

	@Override public void adjustmentValueChanged(AdjustmentEvent e){
	try{if(suppressEvents)return;
		double d=(double)this.getVisibleAmount(); //thumb width in scroll units
		if(d>99998.0)
			{resetRange();
			return;
			}
		// Inverse of setRange. With a range of 0..100 and a visible window of 20..40, a thumb of
		// 2000 and a value of 2000 give w=20 and r=0.01, so minValue is 20 and maxValue is 40.
		double w=d*(rangeMax-rangeMin)/10000.0; //range represented by thumb width
		double r=(rangeMax-rangeMin-(visibleMax-visibleMin))/(10000.0-d); //range per scroll step
		double wu=(double)this.getValue(); //scroll step count
		double minValue=wu*r+rangeMin;
		double maxValue=minValue+w;
		if(listenerRef!=null){CellVisitor client=listenerRef.get(); if(client!=null)client.visitCell(this,this.getOrientation(),minValue,maxValue);}
		}
	catch(Exception x){ErrorLogger.log(x);}
	}
	
	public void resetRange(){
	try{suppressEvents=true;
		this.setValues(0,10000,0,10000);
		this.setEnabled(false);
		}
	catch(Exception x){ErrorLogger.log(x);}
	}
	
	public void setRange(double minValue, double maxValue, double visibleMinValue, double visibleMaxValue){
	// Stays true while setValues fires adjustment events, so programmatic moves never reach the
	// visitor.
	try{suppressEvents=true;
		double minDf=Math.max(visibleMinValue,minValue); // restrict visible to within range
		double maxDf=Math.min(visibleMaxValue,maxValue); // restrict visible to within range
		this.rangeMin=minValue;
		this.rangeMax=maxValue;
		this.visibleMin=minDf;
		this.visibleMax=maxDf;
		// A visible window covering the whole range leaves nothing to scroll, so the bar is reset
		// and disabled.
		if(maxDf-minDf>=maxValue-minValue)
			{resetRange();
			return;
			}
		// With a range of 0..100 and a visible window of 20..40: w=2000, r=8000/80=100, a=0, and
		// wu=2000.
		double w=10000.0*(maxDf-minDf)/(maxValue-minValue); // thumb width in scroll units
		double r=(10000.0-w)/(maxValue-minValue-(maxDf-minDf)); // scroll steps per range unit
		double a=0.0-r*minValue; // basis shift
		double wu=r*minDf+a; //scroll step count
		try{setValues((int)wu,(int)w,0,10000);
			if(!isEnabled())setEnabled(true);
			}
		catch(Exception x){throw x;}
		suppressEvents=false;
		}
	catch(Exception x){ErrorLogger.log(x);
		// On failure, events remain suppressed and the bar is disabled.
		setEnabled(false);}
	}

	}
