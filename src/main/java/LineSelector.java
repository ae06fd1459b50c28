/*
 * Lets the user drag a straight line over a plotted view with one mouse button. bindData takes the
 * line's start point from the first row of a data set. handleEvent moves the end point through a
 * press, drag and release, and handleRequest paints the line while a drag is in progress. These
 * methods share the ready, dragging, released and inherited active flags, and run clears the drag
 * state.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class LineSelector extends AbstractTask{

	public boolean enabled = false;
	public Color color = Color.BLUE;
	public Stroke stroke = new BasicStroke(3.0f);
	public boolean dragging = false;
	public boolean released = false;
	public boolean updateOnDrag = true;
	public int button = MouseEvent.BUTTON1;
	
	public double startX;
	public double startY;
	public double endX;
	public double endY;
	/**
	 * Cleared by bindData until a start point has been read; handleEvent ignores all input while
	 * it is false.
	 */
	public boolean ready = true;
	
	private static final String[] STRINGS;
	
	static
	{
		String[] encoded = { "", "" };
		STRINGS = new String[encoded.length];
		for( int idx = 0; idx < encoded.length; idx++ )
			STRINGS[idx] = decode( encoded[idx] );
	}
	
	// each character is XOR-ed with a key that repeats every five characters
	private static String decode( String text )
	{
		char[] chars = text.toCharArray();
		for( int pos = 0; pos < chars.length; pos++ )
		{
			int key;
			switch( pos % 5 )
			{
				case 0: key = 94; break;
				case 1: key = 2; break;
				case 2: key = 53; break;
				case 3: key = 121; break;
				default: key = 11; break;
			}
			chars[pos] = (char)(chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
	
	public void bindData( DataSet2 ds, String valueColumnName )
	{
		try
		{
			// Flags are reset first, so any early return below leaves the selector inactive rather
			// than holding a stale start point.
			ready = false;
			dragging = false;
			released = false;
		
			if( ds == null ) return;
			if( ds.size() < 1 ) return;
			
			// Both coordinates come from columns found by schema lookup with the same value column
			// name and two different keys; a negative index from either lookup leaves ready false.
			int colX = ds.getSchema().indexOf( valueColumnName, STRINGS[0] );
			int colY = ds.getSchema().indexOf( valueColumnName, STRINGS[1] );
			if( colX < 0 ) return;
			if( colY < 0 ) return;
			
			startX = ds.getRow(0).values().getDouble(colX);
			startY = ds.getRow(0).values().getDouble(colY);
			
			ready = true;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void handleEvent( InputEvent ev )
	{
		try
		{
			if( !ready ) return;
			// Idle state: every event clears released and active, and only a press of the
			// configured button starts a drag. The press places the end point at the pointer in
			// data coordinates, while the start point stays as bindData set it.
			if( !dragging )
			{
				released = false;
				active = false;
				if( ev.type != EventType3.MousePressed ) return;
				if( ev.mouseEvent.getButton() != button ) return;
				endX = ev.view.toValueX(ev.x);
				endY = ev.view.toValueY(ev.y);
				dragging = true;
				
			}
			else
			{
				if( ev.type == EventType3.MouseDragged )
				{
					active = true;
					endX = ev.view.toValueX(ev.x);
					endY = ev.view.toValueY(ev.y);
					if( updateOnDrag )
					{
						fire(this,null);
					}
				}
				else if( ev.type == EventType3.MouseReleased )
				{
					// A release ends the drag, records the final end point and notifies listeners
					// even when updateOnDrag is false.
					released = true;
					active = false;
					dragging = false;
					endX = ev.view.toValueX(ev.x);
					endY = ev.view.toValueY(ev.y);
					fire(this,null);
				}
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void handleRequest( PaintContext req )
	{
		try
		{
			if( !dragging ) return;
			
			// Each axis maps a data value to a pixel as scale*value+offset; e.g. scale 2 and
			// offset 10 turn startX 5 into pixel 20, and the int cast drops any fraction.
			double bA = req.viewport.getScaleX();
			double bC = req.viewport.getOffsetX();
			double bB = req.viewport.getScaleY();
			double bD = req.viewport.getOffsetY();
			
			Graphics2D g2 = req.graphics;
			g2.setColor(color);
			g2.setStroke(stroke);			
			g2.drawLine((int)(bA*startX + bC),(int)(bB*startY + bD),(int)(bA*endX + bC),(int)(bB*endY + bD));
			
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}		
	}
	@Override
	public void run()
	{
		try
		{
			// Cancels a drag in progress, which also stops handleRequest from painting the line.
			dragging = false;
			active = false;			
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

}
