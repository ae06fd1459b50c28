// Output step of a processing flow: exports the flow's data set (SpectrumExporter: tables, frame table, statistics, metadata, the rows' spectra and their tile index) under the name in its panel, in the data folder; its panel browses the tile index (nearest to the data set's position, next, previous) into the step's second output.
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * process exports the flow's data set and keeps the exporter's work folder. The tile buttons then
 * open a TileStore on that folder on first use and fill tile, which hasData and getDataSet offer
 * as output 1. Every other output index is left to WriterStage.
 */
public class SpectrumExportStage extends WriterStage {
	protected String exportName = "spectra";
	protected JTextField nameField = null;
	protected SpectrumExporter exporter = null;
	/**
	 * Set only after an export succeeds. Until then the tile buttons do nothing.
	 */
	protected String tileFolder = null;
	protected TileStore tiles = null;
	protected DataSet2 tile = new DataSet2();
	protected Logger logger = Logger.getLogger(SpectrumExportStage.class.getName());

	public SpectrumExportStage() {
		name = "Spectrum export";
	}

	public JComponent createPanel() throws Exception {
		BoxPanel panel = BoxPanel.create(2, null);
		nameField = panel.addTextField("Name", exportName, null);
		panel.addButton("Nearest tile", e -> selectTile(0), 0);
		panel.addButton("Next tile", e -> selectTile(1), 0);
		panel.addButton("Previous tile", e -> selectTile(-1), 0);
		return panel;
	}

	public void saveSettings() {
		if (nameField != null) {
			exportName = nameField.getText().trim();
		}
	}

	// exports the data set: spectra when its rows have series, each series' length being the buffer length
	protected void process(DataSet2 data) throws Exception {
		super.process(data);
		// Reads the name field first, so the export uses the name typed now.
		saveSettings();
		int length = 0;
		for (int r = 0; r < data.size(); r++) {
			// The longest series sets the length given to the exporter. When every series is
			// empty, the boolean passed with it is false.
			length = Math.max(length, data.getRow(r).getSpectrum().size());
		}
		exporter = new SpectrumExporter(logger, AppContext2.getInstance().getWorkingFolder(), exportName, "", length > 0,
				2000f, length, 1f, data.getSchema(), true, false, false, 10f);
		// When the exporter is not ready, the stage is marked invalid with the exporter's errors
		// joined by "; " and the export is skipped.
		if (!exporter.isReady()) {
			valid = false;
			errorMessage = String.join("; ", exporter.getErrors());
			return;
		}
		exporter.startSpectrum(1000.0, 500.0);
		exporter.processFrames(data);
		exporter.finishExport();
		tileFolder = exporter.workDir;
		// Dropped so the next tile request opens a store on this export instead of the previous
		// one.
		tiles = null;
	}

	// 0: the tile nearest to the exported data set's position, 1: the next tile, -1: the previous one
	public void selectTile(int direction) {
		try {
			// Does nothing before the first export or while there is no output data set.
			if (tileFolder == null || output == null) return;
			if (tiles == null) tiles = new TileStore(tileFolder);
			if (direction == 0) {
				tiles.selectNearest(output.optimizedX, output.optimizedY, tile);
			} else if (direction > 0) {
				tiles.selectNext(tile);
			} else {
				tiles.selectPrevious(tile);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public boolean hasData(int index) throws Exception {
		// Output 1 has data only once a tile store exists and has a selected tile.
		return index == 1 ? tiles != null && tiles.m_selectedTile != null : super.hasData(index);
	}

	public DataSet2 getDataSet(int index) throws Exception {
		return index == 1 ? tile : super.getDataSet(index);
	}
}
