/**
 * Holds x and y coordinate arrays and a closed flag for its Renderer.
 */
public class VertexBuffer {

  public float[] xValues;
  public float[] yValues;
  public boolean closed;
  final Renderer owner;

  protected VertexBuffer(Renderer renderer) {
    this.owner = renderer;
  }
}
