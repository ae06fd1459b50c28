/*
 * Builds a vertical form tied to a ProcessingConfig, made of a bevelled heading, a grid of three
 * value editors with unit boxes, and a status label. refresh loads each ValueEditorPanel from a
 * parameter of the config's ColumnSchema, and save writes each row back through applyTo. All
 * captions and parameter keys come from the strings table, which a static initializer fills once.
 */
import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class StatsPanel extends BoxPanel implements Validatable,Titled {
	
	protected JLabel statusLabel;
	protected ProcessingConfig owner;
	protected ValueEditorPanel firstRow;
	protected ValueEditorPanel secondRow;
	protected ValueEditorPanel thirdRow;
	
	public StatsPanel(ProcessingConfig cfg){
		super(Orientation.Vertical, 3,null);
		
		// Created outside the try block, so the status label exists even if building the rest of
		// the form throws.
		statusLabel = new JLabel(" ");
	
		try {
			owner = cfg;
			ColumnSchema settings = owner.settings;
					
			String heading = strings[7];
			
			JLabel label = new JLabel(heading);
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(label,0);
			addSpacing(30);
			
			firstRow = new ValueEditorPanel(this);
			secondRow = new ValueEditorPanel(this);
			thirdRow = new ValueEditorPanel(this);
						
			GridBuilder grid = addGrid(0,0);
			int row = 0;
			
			// Row 0 holds only the column headers in columns 1 and 2. Each later row puts a
			// caption in column 0, the editor's value field in column 1 and its unit box in column
			// 2.
			grid.place(new JLabel(strings[5]),row,1,1.0,8.0);
			grid.place(new JLabel(strings[9]),row,2,1.0,8.0);
			row++;
			grid.place(new JLabel(strings[8]),row,0,1.0,1.0);
			grid.place(firstRow.valueField,row,1,1.0,8.0);
			grid.place(firstRow.unitBox,row,2,1.0,8.0);
			row++;
			grid.place(new JLabel(strings[4]),row,0,1.0,1.0);
			grid.place(secondRow.valueField,row,1,1.0,8.0);
			grid.place(secondRow.unitBox,row,2,1.0,8.0);
			row++;
			
			grid.place(new JLabel(strings[6]),row,0,1.0,1.0);
			grid.place(thirdRow.valueField,row,1,1.0,8.0);
			grid.place(thirdRow.unitBox,row,2,1.0,8.0);
			
			addComponent(statusLabel,0);
			addSpacing(10);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	

	
	public void onChange(Object sender, Object args) {
		try {
			isInputValid();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public ActionHandler getChangeNotifier() {
		return null;
	}

	
	@Override
	public boolean isInputValid() {
		return true;
	}

	
	@Override
	public void save() {
		try {
			firstRow.applyTo();
			secondRow.applyTo();
			thirdRow.applyTo();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	

	
	@Override
	public void reset() {
		
	}

	
	@Override
	public void refresh() {
		try {
			
			isInputValid();
					
			ColumnSchema schema = owner.settings;
			
			// All three parameters share the first key strings[1] and differ only in the second
			// key.
			firstRow.loadFrom(schema.getParameter(strings[1],strings[2]));
			secondRow.loadFrom(schema.getParameter(strings[1],strings[0]));
			thirdRow.loadFrom(schema.getParameter(strings[1],strings[3]));
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Filled by the static initializer below, so it is ready before any constructor or refresh
	 * reads it.
	 */
	private static final String[] strings;

	// the texts are stored XOR-encoded and decoded once when the class loads
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			strings[n] = decode(encoded[n]);
		}
	}

	private static String decode(String s) {
		// Each character is XORed with a mask chosen by its position modulo 5, so the masks repeat
		// every five characters; applying the same XOR twice gives back the input. Interning makes
		// equal decoded texts share one instance.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 103;
					break;
				default:
					mask = 124;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}


}
