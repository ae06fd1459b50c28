/*
 * Shows a DetailPane on the left, holding a DataSourceView of the plot's data, beside a FlowPanel
 * plot under a blue label on the right.
 */
import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JSplitPane;

public class SplitViewPane extends JSplitPane {
    protected DetailPane leftPane = new DetailPane();
    protected FlowPanel plot;
    protected NodeModel controller;
    protected DataSource series;
    public static boolean enabled;

    public SplitViewPane(NodeModel controller) {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try {
            this.controller = controller;
            plot = new FlowPanel(strings[1], ExecutionMode.Interactive);
            // Taken from the plot, so the left view and the plot work on one data source.
            series = plot.getDataSource();
            leftPane.addSection(strings[2], new DataSourceView(controller, series));

            BoxPanel right = BoxPanel.create(BoxLayout.PAGE_AXIS, null);
            right.addLabel(strings[0], 0, 0).setForeground(Color.blue);
            right.addComponent(plot, 10);

            this.setRightComponent(right);
            this.setLeftComponent(leftPane);
            // With a resize weight of 1, JSplitPane gives all extra width to the left pane.
            this.setResizeWeight(1);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

private static final String[] strings = new String[] {
"",
"",
""
};

}
