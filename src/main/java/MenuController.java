import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Adds a menu with six items and dispatches their clicks to a simulation run, a correction pass, a
 * weighting pass, a screenshot dialog, a diagnostic window and a view widget. The correction pass
 * and the weighting pass each process the first and second tables in turn. They work per layer,
 * using the shared fixed-size scratch arrays below, and every loop stops early when the static
 * abortFlag is set. Errors are logged instead of being passed to the Swing event code.
 */
public class MenuController implements ActionListener{
	
	protected JMenu menu = new JMenu(stringTable[14]);
	
	protected JMenuItem diagnosticsItem;
	protected JMenuItem picksItem;
	protected JMenuItem simulationItem;
	protected JMenuItem analysisItem;
	protected JMenuItem loadItem;
	protected JMenuItem viewItem;
	
	/**
	 * Per-layer scratch buffers are reused across rows and calls. Depth and distance entries go up
	 * to index n, so the layer count must stay below 20. A larger count throws an index exception,
	 * and the catch logs it.
	 */
	protected double[] observedValues = new double[20];
	protected double[] sigmaValues = new double[20];
	protected double[] deltaValues = new double[20];
	protected double[] distances = new double[20];
	protected double[] correctedValues = new double[20];
	
	protected int[] depthIndices = new int[20];
	protected int[] sigmaIndices = new int[20];
	protected int[] distanceIndices = new int[20];
	protected int[] valueIndices = new int[20];
	
	protected ModelSettings settings;

	protected DiagnosticWindow diagnosticWindow = null;
	
	/**
	 * Each loop tests this flag after an iteration, so setting it unwinds the nested loops one
	 * level per check and leaves the remaining rows unwritten.
	 */
	public static boolean abortFlag;
	
	public MenuController(JMenuBar menuBar){

		try{

			menuBar.add(menu);

			// Items appear in creation order, with a separator before the view item.
			diagnosticsItem = createItem(menu, stringTable[13]);

			picksItem = createItem(menu, stringTable[18]);
			
			simulationItem = createItem(menu, stringTable[12]);

			analysisItem = createItem(menu, stringTable[16]);

			loadItem = createItem(menu, stringTable[15]);

			menu.addSeparator();

			viewItem = createItem(menu, stringTable[17]);
						
		}
		catch (Exception e){
			ErrorLogger.log(e);
		}
	}
	
	protected JMenuItem createItem(JMenu menu, String text){
		
		try{
			
			JMenuItem ret = new JMenuItem(text);
			menu.add(ret);
			// Registering this object means actionPerformed receives every item's clicks and tells
			// them apart by source.
			ret.addActionListener(this);
			
			return ret;
		}
		catch (Exception e){
			ErrorLogger.log(e);
		}
		
		// Returns null only when building the item failed, and the failure has already been
		// logged.
		return null;
	}
	
	protected void runSimulation(){

		try{

			JOptionPane.showMessageDialog(null, stringTable[8], "", JOptionPane.INFORMATION_MESSAGE);

			AppContext context = AppContext.getInstance();

			AppContext.getProject().getLayers().size();

			TaskList taskList = context.getTaskList();

			// The list is cleared first, so the single task configured below is the one that
			// runTasks executes.
			taskList.clearTasks();

			Flags2 flags = new Flags2();
			flags.active = true;
			flags.append = false;
			flags.maxValue = 200.0;

			flags.properties.put(stringTable[6], stringTable[10]);
			flags.properties.put(stringTable[9], 12);
			flags.properties.put(stringTable[7], false);
			flags.properties.put(stringTable[5], false);

			flags.verbose = false;

			flags.clip = false;
			flags.scale = 100.0;

			flags.visible = true;

			flags.interactive = false;

			flags.properties.put(stringTable[4], false);

			taskList.addTask(flags);

			context.runTasks();
		}
		catch (Exception e){
			ErrorLogger.log(e);
		}
	}
	
