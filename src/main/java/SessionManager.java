/*
 * Creates a widget from a class name through its no-argument constructor, wraps it in a
 * ContentFrame and adds it to the desktop. In single mode it first searches the desktop's frames
 * for a ContentFrame whose content has exactly that class. Any failure is logged and returns null.
 */
import javax.swing.JComponent;
import javax.swing.JInternalFrame;

// Opens widgets by class name, each in a ContentFrame on the desktop.
public class SessionManager {
	protected DesktopController desktop;

	public SessionManager(DesktopController desktop) {
		this.desktop = desktop;
	}

	// With single set, a widget of that class already open is brought to the front instead of a second one.
	public ContentFrame openWidget(String className, String title, String toolTip, boolean single) {
		try {
			if (single) {
				for (JInternalFrame frame : desktop.getAllFrames()) {
					// Exact class names are compared, so an open subclass of the requested class
					// does not count as already open.
					if (frame instanceof ContentFrame && ((ContentFrame) frame).getContent().getClass().getName().equals(className)) {
						frame.moveToFront();
						frame.setSelected(true);
						return (ContentFrame) frame;
					}
				}
			}
			JComponent widget = (JComponent) Class.forName(className).getDeclaredConstructor().newInstance();
			if (widget instanceof Leveled) ((Leveled) widget).setLevel(((Leveled) widget).getLevel());
			ContentFrame frame = new ContentFrame(widget, title);
			frame.setToolTipText(toolTip);
			desktop.addFrame(frame);
			return frame;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}
}
