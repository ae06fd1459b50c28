/*
 * Lays out two radio buttons side by side in one ButtonGroup, so only one can be on at a time. The
 * first button starts selected, and the selected button's label is read back as the choice.
 */
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioChoicePanel extends BoxPanel{

	private static final String[]strings;
	// strings are stored XOR-encoded
	static{String[]sA={"","",""};
		for(int i=0;i<sA.length;i++)sA[i]=decode(sA[i]);
		strings=sA;
	}

	private static String decode(String s){
	char[]c=s.toCharArray();
	for(int i=0;i<c.length;i++){
		int k;
		switch(i%5){case 0:k=95;break;case 1:k=79;break;case 2:k=63;break;case 3:k=67;break;default:k=57;}
		c[i]=(char)(c[i]^k);
		}
	return new String(c).intern();
	}

	public RadioChoicePanel(int align){
	super(Orientation.Horizontal,0,strings[1]);
	// Instance fields are initialized after super returns and before this body runs, so the
	// buttons and group declared below already exist here.
	try{addComponent(this.firstButton,0);
		addComponent(this.secondButton,0);
		addSpacing(10);
		this.group.add(this.firstButton);
		this.group.add(this.secondButton);
		this.firstButton.setSelected(true);
		}
	catch(Exception x){ErrorLogger.log(x);}
	}

	protected JRadioButton firstButton=new JRadioButton(strings[2]);
	public void selectSecond(){try{secondButton.setSelected(true);}catch(Exception x){ErrorLogger.log(x);}}
	public void selectFirst(){try{firstButton.setSelected(true);}catch(Exception x){ErrorLogger.log(x);}}
	/**
	 * Returns the selected button's label; after an exception it falls back to strings[0], which
	 * is also the second button's label.
	 */
	public String getSelectedText(){try{if(secondButton.isSelected())return secondButton.getText();
		return firstButton.getText();}catch(Exception x){ErrorLogger.log(x);}
		return strings[0];
		}

	protected JRadioButton secondButton=new JRadioButton(strings[0]);
	protected ButtonGroup group=new ButtonGroup();
	
	}
