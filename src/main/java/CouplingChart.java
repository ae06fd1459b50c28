/*
 * Defines a chart parameter that keeps ten numeric settings in text fields and stores them as
 * preferences. For each row of a data set, it writes a sinusoidal offset at both end points and a
 * sampled signal made of four damped cosine pulses. createPanel builds the fields once, loads
 * stored values and stores them back; each Enter in a field re-stores them and fires an event.
 * process reloads the settings from preferences, then fills each row. The ten double fields are
 * shared between the panel code, process and the pulse-position helpers. The processed set is then
 * exposed as the only series.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CouplingChart extends AbstractParameter implements ActionListener{

	/**
	 * Data set last passed to process; stays null until then, which is what hasData checks.
	 */
	protected DataSet2 series = null;

	protected DataSet2 defaultSeries = new DataSet2();

	/**
	 * Created lazily by createPanel; while it is null, saveSettings does nothing.
	 */
	protected BoxPanel panel = null;

	protected JTextField lowValueField, highValueField, midValueField, firstShortField, firstLongField, secondShortField, secondLongField, thirdLongField, rangeMaxField, rangeMinField;

	/**
	 * Current settings, assigned by saveSettings from the fields and by process from preferences,
	 * and read by the offset and pulse-position helpers.
	 */
	protected double lowBound, highBound, midValue, firstShort, firstLong, secondShort, secondLong, thirdLong, rangeMax, rangeMin;

	/**
	 * Table of 37 phrases filled once by the static initializer; labels, preference keys, column
	 * names, default field texts and the event name used in this class are all looked up from it
	 * by index.
	 */
	private static final String[] strings;
	static {
		/* new array of phrases */
		String[] phrases = new String[ 37 ];
		/* pointer to array phrases */
		String[] target = phrases;
		/* index in phrase array */
		int index = 0;
		/* phrase being created */
		String phrase = "";
		/* cycle counter */
		int cycle = -1;
		// Each pass XORs the characters of the current phrase with a key that repeats every five
		// positions, then stores the result at index. The switch then sets the next index and pass
		// number. Trace: cycle starts at -1, so the default branch fills slot 0 and moves to pass
		// 0. Pass k fills slot k+1, and pass 35 fills slot 36 and publishes the array, so each of
		// the 37 slots is written once.
		while( true ){
			/* phrase number handled in this pass */
			int current = cycle;
			/* phrase being decrypted */
			char[] chars = phrase.toCharArray();
			/* length of phrase */
			int length = chars.length;
			/* permute each character in a two-stage process */
			for(int pos = 0; length > pos; pos++){
				/* key for this position */
				int c;
				switch(pos%5){
				case 0:
					c = 0x4E;
					break;
				case 1:
					c = 0x0C;
					break;
				case 2:
					c = 0x25;
					break;
				case 3:
					c = 0x62;
					break;
				default:
					c = 0x30;
					break;
				}
				chars[ pos ] = (char)(chars[ pos ]^c);
			}
			// Interned so that equal phrases share one String instance.
			String decoded = new String( chars ).intern();
			int decodedLength = length;
			/* loop controlling switch on phrase number */
			switch(current){
			case 0: {
				target[ index ] = decoded;
				/* reset string array pointer */
				target = phrases;
				/* index in phrase array */
				index = 2;
				/* reset phrase being created */
				phrase = "";
				/* next cycle counter */
				cycle = 0;
				cycle++;
				continue;
			}
			case 1: {
				target[ index ] = decoded;
				target = phrases;
				index = 3;
				phrase = "";
				cycle = 1;
				cycle++;
				continue;
			}
			case 2: {
				target[ index ] = decoded;
				target = phrases;
				index = 4;
				phrase = "";
				cycle = 2;
				cycle++;
				continue;
			}
			case 3: {
				target[ index ] = decoded;
				target = phrases;
				index = 5;
				phrase = "";
				cycle = 3;
				cycle++;
				continue;
			}
			case 4: {
				target[ index ] = decoded;
				target = phrases;
				index = 6;
				phrase = "";
				cycle = 4;
				cycle++;
				continue;
			}
			case 5: {
				target[ index ] = decoded;
				target = phrases;
				index = 7;
				phrase = "";
				cycle = 5;
				cycle++;
				continue;
			}
			case 6: {
				target[ index ] = decoded;
				target = phrases;
				index = 8;
				phrase = "";
				cycle = 6;
				cycle++;
				continue;
			}
			case 7: {
				target[ index ] = decoded;
				target = phrases;
				index = 9;
				phrase = "";
				cycle = 7;
				cycle++;
				continue;
			}
			case 8: {
				target[ index ] = decoded;
				target = phrases;
				index = 10;
				phrase = "";
				cycle = 8;
				cycle++;
				continue;
			}
			case 9: {
				target[ index ] = decoded;
				target = phrases;
				index = 11;
				phrase = "";
				cycle = 9;
				cycle++;
				continue;
			}
			case 10: {
				target[ index ] = decoded;
				target = phrases;
				index = 12;
				phrase = "";
				cycle = 10;
				cycle++;
				continue;
			}
			case 11: {
				target[ index ] = decoded;
				target = phrases;
				index = 13;
				phrase = "";
				cycle = 11;
				cycle++;
				continue;
			}
			case 12: {
				target[ index ] = decoded;
				target = phrases;
				index = 14;
				phrase = "";
				cycle = 12;
				cycle++;
				continue;
			}
			case 13: {
				target[ index ] = decoded;
				target = phrases;
				index = 15;
				phrase = "";
				cycle = 13;
				cycle++;
				continue;
			}
			case 14: {
				target[ index ] = decoded;
				target = phrases;
				index = 16;
				phrase = "";
				cycle = 14;
				cycle++;
				continue;
			}
			case 15: {
				target[ index ] = decoded;
				target = phrases;
				index = 17;
				phrase = "";
				cycle = 15;
				cycle++;
				continue;
			}
			case 16: {
				target[ index ] = decoded;
				target = phrases;
				index = 18;
				phrase = "";
				cycle = 16;
				cycle++;
				continue;
			}
			case 17: {
				target[ index ] = decoded;
				target = phrases;
				index = 19;
				phrase = "";
				cycle = 17;
				cycle++;
				continue;
			}
			case 18: {
				target[ index ] = decoded;
				target = phrases;
				index = 20;
				phrase = "";
				cycle = 18;
				cycle++;
				continue;
			}
			case 19: {
				target[ index ] = decoded;
				target = phrases;
				index = 21;
				phrase = "";
				cycle = 19;
				cycle++;
				continue;
			}
			case 20: {
				target[ index ] = decoded;
				target = phrases;
				index = 22;
				phrase = "";
				cycle = 20;
				cycle++;
				continue;
			}
			case 21: {
				target[ index ] = decoded;
				target = phrases;
				index = 23;
				phrase = "";
				cycle = 21;
				cycle++;
				continue;
			}
			case 22: {
				target[ index ] = decoded;
				target = phrases;
				index = 24;
				phrase = "";
				cycle = 22;
				cycle++;
				continue;
			}
			case 23: {
				target[ index ] = decoded;
				target = phrases;
				index = 25;
				phrase = "";
				cycle = 23;
				cycle++;
				continue;
			}
			case 24: {
				target[ index ] = decoded;
				target = phrases;
				index = 26;
				phrase = "";
				cycle = 24;
				cycle++;
				continue;
			}
			case 25: {
				target[ index ] = decoded;
				target = phrases;
				index = 27;
				phrase = "";
				cycle = 25;
				cycle++;
				continue;
			}
			case 26: {
				target[ index ] = decoded;
				target = phrases;
				index = 28;
				phrase = "";
				cycle = 26;
				cycle++;
				continue;
			}
			case 27: {
				target[ index ] = decoded;
				target = phrases;
				index = 29;
				phrase = "";
				cycle = 27;
				cycle++;
				continue;
			}
			case 28: {
				target[ index ] = decoded;
				target = phrases;
				index = 30;
				phrase = "";
				cycle = 28;
				cycle++;
				continue;
			}
			case 29: {
				target[ index ] = decoded;
				target = phrases;
				index = 31;
				phrase = "";
				cycle = 29;
				cycle++;
				continue;
			}
			case 30: {
				target[ index ] = decoded;
				target = phrases;
				index = 32;
				phrase = "";
				cycle = 30;
				cycle++;
				continue;
			}
			case 31: {
				target[ index ] = decoded;
				target = phrases;
				index = 33;
				phrase = "";
				cycle = 31;
				cycle++;
				continue;
			}
			case 32: {
				target[ index ] = decoded;
				target = phrases;
				index = 34;
				phrase = "";
				cycle = 32;
				cycle++;
				continue;
			}
			case 33: {
				target[ index ] = decoded;
				target = phrases;
				index = 35;
				phrase = "";
				cycle = 33;
				cycle++;
				continue;
			}
			case 34: {
				target[ index ] = decoded;
				target = phrases;
				index = 36;
				phrase = "";
				cycle = 34;
				cycle++;
				continue;
			}
			case 35: {
				target[ index ] = decoded;
				/* last phrase: publish the array */
				strings = phrases;
				break;
			}
			default: {
				target[ index ] = decoded;
				/* reset string array pointer */
				target = phrases;
				/* index in phrase array */
				index++;
				/* reset phrase being created */
				phrase = "";
				/* next cycle counter */
				cycle = -1;
				cycle++;
				continue;
			}
			}
			// Reached only after the last pass, since every other branch continues; it leaves the
			// while loop, which the switch's own break cannot.
			break;
		}
	}

	/**
	 * Constructor.
	 */
	public CouplingChart(){
		// Any failure while reading the table is logged rather than thrown, so construction always
		// completes.
		try{
			name = strings[ 1 ];
			description = strings[ 2 ];
			category = strings[ 0 ];
			autoApply = false;
			visible = false;
		}
		catch(Exception e){
			ErrorLogger.log( e );
		}
	}

	// ******************** implement AbstractParameter class methods ***************************

	/**
	 * Method getTitle
	 *
	 * @return String
	 */
	@Override
	public String getTitle(){
		return strings[ 5 ];
	}

	/*
	 * exports not supported for the chart
	 */
	@Override
	public boolean prepare(){
		return false;
	}

	/**
	 * Since prepare returns false, there is no export to report progress on and no buffer to
	 * return.
	 */
	@Override
	public double getProgress(){
		return 0;
	}

	@Override
	public DataSet2 getBuffer(){
		return null;
	}

	/**
	 * This is where the panel values are applied and stored. Nothing else happens!
	 */
	@Override
	public void saveSettings(){
		try{
			// Without the panel the fields do not exist yet, so nothing is parsed or stored;
			// process relies on this and then reads the stored preferences instead.
			if(panel == null){
				return;
			}
			// lowBound must be parsed first because the default and limits passed for highBound
			// are computed from it.
			lowBound = SwingUtils.parseIntFieldClamped( lowValueField, 100, 10, 500 );

			highBound = SwingUtils.parseDoubleFieldClamped( highValueField, lowBound + 100, lowBound + 10, lowBound + 1000 );
			Prefs.putDouble( strings[ 22 ], lowBound );
			Prefs.putDouble( strings[ 21 ], highBound );
			midValue = SwingUtils.parseIntFieldClamped( midValueField, 3000, 1000, 5000 );
			Prefs.putDouble( strings[ 20 ], midValue );
			// The limit arguments chain through the long values: with midValue 3000, the arguments
			// for firstLong are 5000, 3500 and 8000. firstLong then feeds secondLong and
			// secondLong feeds thirdLong, so this order of parsing must be kept.
			firstLong = SwingUtils.parseDoubleFieldClamped( firstLongField, midValue + 2000, midValue + 500, midValue + 5000 );

			firstShort = SwingUtils.parseIntFieldClamped( firstShortField, 200, 100, 3000 );
			Prefs.putDouble( strings[ 18 ], firstLong );
			Prefs.putDouble( strings[ 23 ], firstShort );
			secondLong = SwingUtils.parseDoubleFieldClamped( secondLongField, firstLong + 2000, firstLong + 500, firstLong + 5000 );
			secondShort = SwingUtils.parseIntFieldClamped( secondShortField, 200, 100, 3000 );
			Prefs.putDouble( strings[ 28 ], secondLong );
			Prefs.putDouble( strings[ 7 ], secondShort );
			thirdLong = SwingUtils.parseDoubleFieldClamped( thirdLongField, secondLong + 2000, secondLong + 500, secondLong + 5000 );
			Prefs.putDouble( strings[ 11 ], thirdLong );

			// rangeMin and rangeMax are not derived from other values; rangeMax later sets how
			// many samples process generates.
			rangeMin = SwingUtils.parseIntFieldClamped( rangeMinField, 1000, 300, 2000 );
			rangeMax = SwingUtils.parseIntFieldClamped( rangeMaxField, 3000, 2000, 5000 );
			Prefs.putDouble( strings[ 30 ], rangeMin );
			Prefs.putDouble( strings[ 9 ], rangeMax );

		}
		catch(Exception e){
			// A failure part way leaves the values assigned before it in place and skips the rest.
			ErrorLogger.log( e );
		}
	}

	/* always editable */
	@Override
	public boolean isEnabled(){
		return true;
	}

	/**
	 * This builds the panel to set the parameters for the study.
	 *
	 * @return the parameter panel
	 * @throws Exception
	 */
	@Override
	public JComponent createPanel() throws Exception{
		try{
			// Built only on the first call; later calls return the same panel, so listeners are
			// registered once.
			if(panel == null){
				panel = BoxPanel.create( 3, null );
				lowValueField    = new JTextField( strings[ 16 ] );
				highValueField   = new JTextField( strings[ 27 ] );
				midValueField    = new JTextField( strings[ 24 ] );
				firstShortField  = new JTextField( strings[ 10 ] );
				firstLongField   = new JTextField( strings[ 6 ] );
				secondShortField = new JTextField( strings[ 10 ] );
				secondLongField  = new JTextField( strings[ 6 ] );
				thirdLongField   = new JTextField( strings[ 6 ] );
				rangeMaxField = new JTextField( strings[ 6 ] );
				rangeMinField = new JTextField( strings[ 6 ] );

				// Pressing Enter in any field reaches actionPerformed, which stores all values and
				// notifies observers.
				lowValueField.addActionListener( this );
				highValueField.addActionListener( this );
				midValueField.addActionListener( this );
				firstShortField.addActionListener( this );
				firstLongField.addActionListener( this );
				secondShortField.addActionListener( this );
				secondLongField.addActionListener( this );
				thirdLongField.addActionListener( this );
				rangeMaxField.addActionListener( this );
				rangeMinField.addActionListener( this );

				/* fill the fields from the stored values, with defaults */
				Prefs.initField( lowValueField, strings[ 22 ], 100 );
				// These defaults match those passed to Prefs.getDouble in process, so both give
				// the same values when nothing is stored yet.
				Prefs.initField( highValueField, strings[ 21 ], 400 );
				Prefs.initField( rangeMaxField, strings[ 9 ], 3000 );
				Prefs.initField( rangeMinField, strings[ 30 ], 1500 );
				Prefs.initField( midValueField, strings[ 20 ], 3000 );
				Prefs.initField( firstLongField, strings[ 18 ], 5000 );
				Prefs.initField( firstShortField, strings[ 23 ], 500 );
				Prefs.initField( secondLongField, strings[ 28 ], 7000 );
				Prefs.initField( secondShortField, strings[ 7 ], 500 );
				Prefs.initField( thirdLongField, strings[ 11 ], 10000 );

				/**
				 * lay panel components
				 */
				GridBuilder gb = panel.addGrid( 3, 0 );
				int row = 0;
				gb.addRow( row++, new JLabel( strings[ 17 ] ), lowValueField );
				gb.addRow( row++, new JLabel( strings[ 14 ] ), highValueField );
				gb.addRow( row++, new JLabel( strings[ 25 ] ), midValueField );
				gb.addRow( row++, new JLabel( strings[ 26 ] ), firstShortField );
				gb.addRow( row++, new JLabel( strings[ 29 ] ), firstLongField );
				gb.addRow( row++, new JLabel( strings[ 12 ] ), secondShortField );
				gb.addRow( row++, new JLabel( strings[ 8 ] ), secondLongField );
				gb.addRow( row++, new JLabel( strings[ 19 ] ), thirdLongField );
				gb.addRow( row++, new JLabel( strings[ 13 ] ), rangeMaxField );
				gb.addRow( row++, new JLabel( strings[ 15 ] ), rangeMinField );

				// panel is already assigned at this point, so the saveSettings call that follows
				// parses the loaded field texts and writes them back to preferences.
				panel.addSpacing( 10 );

				/**
				 * apply defaults
				 */
				saveSettings();

			}
			return panel;
		}
		catch(Exception e){
			ErrorLogger.log( e );
			// The failure is logged and then rethrown, so the caller also sees it.
			throw e;
		}

	}

	/**
	 * Loads the parameters, then for every row of the data set stores a sinusoidal
	 * offset for both end points and builds a sampled signal from four pulses whose
	 * positions depend on the distance between the end points.
	 *
	 * @param ds the data set
	 */
	protected void process(final DataSet2 ds) throws Exception{
		int state = PositionState.count;
		try{
			// Assigned before any work, so getDataSet returns this set even if processing fails
			// later.
			series = ds;

			/**
			 * load the parameters
			 */
			saveSettings();
			// saveSettings writes the panel values when a panel exists; reading them back gives
			// those stored values, or these defaults if none were ever stored.
			lowBound = Prefs.getDouble( strings[ 22 ], 100 );
			highBound = Prefs.getDouble( strings[ 21 ], 400 );
			rangeMax = Prefs.getDouble( strings[ 9 ], 3000 );
			rangeMin = Prefs.getDouble( strings[ 30 ], 1500 );
			midValue = Prefs.getDouble( strings[ 20 ], 3000 );
			firstLong = Prefs.getDouble( strings[ 18 ], 5000 );
			firstShort = Prefs.getDouble( strings[ 23 ], 500 );
			secondLong = Prefs.getDouble( strings[ 28 ], 7000 );
			secondShort = Prefs.getDouble( strings[ 7 ], 500 );
			thirdLong = Prefs.getDouble( strings[ 11 ], 10000 );

			/**
			 * spacing between samples of the signal
			 */
			final double p = 4f;
			// Sample count is rangeMax divided by the spacing, rounded to nearest: 3000 / 4 gives
			// 750 samples, at positions 0 to 2996.
			float[] xx = new float[ (int)( 0.5 + rangeMax / p ) ];

			// Columns are found by group and name: the first group holds the start point's x, y
			// and offset columns, the second group the end point's.
			final int x0col = ds.getSchema().indexOf( strings[ 35 ], strings[ 33 ] );
			final int y0col = ds.getSchema().indexOf( strings[ 35 ], strings[ 36 ] );
			final int sine0col = ds.getSchema().indexOf( strings[ 35 ], strings[ 32 ] );
			final int xcol = ds.getSchema().indexOf( strings[ 34 ], strings[ 33 ] );
			final int ycol = ds.getSchema().indexOf( strings[ 34 ], strings[ 36 ] );
			final int sinecol = ds.getSchema().indexOf( strings[ 34 ], strings[ 32 ] );

			int ii = 0;
			/* all rows */
			while((ii < ds.size())){
				final DataRow d = ds.getRow( ii );
				// Cleared for each row because addPulse adds into the array rather than
				// overwriting it.
				for(int j = 0; j < xx.length; j++){
					xx[ j ] = 0;
					if(state != 0){
						break;
					}
				}
				final double x0 = d.values().getDouble( x0col );
				final double y0 = d.values().getDouble( y0col );
				final double x1 = d.values().getDouble( xcol );
				final double y1 = d.values().getDouble( ycol );
				/** change in X */
				final double dx = x1 - x0;
				/** change in Y */
				final double dy = y1 - y0;
				/* distance between the end points */
				final double dr = Math.sqrt( dx * dx + dy * dy );

				double s0 = sinusoid( x0, y0 );
				double s1 = sinusoid( x1, y1 );

				// The offset is stored shifted by 5000: with bounds 100 and 400 and y = 0, the
				// offset 250 is stored as 5250.
				d.values().setDouble( sine0col, 5000 + s0 );
				d.values().setDouble( sinecol, 5000 + s1 );

				// Pulse centres are positions in sample units. With dr 3000 and midValue 3000, the
				// first pulse is centred at 1000, which is sample 250 at spacing 4. The other
				// three add the dispersion terms of both offsets to dr scaled by a longer value.
				addPulse( xx, (float)p, (float)(1000.0*dr/midValue), 100 );
				addPulse( xx, (float)p, (float)(dispersionTerm(s0) + dispersionTerm(s1) + 1000.0*dr/firstLong), 100 );
				addPulse( xx, (float)p, (float)(dispersionTermTwo(s0) + dispersionTermTwo(s1) + 1000.0*dr/secondLong), 100 );
				addPulse( xx, (float)p, (float)(dispersionTermThree(s0) + dispersionTermThree(s1) + 1000.0*dr/thirdLong), 100 );

				// The signal is stored with offset 0 and step p, so sample j lies at position j*4.
				d.getSpectrum().setValues( xx, xx.length );
				d.getSpectrum().setOffset( 0 );
				d.getSpectrum().setStep( (float)p );

				/* next row */
				if(state != 0){
					break;
				}
				ii++;
			}
		}
		catch(Exception e){
			// On failure the parameter is marked invalid with the exception message; rows already
			// processed keep what was written to them.
			ErrorLogger.log( e );
			valid = false;
			errorMessage = e.getMessage();
		}
		if(AppContext.trackCalls){
			state++;
			PositionState.count = state;
		}
	}

	/**
	 * Adds a damped cosine pulse centred at the passed location to every sample of the array.
	 *
	 * @param xx the array
	 * @param p spacing between samples, in location units
	 * @param location the centre of the pulse
	 * @param amplitude the amplitude.
	 */
	protected void addPulse( float[] xx, float p, float location, float amplitude ){
		int state = PositionState.count;
		try{
			for(int j = 0; j < xx.length; j++){
				// x is the distance from the pulse centre to sample j, scaled by 0.001.
				float x = (float)Math.abs( 0.001*(location - j*p) );

				// At the centre, x = 0 and the full amplitude is added. Ten units away, x = 0.01,
				// so cos(1.4286)*exp(-0.8333) ≈ 0.0616, which adds about 6.2 at amplitude 100.
				xx[ j ] += amplitude*(float)(Math.cos( x/0.007f )*Math.exp( -x/0.012f ));
				if(state != 0){
					break;
				}
			}
		}
		catch(Exception e){
			ErrorLogger.log( e );
		}
	}

	/**
	 * Offset that swings sinusoidally with y between lowBound and highBound; x is not used.
	 *
	 * @param x x position
	 * @param y y position
	 * @return the offset
	 */
	protected double sinusoid( double x, double y ){

		try{
			double period = 2500;
			double dy = 0.5*(highBound - lowBound);
			// Centre is the mean of the bounds and the swing is half their gap. With bounds 100
			// and 400: y = 0 gives 250, and y = 625 (a quarter period) gives 400.
			return 0.5*(highBound + lowBound) + dy*Math.sin(2*Math.PI*y/period);
		}
		catch(Exception e){
			ErrorLogger.log( e );
		}
		return 400;
	}

	/**
	 * With defaults and distance 3000: 1000*(1 + 500/5000 + 500/7000) ≈ 1171.4.
	 */
	protected double totalLoss( double distance ){

		try{
			return 1000.0*(distance/midValue + firstShort/firstLong + secondShort/secondLong);
		}
		catch(Exception e){
			ErrorLogger.log( e );
		}
		return 0;
	}

	/**
	 * In process the argument is the sinusoidal offset of one end point.
	 */
	protected double dispersionTerm( double dr ){
		try{
			// With midValue 3000 and firstLong 5000 the factor is 1000*4000/(5000*3000) ≈ 0.267,
			// so an offset of 250 gives about 66.7. If firstLong is below midValue, Math.sqrt
			// returns NaN rather than throwing, so the fallback 20 is not returned in that case.
			return 1000.0*dr*Math.sqrt(firstLong*firstLong - midValue*midValue)/(firstLong*midValue);
		}
		catch(Exception e){
			ErrorLogger.log( e );
		}
		return 20;
	}

	protected double dispersionTermTwo( double dr ){

		try{
			// With defaults (midValue 3000, firstLong 5000, secondLong 7000, firstShort 500):
			// about 0.301 times the argument, plus a fixed part of about 70.0 from the first short
			// value.
			return 1000.0*dr*Math.sqrt(secondLong*secondLong - midValue*midValue)/(secondLong*midValue) +
					1000*firstShort*Math.sqrt(secondLong*secondLong - firstLong*firstLong)/(secondLong*firstLong)
					;
		}
		catch(Exception e){
			ErrorLogger.log( e );
		}
		return 20;
	}

	protected double dispersionTermThree( double dr ){
		try{
			// With defaults (thirdLong 10000): about 0.318 times the argument, plus fixed parts of
			// about 86.6 from firstShort and about 51.0 from secondShort.
			return 1000.0*dr*Math.sqrt(thirdLong*thirdLong - midValue*midValue)/(thirdLong*midValue) +
					1000*firstShort*Math.sqrt(thirdLong*thirdLong - firstLong*firstLong)/(thirdLong*firstLong)+
					1000*secondShort*Math.sqrt(thirdLong*thirdLong - secondLong*secondLong)/(thirdLong*secondLong)
					;
		}
		catch(Exception e){
			ErrorLogger.log( e );
		}
		return 20;
	}

	/**
	 * Applies the inputs and notifies observers when a field changes.
	 */
	@Override
	public void actionPerformed(ActionEvent ae){
		try{
			// Values are stored before firing, so observers reading preferences see the new
			// settings.
			saveSettings();
			fire( this, strings[ 31 ]);
		}
		catch(Exception e){
			ErrorLogger.log( e );
		}
	}

	/* one series always */
	public int getKind() {
		return 1;
	}

	/* valid if zero */
	public boolean hasData(int i) throws Exception {
		try{
			// Only index 0 exists, and it has data only once process has assigned series.
			if (i != 0) return false;
			return series != null;
		}
		catch(Exception e){
			throw e;
		}

	}

	public String getLabel(int i) throws Exception {
		try{
			// Any index other than 0 gets the second label rather than an error.
			if (i == 0) return strings[ 3 ];
			return strings[ 4 ]; // only one series
		}
		catch(Exception e){
			throw e;
		}

	}

	@Override
	public DataSet2 getDataSet(int i) throws Exception {
		try{
			// Returns null for every index except 0, and for index 0 until process has run.
			if (i == 0) return series;
			return null;
		}
		catch(Exception e){
			throw e;
		}

	}

}
