/**
 * Builds a Canvas2 on a Viewport whose height and width are each clamped to 300..2000, so 150 by
 * 5000 becomes 300 by 2000. render forces a fresh layout and gives the vertical axis twice the
 * horizontal axis's weight. It then copies both axis ranges into the viewport, applies the layout
 * and redraws. Errors are logged only.
 */
public class Plotter {
    
    public Canvas2 surface;
    public Viewport plot=new Viewport();
    public PaintContext axes=new PaintContext();
    public ChartModel scale=new ChartModel(30);
    
    public Plotter(int height, int width)
    {
	try {
	    height=Math.max(300, Math.min(height, 2000));
	    width=Math.max(300, Math.min(width, 2000));
	    plot.setDimensions(height, width);
	    
	    surface=new Canvas2(plot, scale);
	}
	
	catch (Exception ex) { ErrorLogger.log(ex); }
    }
    
    public void render()
    {
	try {
	    surface.needsLayout=true;
	    surface.prepare();
	    Axis axisW=surface.getHorizontalAxis();
	    Axis axisH=surface.getVerticalAxis();
	    
	    axisW.setWeight(1.0);
	    axisH.setWeight(2.0);
	    
	    plot.setType(LayerType2.Inverted);
	    plot.setXRange(axisW.getMin(), axisW.getMax());
	    plot.setYRange(axisH.getMin(), axisH.getMax());
	    
	    plot.applyLayout();
	    surface.redraw();
	}
	
	catch (Exception ex) { ErrorLogger.log(ex); }
    }
}
