// Makes icon buttons and loads icon images from the class path; without an image a button shows its text.
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ButtonFactory {

	// The address of an image on the class path, or null when there is none.
	public static URL getImageUrl(String name) {
		try {
			// Null or empty names return null without a lookup.
			if (name == null || name.isEmpty()) {
				return null;
			}
			// Class.getResource resolves the name relative to this class's package unless it
			// starts with a slash, and gives null for a missing resource.
			return ButtonFactory.class.getResource(name);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// The icon of that image name, or null when there is no such image.
	public static ImageIcon loadIcon(String name) {
		URL url = getImageUrl(name);
		// A missing image gives null, so callers can fall back to text.
		if (url == null) {
			return null;
		}
		return new ImageIcon(url);
	}

	public static ImageIcon redIcon() {
		// Null when the image is not on the class path.
		return loadIcon("RedFlag.png");
	}

	public static ImageIcon greenIcon() {
		return loadIcon("GreenFlag.png");
	}

	public static ImageIcon yellowIcon() {
		return loadIcon("YellowFlag.png");
	}

	public static ImageIcon blueIcon() {
		return loadIcon("BlueFlag.png");
	}

	// Adds a button for the action to the panel.
	public static JButton createButton(BoxPanel panel, ActionType action, ActionListener listener) {
		// Empty text, so a missing icon leads to the action's description being shown.
		return createButton(panel, action, "", listener);
	}

	// Adds a button for the action to the panel, with the action's icon; without one it shows the text or the action's description.
	public static JButton createButton(BoxPanel panel, ActionType action, String text, ActionListener listener) {
		// Added with weight 0, so the button takes no spare room along the panel.
		JButton button = panel.addButton(text, listener, 0);
		try {
			ImageIcon icon = loadIcon(action.Bitmap);
			if (icon != null) {
				button.setIcon(icon);
			} else if (text == null || text.isEmpty()) {
				button.setText(action.Description);
			}
		} catch (Exception ex) {
			// A failure while loading the icon still returns the added button.
			ErrorLogger.log(ex);
		}
		return button;
	}
}
