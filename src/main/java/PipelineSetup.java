/**
 * Assembles a Canvas2 over the given viewport and chart model for a PageComparePane, adding two
 * layers in turn: a new StyleModel at order 0 as sourceNode, and a visible, enabled Cursor2 at
 * order 9999. When Owner2.flag is set during construction, AppContext.globalFlag is also inverted.
 */
public class PipelineSetup {
   public Canvas2 pipeline;
   public String name;
   public StyleModel source;
   public LayerEntry sourceNode;
   public Cursor2 sinkConfig;
   final PageComparePane owner;

   public PipelineSetup(PageComparePane pane, ChartModel chartModel, Viewport viewport) {
      boolean flag = Owner2.flag;
      this.owner = pane;
      this.name = "";
      this.source = new StyleModel();
      this.sourceNode = new LayerEntry();
      this.sinkConfig = new Cursor2();
      this.pipeline = new Canvas2(viewport, chartModel);
      this.sourceNode.layer = this.source;
      this.sourceNode.order = 0;
      this.pipeline.getLayers().add(this.sourceNode);
      this.sinkConfig.visible = true;
      this.sinkConfig.enabled = true;
      LayerEntry sinkNode = new LayerEntry();
      sinkNode.layer = this.sinkConfig;
      sinkNode.order = 9999;
      this.pipeline.getLayers().add(sinkNode);
      if (flag) {
         AppContext.globalFlag = !AppContext.globalFlag;
      }

   }
}
