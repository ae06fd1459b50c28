/**
 * Turns weighted points into a grid surface and writes that surface back into the source tables.
 * The constructor finds the trace weight column and prepares the grid. Each apply call may add one
 * weighted point at the current position. finish computes the grid, then samples it at every row
 * of the primary and secondary tables into a new column named after the grid.
 */
public class GridTask extends AbstractExporter {
	protected int traceIndex;
	
 
	protected String gridName;
	protected Grid geometry;
	
	protected double maxDistance;

	public GridTask(DataTable2 iTable, String iTraceWeightName, String iGridName, double imaxDistance
			, double imaxTraces, Grid iGeometry) throws Exception {
		try {

			// getting the index by the weight name...
			if (iTable.hasColumn(iTraceWeightName) == true) {
				this.traceIndex = iTable.getColumnIndex(iTraceWeightName);
			} else {
				// -999 marks a missing weight column, so apply adds no points at all.
				this.traceIndex = -999;
			}

			this.gridName = iGridName;
			this.geometry = iGeometry;

			// preparing the grid...
			geometry.prepare();
			this.maxDistance = imaxDistance;
		} catch (Exception error) {
			ErrorLogger.log(error);
			throw error;
		}
	}

	@Override
	public void finish() throws Exception{
		try {
			
			// Runs after points were added, since each getValue below reads the computed surface.
			this.geometry.compute(3);
			
			int gridTarget=primary.addColumn(this.gridName,ValueType.Double); // add the grid column to the input...
			
			// sampling the grid at each row...
			for (int idxData=0;idxData<primary.getRowCount();idxData++) {
				
				double i = primary.getDouble(idxData,primaryXColumn);
				double j = primary.getDouble(idxData,primaryYColumn);

				// The sampled value passes through float, so the stored double keeps only float
				// precision.
				float value=(float)this.geometry.getValue(i, j);
				
				primary.setDouble(idxData,gridTarget,value);
			}
			
			this.host.getDataStore().saveTableAs(primary, this.gridName);
			
			gridTarget=secondary.addColumn(this.gridName,ValueType.Double); // add the grid column to the input...
			
			// sampling the grid at each row...
			for (int idxData=0;idxData<secondary.getRowCount();idxData++) {
				
				double x = secondary.getDouble(idxData,secondaryXColumn);
				double y = secondary.getDouble(idxData,secondaryYColumn);

				float value=(float)this.geometry.getValue(x, y);
				
				secondary.setDouble(idxData,gridTarget,value);
			}
			
			// Both tables are saved under the same grid name.
			this.host.getDataStore().saveTableAs(secondary, this.gridName);
			
			
			
			this.host.refresh();
		} catch (Exception error) {
			ErrorLogger.log(error);
			throw error;
		}
	} // End processGrids(...) -----------------------------------------------
	
	
	
	
	
	@Override
	public void apply() throws Exception{
		try {
			if (this.traceIndex<0) {
				return;
			}
			
			
			
			
			float tracePosition = (float) this.table.getDouble(this.row, this.traceIndex);

			// Rows with a trace position under 7 or beyond maxDistance add nothing.
			if (tracePosition < 7 || this.distance > this.maxDistance) {
				return;
			}

			// applying the weight...
			float weight =1000*(float)(this.distance / tracePosition);

			// For example, distance 14 and trace position 7 give a weight of 1000*14/7 = 2000.
			this.geometry.addPoint(this.pointX, this.pointY, weight, 1.0f);
		} catch (Exception error) {
			ErrorLogger.log(error);
			throw error;
		}
	} // End applyWeight(...) -----------------------------------------------
}
