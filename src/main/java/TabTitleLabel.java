/*
 * Displays a tab title that is looked up live from the tabbed pane instead of stored, so it
 * follows later title changes.
 */
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * Internal class used to display tab titles.
 */
class TabTitleLabel extends JLabel
{
  final JTabbedPane tabbedPane;
    final TabHeaderPanel tabComponent;

    TabTitleLabel(TabHeaderPanel tabComponent, JTabbedPane tabbedPane)
    {
        this.tabComponent = tabComponent;
        this.tabbedPane = tabbedPane;
    }

    @Override
    public String getText()
    {
        // Returns null when there is no pane or the header is not currently one of its tabs.
        final int index = tabbedPane == null ? -1 : tabbedPane.indexOfTabComponent(tabComponent);
        if (index != -1)
        {
            return tabbedPane.getTitleAt(index);
        }
        return null;
    }
}
