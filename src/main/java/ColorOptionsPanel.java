/*
 * Horizontal strip of chart display options: a smoothing checkbox, an invert checkbox and a button
 * that shows a background colour. Both checkboxes are bound to keys in a ComboModel, which loads
 * and saves their states from a child of a ConfigNode, while the colour is read and written beside
 * them by hand. applySettings copies the current choices onto a DataSet2. Every user change fires
 * the notifier so owners can apply the settings again. saveSettings writes the colour only when
 * the model holds a config node.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;

public class ColorOptionsPanel extends BoxPanel implements ActionListener
  {
  protected JCheckBox   smoothBox = new JCheckBox(strings[5]);
  protected JCheckBox   invertBox = new JCheckBox(strings[6]);
  protected JButton     colorButton;
  /**
   * Current colour, shown on colorButton and copied to the chart by applySettings; it starts as
   * (255,255,210).
   */
  protected Color        background = new Color(0xFF, 0xFF, 0xD2);

  /**
   * Keeps the checkbox states in step with config keys through the bindings made in the
   * constructor.
   */
  protected ComboModel   settings = new ComboModel();
  protected ActionHandler  notifier = new ActionHandler();

  //############################################################################################################
  //
  public ColorOptionsPanel(String caption)
    {
    super(Orientation.Horizontal, 0, caption);

    try
      {
      this.addComponent(smoothBox, 1);
      smoothBox.addActionListener(this);

      this.addComponent(invertBox, 1);
      invertBox.addActionListener(this);

      // The button's background is the colour swatch, and its border is hidden so the swatch fills
      // it.
      colorButton = addButton(strings[3], this, 10);
      colorButton.setBackground(background);
      colorButton.setBorderPainted(false);

      FontScaler.scaleFonts(this, -2, null, true);

      // Each checkbox is tied to its own config key, so ComboModel load and save carry its state
      // without extra code.
      settings.bindCheckBox(strings[4], invertBox, false);
      settings.bindCheckBox(strings[2], smoothBox, false);
      }
    catch(Exception ex) {ErrorLogger.log(ex);}
    }

  //############################################################################################################
  //
  public void loadSettings(ConfigNode config)
    {
    try
      {
      // Reads the checkbox states from a named child of the passed node; a null config throws
      // here, and the exception is logged.
      settings.load(config.getChild(strings[0]));
      // If the colour key is missing, the fallback is (255,255,200), which differs from the
      // constructor's starting colour.
      background = settings.getConfig().getColor(strings[1], new Color(0xFF, 0xFF, 0xC8));
      }
    catch(Exception ex) {ErrorLogger.log(ex);}
    }

  //############################################################################################################
  //
  public void saveSettings()
    {
    try
      {
      // Checkbox states are saved first, and the colour is then written into the same config node
      // when one exists.
      settings.save();

      // Without a config node there is nowhere to store the colour, so the colour is skipped.
      if (settings.getConfig() == null) return;

      settings.getConfig().setColor(strings[1], background);
      }
    catch(Exception ex) {ErrorLogger.log(ex);}
    }

  //############################################################################################################
  //
  public void applySettings(DataSet2 targetChart)
    {
    boolean debugMode = DebugFlags2.active;
    try
      {
      // A null chart is ignored, and nothing is changed.
      if (targetChart == null) return;

      for (int i = 0; i < targetChart.getSeriesCount(); i++)
        {
        // Smoothing is written into the series styles starting from index 0.
        targetChart.getSeries(i).style.smooth = smoothBox.isSelected();

        if (debugMode) break;
        }

      // Background and inversion apply to the whole chart and are set once, after the series.
      targetChart.background = background;
      targetChart.inverted = invertBox.isSelected();
      }
    catch(Exception ex) {ErrorLogger.log(ex);}
    }

  //############################################################################################################
  //
  public ActionHandler getNotifier() { return(notifier); }

  //############################################################################################################
  //
  @Override
  public void actionPerformed(ActionEvent ev)
    {
    try
      {
      if (ev.getSource() == colorButton)
        {
        // showDialog returns null when the user cancels; the colour and button then stay unchanged
        // and nothing fires.
        Color newColor = JColorChooser.showDialog(this, strings[7], this.background);

        if(newColor != null)
          {
          background = newColor;
          colorButton.setBackground(background);

          // Listeners hear of the new colour only after it is stored and shown on the button.
          notifier.fire(this, null);
          }
        }

      // Checkbox clicks only notify; applySettings or saveSettings reads the new state later.
      if (ev.getSource() == invertBox) notifier.fire(this, null);
      if (ev.getSource() == smoothBox) notifier.fire(this, null);
      }
    catch(Exception ex) {ErrorLogger.log(ex);}
    }

  //############################################################################################################
  // XOR-decoded string table
  private static final String[] strings; static { String[] table = new String[8]; String[] target = table; int index = 0; String text = ""; int step = -1; while (true) { String current = text; int currentStep = step; char[] chars = current.toCharArray(); int length = chars.length; char[] buffer = chars; for (int pos = 0; length > pos; pos++) { char[] work = buffer; int at = pos; char ch = work[at]; int key; switch (pos % 5) { case 0: key = 103; break; case 1: key = 90; break; case 2: key = 13; break; case 3: key = 11; break; default: key = 76; break; } work[at] = (char)(ch ^ key); } String decoded = new String(buffer).intern(); int decodedLength = length; switch (currentStep) { case 0: target[index] = decoded; target = table; index = 2; text = ""; step = 1; continue; case 1: target[index] = decoded; target = table; index = 3; text = ""; step = 2; continue; case 2: target[index] = decoded; target = table; index = 4; text = ""; step = 3; continue; case 3: target[index] = decoded; target = table; index = 5; text = ""; step = 4; continue; case 4: target[index] = decoded; target = table; index = 6; text = ""; step = 5; continue; case 5: target[index] = decoded; target = table; index = 7; text = ""; step = 6; continue; case 6: target[index] = decoded; strings = table; break; default: target[index] = decoded; target = table; index = 1; text = ""; step = 0; continue; } break; } }
  }
