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
	public void execute() throws Exception {
		try {
			target.refresh();			
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);

			throw ex;
		}
	}

	@Override
	public void executeWithArgs() throws Exception {
		try {
			if (radius < 0)
				return;
			
			target.updateNearby(pointX, pointY, col, row, radius, (float)scale);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);

			throw ex;
		}
	}
}
