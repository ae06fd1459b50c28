/*
 * Draws colored circles with black outlines on a chart, one for each marker whose id is found in
 * an index map. apply picks a data table and index from AppContext by comparing the group name
 * given at construction with two lookup strings. It then reads the x and y columns for each
 * marker's row and converts them to pixels with the viewport's scale and offset. Markers are kept
 * in insertion order and change only through clearMarkers and addMarker.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

public class OvalMarkerLayer implements NodeAdapter {

	protected ArrayList<PriceLevel> markers = new ArrayList<PriceLevel>();
	
	public void clearMarkers() {
		markers.clear();
	}
	
	public void addMarker(int id, Color color) {
		// The marker id is stored in the priority field and later used as the key into the index
		// map.
		PriceLevel entry = new PriceLevel(this);
		entry.priority = id;
		entry.color = color;
		markers.add(entry);
	}
	

	public OvalMarkerLayer(String groupName) {
		groupName_ = groupName;
		// Column key derived from the group name, built once here.
		key_ = groupName_ + lookupStrings[4];
	}

	protected String groupName_;
	protected String key_;

	@Override
	public void attach(ChangeEvent2 event, int field) {
	}

	@Override
	public void link(ChangeEvent2 event, ChangeEvent2 target, int field) {
	}

	@Override
	public boolean isAvailable(int handle) {
		return false;
	}

	@Override
	public int getLevel(int handle) {
		return 0;
	}

	@Override
	public void apply(PaintContext ctx, int state) {
		boolean oldState = Polygon.loopBreakFlag;
		try {
			
			// Drawing happens on pass 0 only; every other pass returns at once.
			if (ctx.pass != 0) {
				return;
			}

			ChartModel graph = ctx.model;

			Viewport viewport = ctx.viewport;
			Graphics2D g2d = ctx.graphics;

			double scale_x = viewport.getScaleX();
			double offset_x = viewport.getOffsetX();
			double scale_y = viewport.getScaleY();
			double offset_y = viewport.getOffsetY();

			DataTable table = null;
			IndexMap IndexMap = null;

			// Group names are matched ignoring case; if neither matches, table stays null and
			// nothing is drawn.
			if (groupName_.equalsIgnoreCase(lookupStrings[1])) {
				table = AppContext.getInstance().getFirstTable();
				IndexMap = AppContext.getInstance().getFirstIndex();
			}
			if (groupName_.equalsIgnoreCase(lookupStrings[2])) {
				table = AppContext.getInstance().getSecondTable();
				IndexMap = AppContext.getInstance().getSecondIndex();
			}
			if (table == null) {
				return;
			}

			table.getColumnIndex(key_);
			int x_field = table.getColumnIndex(lookupStrings[0]);
			int y_field = table.getColumnIndex(lookupStrings[3]);

			// Half-width in chart units; multiplied by scale_x it gives the pixel diameter.
			double half_pixel_width = 60.0;
			if (AppContext.getInstance().isLargeLayout()) {
				half_pixel_width = 205.0;
			}

			// The diameter is clamped to 13..33 pixels: scale_x 0.1 gives 6, raised to 13, while
			// the large layout with scale_x 0.2 gives 41, cut to 33.
			int oval_width = Math.min(Math.max((int)(scale_x * half_pixel_width), 13), 33);
			// Integer halving centers the oval on the point: a 33 pixel oval starts 16 pixels up
			// and left of it.
			int half_width = oval_width / 2;

			g2d.setStroke(Strokes.standard);

			Iterator iterator = markers.iterator();
			while (iterator.hasNext()) {

				PriceLevel entry = (PriceLevel)iterator.next();
				
				// Markers whose id is absent from the index map are skipped.
				if (IndexMap.containsKey(entry.priority)) {
					
					int raw_idx = IndexMap.get(entry.priority);

					double x_value = table.getDouble(raw_idx, x_field);
					double y_value = table.getDouble(raw_idx, y_field);

					// Pixel position is scale times value plus offset, truncated toward zero.
					int pixel_x = (int)(scale_x * x_value + offset_x);
					int pixel_y = (int)(scale_y * y_value + offset_y);

					g2d.setColor(entry.color);
					g2d.fillOval(pixel_x - half_width, pixel_y - half_width, oval_width, oval_width);

					// The outline is drawn after the fill so the black edge stays visible.
					g2d.setColor(Color.BLACK);
					g2d.drawOval(pixel_x - half_width, pixel_y - half_width, oval_width, oval_width);
				}
				
				if (oldState) break;
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// XOR-encoded lookup keys
	static final String[] lookupStrings;
    static {
        // Slots 0 to 4 are filled in order as the state runs from -1 to 3, and the array is
        // published on the last step.
        String[] data = new String[5];
        String str = "";
        int state = -1;
        while (true) {
            switch (state) {
                case 0: data[1] = decode(str); str=""; state=1; continue;
                case 1: data[2] = decode(str); str=""; state=2; continue;
                case 2: data[3] = decode(str); str=""; state=3; continue;
                case 3: data[4] = decode(str); lookupStrings = data; break;
                default: data[0] = decode(str); str=""; state=0; continue;
            }
            break;
        }
    }

    // Decodes an embedded string with a repeating five-value XOR key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 94; break;
                case 1: key = 102; break;
                case 2: key = 74; break;
                case 3: key = 55; break;
                default: key = 12; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
