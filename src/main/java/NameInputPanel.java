/*
 * Lets the user type a name and checks it on every edit, on each checkbox click and whenever reset
 * or isInputValid runs. A name is accepted only after passing a length check, NameValidator, and a
 * table lookup on the prefixed name. If that table already exists, the user must tick the checkbox
 * to accept it. An accepted name is written into the shared ElevationCorrection's label; the
 * status label shows the outcome in red, blue or the highlight color.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameInputPanel extends BoxPanel implements ItemListener,ActionListener,Validatable,DocumentListener{

	protected ElevationCorrection state;
	/**
	 * The constructor replaces this with the field returned by addTextField, so this initial
	 * instance is not the one displayed.
	 */
	protected JTextField inputField=new JTextField(strings[6]);
	protected JLabel statusLabel=new JLabel("");
	protected JCheckBox checkBox=new JCheckBox(strings[7]);
	protected Color highlightColor=new Color(150,150,0);
	
	private static final String[]strings;
	// strings are stored XOR-encoded
	static{String[]sA={"","","","","","","","",""};
		for(int i=0;i<sA.length;i++)sA[i]=decode(sA[i]);
		strings=sA;
	}

	private static String decode(String s){
	char[]c=s.toCharArray();
	for(int i=0;i<c.length;i++){
		int k;
		switch(i%5){case 0:k=123;break;case 1:k=98;break;case 2:k=103;break;case 3:k=15;break;default:k=87;}
		c[i]=(char)(c[i]^k);
		}
	return new String(c).intern();
	}

	public NameInputPanel(ElevationCorrection s){
	super(Orientation.Vertical,3,null);
	try{this.state=s;
		inputField=addTextField(strings[8],strings[6],null);
		inputField.getDocument().addDocumentListener(this);
		addComponent(statusLabel,0);
		addComponent(checkBox,0);
		checkBox.setSelected(false);
		checkBox.addActionListener(this);
		addSpacing(10);
		// Runs once so the status text and checkbox visibility match the initial text before any
		// edit.
		validateInput();
		}
	catch(Exception x){ErrorLogger.log(x);}
	}

	@Override public void reset(){
		try{validateInput();}	
		catch(Exception x){ErrorLogger.log(x);}
		}
	
	@Override public void actionPerformed(ActionEvent e){
		try{if(e.getSource()==checkBox)validateInput();
			}
		catch(Exception x){ErrorLogger.log(x);}
		}
	
	@Override public void itemStateChanged(ItemEvent e){/*nop*/}

	@Override public ActionHandler getChangeNotifier(){
		return null;
		}

	@Override public boolean isInputValid(){
		return validateInput();
		}

	/**
	 * Only sets anisotropy; the name itself reaches state.label through validateInput.
	 */
	@Override public void save(){
		try{state.anisotropy=DisplayMode.Normal;
			}
		catch(Exception x){ErrorLogger.log(x);}
		}

	@Override public void refresh(){/*nop*/}

	/**
	 * The rules run in order: fewer than 3 chars fails (e.g. "ab"), then NameValidator, then
	 * strings[0] is prepended and the table lookup decides.
	 */
	public boolean validateInput(){
	// Cleared first so the label holds a name only when this call accepts one.
	try{state.label="";
		String s=inputField.getText();
		statusLabel.setText("");
		if(s.length()<3){
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[1]);
			return false;
			}
		if(!NameValidator.isValid(s,true,false)){
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[5]);
			return false;
			}
		s=strings[0]+s;
		boolean e=Checks.tableExists(s,true,true);
		// The checkbox appears only for an existing name; accepting such a name requires ticking
		// it.
		checkBox.setVisible(e);
			if(e)
				{if(checkBox.isSelected()){
					state.label=s;
					statusLabel.setForeground(highlightColor);
					statusLabel.setText(String.format(strings[4],s));
					}
				else{
					statusLabel.setForeground(Color.red);
					statusLabel.setText(String.format(strings[3],s));
					return false;
					}
				}
			else
				{state.label=s;
				statusLabel.setForeground(Color.blue);
				statusLabel.setText(String.format(strings[2],s));
				}
		return true;
		}
	catch(Exception x){ErrorLogger.log(x);}
	return false;
	}

	@Override public void insertUpdate(DocumentEvent e){
		try{validateInput();}
		catch(Exception x){ErrorLogger.log(x);}
		}

	@Override public void removeUpdate(DocumentEvent e){
		try{validateInput();}
		catch(Exception x){ErrorLogger.log(x);}
		}

	@Override public void changedUpdate(DocumentEvent e){
		try{validateInput();}
		catch(Exception x){ErrorLogger.log(x);}
		}
	
	}
