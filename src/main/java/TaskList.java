import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Class implements a list of tasks
 */
public class TaskList {
	/**
	 * Zu startende Programmteile
	 */
	protected ArrayList<AnalysisModule> tasks;

	/**
	 * Listener, die sich für die Taskliste interessieren
	 */
	protected ArrayList<WeakReference<Observer>> listeners = new ArrayList<WeakReference<Observer>>();

	/**
	 * Konstruktor
	 */
	public TaskList() {
		this.tasks = new ArrayList<AnalysisModule>();
	}

	/**
	 * Clear tasks
	 */
	public void clearTasks() {
		try {
			this.tasks.clear();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Aufgabe in Liste schreiben
	 * 
	 * @param t
	 *            Task
	 */
	public void addTask(AnalysisModule t) {
		try {
			if (t == null) {
				return;
			}
			this.tasks.add(t);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Anzahl an Aufgaben
	 * 
	 * @return Anzahl
	 */
	public int getTaskCount() {
		return this.tasks.size();
	}

	/**
	 * Hole eine Aufgabe
	 * 
	 * @param i
	 *            Index
	 * @return Aufgabe
	 */
	public AnalysisModule getTask(int i) {
		try {
			return this.tasks.get(i);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * Listener hinzufügen
	 * 
	 * @param l
	 *            Listener zum Hinzufügen
	 */
	public void addListener(Observer l) {
		try {
			if (l == null) {
				return;
			}
			this.listeners.add(new WeakReference<Observer>(l));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Clear listeners
	 */
	public void clearListeners() {
		try {
			this.listeners.clear();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Liste der Listener benachrichtigen
	 */
	public void notifyListeners() {
		boolean breakFlag = AnalysisModule.loopBreakFlag;
		try {
			// Liste der Empfänger durchlaufen
			for (WeakReference<Observer> wObs : this.listeners) {
				// Liste auslesen
				Observer obs = wObs.get();
				try {
					// Observer aktiv?
					if (obs != null) {
						// Empfänger aufrufen
						obs.onTaskListChanged(this);
					}
				} catch (Exception ex) {
					throw ex;
				}
				if (breakFlag) {
					break;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Hat Aufgaben, die noch nicht fertig sind?
	 * 
	 * @return true: Worker im Status 'bereit'
	 */
	public boolean hasActiveTask() {
		boolean breakFlag = AnalysisModule.loopBreakFlag;
		try {
			// Aufgabenliste durchlaufen
			for (AnalysisModule ttask : this.tasks) {
				// Wenn die Aufgabe den Status bereit hat, wurde sie noch nicht gestartet
				if (ttask.ready) {
					return true;
				}
				if (breakFlag) {
					break;
				}
			}
			return false;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

}
