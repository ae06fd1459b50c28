/*
 * Makes a tab header from a TabTitleLabel and a TabCloseButton, laid out left to right with no
 * gaps. It holds the JTabbedPane only through a WeakReference, so the header does not keep the
 * pane reachable. One MouseListener is shared by all headers and returned by getMouseHandler.
 */
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabHeaderPanel extends JPanel {

	protected WeakReference<JTabbedPane> tabPaneRef;	
	private static final String nullPaneMessage = "".intern();
	private static final MouseListener mouseHandler = new Preferences2();
	
	
	public TabHeaderPanel(final JTabbedPane tp) {
		super(new FlowLayout(FlowLayout.LEFT,0,0));
		
		try {
			// A null pane becomes an exception that the catch below logs, which leaves the header
			// with no pane reference and no child components.
			if (tp == null)
				throw new NullPointerException(nullPaneMessage);
			
			tabPaneRef = new WeakReference<JTabbedPane>(tp);
						
			setOpaque(false);
						
			JLabel label = new TabTitleLabel(this,tp);
			add(label);
			label.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
			
			JButton button = new TabCloseButton(this);
			add(button);
			
			setBorder(BorderFactory.createEmptyBorder(2,0,0,0));	
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		
	}
	

	static MouseListener getMouseHandler() {
		return mouseHandler;
	}
}
