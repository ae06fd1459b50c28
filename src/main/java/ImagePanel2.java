/*
 * Panel that paints the image a ScaleImage renderer produces for the panel's current size and a
 * stored min/max value range.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {
	protected ScaleImage renderer = new ScaleImage();
	
	protected double minValue = 0;
	protected double maxValue = 100;
	
	public void setColor(Color c) {
		try {
			if(c == null) return;
			
			renderer.color = c;
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void setTitle(String title) {
		try {
			renderer.setTitle(title);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setRange(double min, double max) {
		try {
			minValue = min;
			maxValue = max;
			repaint();
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	 
	@Override
	public void paintComponent(Graphics g) {
		try {
			// A fresh image is rendered at the current size on every paint, so range, color and
			// title changes all show then; only setRange requests a repaint itself.
			Dimension size = getSize();
			
			((Graphics2D)g).drawImage(renderer.render(size.width, size.height, minValue, maxValue), 0, 0, null);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
