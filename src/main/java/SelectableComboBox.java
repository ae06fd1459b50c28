import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * Combo Box mit Event-Handler für Auswahländerung
 */
public class SelectableComboBox extends JComboBox<String> implements ItemListener {
	/**
	 * Aktuell gewählter Wert
	 */
	protected String selectedValue = "";

	/**
	 * Auswahlereignisse werden während einer Aktualisierung unterdrückt
	 */
	protected boolean updating;

	/**
	 * Liefert die Listener für Auswahländerungen
	 */
	public ActionHandler getListeners() {
		return listeners;
	}

	/**
	 * Listener für Auswahländerungen
	 */
	protected ActionHandler listeners;

	/**
	 * Konstruktor
	 * 
	 * @param value
	 *            Startwert
	 */
	public SelectableComboBox(String value) {
		super();
		this.updating = true;
		this.listeners = new ActionHandler();
		try {
			// Startwert zuweisen
			this.selectedValue = value;

			// Ereignishandhabung verknüpfen
			this.addItemListener(this);
			this.setEditable(false);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Konstruktor
	 */
	public SelectableComboBox() {
		super();
		this.updating = true;
		this.listeners = new ActionHandler();
		try {
			// Ereignishandhabung verknüpfen
			this.addItemListener(this);
			this.setEditable(false);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Lese aktuelle Auswahl
	 * 
	 * @return String
	 * @throws Exception
	 *             Fehler bei Führung
	 */
	public String readSelection() throws Exception {
		try {
			// Leer?
			if (this.getItemCount() < 1) {
				return this.selectedValue;
			} else {
				// Puffer aktualisieren und ausgeben
				this.selectedValue = (String) this.getSelectedItem();
				return this.selectedValue;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	private static final String strings;
	static {
		String ss;
		String deStrings = new String("");
		char[] chars = deStrings.toCharArray();
		for (int i = 0, length = chars.length; i < length; ++i) {
			int mask;
			switch (i % 5) {
				case 0: mask = 0x8; break;
				case 1: mask = 0x12; break;
				case 2: mask = 0x70; break;
				case 3: mask = 0x1e; break;
				default: mask = 0x6f; break;
			}
			chars[i] ^= mask;
		}
		ss = new String(chars).intern();
		strings = ss;
	}

	/**
	 * Schleifen vorzeitig abbrechen
	 */
	public static boolean stopEarly;
	public static boolean flag;

	/**
	 * Wert in Combo-Box setzen
	 * 
	 * @param string
	 *            Wert
	 */
	public void setValue(String string) {
		boolean breakFlag = stopEarly;
		try {
			// Leer?
			if (this.getItemCount() < 1) {
				// Puffer aktualisieren
				this.selectedValue = string;
				return;
			} else {
				// Ereignisse unterdrücken
				this.updating = true;

				// Über alle Einträge
				for (int i = 0; i < this.getItemCount(); i++) {
					if (this.getItemAt(i).equalsIgnoreCase(string)) {
						this.setSelectedIndex(i);

						// Puffer aktualisieren und abbrechen
						this.selectedValue = string;

						// Wieder im Normalmodus
						this.updating = false;
						return;
					}
					if (breakFlag) {
						break;
					}
				}

				// Wieder im Normalmodus
				this.updating = false;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * @param items
	 *            Auswahl
	 */
	public void setItems(ArrayList<String> items) {
		boolean breakFlag = stopEarly;
		try {
			// Ereignisse unterdrücken
			this.updating = true;

			// Liste leeren
			this.removeAllItems();

			// Liste vorhanden?
			if (items == null) {
				return;
			} else {
				// Anzahl an Einträgen testen
				if (items.size() < 1) {
					return;
				}
			}

			// Liste durchlaufen
			int targetIndex = -1;
			for (int i = 0; i < items.size(); i++) {
				// Bezeichnung lesen
				String sCur = items.get(i);

				// Matched?
				if (sCur.equalsIgnoreCase(this.selectedValue)) {
					targetIndex = i;
				}

				// Als Eintrag hinzufügen
				this.addItem(sCur);

				if (breakFlag) {
					break;
				}
			}

			// Prüfen: Zugewiesen?
			try {
				if (targetIndex >= 0) {
					this.setSelectedIndex(targetIndex);
					if (breakFlag) {
						this.setSelectedIndex(0);
					}
				} else {
					this.setSelectedIndex(0);
				}
			} catch (Exception ex) {
				throw ex;
			}

			// Auswahl neu ausgeben
			this.selectedValue = (String) this.getSelectedItem();

			// Wieder im Normalmodus
			this.updating = false;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Ein Eintrag wurde selektiert
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			// Ereignisse unterdrückt?
			if (this.updating) {
				return;
			}

			// Auswahl?
			if (event.getStateChange() != ItemEvent.SELECTED) {
				return;
			}

			// Leer?
			if (this.getItemCount() < 1) {
				return;
			} else {
				System.out.println(strings);
				// Puffer aktualisieren
				this.selectedValue = (String) this.getSelectedItem();
			}

			this.listeners.fire(this, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

}
