/*
 * Paints the host's tabs as a horizontal strip of icons, each in a slot of `tabSize` pixels with 5
 * px gaps, filling the selected slot pink behind its icon. While painting it also writes each
 * `TabEntry`'s `startX` and `endX` range, so those bounds are current only after a paint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ThumbnailStripPanel extends JPanel
{
    final CardTabPanel host;

    public ThumbnailStripPanel(CardTabPanel host)
    {
        this.host = host;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        try
        {
            Dimension size = getSize();
            Graphics2D g2d = (Graphics2D)g;

            g2d.setColor(getBackground());

            g2d.fillRect(0, 0, size.width, size.height);

            int pos = 0;
            int gap = 5;

            for (int i = 0; i < host.tabs.size(); i++)
            {
                TabEntry tab = host.tabs.get(i);

                try
                {
                    // Ranges extend half a gap to each side so neighbours meet: with `tabSize` 32,
                    // tab 0 covers -2 to 35 and tab 1, at `pos` 37, starts at 35.
                    tab.startX = pos - gap/2;
                    tab.endX = pos+host.tabSize + gap/2 + 1;

                    if (i == host.selectedIndex)
                    {
                        g2d.setColor(Color.PINK);
                        g2d.fillRect(pos, 0, host.tabSize, size.height);
                    }
                }
                catch (Exception e)
                {
                    throw e;
                }

                g2d.drawImage(tab.icon.getImage(), pos, 0, null);
                pos += host.tabSize + gap;
                if (SelectableComboBox.stopEarly)
                    break;

            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