	protected void applyCorrections(DataTable table){

		try{

			AppContext context = AppContext.getInstance();

			int n = AppContext.getProject().getLayers().size();

			// Layer 0 has only distance and depth columns; sigma columns start at layer 1.
			distanceIndices[0] = table.getColumnIndex(Options2.distanceColumn(0));
			depthIndices[0] = table.getColumnIndex(Options2.depthColumn(0));

			for (int k = 1; k <= n; k++){

				distanceIndices[k] = table.getColumnIndex(Options2.distanceColumn(k));
				depthIndices[k] = table.getColumnIndex(Options2.depthColumn(k));
				sigmaIndices[k] = table.getColumnIndex(Options2.sigmaColumn(k));
				
				if(abortFlag)break;
			}

			for (int k = 0; k < n; k++){

				// Adds one output column per layer and registers it with the view manager so it
				// can be displayed.
				valueIndices[k] = table.addColumn(Options2.valueColumn(k), ValueType.Double);
				
				context.getViewManager().registerColumn(table.getName(), Options2.valueColumn(k), ValueType.Double);
				
				if(abortFlag)break;
			}

			int filterIndex = table.getColumnIndex(stringTable[1]);
			int xIndex = table.getColumnIndex(stringTable[0]);
			int yIndex = table.getColumnIndex(stringTable[2]);

			for(int i = 0; i < table.getRowCount(); i++){

				// Rows without the filter flag are computed directly. Flagged rows are filled in
				// the next pass from these results.
				if(!table.getBool(i, filterIndex)){

					observedValues[0] = table.getDouble(i, depthIndices[0]);
					distances[0] = table.getDouble(i, distanceIndices[0]);

					for(int k = 1; k <= n; k++){
						observedValues[k] = table.getDouble(i, depthIndices[k]);

						// The sigma column is scaled by 0.001 before use.
						sigmaValues[k] = 0.001 * table.getDouble(i, sigmaIndices[k]);

						distances[k] = table.getDouble(i, distanceIndices[k]);

						// deltaValues[k-1] is the depth difference between consecutive layers k-1
						// and k.
						deltaValues[k-1] = observedValues[k-1] - observedValues[k];
						
						if(abortFlag)break;
					}

					for(int k = 0; k < n; k++){

						double d = distances[k+1];
						double OS = 0;

						// The sum uses the corrected values of earlier layers in this row, so
						// layers must be computed in ascending order. For k=0 the loop is empty
						// and OS is 0.
						for(int j = 0; j <= k-1; j++){
							OS += (deltaValues[j] * Math.sqrt((d * d - correctedValues[j] * correctedValues[j]))) / (d * correctedValues[j]);
							if(abortFlag)break;
						}

						// The floor of 0.001 keeps the effective sigma positive.
						double sigma = Math.max(0.001, (sigmaValues[k+1]-OS));

						// Example: delta 3, d 4, sigma 1 gives 12 / sqrt(9 + 16) = 12 / 5 = 2.4.
						correctedValues[k] = (deltaValues[k] * d) / Math.sqrt(deltaValues[k] * deltaValues[k] + d * d * sigma * sigma);
						
						if(abortFlag)break;
					}

					for(int k = 0; k < n; k++){

						table.setDouble(i, valueIndices[k], correctedValues[k]);
					
						if(abortFlag)break;
					}
				}
				
				if(abortFlag)break;
			}

			// filtered rows get values interpolated from the other rows, weighted by distance
			for(int i = 0; i < table.getRowCount(); i++){

				if(table.getBool(i, filterIndex)){

					double x = table.getDouble(i, xIndex);
					double y = table.getDouble(i, yIndex);

					for(int k = 0; k < n; k++){

						double sumZ = 0.0;
						// Starting sumW at 1e-20 avoids dividing by zero; with no unflagged rows
						// the result is 0.
						double sumW = 1e-20;

						for(int j = 0; j < table.getRowCount(); j++){

							if(!table.getBool(j, filterIndex)){

								double dx = x - table.getDouble(j, xIndex);
								double dy = y - table.getDouble(j, yIndex);

								double z = table.getDouble(j, valueIndices[k]);

								// The weight is 100 / (100 + r²): a point at distance 0 weighs 1,
								// and a point at distance 10 weighs 0.5.
								double d = 100.0 + dx * dx + dy * dy;
								double w = 100.0 / d;

								sumZ += z * w;
								sumW += w;
							}
							
							if(abortFlag)break;
						}

						table.setDouble(i, valueIndices[k], sumZ / sumW);
						
						if(abortFlag)break;
					}
				}
				
				if(abortFlag)break;
			}

			// Views are refreshed only after every row has been written.
			for(int k = 0; k < n; k++){
				context.getViewManager().updateColumn(table, Options2.valueColumn(k));
				
				if(abortFlag)break;
			}
		}
		catch (Exception e){
			ErrorLogger.log(e);
		}
	}
	
