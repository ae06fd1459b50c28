// The source layer of a page pipeline: holds the applied settings; draws nothing of its own.
public class StyleModel implements NodeAdapter {
	protected DataSet2 settings;

	public void applySettings(DataSet2 settings) {
		this.settings = settings;
	}

	@Override
	public boolean isAvailable(int index) {
		return settings != null;
	}

	@Override
	public int getLevel(int index) {
		return 0;
	}

	@Override
	public void apply(PaintContext context, int index) {
	}

	@Override
	public void link(ChangeEvent2 xRange, ChangeEvent2 yRange, int index) {
	}

	@Override
	public void attach(ChangeEvent2 valueRange, int index) {
	}
}
