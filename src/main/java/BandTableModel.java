/*
 * Keeps a growing list of overlapping frequency bands and shows it as a three-column Swing table
 * of band start, band end and sample count. addBands extends the list to cover a frequency. It
 * then passes the sample time to nearby bands through refreshBand, which counts it only in bands
 * whose closed range holds the frequency.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class BandTableModel extends AbstractTableModel {
	final private static String[] texts;
	static{
		String[] decoded = new String[5];
		decoded[0] = "";
		decoded[1] = "";
		decoded[2] = "";
		decoded[3] = "";
		decoded[4] = "";
		{
			int i = 0;
			while (i<decoded.length) {
				char[] ca = decoded[i].toCharArray();
				for (int j=0; ca.length>j; j++) {
					int x;
					switch (j % 5) {
					case 0:
						x = 24;
						break;
					case 1:
						x = 56;
						break;
					case 2:
						x = 24;
						break;
					case 3:
						x = 41;
						break;
					default:
						x = 123;
					}
					ca[j] ^= x;
				}
				decoded[i] = new String(ca).intern();
				++i;
			}
		}
		texts = decoded;
	}
	final BandOwner owner;
	public ArrayList<Channel> bands=new ArrayList<Channel>();
	public double nextBandStart=0;
	public double bandWidth=100;
	public double overlapPercent=25.;
	protected BandTableModel(final BandOwner owner) {
		super();
		this.owner = owner;
	}
	public void addBands(final double frequency,long time){
		// The stop flag is read once per call; while it is set, each call appends at most one
		// band.
		final boolean stopped = DebugFlags2.stopped;
		try{
		// consecutive bands overlap by overlapPercent of their width
		double step=bandWidth*(1 - .01*overlapPercent);
		// With width 100 and 25 percent overlap the step is 75, so a first call at frequency 200
		// adds bands 0-100, 75-175 and 150-250, and leaves nextBandStart at 225.
		while(frequency>=nextBandStart){
			bands.add(new Channel(owner,nextBandStart, nextBandStart+bandWidth));
			nextBandStart+=step;	
			if(stopped) break;
		}
		// Band k starts at k*step, so this truncated index is the last band starting at or below
		// the frequency. For 200/75 it gives 2, so bands 1, 2 and 3 are tried, and only 150-250
		// counts the sample.
		int bandIndex= (int) (frequency/step);
		refreshBand(bandIndex-1,frequency,time);
		refreshBand(bandIndex,frequency,time);
		refreshBand(bandIndex+1,frequency,time);		
		}catch(Exception e){ ErrorLogger.log(e);}
	}
	protected void refreshBand(int amp, double frequency, long time) {
		try{
		// Indices outside the list, such as -1 next to the lowest band, are skipped without
		// effect.
		if(amp<0) return;
		if(amp>=bands.size()) return;
		Channel b=bands.get(amp);
		if(b.originX<=frequency && b.originY>=frequency){
			b.addSample(time);
		}
		}catch(Exception e){ ErrorLogger.log(e);}
	}
	@Override
	public String getColumnName(final int column) {
		try{
		if(column==0) return texts[4];
		if(column==1) return texts[3];
		if(column==2) return texts[1];
		return texts[0];		
		}catch(Exception e){ ErrorLogger.log(e);
		return texts[2];}
	}
	@Override
	public int getRowCount() {
		return bands.size() ;
	}
	@Override
	public int getColumnCount() {
		final int COL_COUNT = 3;
		return COL_COUNT;
	}
	@Override
	public Object getValueAt(final int row, final int column) {
		try{
		if(row>=bands.size()) return "";
		if(column==0) return Integer.toString((int) bands.get(row).originX);
		if(column==1) return Integer.toString((int) bands.get(row).originY);
		if(column==2) return Integer.toString( bands.get(row).count);
		return texts[2];
		}catch(Exception e){ ErrorLogger.log(e);
		return texts[2];}
	}
}
