/*
 * Shows a vertical strip of image cells stacked top to bottom, with a light gray vertical marker
 * line that follows the mouse. The panel registers itself as its own component, mouse and key
 * listener and reacts mainly to presses and moves. On a press, a visible cell that consumes the
 * click through handleClick wins. Otherwise, the cell under the pointer opens a popup of the data
 * source's column names if it is selected, or shows an error dialog if it is not. The chosen popup
 * item is then applied back to that cell through actionPerformed, using selectedIndex as the
 * shared link between the two steps.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ImageStripPanel extends JPanel implements ActionListener,ComponentListener,
	KeyListener,MouseWheelListener,MouseMotionListener,MouseListener
	{

	/**
	 * Ten cells are created in the constructor and form a fixed list. Indexes passed to the cell
	 * methods below refer to this list, and only the first visibleCount cells are painted and
	 * hit-tested.
	 */
	protected ArrayList<ImageCell> cells=new ArrayList<ImageCell>();
	protected int visibleCount=3;
	/**
	 * Starts at -9 so the marker line sits off the left edge until the first mouse move sets it.
	 */
	public int markerX=-9;
	protected DataTable source;
	protected JPopupMenu popupMenu=null;
	protected int selectedIndex=0;
	/**
	 * When nonzero, each loop that checks it stops after its first pass, so the constructor
	 * creates one cell and painting, hit-testing and popup building cover one item.
	 */
	public static int loopFlag;
	
	private static final String[]strings;
	// strings are stored XOR-encoded
	static{String[]sA={"","",""};
		for(int i=0;i<sA.length;i++)sA[i]=decode(sA[i]);
		strings=sA;
	}

	/**
	 * Each char is XORed with a key chosen by its position modulo 5, so position 7 uses the key
	 * for case 2; the result is interned.
	 */
	private static String decode(String s){
	char[]c=s.toCharArray();
	for(int i=0;i<c.length;i++){
		int k;
		switch(i%5){case 0:k=73;break;case 1:k=81;break;case 2:k=5;break;case 3:k=5;break;default:k=25;}
		c[i]=(char)(c[i]^k);
		}
	return new String(c).intern();
	}

	public ImageStripPanel(){
	super();
	try{int i=0; while(i<10){cells.add(new ImageCell()); i++; if(loopFlag!=0)break;}
		addComponentListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		addMouseListener(this);
		addKeyListener(this);
		}
	catch(Exception x){ErrorLogger.log(x);}
	}

	public int getVisibleCount(){
	return visibleCount;
	}

	/**
	 * Clamps to the range 1..cells.size(): 0 gives 1, and 15 gives 10 with the default ten cells.
	 * Keeping at least 1 avoids a division by zero in paintComponent.
	 */
	public void setVisibleCount(int n){
	visibleCount=Math.max(n,1);
	visibleCount=Math.min(visibleCount,cells.size());
	repaint();
	}

	public void setSource(DataTable source){
	try{this.source=source;
		for(ImageCell c : cells){c.setSource(source); if(loopFlag!=0)break;}
		}
	catch(Exception x){ErrorLogger.log(x);}
	}

	/**
	 * An out-of-range index is logged and reported as not selected; the setters below likewise log
	 * and ignore a bad index.
	 */
	public boolean isCellSelected(int i){
	try{return cells.get(i).isSelected();
		}
	catch(Exception x){ErrorLogger.log(x);}
	return false;
	}

	public void setCellFlag(int i, boolean b){
	try{cells.get(i).setSelected(b);
		}
	catch(Exception x){ErrorLogger.log(x);}
	}

	public void setCellColor(int i, Color c){
	try{cells.get(i).setColor(c);
		}
	catch(Exception x){ErrorLogger.log(x);}
	}

	public void resetCell(int i){
	try{cells.get(i).reset();
		}
	catch(Exception x){ErrorLogger.log(x);}
	}

	public void setCellText(int i, String s){
	try{cells.get(i).setText(s);
		}
	catch(Exception x){ErrorLogger.log(x);}
	}

	@Override public void paintComponent(Graphics g){
	try{Dimension d=this.getSize();
		Graphics2D g2=(Graphics2D)g;
		// Integer division: a height of 301 with 3 cells gives strips of 100 at y 0, 100 and 200,
		// leaving the last row unpainted.
		int h=d.height/visibleCount;
		for(int i=0; i<visibleCount; i++){g2.drawImage(cells.get(i).render(0, i*h, d.width,h),0,i*h,null); if(loopFlag!=0)break;}
		g2.setColor(Color.lightGray);
		g2.setStroke(Strokes.standard);
		g2.drawLine(markerX,0,markerX,d.height);
		}
	catch(Exception x){ErrorLogger.log(x);}
	}

	protected void setMarkerX(int value){
	try{markerX=value;
		repaint();
		}
	catch(Exception x){ErrorLogger.log(x);}
	}

	@Override public void componentHidden(ComponentEvent e){}
	@Override public void componentMoved(ComponentEvent e){}
	
	@Override public void componentResized(ComponentEvent e){
	try{repaint();
		}
	catch(Exception x){ErrorLogger.log(x);}
	}

	@Override public void componentShown(ComponentEvent e){}
	@Override public void mouseClicked(MouseEvent e){}
	
	/**
	 * Taking focus on hover lets the registered key listener receive keys without a click.
	 */
	@Override public void mouseEntered(MouseEvent e){
		try{this.requestFocus();}		
		catch(Exception x){ErrorLogger.log(x);}
		}

	@Override public void mouseExited(MouseEvent e){}
	
	/**
	 * Applies the popup choice to the cell recorded by showPopup: the reset item clears the cell,
	 * and a column item puts its name into the cell.
	 */
	@Override public void actionPerformed(ActionEvent e){
	try{if((e.getSource() instanceof ActionMenuItem)){
			ActionMenuItem m=(ActionMenuItem)e.getSource();
			if(m.reset){cells.get(selectedIndex).reset(); if(loopFlag!=0)cells.get(selectedIndex).setText(m.text);}
			else cells.get(selectedIndex).setText(m.text);
			repaint();
			}
		}
	catch(Exception x){ErrorLogger.log(x);}
	}

	/**
	 * Rebuilt on every call: a reset item first, then a separator, then one item per column name
	 * of source. Source must be set, which mousePressed checks before calling here.
	 */
	protected void showPopup(int i, MouseEvent m){
	try{popupMenu=new JPopupMenu();
		ActionMenuItem lb=new ActionMenuItem(strings[2]);
		lb.setText(strings[2]);
		lb.addActionListener(this);
		lb.reset=true;
		popupMenu.add(lb);
		popupMenu.addSeparator();
		for(String s : source.getColumnNames()) //items of available series names
			{ActionMenuItem mi=new ActionMenuItem(s);
			mi.setText(s);
			mi.addActionListener(this);
			popupMenu.add(mi); if(loopFlag!=0)break;
			}
		// Stored before the popup opens so actionPerformed targets the clicked cell.
		selectedIndex=i;
		popupMenu.show(m.getComponent(),m.getX(),m.getY());
		popupMenu.setVisible(true);
		}
	catch(Exception x){ErrorLogger.log(x);}
	}
	
	@Override public void mousePressed(MouseEvent m){
	try{for(int i=0; i<visibleCount; i++){
		if(cells.get(i).handleClick(m.getX(), m.getY()))
			{repaint(); return;}
		if(loopFlag!=0)break;
		}
		// Without a data source there are no names to offer, so the press is ignored.
		if(source==null)return;
		for(int i=0; i<visibleCount; i++){
		if(cells.get(i).contains(m.getX(), m.getY()))
			{if(cells.get(i).isSelected())
				{showPopup(i,m); if(loopFlag==0)return;}
			JOptionPane.showMessageDialog(null,strings[0],strings[1],JOptionPane.ERROR_MESSAGE);
			return;
			}
		if(loopFlag!=0)break;
		}
		}
	catch(Exception x){ErrorLogger.log(x);}
	}
	
	@Override public void mouseReleased(MouseEvent e){}
	@Override public void keyPressed(KeyEvent e){}
	@Override public void keyReleased(KeyEvent e){}
	@Override public void keyTyped(KeyEvent e){}
	@Override public void mouseDragged(MouseEvent e){}

	@Override public void mouseMoved(MouseEvent e){
	try{setMarkerX(e.getX());
		}
	catch(Exception x){ErrorLogger.log(x);}
	}
	
	@Override public void mouseWheelMoved(MouseWheelEvent e){}

	}
