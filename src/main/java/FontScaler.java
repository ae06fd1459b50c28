/*
 * Sets fonts on AWT components, either deriving a new size from the component's current font or
 * applying a given Font, and can walk down through Container children. Every overload passes its
 * call on to the five-argument method, and each one catches and logs exceptions instead of
 * throwing them.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

public class FontScaler {
	public static int guard;
	
	public static void scaleFonts(Component c, int sizeChange, boolean isRecursive) {
		try {
			FontScaler.scaleFonts(c, sizeChange, null, isRecursive, false);
		} catch (Exception ex) {ErrorLog.log(ex);}
	}

	public static void scaleFonts(Component c, int sizeChange) {
		try	{
			FontScaler.scaleFonts(c, sizeChange, null, false);
		} catch (Exception ex)	{ErrorLog.log(ex);}
	}

	/**
	 * When isManual is false, sizeChange is ignored and the delta comes from UiConfig; for
	 * example, with a delta of -1, a 12-point font becomes 11 points with the same name and style.
	 */
	public static void scaleFonts(Component c, int sizeChange, Font newFont, boolean isRecursive, boolean isManual) {
		int temp = guard;
		
		try	{
			int delta = sizeChange;
			
			if(!isManual) {
				delta = UiConfig.getInstance().fontSizeDelta;
			}
			
			if(c == null) {
				return;
			}
			
			if(newFont == null)	{
				Font font = c.getFont();
				
				newFont = new Font(font.getName(), font.getStyle(), font.getSize() + delta);
			}
			
			try	{
				c.setFont(newFont);
				
				// Non-recursive calls and plain components stop after setting their own font.
				if(!isRecursive || !(c instanceof Container)) {
					return;
				}
			} catch (Exception ex) {
				throw ex;
			}
			
			Component[] children;
			
			try	{
				children = ((Container)c).getComponents();
			} catch (Exception ex)	{
				throw ex;
			}
			
			if(children == null) {
				return;
			}
			
			for(Component child : children)	{
				// Children receive the font already derived for the parent, so the whole subtree
				// gets the parent's size and not each child's own size plus the delta.
				FontScaler.scaleFonts(child, delta, newFont, true);
				
				if(temp != 0) break;
			}
		} catch (Exception ex) {ErrorLog.log(ex);}
	}

	public static void scaleFonts(Component c, int sizeChange, Font newFont, boolean isRecursive) {
		try {
			FontScaler.scaleFonts(c, sizeChange, newFont, isRecursive, false);
		} catch (Exception ex) {ErrorLog.log(ex);}
	}	
}
