/*
 * Stacks a set of MapPanel plots vertically, one per channel, each carrying a coloured
 * ColoredLayer and a Cursor2 layer. The constructor fills the plots, labels and cursors lists
 * together, so index i refers to the same row in all three. layoutRows shows the first rowCount
 * plots at equal heights and hides the others. It runs at construction, on every resize and from
 * setRowCount.
 */
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Панель со строками диаграмм
 */
public class ChannelGridPanel extends JPanel
							implements ComponentListener  {
	
	/**
	 * Requested number of visible rows; layoutRows clamps it to between 1 and the number of plots
	 * before using it.
	 */
	public int rowCount = 1;
	
	/**
	 * Данные каналов
	 */
	public ArrayList<ColoredLayer> labels = new ArrayList<ColoredLayer>();
	
	/**
	 * Карта диаграммы
	 */
	public ArrayList<MapPanel> plots = new ArrayList<MapPanel>();
	
	/**
	 * Курсоры диаграмм
	 */
	public ArrayList<Cursor2> cursors = new ArrayList<Cursor2>();
	
	/**
	 * Главное окно приложения
	 */
	final MainWindow owner;
	
	public ChannelGridPanel(MainWindow owner,int rows) {
		boolean stop = MainWindow.debugMode;
		
		this.owner = owner;
		try {
			this.setLayout(null);			
			
			for(int i=0; i<rows; i++)
			{
				ColoredLayer metrics = new ColoredLayer(this.owner);
				
				metrics.index = i;
				MapPanel plot = new MapPanel(false);
				cursors.add(new Cursor2());
				plot.getLayers().addLayer(metrics, metrics.layerOrder);
				plot.getLayers().addLayer(cursors.get(i),-9999);
				
				// Rows 0 to 4 get red, blue, magenta, yellow and cyan, and any later row stays
				// black.
				Color c = Color.BLACK;
				if(i==0)
					c = Color.RED;
				if(i==1)
					c = Color.BLUE;
				if(i==2)
					c = Color.MAGENTA;
				if(i==3)
					c = Color.YELLOW;
				if(i==4)
					c = Color.CYAN;
				
				metrics.color = c;		
				plot.setStroke(Strokes.forColor(c));
				
				plots.add(plot);
				labels.add(metrics);
				this.add(plot);
				// In debug mode only the first row is built.
				if(stop)
					break;
			}
			
			addComponentListener(this);	
			layoutRows();
		}
		catch(Exception ex)
		{ErrorLogger.log(ex);}
	}
	
	public void setTracesActive(boolean v)
	{
		boolean stop = MainWindow.debugMode;
		try
		{
			// Uses the cursor index for plots as well, which relies on both lists being filled
			// together in the constructor.
			for(int i=0; i<cursors.size(); i++)
			{
				cursors.get(i).enabled = v;
				plots.get(i).getLayers().refresh();
				if(stop)
					break;
			}
		}
		catch(Exception ex)
		{ErrorLogger.log(ex);}
	}

	@Override
	public void componentHidden(ComponentEvent arg0) {
		
	}

	@Override
	public void componentMoved(ComponentEvent arg0) {
		
	}

	@Override
	public void componentResized(ComponentEvent arg0) {
		try
		{layoutRows();}
		catch(Exception ex)
		{ErrorLogger.log(ex);}
	}

	@Override
	public void componentShown(ComponentEvent arg0) {
		
	}

	public void layoutRows()
	{
		boolean stop = MainWindow.debugMode;
		try
		{
			int width = this.getSize().width;
			int height = this.getSize().height;
			
			rowCount = Math.max(1, rowCount);
			rowCount = Math.min(rowCount, plots.size());
			
			// Integer division leaves the remainder unused at the bottom: height 500 with 3 rows
			// gives 166 pixels each, placed at y 0, 166 and 332. With no plots at all, rowCount
			// becomes 0, the division throws, and the outer catch logs it.
			int rowHeight = height/rowCount;
			
			for(int i=0; i<plots.size(); i++)
			{							
				try
				{
					MapPanel plot = plots.get(i);					
					boolean visible = (i<rowCount);
					plot.setVisible(visible);
				}
				catch(Exception ex)
				{throw ex;}
				
				if(stop)
					break;
			}
			
			int y = 0;
			for(int i=0; i<rowCount; i++)
			{							
				plots.get(i).setBounds(0, y, width, rowHeight);
				y += rowHeight;	
				
				if(stop)
					break;
			}		
		}
		catch(Exception ex)
		{ErrorLogger.log(ex);}
	}
	
	public void setRowCount(int n)
	{
		try
		{
			rowCount = n;
			layoutRows();
		}
		catch(Exception ex)
		{ErrorLogger.log(ex);}
	}
}
