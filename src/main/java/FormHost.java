/*
 * Callbacks a form container provides: reset, apply and cancel actions, adding entries or Swing
 * components under labels, and creating components by key.
 */
import javax.swing.JComponent;

public interface FormHost {
    void reset();
    void apply();
    void cancel();

    void addEntry(String key, String label, String entryInfo, boolean mandatory);

    void addComponent(JComponent c, String label, String logicalName);

    JComponent createComponent(String key, String label, String fallback);
}
