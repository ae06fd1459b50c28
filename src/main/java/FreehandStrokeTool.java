import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * Tool for drawing a stroke point by point
 */
public class FreehandStrokeTool extends AbstractTask {
    
    public boolean active2 = false;
    
    /** Color of the stroke */
    public Color strokeColor = Color.YELLOW;
    
    /** Width and style of the stroke */
    public Stroke stroke = new BasicStroke(4.0f);
    
    /** Number of points collected so far */
    public int pointCount = 0;
    
    /** X coordinates of stroke points */
    public float[] xs = new float[200];
    
    /** Y coordinates of stroke points */
    public float[] ys = new float[200];
    
    /** Current cursor position X */
    public float cursorX = 0.0f;
    
    /** Current cursor position Y */
    public float cursorY = 0.0f;
    
    /** Number of committed points */
    public int savedCount = 0;
    
    /** X values of committed points */
    public float[] timestamps = new float[200];
    
    /** Y values of committed points */
    public float[] values = new float[200];
    
    public boolean visible = true;
    
    /** Minimum gap between consecutive committed points */
    public float minGap = 50.0f;
    
    /** Model whose corrections are added to committed values */
    public CurveModel curveModel = null;
    
    public boolean dirty = false;
    
    /** Timestamp of most recent click */
    protected long lastClickTime = System.currentTimeMillis();
    
    /** Timestamp of previous click */
    protected long previousClickTime = 0;

    /** Whether the last event was a cursor move */
    public boolean cursorMoved = false;
    
    /** Whether to notify immediately on cursor movement */
    public boolean autoRedraw = false;

    public FreehandStrokeTool () {
        if (debug) RuntimeFlags.toggled = !RuntimeFlags.toggled;
    }

    /**
     * Clear the committed points and warn if two consecutive ones are closer than minGap
     */
    protected void checkGaps() {
        try {
            for (int i = 1; i < savedCount; i++) {
                if (timestamps[i] - timestamps[i - 1] < minGap) {
                    savedCount = 0;
                    JOptionPane.showMessageDialog(null, lookupStrings[1], 
                        lookupStrings[0], JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Handle mouse input events
     */
    @Override
    public void handleEvent(InputEvent event) {
        try {
            active = false;
            this.cursorMoved = false; // Reset flag for this event
            
            if (event.type == EventType3.MousePressed) {
                // Only respond to left mouse button
                if (event.mouseEvent.getButton() != MouseEvent.BUTTON1) {
                    return;
                }
                
                // === CLICK TIMING LOGIC ===
                // Setting: detect double clicks by the time between clicks
                boolean rejectFastClicks = AppContext2.getInstance().getSettings().getBoolean(lookupStrings[2], false);
                long clickThreshold = AppContext2.getInstance().getSettings().getInt(lookupStrings[4], 300);
                clickThreshold = Math.max(clickThreshold, 100);  // Never less than 100ms
                clickThreshold = Math.min(clickThreshold, 1000); // Never more than 1000ms
                
                // Record when this click happened
                lastClickTime = System.currentTimeMillis();
                long timeSinceLastClick = lastClickTime - previousClickTime;
                previousClickTime = lastClickTime;
                
                // Determine what counts as a "double click"
                boolean isDoubleClick;
                if (rejectFastClicks) {
                    // Time based detection
                    isDoubleClick = (timeSinceLastClick < clickThreshold);
                } else {
                    // Otherwise use system's built-in double-click detection
                    isDoubleClick = (event.mouseEvent.getClickCount() >= 2);
                }
                // === END CLICK TIMING LOGIC ===
                
                if (isDoubleClick) {
                    // Double-click = finish the stroke
                    if (pointCount <= 0) {
                        System.out.println(lookupStrings[3]);
                        return;
                    }
                    
                    // Copy the drawn points into the committed arrays
                    savedCount = pointCount;
                    for (int i = 0; i < savedCount; i++) {
                        timestamps[i] = xs[i];
                        values[i] = ys[i];
                        
                        // Add the curve model's corrections to the value
                        if (curveModel != null) {
                            if (curveModel.linearCorrection) {
                                values[i] += (float)(1000.0 * (double)timestamps[i] / curveModel.rate);
                            }
                            
                            if (curveModel.curveCorrection) {
                                double lastX = curveModel.lastPoint.x;
                                double lastY = curveModel.lastPoint.y;
                                values[i] += curveModel.offsetAt(lastX, lastY, timestamps[i], true);
                            }
                        }
                    }
                    
                    // Reset for next stroke
                    pointCount = 0;
                    checkGaps();
                    if (savedCount > 0) fire(this, null);
                    
                } else {
                    // Single click = add a point to current stroke
                    System.out.println(lookupStrings[5] + pointCount);
                    xs[pointCount] = (float)event.view.toValueX(event.x);
                    ys[pointCount] = (float)event.view.toValueY(event.y);
                    pointCount++;
                    active = true;
                }
            } else if (event.type == EventType3.MouseMoved) {
                // Track cursor movement for rubber-band effect
                cursorX = (float)event.view.toValueX(event.x);
                cursorY = (float)event.view.toValueY(event.y);
                active = true;
                this.cursorMoved = true; // Mark as moved
                
                // Notify immediately if enabled
                if (autoRedraw) {
                     fire(this, null);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Draw a single line segment
     */
    protected void drawSegment(PaintContext s, double x1, double y1, double x2, double y2) {
        try {
            Graphics2D g2 = s.graphics;
            Viewport vp = s.viewport;
            
            double scaleX = vp.getScaleX();
            double offsetX = vp.getOffsetX();
            double scaleY = vp.getScaleY();
            double offsetY = vp.getOffsetY();
            
            // Transform coordinates to screen space
            int screenX1 = (int)(x1 * scaleX + offsetX);
            int screenY1 = (int)(y1 * scaleY + offsetY);
            int screenX2 = (int)(x2 * scaleX + offsetX);
            int screenY2 = (int)(y2 * scaleY + offsetY);
            
            g2.drawLine(screenX1, screenY1, screenX2, screenY2);
            
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Draw the stroke on screen
     */
    @Override
    public void handleRequest(PaintContext s) {
        try {
            Graphics2D g2 = s.graphics;
            g2.setStroke(stroke);
            g2.setColor(strokeColor);
            
            Viewport vp = s.viewport;
            
            if (pointCount <= 0) {
                // No points yet - just draw line from cursor
                drawSegment(s, 0.0, 0.0, cursorX, cursorY);
                return;
            }
            
            // Draw line to first point
            drawSegment(s, 0.0, 0.0, xs[0], ys[0]);
            
            // Draw rubber-band line to cursor
            drawSegment(s, xs[pointCount - 1], ys[pointCount - 1], cursorX, cursorY);
            
            // Draw all collected stroke segments
            for (int i = 0; i < pointCount - 1; i++) {
                drawSegment(s, xs[i], ys[i], xs[i + 1], ys[i + 1]);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Reset the tool
     */
    @Override
    public void run() {
        try {
            active = false;
            pointCount = 0;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private static final String[] lookupStrings;
    static {
        // Encoded strings, decoded with a repeating five-value XOR key
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: {
                        key = 76;
                        break;
                    }
                    case 1: {
                        key = 33;
                        break;
                    }
                    case 2: {
                        key = 118;
                        break;
                    }
                    case 3: {
                        key = 115;
                        break;
                    }
                    default: {
                        key = 103;
                        break;
                    }
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        lookupStrings = decoded;
    }
}
