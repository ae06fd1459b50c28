/*
 * Lays out a fixed pool of nine Cell components as a grid of equal slots, with rows and columns
 * each clamped to 1..3, and lays them out again whenever the panel is resized. The constructor
 * creates the cells hidden and appends them to the list the caller passes in, which becomes the
 * panel's own list, so caller and panel share the same cells. layoutCells shows and activates the
 * first rows*columns cells in row-major order, hides and deactivates the rest, then refreshes
 * every cell.
 */
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class GridPanel extends JPanel implements ComponentListener
{
	protected ArrayList<Cell> cells=new ArrayList<Cell>();
	protected int rows=2,columns=2;
	
	final Owner owner;
	public GridPanel(Owner owner,ArrayList cellsOut)
	{
		super();
		this.owner=owner;
		try
		{
			cells=cellsOut;
			for (int i=0;i<9;i++)
			{
				Cell cell=new Cell(owner,i);
				add(cell);
				cells.add(cell);
				cell.setVisible(false);
			}
			// No layout manager, so the bounds that layoutCells sets are the final positions.
			setLayout(null);
			addComponentListener(this);
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}
	
	public void setGrid(int r,int c)
	{
		try
		{
			// Clamping both sides to 1..3 keeps rows*columns at nine or fewer, the size of the
			// cell pool; for example setGrid(5,0) gives a 3×1 grid.
			rows=Math.max(r,1);
			rows=Math.min(rows,3);
			columns=Math.max(c,1);
			columns=Math.min(columns,3);
			layoutCells();
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}
	public void layoutCells()
	{
		try
		{
			Dimension dim=getSize();
			// Integer division: a width of 305 with 3 columns gives w=101, and the leftover 2
			// pixels at the right stay empty.
			int h=dim.height/rows,w=dim.width/columns;
			// A slot under 10 px high, as when the panel still has zero size, leaves every cell as
			// it was.
			if (h<10) return;
			int i=0;
			for (int r=0;r<rows;r++)
			{
				for (int c=0;c<columns;c++)
				{
					Cell cell=cells.get(i);
					cell.setVisible(true);
					cell.setBounds(w*c,h*r,w,h);
					cell.active=true;
					i++;
				}
			}
			// Here i equals rows*columns, so every cell past the visible grid is hidden.
			for (int j=i;j<cells.size();j++)
			{
				cells.get(j).setVisible(false);
				cells.get(j).active=false;
			}
			for (Cell cell:cells) cell.refresh();
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		
	}
	@Override
	public void componentMoved(ComponentEvent e) {
		
	}
	@Override
	public void componentResized(ComponentEvent e) {
		try
		{
			layoutCells();
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}
	@Override
	public void componentShown(ComponentEvent e) {
		
	}
}
