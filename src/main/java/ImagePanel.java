/*
 * Shows one optional BufferedImage on a panel filled with a pale yellow background. loadImage,
 * setImage and clearImage each replace the shared image field and call repaint, and paintComponent
 * then reads that field to draw the image centred. Each method passes exceptions to ErrorLogger
 * instead of letting them escape.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImagePanel extends JPanel{

	protected BufferedImage image;
	protected Color background;
	
	public ImagePanel() {
		super();
		background = new Color(255,255,200);
	}
	
	public void loadImage(String fileName) {
		try {
			// The old image is cleared first, so a missing or unreadable file leaves only the
			// background on screen rather than the previous picture.
			image = null;
			File input_file = new File(fileName);
			if(input_file.exists()) {
				image = ImageIO.read(input_file);
			}	
			repaint();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public void setImage(BufferedImage img) {
		try {
			image = img;
			repaint();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void clearImage() {
		try {
			image = null;
			repaint();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		
	}
	
	@Override
	public void paintComponent(Graphics _g) {
		try {
			Graphics2D g = (Graphics2D)_g;
			int width = getSize().width;
			int height = getSize().height;
			g.setColor(background);
			g.fillRect(0,0,width,height);
			if(image != null ) {
				
				//draw image centered!
				
				int xPos= 0;
				// The image is centred only along an axis where the panel is larger. For example,
				// width 400 and an image 300 wide give xPos 50, while an image wider than the
				// panel starts at 0 and is clipped on the right.
				if(width > image.getWidth()) {
					xPos = (width-image.getWidth())/2;									
				}
				
				int yPos = 0;
				if(height > image.getHeight())
					yPos = (height - image.getHeight())/2;
				
				g.drawImage(image,xPos,yPos,null);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
