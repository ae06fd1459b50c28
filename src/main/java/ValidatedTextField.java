/*
 * A Swing text field that validates itself by registering as its own action and document listener.
 * Every edit runs the subclass's checkValue, stores the result in valid and notifies listeners
 * through textChanged, while Enter calls textEntered only when the text is valid. Listeners are
 * held through weak references, so one kept nowhere else can be collected and is then skipped.
 * Subclasses set suppressEvents around programmatic setText calls to skip validation and
 * notification.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class ValidatedTextField extends JTextField
    implements ActionListener, DocumentListener {

    /**
     * Cleared references are skipped but never removed, so the list only shrinks through
     * clearListeners.
     */
    protected java.util.ArrayList<java.lang.ref.WeakReference<ChangeListener>> listeners = new java.util.ArrayList<java.lang.ref.WeakReference<ChangeListener>>();

    
    public void clearListeners() {
    	this.listeners.clear();
    }
    public void addListener(ChangeListener listener) {
    	try {
	    	if (listener!=null) {
	    		this.listeners.add(new java.lang.ref.WeakReference<ChangeListener>(listener));
	    	}
    	} catch (Exception e) {
    		ErrorLog.log(e);
    	}
        
    }
    protected void notifyChanged() {
    	// When Settings2.flag is non-zero, only the first listener is called. A listener exception
    	// is logged, and the remaining listeners are skipped.
    	final int Z=Settings2.flag;
    	try {
			Iterator<java.lang.ref.WeakReference<ChangeListener>> it = this.listeners.iterator();
			while (it.hasNext()) {
				ChangeListener frm = it.next().get();
				try {
					if (frm!=null) frm.textChanged(this, this.valid);
				} catch (Exception e) {
					throw e;
				}
				if (Z!=0) return;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
    }
    
    protected void notifyAction() {
    	final int Z=Settings2.flag;
		try {
			Iterator<java.lang.ref.WeakReference<ChangeListener>> it = this.listeners.iterator();
			while (it.hasNext()) {
				ChangeListener frm = it.next().get();
				try {
					if (frm!=null) frm.textEntered(this, this.valid);
				} catch (Exception e) {
					throw e;
				}
				if (Z!=0) return;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
    }
    
    /**
     * This starts false until the first checkValue, which is why RangedDoubleField.setValue
     * overwrites the text on first use.
     */
    protected boolean valid = false;
    protected String errorMessage = "";

    protected boolean suppressEvents = false;

    protected ValueType valueType;

    public ValidatedTextField(ValueType valueType) {
    	try {
    		addActionListener(this);

    		getDocument().addDocumentListener(this);
    		this.valueType=valueType;
    		// After this folding, later code sees only Double or Int for these numeric kinds.
    		if (this.valueType==ValueType.Float) this.valueType=ValueType.Double;
    		try {
    		if (this.valueType==ValueType.Short) this.valueType=ValueType.Int;
    	} catch (Exception e) {
    		throw e;
    	}
    		boolean valid = valueType==ValueType.Double 
    				       | valueType==ValueType.Int 
    				       | valueType==ValueType.Text;
    	} catch (Exception e) {
    		ErrorLog.log(e);
    	}
    	

    }
    
    public boolean isValueValid(){   	
        return this.valid;
    }
    
    public String getErrorMessage() {
    	// This never returns null; a null message is replaced by an empty string.
    	if (this.errorMessage==null) this.errorMessage="";
    	return this.errorMessage;
    }
    
    public abstract boolean checkValue();

    public void actionPerformed(ActionEvent e)
    {
    	try {
    		this.valid = this.checkValue();
			// Invalid text on Enter updates valid but notifies no listener.
			if (!this.valid) return;    	
			    this.notifyAction();
    	} catch (Exception ex) {
    		ErrorLog.log(ex);
    	}

    }
    public void insertUpdate(DocumentEvent dEvt)
    {
    	try {
    		if (suppressEvents) return ;

        	this.valid = this.checkValue();	
        	this.notifyChanged();
    	} catch (Exception e) {
    		ErrorLog.log(e);
    	}

    }
    public void removeUpdate(DocumentEvent dEvt)
    {
    	try {
    		if (suppressEvents) return ;

        	this.valid = this.checkValue();	
        	this.notifyChanged();
    	} catch (Exception e) {
    		ErrorLog.log(e);
    	}

    }
    public void changedUpdate(DocumentEvent dEvt)
    {
    	try {
    		if (suppressEvents) return ;

    		this.valid = this.checkValue();	
    		this.notifyChanged();
    	} catch (Exception e) {
    		ErrorLog.log(e);
    	}

    }
}
