/**
 * Forwards each exported sample to a TraceGrid: apply passes the point, both rows, the fraction
 * and the value to updateNearby, skipping negative fractions, and finish refreshes the grid.
 */
public class ForwardingStep extends AbstractExporter {	
	protected TraceGrid target;
	
	public ForwardingStep(TraceGrid target) {
		try {
			this.target = target;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void finish() throws Exception {
		try {
			target.refresh();			
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);

			throw ex;
		}
	}

	@Override
	public void apply() throws Exception {
		try {
			if (fraction < 0)
				return;
			
			target.updateNearby(pointX, pointY, rowA, rowB, fraction, (float)value);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);

			throw ex;
		}
	}
}
