/**
 * Maps world coordinates onto a rotated axis through a center point, splits distance along that
 * axis into steps of scale_ to give integer indices, and tracks the smallest and largest index
 * seen. Each setter stores its value and then calls setVisible(true), which recomputes the cached
 * cosine and sine, clamps the scale to at least 10 and clears the index range, so points must be
 * added after the last setter call. setLabel writes center, scale and angle to a ConfigNode file,
 * and setTitle reads them back.
 */
public class MapViewport implements DataSeries2 {
	
	protected double centerX_ = 0.0;
	protected double centerY_ = 0.0;
	/**
	 * Angle in radians, since it is passed straight to Math.cos and Math.sin.
	 */
	protected double angle_ = 0.0;
	protected double sinAngle_ = 0.0;
	protected double cosAngle_ = 1.0;
	protected double scale_ = 100.0;
	
	protected double startX_ = 0.0;
	protected double startY_ = 0.0;

	/**
	 * The empty range starts inverted so the first expandRange sets both ends to that point's
	 * index.
	 */
	protected int minIndex_ = Integer.MAX_VALUE;
	protected int maxIndex_ = Integer.MIN_VALUE;

	public double getStartX() {
		return startX_;
	}

	public double getStartY() {
		return startY_;
	}

	public double alongAxis(double x, double y) {
		try {
			
			// Signed projection onto the axis: with angle 0 and center (0, 0), point (250, 40)
			// gives 250.
			return (cosAngle_ * (x - centerX_)) + (sinAngle_ * (y - centerY_));
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return 0.0;
		}
	}

	public double distanceFromAxis(double x, double y) {
		try {
			
			double along_axis = (cosAngle_ * (x - centerX_)) + (sinAngle_ * (y - centerY_));
			// Foot of the perpendicular on the axis: for (250, 40) at angle 0 this is (250, 0), so
			// the distance is 40.
			double proj_x = centerX_ + (along_axis * cosAngle_);
			double proj_y = centerY_ + (along_axis * sinAngle_);
			
			double dx = x - proj_x;
			double dy = y - proj_y;
			return Math.sqrt((dx * dx) + (dy * dy));
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return 0.0;
		}
	}

	@Override
	public DataSeries2 clone() {
		// Only scale, angle and center are copied; the new viewport starts with an empty index
		// range.
		MapViewport viewport = new MapViewport();
		viewport.setScale(scale_);
		viewport.setAngle(angle_);
		viewport.setCenter(centerX_, centerY_);
		return viewport;
	}

	public void setScale(double fScale) {
		scale_ = fScale;
		setVisible(true);
	}

	public double getAngle() {
		return angle_;
	}

	public void setAngle(double fAngle) {
		angle_ = fAngle;
		setVisible(true);
	}

	public double getCenterX() {
		return centerX_;
	}

	public double getCenterY() {
		return centerY_;
	}

	public void setCenter(double x_value, double y_value) {
		centerX_ = x_value;
		centerY_ = y_value;
		setVisible(true);
	}

	@Override
	public void setLabel(String sFileName) {
		try {
			ConfigNode root = new ConfigNode();
			root.put(KEY_CENTER_X, centerX_);
			root.put(KEY_CENTER_Y, centerY_);
			root.put(KEY_SCALE, scale_);
			root.put(KEY_ANGLE, angle_);
			root.save(sFileName);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void setTitle(String sFileName) {
		try {
			ConfigNode root = new ConfigNode();
			root.load(sFileName);
			centerX_ = root.getDouble(KEY_CENTER_X, 0.0);
			centerY_ = root.getDouble(KEY_CENTER_Y, 0.0);
			// A missing scale falls back to 1000 here, unlike the field's initial 100.
			scale_ = root.getDouble(KEY_SCALE, 1000.0);
			angle_ = root.getDouble(KEY_ANGLE, 0.0);
			setVisible(true);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void reset() {
		minIndex_ = Integer.MAX_VALUE;
		maxIndex_ = Integer.MIN_VALUE;
	}

	@Override
	public void addPoint(double lX, double lY, double lDistance) {
		// The four corners of the square of half-width lDistance around the point widen the index
		// range to cover the whole square.
		expandRange(lX - lDistance, lY - lDistance);
		expandRange(lX - lDistance, lY + lDistance);
		expandRange(lX + lDistance, lY - lDistance);
		expandRange(lX + lDistance, lY + lDistance);
	}

	public void expandRange(double x, double y) {
		int index = indexOf(x, y);
		minIndex_ = Math.min(minIndex_, index);
		maxIndex_ = Math.max(maxIndex_, index);
	}

	@Override
	public void setVisible(boolean bReset) {
		try {
			cosAngle_ = Math.cos(angle_);
			sinAngle_ = Math.sin(angle_);
			// Clamping keeps indexOf from dividing by zero or by a tiny scale.
			scale_ = Math.max(10, scale_);
			if (bReset) {
				reset();
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public double valueAt(int nIndex) {
		try {
			// X of the point for index nIndex on the axis; valueAtOrNext gives the matching Y.
			return centerX_ + (cosAngle_ * (nIndex * scale_));
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return 0.0;
		}
	}

	@Override
	public double valueAtOrNext(int nIndex) {
		try {
			return centerY_ + (sinAngle_ * (nIndex * scale_));
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return 0.0;
		}
	}

	@Override
	public int indexOf(double x, double y) {
		try {
			// With scale 100, a point 250 along the axis gives round(2.5) = 3, and -250 gives
			// round(-2.5) = -2.
			return (int)Math.round(alongAxis(x, y) / scale_);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return 0;
		}
	}

	@Override
	public double lastValue() {
		return scale_;
	}

	public static final String KEY_CENTER_X;
	public static final String KEY_CENTER_Y;
	public static final String KEY_SCALE;
	public static final String KEY_ANGLE;
	public static final String KEY_SPARE;

	static {
		// Keys are resolved once when the class loads, before any save or load can use them.
		KEY_ANGLE = decode("");
		KEY_CENTER_X = decode("");
		KEY_SCALE = decode("");
		KEY_SPARE = decode("");
		KEY_CENTER_Y = decode("");
	}

	// Decodes an embedded string with a repeating five-value XOR key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 9; break;
				case 1: key = 36; break;
				case 2: key = 107; break;
				case 3: key = 15; break;
				default: key = 95; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
