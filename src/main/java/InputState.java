/**
 * Records modifier key states, the mouse position and the last key pressed.
 */
public class InputState extends AbstractTask {

    /**
     * The mouse x.
     */
    public int mouseX;

    /**
     * The mouse y.
     */
    public int mouseY;

    /**
     * The mouse data x.
     */
    public double mouseDataX;

    /**
     * The mouse data y.
     */
    public double mouseDataY;

    /**
     * Is shift down.
     */
    public boolean shiftDown;

    /**
     * Is ctrl down.
     */
    public boolean ctrlDown;

    /**
     * Is Alt down.
     */
    public boolean altDown;

    /**
     * Is escape pressed.
     */
    public boolean escapePressed;

    /**
     * The key char.
     */
    public char keyChar;

    /**
     * The key code.
     */
    public int keyCode;

    /**
     * Handle an event.
     * @param inputEvent the event
     */
    @Override
    public void handleEvent(InputEvent inputEvent) {
        boolean b1;

        try {
            shiftDown = inputEvent.shiftDown;
            ctrlDown = inputEvent.ctrlDown;
            altDown = inputEvent.altDown;

            if (inputEvent.type == EventType3.MouseMoved) {
                mouseX = inputEvent.x;
                mouseY = inputEvent.y;
                mouseDataX = inputEvent.view.toValueX(mouseX);
                mouseDataY = inputEvent.view.toValueY(mouseY);
                return;
            }

            if (inputEvent.type != EventType3.KeyPressed) {
                return;
            }

            do {
                try {
                    keyChar = inputEvent.keyEvent.getKeyChar();
                    keyCode = inputEvent.keyEvent.getKeyCode();
                    // 27 is the escape key code
                    b1 = keyCode == 27;
                }
                catch (Exception exp) {
                    throw exp;
                }

                break;
            }
            while (true);

            escapePressed = b1;
            fire(this, null);
        }
        catch (Exception exp) {
            ErrorLogger.log(exp);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleRequest(PaintContext paintContext) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
    }
}