	protected void runDiagnostics(){

		try{

			JOptionPane.showMessageDialog(null, stringTable[11], "", JOptionPane.INFORMATION_MESSAGE);

			AppContext context = AppContext.getInstance();

			AppContext.getProject().getLayers().size();

			// Each table is processed independently with the same layer count.
			applyCorrections(context.getFirstTable());

			applyCorrections(context.getSecondTable());
		}
		catch (Exception e){
			ErrorLogger.log(e);
		}
	}
	
	protected void onReset(){
		
	}
	
	/**
	 * Needs settings assigned by loadModel. It writes, per row, a field derived from the reference
	 * depth, the deepest layer and the per-layer value columns.
	 */
	protected void applyWeights(DataTable table){
		
		try{

			AppContext context = AppContext.getInstance();

			String fieldName = settings.getFieldName();

			double dz = settings.getDivisor();
			double z0 = settings.getReference();

			int n = AppContext.getProject().getLayers().size();

			distanceIndices[0] = table.getColumnIndex(Options2.distanceColumn(0));
			depthIndices[0] = table.getColumnIndex(Options2.depthColumn(0));

			for (int k = 1; k <= n; k++){

				distanceIndices[k] = table.getColumnIndex(Options2.distanceColumn(k));
				depthIndices[k] = table.getColumnIndex(Options2.depthColumn(k));
				sigmaIndices[k] = table.getColumnIndex(Options2.sigmaColumn(k));
				
				if(abortFlag)break;
			}

			for (int k = 0; k < n; k++){

				valueIndices[k] = table.addColumn(Options2.valueColumn(k), ValueType.Double);
				
				if(abortFlag)break;
			}

			int column = table.addColumn(fieldName, ValueType.Double);

			for(int i = 0; i < table.getRowCount(); i++){

				double v = 0;

				for(int k = 0; k < n; k++){

					// Each layer adds 1000 times its depth difference divided by that layer's
					// value.
					double dp = 1000 * (table.getDouble(i, depthIndices[k]) - table.getDouble(i, depthIndices[k+1])) / table.getDouble(i, valueIndices[k]);

					v += dp;
					
					if(abortFlag)break;
				}

				// Example: z0 10, deepest depth 4, divisor 2 gives 3000 minus the summed layer
				// terms.
				double cp = 1000 * (z0-table.getDouble(i, depthIndices[n])) / dz - v;

				table.setDouble(i, column, cp);
				
				if(abortFlag)break;
			}

			context.getViewManager().registerColumn(table.getName(), fieldName, ValueType.Double);
			context.getViewManager().updateColumn(table, fieldName);
		}
		catch (Exception e){
			ErrorLogger.log(e);
		}
	}
	
	protected void loadModel(){
		
		try{
			
			settings = new ModelSettings();
			
			// When the settings are not confirmed, the method returns without changing either
			// table.
			if(settings.confirmed == false)return;
			
			AppContext context = AppContext.getInstance();
			
			applyWeights(context.getFirstTable());
			
			applyWeights(context.getSecondTable());
			
			context.refresh();
		}
		catch (Exception e){
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e){

		try{

			SessionManager manager = AppContext2.getInstance().getSessionManager();
			
			if(e.getSource() == viewItem){
				manager.openWidget(Screen.class.getName(), stringTable[3], stringTable[3], true);
			}
			else if(e.getSource() == loadItem){				
				loadModel();
			}
			else if(e.getSource() == analysisItem){				
				runDiagnostics();
			}
			else if(e.getSource() == simulationItem){				
				runSimulation();
			}
			else if(e.getSource() == picksItem){
				new ScreenshotDialog(PicksType.Picks, true);
			}
			else if(e.getSource() == diagnosticsItem){
				try{
					// The window is created on the first click and reused on later clicks.
					if(diagnosticWindow == null){
						diagnosticWindow = new DiagnosticWindow(false);
					}
				}
				catch (Exception e1){
					// Rethrowing sends the failure to the outer catch, so display is skipped.
					throw e1;
				}
				diagnosticWindow.display();
			}
		}
		catch (Exception f){
			ErrorLogger.log(f);
		}

	}
	
	private static final String[] stringTable;

	// strings are stored XOR-encoded and decoded when the class is loaded
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] a = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++){
			char[] chars = encoded[k].toCharArray();
			// The key repeats every five characters.
			for (int c = 0; c < chars.length; c++){
				int key;
				switch (c % 5){
					case 0: key = 125; break;
					case 1: key = 54; break;
					case 2: key = 126; break;
					case 3: key = 92; break;
					default: key = 88; break;
				}
				chars[c] = (char) (chars[c] ^ key);
			}
			a[k] = new String(chars).intern();
		}
		stringTable = a;
	}
}
