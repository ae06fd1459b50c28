import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws a green curve of 99 line segments on paint pass 1 and skips drawing when width, offset or
 * gain is below its minimum. Each point's height is sqrt(offset² + ze²), where ze is the
 * horizontal position rescaled by 1000 / width. The horizontal extent grows with gain through
 * sqrt(g² - 1).
 */
public class PlotLayer implements NodeAdapter{
	
	public double offset = 0.0;
	public double width;
	public double gain = 25.0;
	
	@Override
	public boolean isAvailable(int section){
		return false;
	}
	
	@Override
	public int getLevel(int section){
		return 1;
	}
	
	@Override
	public void apply(PaintContext context, int section){

		// The flag is read once, so changing it during the loop does not stop this call.
		boolean halt = StateFlags.halt;

		try{

			if(context.pass != 1)return;

			if(width < 10)return;
			if(offset < 10)return;
			if(gain < 1)return;

			// With the default gain of 25, g is 1.25 and sqrt(g² - 1) is 0.75.
			double g = 1.0 + 0.01 * gain;
			double d = 0.001 * offset * width * Math.sqrt(g * g - 1.0);
			int n = 100;
			double dx = d / (n - 1.0);

			ChartModel chartModel = context.model;
			Viewport viewport = context.viewport;
			Graphics2D graphics = context.graphics;

			double m = viewport.getScaleX();
			double x0 = viewport.getOffsetX();
			double n2 = viewport.getScaleY();
			double y0 = viewport.getOffsetY();

			graphics.setColor(Color.green);
			graphics.setStroke(Strokes.standard);

			for (int k = 1; k < n; k++){
				double x1 = (k-1) * dx;
				double x2 = (k) * dx;
				double ze1 = 1000.0 * x1 / width;
				double ze2 = 1000.0 * x2 / width;
				double y1 = Math.sqrt(offset * offset + ze1 * ze1);
				double y2 = Math.sqrt(offset * offset + ze2 * ze2);

				// Chart coordinates map to pixels through the viewport scale and offset, then are
				// truncated to int.
				int x = (int) (m * x1 + x0);
				int y = (int) (n2 * y1 + y0);
				int x_ = (int) (m * x2 + x0);
				int y_ = (int) (n2 * y2 + y0);

				graphics.drawLine(x, y, x_, y_);

				if(halt)break;
			}
			
		}
		catch (Exception e){
			ErrorLogger.log(e);
		}
	}

	@Override
	public void link(ChangeEvent2 node, ChangeEvent2 node_2, int section){

	}
	
	@Override
	public void attach(ChangeEvent2 node, int section){

	}

}
