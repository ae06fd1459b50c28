/*
 * Keeps a primary and a secondary combo input in step for a chosen shot type. It remembers a value
 * per type for each input in two maps keyed by the type's Description. setShotType swaps the
 * remembered pair into the inputs, and the getters store any non-empty reading back for the
 * current type. When the primary input changes, onChange recomputes the secondary from the
 * Formatter sequence and then notifies listeners through the ActionHandler. The updating flag
 * suppresses that reaction while the panel sets the inputs itself.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JLabel;

public class ShotSettingsPanel  extends GridBuilder implements ActionListener, Titled{
	protected DebugFlags2 shotType = DebugFlags2.Shot;
	protected Formatter sequence = new Formatter();
	/**
	 * Starts true, so onChange does nothing, not even notify, until setSequence or setShotType
	 * completes and clears it.
	 */
	protected boolean updating = true;
	protected ActionHandler notifier = new ActionHandler();
	/**
	 * These initial texts are also what the getters return when reading an input throws.
	 */
	protected SelectableComboBox primaryInput = new SelectableComboBox(strings[4]);
	protected SelectableComboBox secondaryInput = new SelectableComboBox(strings[5]);
	protected HashMap<String, String> primaryValues = new HashMap<String, String>();
	protected HashMap<String, String> secondaryValues = new HashMap<String, String>();

	public ActionHandler getNotifier(){return notifier;}

	public ShotSettingsPanel(int columnCount, String title){
		super(columnCount, title);
		try{
			addRow(0, new JLabel(strings[3]), primaryInput);
			addRow(1, new JLabel(strings[2]), secondaryInput);

			// Change callbacks arrive through onChange, not actionPerformed.
			primaryInput.getListeners().addListener(this);
			secondaryInput.getListeners().addListener(this);

			// Every shot type starts with the same pair of default texts, so setShotType finds an
			// entry for any DebugFlags2 constant.
			for(DebugFlags2 item : DebugFlags2.values()){
				primaryValues.put(item.Description, strings[1]);
				secondaryValues.put(item.Description, strings[0]);}}
		catch(Exception e){
			ErrorLogger.log(e);}}

	public void setInputs(String names, String time){
		try{
			primaryInput.setValue(names);
			secondaryInput.setValue(time);}
		catch(Exception e){
			ErrorLogger.log(e);}}

	/**
	 * A non-empty reading is remembered for the current shot type, so switching back to that type
	 * restores it. An empty reading is returned but not stored.
	 */
	public String getSecondaryInput(){
		try{
			String value = secondaryInput.readSelection();
			try{
				if(!value.isEmpty()){
					secondaryValues.put(shotType.Description, value);}
				return value;}
			finally{}}
		catch(Exception exception){
			ErrorLogger.log(exception);
			return strings[5];}}

	public String getPrimaryInput(){
		try{
			String value = primaryInput.readSelection();
			try{
				if(!value.isEmpty()){
					primaryValues.put(shotType.Description, value);}
				return value;}
			finally{}}
		catch(Exception e){
			ErrorLogger.log(e);
			return strings[4];}}

	/**
	 * A null source changes nothing. The stored sequence is replaced by source.copy() only when
	 * source does not match it. Raising updating keeps the item and value changes below from
	 * triggering onChange.
	 */
	public void setSequence(Formatter source){
		try{
			if(source == null){return;}
			if(!source.matches(sequence)){
				sequence = source.copy();}
			updating = true;
			primaryInput.setItems(sequence.getPattern());
			String keyInput = primaryInput.readSelection();
			secondaryInput.setValue(sequence.format(keyInput));
			updating = false;}
		catch(Exception exception){
			ErrorLogger.log(exception);}}

	/**
	 * Null or empty arguments become the same default texts the constructor stores, so this method
	 * puts no empty value into the maps.
	 */
	public void putValues(DebugFlags2 mode, String value1, String value2){
		try{
			if(value1 == null){value1 = strings[1];}
			if(value1.isEmpty()){value1 = strings[1];}
			if(value2 == null){value2 = strings[0];}
			if(value2.isEmpty()){value2 = strings[0];}
			primaryValues.put(mode.Description, value1);
			secondaryValues.put(mode.Description, value2);}
		catch(Exception e){
			ErrorLogger.log(e);}}

	/**
	 * Both item lists are cleared before the remembered values are set. updating stays raised so
	 * that setting the primary does not overwrite the secondary from the sequence.
	 */
	public void setShotType(DebugFlags2 type){
		try{
			shotType = type;
			updating = true;
			secondaryInput.setItems(new ArrayList<String>());
			primaryInput.setItems(new ArrayList<String>());
			secondaryInput.setValue(secondaryValues.get(shotType.Description));
			primaryInput.setValue(primaryValues.get(shotType.Description));
			updating = false;}
		catch(Exception exception){
			ErrorLogger.log(exception);}}

	@Override
	public void actionPerformed(ActionEvent e){}

	/**
	 * Only a change from the primary input rewrites the secondary. For example, if sequence.format
	 * returns an empty string for the new selection, the secondary shows the value remembered for
	 * the current shot type instead. Any change that is not suppressed, from either input, fires
	 * the notifier.
	 */
	@Override
	public void onChange(Object source, Object destination){
		try{
			if(updating){return;}
			if(source == primaryInput){
				updating = true;
				String keyInput = primaryInput.readSelection();
				secondaryInput.setValue(sequence.format(keyInput));
				if(sequence.format(keyInput).isEmpty()){
					secondaryInput.setValue(secondaryValues.get(shotType.Description));}
				updating = false;}
			notifier.fire(this, null);}
		catch(Exception exception){
			ErrorLogger.log(exception);}}

	public static int guardFlag = 0;
	/**
	 * Six texts: slots 0 and 1 are the map defaults, 2 and 3 the row labels, and 4 and 5 the
	 * inputs' initial texts.
	 */
	private static final String[] strings;
	static {
		String[] decrypted = new String[6];
		String[] currentArray = decrypted;
		int arrayIndex = 0;
		String encryptedPart = "";
		int switchState = -1;

		decode:
		while(true){
			char[] characters = encryptedPart.toCharArray();
			int length = characters.length;

			for(int i = 0; i < length; i++){
				characters[i] ^= switch(i % 5){
					case 0 -> 'z';
					case 1 -> 112;
					case 2 -> 'B';
					case 3 -> 114;
					default -> 116;
				};}

			String decryptedPart = new String(characters).intern();

			switch(switchState){
				case 0 -> {
					currentArray[arrayIndex] = decryptedPart;
					currentArray=decrypted;
					arrayIndex=2;
					encryptedPart="";
					switchState=1;
				}
				case 1 -> {
					currentArray[arrayIndex] = decryptedPart;
					currentArray=decrypted;
					arrayIndex=3;
					encryptedPart="";
					switchState=2;
				}
				case 2 -> {
					currentArray[arrayIndex] = decryptedPart;
					currentArray=decrypted;
					arrayIndex=4;
					encryptedPart="";
					switchState=3;
				}
				case 3 -> {
					currentArray[arrayIndex] = decryptedPart;
					currentArray=decrypted;
					arrayIndex=5;
					encryptedPart="";
					switchState=4;
				}
				case 4 -> {
					currentArray[arrayIndex] = decryptedPart;
					strings=decrypted;
					break decode;
				}
				default -> {
					currentArray[arrayIndex] = decryptedPart;
					currentArray=decrypted;
					arrayIndex=1;
					encryptedPart="";
					switchState=0;
				}
			}
		}
	}
}
