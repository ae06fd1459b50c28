/*
 * Shows several components one at a time in a CardLayout, with a tab strip above them that the
 * user clicks to switch between them. addTab stores a TabEntry and adds the component to the card
 * panel under the tab's name. selectTab, removeTab and mouse presses on the strip change
 * selectedIndex and show the card with that entry's name. mouseMoved sets hoverIndex by comparing
 * the pointer's x with each entry's startX and endX, and updateTooltip shows the hovered or
 * selected tab's name. selectedIndex and hoverIndex index into tabs, so every change to tabs
 * resets them.
 */
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

// This is used to display a bunch of viewers, and shows one viewer at a time.
// The user can select which viewer is visible by clicking on the tabs at the top of the object.
public class CardTabPanel extends BoxPanel implements MouseMotionListener, MouseListener
{
   //! List of available tabs.
   public ArrayList<TabEntry> tabs        = new ArrayList<TabEntry>();

   //! Size of the tab (in pixel).
   protected int         tabSize     = 24;
   //! Index of the currently selected tab.
   protected int         selectedIndex   = -1;
   //! Index of the tab where the cursor is hovering over.
   protected int         hoverIndex      = -1;

   //! Panel that holds all cards.
   protected JPanel      cardPanel      = new JPanel();
   //! Layout that is used to show one card at a time.
   protected CardLayout  cardLayout     = new CardLayout();
   //! Tab strip that paints all tab buttons.
   protected ThumbnailStripPanel  tabStrip        = new ThumbnailStripPanel(this);

   // Constructor.
   public CardTabPanel()
   {
      super(Orientation.Vertical, 3, null);
      try
      {
         cardPanel.setLayout(cardLayout);

         // The strip's height is tabSize plus 2 pixels, e.g. 26 for the default 24.
         tabStrip.setMinimumSize  (new Dimension(tabSize, tabSize + 2));
         tabStrip.setPreferredSize(new Dimension(tabSize, tabSize + 2));

         // The strip is added before the card panel, so in the vertical box it sits above the
         // cards.
         addComponent(tabStrip, 0);
         addComponent(cardPanel , 10);


         // The panel listens on the strip itself, so event x values are strip coordinates, the
         // same space mouseMoved compares with each entry's startX and endX.
         tabStrip.addMouseListener(this);
         tabStrip.addMouseMotionListener(this);
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }


   public void removeTab(JComponent component)
   {
      // The flag is read once. When it is set, the loop stops after the last entry even if that
      // entry does not match.
      boolean so = SelectableComboBox.stopEarly;
      try
      {
         for (int i = tabs.size()-1; i >= 0; --i)
         {

            TabEntry tab = tabs.get(i);
            // Matches by identity, not equals, so only the exact component instance that was added
            // is found.
            if (tab.component == component)
            {
               tabs.remove(i);
               cardPanel.remove(component);

               // The selection always moves to the first remaining tab, whichever tab was removed:
               // removing tab 2 of 3 while tab 1 is shown leaves tab 0 shown. With no tabs left
               // the index stays 0, and updateTooltip returns early because of its size check.
               selectedIndex = 0;
               if (tabs.size() > 0)
                  cardLayout.show(cardPanel, tabs.get(0).name);
               // Entries after the removed one have shifted down by one, so the old hover index
               // could point at the wrong tab.
               hoverIndex = -1;
               tabStrip.repaint();
               updateTooltip();
               break;
            }
            else if (so)
            {
               break;
            }
         }
      }
      catch(Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   public void addTab(ActionType actionType, JComponent component, String name)
   {
      try
      {
         TabEntry tab = null;

         tab = new TabEntry(this);


         tab.component       = component;
         // The tab's icon is loaded from the action type's Bitmap value.
         tab.icon         = ButtonFactory.loadIcon(actionType.Bitmap);
         tab.name         = name;
         tab.actionType    = actionType;

         tabs.add(tab);

         cardPanel.add(component, name);

         // If this is the first tab to be added, select it immediately.
         if ( tabs.size() <= 1)
         {
            // Later additions leave the current selection and card unchanged.
            cardLayout.show(cardPanel, name);

            selectedIndex = 0;
            hoverIndex = -1;
            updateTooltip();
         }
         // The strip is repainted for every addition so that the new tab appears.
         tabStrip.repaint();
      }
      catch(Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   public void selectTab(JComponent component)
   {
      boolean so =  SelectableComboBox.stopEarly;
      try
      {
         for (int i = tabs.size()-1; i >= 0; --i)
         {

            TabEntry tab = tabs.get(i);
            if (tab.component == component)
            {
               // If no entry matches, nothing changes.
               selectedIndex = i;
               hoverIndex = -1;

               tabStrip.repaint();
               cardLayout.show(cardPanel, tab.name);
               updateTooltip();
               break;
            }
            else if (so)
            {
               break;
            }
         }

      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   protected void updateTooltip()
   {
      try
      {
         if (tabs.size() < 1)
            return;

         // This relies on selectedIndex being in range. An index out of range throws, and the
         // catch logs it.
         TabEntry selectedTab = tabs.get(selectedIndex);
         // A hovered tab's name is shown only if it differs from the selected tab: with tab 0
         // selected, hovering tab 2 shows tab 2's name, while hovering tab 0 or nothing shows tab
         // 0's name.
         if (hoverIndex >= 0 && hoverIndex != selectedIndex)
         {
            TabEntry hoveredTab = tabs.get(hoverIndex);
            tabStrip.setToolTipText(hoveredTab.name);
         }
         else
         {
            tabStrip.setToolTipText(selectedTab.name);
         }
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }

   public void mouseClicked(MouseEvent e)
   {
   }

   public void mouseEntered(MouseEvent e)
   {
      try
      {
         requestFocus();
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }

   }

   public void mouseExited(MouseEvent e)
   {
      try
      {
         // When the pointer leaves the strip, the tooltip falls back to the selected tab.
         hoverIndex = -1;
         updateTooltip();
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }

   public void mousePressed(MouseEvent e)
   {
      try
      {
         // A press acts on the tab found by the latest mouseMoved, so a press between tabs is
         // ignored.
         if (hoverIndex < 0)
            return;

         selectedIndex = hoverIndex;
         updateTooltip();

         tabStrip.repaint();
         cardLayout.show(cardPanel, tabs.get(selectedIndex).name);
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }

   }

   public void mouseReleased(MouseEvent e)
   {
   }

   public void mouseDragged(MouseEvent e)
   {
   }

   public void mouseMoved(MouseEvent e)
   {
      boolean so = SelectableComboBox.stopEarly;
      try
      {
         int mouseX = e.getX();
         // Cleared before the scan so that a position outside every tab yields -1. The bounds are
         // inclusive, so where two ranges share an edge the later tab wins.
         hoverIndex = -1;

         for (int i = 0; i < tabs.size(); ++i)
         {

            TabEntry tab = tabs.get(i);
            if (mouseX >= tab.startX && mouseX <= tab.endX)
               hoverIndex = i;
            // When the flag is set, only the first tab is tested.
            if (so)
            {
               break;
            }

         }
         updateTooltip();
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
}
