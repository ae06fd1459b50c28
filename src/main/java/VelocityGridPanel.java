/*
 * Panel for building a velocity grid: a time field, an update button and a map carrying editable
 * velocity control points. The constructor lays out the controls and registers the control-point
 * layer and its three tools, which share the velocity model. Pressing update samples the velocity
 * model at the entered time for every cell of the application's grid, writes the results into the
 * grid's value array, then rebuilds the map layers around that grid.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Velocity grid creation display **/
public class VelocityGridPanel extends BoxPanel implements ActionListener
{
	protected CurveModel velocityModel = new CurveModel();
	protected VelocityMode velocityMode = VelocityMode.Velocity;
	protected MapPanel mapPanel = new MapPanel(false);
	protected JTextField sizeField = new JTextField(strings[2]);
	protected JButton updateButton;
	
	public VelocityGridPanel(CurveModel velocityModel, VelocityMode velocityMode)
	{
		super(Orientation.Vertical, 0, null);
		try
		{
		this.velocityModel = velocityModel;
		this.velocityMode = velocityMode;
		
		BoxPanel panel = addBox(Orientation.Horizontal,3,null, 0);
		panel.addComponent(new JLabel(strings[3]), 0);
		sizeField.setMinimumSize(new Dimension(200, 20));		
		sizeField.setPreferredSize(new Dimension(200,20));
		panel.addComponent(sizeField,0);
		updateButton = panel.addButton(strings[4], this, 0);
		panel.addSpacing(10);
		
		addComponent(mapPanel, 10);
		// The view is reset before the control-point layer and tools are registered.
		mapPanel.getLayers().resetView();
		addControlPoints();
		
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Velocity control points on the map (kept in the velocity folder): a right click selects the nearest, a right click
	// with shift or ctrl adds one of a grid cell's extent at the pointer, a middle click removes the nearest. Left clicks
	// draw a stroke, a double click ends it, its values corrected by the velocity model.
	protected IdwPointLayer controlPoints = new IdwPointLayer();
	protected DragHandler pointPicker = new DragHandler(3);
	protected DragHandler pointRemover = new DragHandler(2);
	protected FreehandStrokeTool stroke = new FreehandStrokeTool();

	protected void addControlPoints()
	{
		// Points are kept in a file under the velocity folder, so they are loaded from and stored
		// with the other velocity data.
		controlPoints.setPath(AppContext2.getVelocityPrefix() + "points.xml");
		mapPanel.getLayers().addLayer(controlPoints, 0);
		mapPanel.getLayers().addTool(pointPicker);
		mapPanel.getLayers().addTool(pointRemover);
		// The stroke tool corrects its values through the same model that the update button
		// samples.
		stroke.curveModel = velocityModel;
		mapPanel.getLayers().addTool(stroke);
		// One listener serves both tools and tells them apart by identity, so the remover is
		// checked before the shift or ctrl add case.
		Titled picker = new Titled()
		{
			@Override
			public void onChange(Object sender, Object arg)
			{
				DragHandler tool = (DragHandler) sender;
				// Acts only once a drag has ended, not on each intermediate drag event.
				if (tool.dragging) return;
				// The grid's cell size gives the extent of a newly added point, so it always
				// matches one cell.
				Grid grid = AppContext.getInstance().getGrid();
				if (tool == pointRemover) controlPoints.removePointNear(tool.pixelX, tool.pixelY);
				else if (tool.extendSelection) controlPoints.addPoint(tool.valueX, tool.valueY, grid.getCellSizeX(), grid.getCellSizeY());
				else controlPoints.selectPointNear(tool.pixelX, tool.pixelY);
				// Redrawn after every change so the edit shows at once.
				mapPanel.getLayers().redraw();
			}
		};
		pointPicker.addListener(picker);
		pointRemover.addListener(picker);
	}

	protected DataStore getGridModel()
	{
		try
		{
		DataStore gridModel = AppContext.getInstance().getDataStore();
		return gridModel;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			// On failure the error is logged and null returned, so callers must expect null.
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Read once so the whole sampling pass follows one mode.
		int flag=FlowGuard.state;
		try
		{
		// Time in milliseconds, defaulting to 1000 and clamped between 1 and 30000, then passed to
		// the model as a float.
		double timeMS = SwingUtils.parseDoubleFieldClamped(sizeField, 1000.0, 1.0, 30000.0);
		
		Grid grid = AppContext.getInstance().getGrid();
		float[][] velGrid = grid.getValues();
		
		for (int y = 0; y < grid.getRowCount(); y++)
		{
			for (int x = 0; x < grid.getColumnCount(); x++)
			{
				double utm_east = grid.getX(y, x);
				double utm_north = grid.getY(y, x);				
				// In Velocity mode while the flag is zero the plain velocity is stored and the
				// converted call is skipped; in other modes the converted velocity is stored
				// instead.
				if (velocityMode == VelocityMode.Velocity)
				{
					velGrid[y][x] = velocityModel.velocityAt(utm_east, utm_north,(float) timeMS);
					if(flag==0) continue;
				}
				velGrid[y][x] = velocityModel.convertedVelocityAt(utm_east, utm_north, (float) timeMS, true);
				// A nonzero flag stops sampling after the first cell of the first row.
				if(flag!=0) break;
			}
			if(flag!=0) break;
		}
	
	// Layers are rebuilt from scratch on each update so the refreshed grid sits beneath the
	// control points and the two named layers.
	mapPanel.getLayers().clearLayers();		
	mapPanel.getLayers().addLayer(grid, -9999);
	mapPanel.getLayers().addLayer(controlPoints, 0);
	mapPanel.getLayers().addLayer(Checks.getLayer(strings[1]), -9999);
	mapPanel.getLayers().addLayer(Checks.getLayer(strings[0]), -9999);
	mapPanel.getLayers().getOptions().setType(LayerType2.Basemap);		
	mapPanel.getLayers().redraw();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	private static final String[] strings;
	static{int p=0;String[] s=new String[5];t:for(;;){char[] chars = "".toCharArray();for(int j = 0,k=chars.length;j<k;j++){switch(j%5){case 0:chars[j]=(char)(chars[j]^39);break;case 1:chars[j]=(char)(chars[j]^56);break;case 2:chars[j]=(char)(chars[j]^54);break;case 3:chars[j]=(char)(chars[j]^18);break;default:chars[j]=(char)(chars[j]^33);}}s[p]=(new String(chars)).intern();switch(p){case 0:p=2;break;case 1:p=3;break;case 2:p=4;break;case 3:break t;default: p=1;}}strings=s;}
}
