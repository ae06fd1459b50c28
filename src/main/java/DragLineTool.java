/*
 * Tracks a drag with one mouse button as a line between two points in view value coordinates,
 * keeping its angle and length and treating a near-stationary release as a click. handleEvent
 * moves between idle and dragging: a press starts the drag, each drag event updates the end point
 * and calls fire when releaseDraws is set, and a release ends the drag and always calls fire.
 * handleRequest paints the line only while a non-click drag is in progress, and run cancels a drag
 * by clearing the shared dragging and active flags.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class DragLineTool extends AbstractTask {
  public Color color;
  public Stroke stroke;
  /**
   * True from the accepted press until release or run; handleRequest paints only while it is set.
   */
  public boolean dragging;
  /**
   * When true, every drag event also calls fire, not just the release.
   */
  public boolean releaseDraws;
  public int button;
  public int pressX;
  public int pressY;
  public int lastX;
  public int lastY;
  public double startX;
  public double startY;
  public double endX;
  public double endY;
  public boolean clicked;
  /**
   * Angle in radians from atan2 and Euclidean length, both measured in value units and both zero
   * while clicked is set.
   */
  public double angle;
  public double length;
  public int lineWidth;
  /**
   * Perpendicular spacing between painted copies, multiplied by each copy's offset index in
   * handleRequest.
   */
  public double lineLength;
  public DragLineTool() {
    color = Color.MAGENTA;
    stroke = new BasicStroke(3f);
    dragging = false;
    releaseDraws = true;
    button = MouseEvent.BUTTON1;
    clicked = true;
    angle = 0;
    lineWidth = 3;
    lineLength = 5000;
  }

  @Override
  public void handleEvent(InputEvent e) {
    try {
      // Idle: only a press of the configured button starts a drag, and both end points begin at
      // the press so the length starts at zero.
      if (!dragging) {
        active = false;
        if (e.type != EventType3.MousePressed) {
          return;
        }
        if (e.mouseEvent.getButton() != button) {
          return;
        }
        pressX = e.x;
        pressY = e.y;
        startX = e.view.toValueX(pressX);
        startY = e.view.toValueY(pressY);
        lastX = e.x;
        lastY = e.y;
        endX = e.view.toValueX(lastX);
        endY = e.view.toValueY(lastY);
        dragging = true;
        return;
      }
      // While dragging, events other than drag and release are ignored and leave the drag open.
      if (e.type != EventType3.MouseDragged) {
        if (e.type == EventType3.MouseReleased) {
          active = false;
          dragging = false;
          lastX = e.x;
          lastY = e.y;
          endX = e.view.toValueX(lastX);
          endY = e.view.toValueY(lastY);
          // a release within 3 pixels of the press counts as a click
          clicked = Math.abs(lastX - pressX) < 3 && Math.abs(lastY - pressY) < 3;
          // Example: a press at (10,10) and a release at (12,9) is a click, so length and angle
          // are zero; otherwise dx=3 and dy=4 in value units give length 5 and an angle of about
          // 0.927 radians.
          if (clicked) {
            length = 0;
           angle = 0;
          }
          if (!clicked) {
            double dx = (endX - startX);
            double dy = (endY - startY);
            angle = Math.atan2(dy, dx);
            length = Math.sqrt(dx * dx + dy * dy);
          }
          // Listeners are notified whether or not this was a click; dragging is already false, so
          // nothing more is painted.
          fire(this, null);
          return;
        }
        return;
      }
      active = true;
      lastX = e.x;
      lastY = e.y;
      endX = e.view.toValueX(lastX);
      endY = e.view.toValueY(lastY);
      // Uses the same click test and measure as the release, so listeners see live values during
      // the drag.
      clicked = Math.abs(lastX - pressX) < 3 && Math.abs(lastY - pressY) < 3;
      if (clicked) {
        length = 0;
        angle = 0;
      }
      if (!clicked) {
        double dx = (endX - startX);
        double dy = (endY - startY);
        angle = Math.atan2(dy, dx);
        length = Math.sqrt(dx * dx + dy * dy);
      }
      if (releaseDraws) {
        fire(this, null);
        return;
      }
      return;
    } catch (Exception e2) {
      ErrorLogger.log(e2);
      return;
    }
  }

  @Override
  public void handleRequest(PaintContext renderer) {
    try {
      if (!dragging) {
        return;
      }
      if (clicked) {
        return;
      }
      Graphics2D g2 = renderer.graphics;
      g2.setStroke(stroke);
      g2.setColor(color);
      // With lineWidth 3 the offsets run -1, 0, 1 and draw three parallel lines; a width of 4
      // gives -2 to 2, which is five lines.
      int startPos = -(lineWidth / 2);
      int endPos = lineWidth / 2;
      double dx2 = (endX - startX);
      double dy2 = (endY - startY);
      // The angle is recomputed from the current end points rather than read from the angle field.
      double angle2 = Math.atan2(dy2, dx2);
      // parallel copies of the line are offset along its perpendicular
      double cosa = Math.cos(angle2 + Math.PI / 2.0);
      double sina = Math.sin(angle2 + Math.PI / 2.0);
      // Copy i is shifted by i times lineLength along the unit perpendicular, so with the default
      // 5000 neighbouring copies are 5000 value units apart.
      double lcosa = cosa * lineLength;
      double lsina = sina * lineLength;
      for (int i = startPos; i <= endPos; ++i) {    
        renderer.drawLine(startX + (double) i * lcosa,
          startY + (double) i * lsina,
          endX + (double) i * lcosa,
          endY + (double) i * lsina);
      }
      return;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return;
    }
  }

  @Override
  public void run() {
    try {
      // Cancels any drag in progress without firing, so handleRequest stops painting.
      dragging = false;
      active = false;
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
}
