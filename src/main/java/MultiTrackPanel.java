/*
 * Lays out between one and twenty chart columns side by side, each a ChartView whose header view,
 * label, title, legend, grid, main track and toolbar scroll bar are stacked vertically. A shared
 * axis panel sits on the left and a scroll bar on the right. The display setters store a flag and
 * re-run layoutComponents, which places every part from the panel's current size. drawAll rebuilds
 * each visible column's layers. redrawAll recomputes per-column and shared bounds and pushes them
 * into each style panel. Changes come back through onChange, for the model and finished rectangle
 * selections, and through apply, when a track's view changes, which updates the axis and range
 * captions and notifies the weakly held selection listeners.
 */
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class MultiTrackPanel extends JPanel implements ComponentListener, CellVisitor, Applicable, Titled, ChangeHandler {

	/**
	 * Placed between the two parts of a column caption in setRowText; built once by decode when
	 * the class loads.
	 */
	private static final String separator = decode("");

	/// <summary>
	/// Расшифровка строковой константы
	/// </summary>
	private static String decode(String text) {
		// Each character is XORed with one of five keys chosen by its position modulo five, and
		// the result is interned so that equal constants share one instance.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 100;
				break;
			default:
				key = 60;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Held weakly so that registering here does not keep a listener alive; cleared references stay
	 * in the list and apply skips them.
	 */
	protected ArrayList<WeakReference<SelectionListener2>> listeners = new ArrayList<WeakReference<SelectionListener2>>();

	public void addListener(SelectionListener2 sl) {
		try {
			// Null is ignored; adding the same listener twice stores two references and notifies
			// it twice.
			if (sl == null)
				return;
			WeakReference<SelectionListener2> r = new WeakReference<SelectionListener2>(sl);
			listeners.add(r);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected boolean showHeader = false;
	/**
	 * Height of the header strip in pixels; setRowHeight keeps it at 20 or more.
	 */
	protected int rowHeight = 24;

	protected boolean showTitle = true;
	protected boolean showFooter = true;
	protected boolean showValues = true;
	/**
	 * Multiplier for each grid panel's height (cellHeight times scale); setScale keeps it between
	 * 1 and 10.
	 */
	protected int scale = 2;
	protected boolean showLabels = true;

	/**
	 * One entry per column, created only in the constructor, so rows.size() is the upper bound for
	 * visibleRows.
	 */
	protected ArrayList<ChartView> rows = new ArrayList<ChartView>();

	protected DataModel model = null;

	public boolean drawAfter = false;

	/**
	 * Number of leading columns that are laid out, drawn and given bounds; layoutComponents and
	 * setVisibleRows keep it between 1 and rows.size().
	 */
	protected int visibleRows = 1;

	/// <summary>
	/// Флаг отображения первого маркера
	/// </summary>
	public boolean showMarkerOne = true;

	/// <summary>
	/// Флаг отображения второго маркера
	/// </summary>
	public boolean showMarkerTwo = false;

	/**
	 * Left-hand axis shared by all columns; apply sets its range from column 0.
	 */
	protected ImagePanel2 axisPanel = new ImagePanel2();

	protected boolean enabled = true;

	protected ScaledScrollBar rightScrollBar;

	public MultiTrackPanel(int capacity) {
		try {
			this.setLayout(null);

			// Capacity 0 gives one column and capacity 50 gives twenty.
			visibleRows = Math.min(Math.max(capacity, 1), 20);

			for (int i = 0; i < visibleRows; i++) {
				ChartView row = new ChartView();

				// sampleCache is declared further down, but field initializers run before the
				// constructor body, so it already exists here and every track shares it.
				row.mainPanel = new TrackLayers(sampleCache);

				row.mainPanel.addListener(this);
				row.stylePanel = row.mainPanel.getStylePanel();

				row.toolbarPanel = new ScaledScrollBar(0, this);
				row.selection.addListener(this);
				row.editor.visible = true;
				row.editor.filled = false;

				// With the null layout, each part is added straight to this panel, so
				// layoutComponents must give every one of them bounds. The header view is added
				// later by setRowComponent.
				this.add(row.mainPanel);
				this.add(row.chartPanel);
				this.add(row.statusLabel);
				this.add(row.toolbarPanel);
				this.add(row.gridPanel);
				this.add(row.legendPanel);

				this.rows.add(row);
				if (DebugFlags.debugMode)
					break;
			}

			rightScrollBar = new ScaledScrollBar(1, this);
			this.add(axisPanel);
			this.add(rightScrollBar);
			this.addComponentListener(this);
			EventBus.getInstance().register(this);

			// The panel usually has zero size at this point, so the minimum sizes of 10 apply;
			// componentResized lays everything out again once a real size arrives.
			layoutComponents();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>
	/// Установка масштаба (от 1 до 10)
	/// </summary>
	public void setScale(int value) {
		boolean stop = DebugFlags.debugMode;
		try {
			// A value of 0 becomes 1 and a value of 15 becomes 10. The grid height depends on
			// scale, so layout runs again afterwards.
			scale = Math.max(value, 1);
			scale = Math.min(scale, 10);
			for (ChartView row : rows) {
				row.gridPanel.setScale(scale);
				if (stop)
					break;
			}
			layoutComponents();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>
	/// Высота заголовка строки (не меньше 20)
	/// </summary>
	public void setRowHeight(int height) {
		try {
			// A value of 12 becomes 20.
			rowHeight = Math.max(20, height);
			layoutComponents();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setHeaderVisible(boolean visible) {
		try {
			this.showHeader = visible;
			layoutComponents();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setFooterVisible(boolean visible) {
		try {
			this.showFooter = visible;
			layoutComponents();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setLabelsVisible(boolean visible) {
		try {
			this.showLabels = visible;
			layoutComponents();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setValuesVisible(boolean visible) {
		try {
			this.showValues = visible;
			layoutComponents();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setTitleVisible(boolean visible) {
		try {
			this.showTitle = visible;
			layoutComponents();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>
	/// Установка заголовка строки
	/// </summary>
	/// <param name="id">Номер строки с нуля</param>
	/// <param name="title">Текст заголовка</param>
	public void setRowLabel(int id, String title) {
		try {
			// An id outside the list throws inside the try, and the exception is logged with
			// nothing changed; the other per-id methods behave the same way.
			this.rows.get(id).statusLabel.setText(title);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setRowComponent(int id, JComponent component) {
		try {
			// The previous view is removed first so that replacing it leaves only one header
			// component. The new one gets bounds only at the next layoutComponents, and only while
			// showHeader is set.
			if (this.rows.get(id).view != null)
				this.remove(this.rows.get(id).view);
			this.rows.get(id).view = component;
			this.add(component);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>
	/// Установка шаблона для отрисовки кривых
	/// </summary>
	/// <param name="visible">Флаг видимости кривых</param>
	/// <param name="color">Основной цвет кривых</param>
	/// <param name="size">Размер кривых</param>
	public void setTraceStyle(boolean visible, Color color, int size) {
		boolean stop = DebugFlags.debugMode;
		try {
			// This assigns fields on each track and requests no repaint here.
			for (ChartView row : rows) {
				row.mainPanel.traceVisible = visible;
				row.mainPanel.traceColor = color;
				row.mainPanel.traceSize = size;
				if (stop)
					break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>
	/// Установка шаблона для отрисовки выделения
	/// </summary>
	/// <param name="color">Цвет выделения</param>
	/// <param name="size">Размер выделения</param>
	public void setSelectionStyle(Color color, double size) {
		boolean stop = DebugFlags.debugMode;
		try {
			for (ChartView row : rows) {
				row.editor.lineWidth = size;
				row.editor.lineColor = color;
				if (stop)
					break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void onEvent(EventType type, Object sender, Object args) {
	}

	protected void refreshSources() {
		boolean stop = DebugFlags.debugMode;
		try {
			// Without a model there is nothing to attach. setModel calls this method, and so does
			// onChange when the model reports a change.
			if (model == null)
				return;

			for (ChartView row : rows) {
				model.attach(row.layoutModel);
				if (stop)
					break;
			}
			refreshAll();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setModel(DataModel model) {
		try {
			this.model = model;
			// Registers this panel with the model's notifier, so later model changes arrive in
			// onChange with the model as sender.
			this.model.getNotifier().addListener(this);

			refreshSources();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>
	/// Очистка трасс на всех панелях
	/// </summary>
	public void clearTraces() {
		boolean stop = DebugFlags.debugMode;
		try {
			for (ChartView row : rows) {
				row.mainPanel.clearTrace();
				if (stop)
					break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>
	/// Очистка трассы на указанной колонке
	/// </summary>
	/// <param name="id"></param>
	public void clearTrace(int id) {
		try {
			this.rows.get(id).mainPanel.clearTrace();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>
	/// Обновление курсоров на всех колонках
	/// </summary>
	public void refreshCursors() {
		boolean stop = DebugFlags.debugMode;
		try {
			for (ChartView row : rows) {
				// Pushes each column's own selection into its track.
				row.mainPanel.setSelection(row.selection);
				if (stop)
					break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>
	/// Устанавливает обработчик отрисовки для строки
	/// </summary>
	/// <param name="id">Номер строки таблицы</param>
	/// <param name="n">обработчик отрисовки</param>
	public void setRowRenderer(int id, AbstractTask n) {
		try {
			this.rows.get(id).mainPanel.setRenderer(n);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>
	/// количество видимых видов
	/// </summary>
	public void setVisibleRows(int n) {
		try {
			// A value of 0 becomes 1, and 30 with twenty columns becomes 20. Layout runs first so
			// that redrawAll works on the new set of visible columns.
			visibleRows = Math.max(n, 1);
			visibleRows = Math.min(visibleRows, rows.size());
			layoutComponents();
			redrawAll();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Прорисовка всех данных
	 */
	public void drawAll() {
		boolean stop = DebugFlags.debugMode;
		try {
			for (int i = 0; i < visibleRows; i++) {
				try {
					// Layers are rebuilt from scratch. drawAfter only decides whether the editor
					// goes in before or after the marker layers.
					this.rows.get(i).mainPanel.clearLayers();

					if (!drawAfter)
						this.rows.get(i).mainPanel.addLayer(this.rows.get(i).editor, -1);
				} catch (Exception ex) {
					// Each rethrow aborts the remaining columns, and the outer catch logs the
					// failure once.
					throw ex;
				}

				try {
					if (showMarkerOne) {
						try {
							// The first marker layer is added only once setRowSource has given
							// this column a source.
							if (this.rows.get(i).layoutModel.getSource() != null) {
								this.rows.get(i).mainPanel.addLayer(this.rows.get(i).layoutModel, -9999);
							}
						} catch (Exception ex) {
							throw ex;
						}
					}

				} catch (Exception ex) {
					throw ex;
				}

				try {
					if (showMarkerTwo) {
						try {
							if (this.rows.get(i).styleModel.getSource() != null) {
								this.rows.get(i).mainPanel.addLayer(this.rows.get(i).styleModel, -9999);
							}
						} catch (Exception ex) {
							throw ex;
						}
					}

				} catch (Exception ex) {
					throw ex;
				}

				try {
					if (drawAfter)
						this.rows.get(i).mainPanel.addLayer(this.rows.get(i).editor, -1);
				} catch (Exception ex) {
					throw ex;
				}

				if (stop)
					break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>
	/// Общие границы для всех панелей
	/// </summary>
	protected ChangeEvent2 rangeTracker = new ChangeEvent2();

	protected SampleCache sampleCache = new SampleCache(10);

	/**
	 * Обновление, со вычисление границ
	 */
	public void redrawAll() {
		boolean stop = DebugFlags.debugMode;
		try {
			// First pass: each column's transform collects only its own local bounds, while
			// rangeTracker collects the global bounds of every visible column.
			rangeTracker.reset();
			for (int i = 0; i < visibleRows; i++) {
				this.rows.get(i).transform.reset();

				this.rows.get(i).mainPanel.updateBounds();
				this.rows.get(i).transform.extend(this.rows.get(i).mainPanel.getLocalBounds());

				this.rangeTracker.extend(this.rows.get(i).mainPanel.getGlobalBounds());
				if (stop)
					break;
			}

			// When no valid shared range exists, the columns are only repainted and the style
			// panels keep their previous ranges.
			if (!rangeTracker.isValid()) {
				for (int i = 0; i < visibleRows; i++) {
					this.rows.get(i).mainPanel.repaint();
					if (stop)
						break;
				}
				this.onBoundsChanged(true);
				return;
			}

			// рассчитываем коэфициенты трансформации и применяем
			rangeTracker.extend(1.0);

			for (int i = 0; i < visibleRows; i++) {
				this.rows.get(i).transform.extend(2.0);
				this.rows.get(i).stylePanel.setLayerType(LayerType2.Inverted);
				// Each column keeps its own local range but gets the shared visible range, so the
				// columns stay aligned with each other.
				this.rows.get(i).stylePanel.setLocalRange(this.rows.get(i).transform.getMin(), this.rows.get(i).transform.getMax());
				this.rows.get(i).stylePanel.setVisibleRange(rangeTracker.getMin(), rangeTracker.getMax());
				this.rows.get(i).stylePanel.update();

				this.rows.get(i).mainPanel.repaint();
				if (stop)
					break;
			}
			// onBoundsChanged is empty here; a subclass can override it to react after the bounds
			// are recomputed.
			this.onBoundsChanged(true);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setRowText(int n, String kss, String label) {
		try {
			this.rows.get(n).layoutModel.setCaption(kss, label);
			// The layout model gets both parts separately, while the title panel shows them joined
			// by separator.
			this.rows.get(n).chartPanel.setCaption(kss + separator + label);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setRowSource(int n, DataSource2 t) {
		try {
			// drawAll checks this source before adding the first marker layer, so call this method
			// before drawAll.
			this.rows.get(n).traceType = t;
			this.rows.get(n).layoutModel.setSource(t);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>
	/// Установка зума
	/// </summary>
	/// <param name="visible"></param>
	/// <param name="p1">Верхняя глубина зума</param>
	/// <param name="p2">Нижняя глубина зума</param>
	public void setZoom(boolean visible, double p1, double p2) {
		boolean stop = DebugFlags.debugMode;
		try {
			for (ChartView r : rows) {
				// Applies to every column, hidden ones included, and then recomputes the bounds.
				r.stylePanel.setZoom(visible, p1, p2);
				if (stop)
					break;
			}
			redrawAll();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setRowData(int id, DataSet2 data) {
		try {
			this.rows.get(id).setState(data);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public DataSet2 getRowData(int id) {
		try {
			return this.rows.get(id).getState();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Returns null when the id is out of range or the state lookup fails.
		return null;
	}

	/**
	 * Присоединяет маркер к каналу
	 * 
	 * @param id
	 * @param fafl
	 * @param row
	 */
	public void setRowMarker(int id, NodeAdapter fafl, int row) {
		try {
			if (fafl == null)
				return;

			// The third argument is passed to the track as the layer order.
			this.rows.get(id).mainPanel.addLayer(fafl, row);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>
	/// Событие изменения параметров выделения
	/// (выполняет перерисовку панелей)
	/// </summary>
	/// <param name="selectionTool">Объект, создавший событие</param>
	protected void onRangeChanged(RectangleSelectTool selectionTool) {
		boolean stop = DebugFlags.debugMode;
		try {
			// A plain click, rather than a drag, restores the full computed range through
			// redrawAll.
			if ((selectionTool).clicked) {
				redrawAll();
				return;
			}

			// The corners are normalized so that p1 is never above p2; for example tyn 300 and tyx
			// 100 give p1 100 and p2 300.
			double p1 = Math.min(selectionTool.tyn, selectionTool.tyx);
			double p2 = Math.max(selectionTool.tyn, selectionTool.tyx);
			double kss1 = Math.min(selectionTool.txn, selectionTool.txx);
			double kss2 = Math.max(selectionTool.txn, selectionTool.txx);

			for (int i = 0; i < visibleRows; i++) {
				this.rows.get(i).stylePanel.setVisibleRange(p1, p2);
				this.rows.get(i).stylePanel.update();
				this.rows.get(i).mainPanel.repaint();
				if (stop)
					break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected void onBoundsChanged(boolean a) {
	}

	public void onChange(Object sender, Object args) {
		try {
			if (sender == model) {
				refreshSources();
				return;
			}

			if (sender instanceof RectangleSelectTool) {
				// Updates during a drag are ignored, so the range changes once the drag ends;
				// senders of any other type are ignored.
				if (((RectangleSelectTool) sender).dragging)
					return;
				onRangeChanged((RectangleSelectTool) sender);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void apply(TrackLayers sender, boolean b) {
		boolean stop = DebugFlags.debugMode;
		try {
			// The axis follows column 0 only, whichever column triggered the call.
			if (this.rows.get(0).mainPanel == sender) {
				double p1 = this.rows.get(0).stylePanel.getAxisStart();
				double p2 = this.rows.get(0).stylePanel.getAxisEnd();
				axisPanel.setRange(p1, p2);
				axisPanel.repaint();
				axisPanel.invalidate();
			}

			// A sender that belongs to a hidden column matches nothing here, so no listener is
			// notified for it.
			for (int i = 0; i < visibleRows; i++) {
				if (this.rows.get(i).mainPanel == sender) {
					this.rows.get(i).gridPanel.repaint();
					this.rows.get(i).gridPanel.invalidate();
					this.rows.get(i).legendPanel.repaint();
					this.rows.get(i).legendPanel.invalidate();

					double p1 = this.rows.get(i).stylePanel.getViewStart();
					double p2 = this.rows.get(i).stylePanel.getViewEnd();
					// The title panel shows the track's current view start and end.
					this.rows.get(i).chartPanel.setRange(p1, p2);

					for (WeakReference<SelectionListener2> wrl : listeners) {
						try {
							// Listeners receive this panel, the column index and the flag passed
							// in.
							if (wrl.get() != null)
								wrl.get().handleSelection(this, i, b);
						} catch (Exception ex) {
							throw ex;
						}

						if (stop)
							break;
					}

					if (stop)
						break;
				}

				if (stop)
					break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void visitCell(ScaledScrollBar bar, int index, double start, double end) {
	}

	public void refreshAll() {
		boolean stop = DebugFlags.debugMode;
		try {
			// Covers every column, hidden ones included.
			for (ChartView cv : rows) {
				cv.mainPanel.refresh();
				cv.mainPanel.repaint();

				if (stop)
					break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void repaintTraces() {
		boolean stop = DebugFlags.debugMode;
		try {
			for (ChartView cv : rows) {
				cv.mainPanel.repaint();

				if (stop)
					break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void layoutComponents() {

		int cX = 0;
		boolean stop = DebugFlags.debugMode;
		try {
			int width = this.getSize().width;
			int height = this.getSize().height;

			// проверка количества видимых
			visibleRows = Math.max(1, visibleRows);
			// Keeps the later rows.get(0) and the division by visibleRows valid, because the
			// constructor always creates at least one column.
			visibleRows = Math.min(visibleRows, rows.size());

			for (int i = visibleRows; i < rows.size(); i++) {
				rows.get(i).hideAll();
				if (stop)
					break;
			}

			for (int i = 0; i < visibleRows; i++) {
				rows.get(i).setVisibleParts(true, scale, showValues, showFooter, showTitle, showLabels);
				if (stop)
					break;
			}

			// базовые размеры
			int sp = 30;
			int sp2 = 20;
			int sp1 = 15;
			int sp3 = 54;
			int sp4 = 80;
			int sp5 = rows.get(0).gridPanel.cellHeight * scale;

			// отступ
			int order = 5;

			// базовая позиция #1
			int shiftHeight = 0;

			if (showHeader)
				shiftHeight += this.rowHeight;

			if (showLabels)
				shiftHeight += sp2;

			if (showTitle)
				shiftHeight += sp;

			if (showFooter)
				shiftHeight += sp4;

			if (showValues)
				shiftHeight += sp5;

			int x = 0;
			int y = shiftHeight;
			int h = height - shiftHeight - sp1;
			int h2 = height - sp1;

			h = Math.max(h, 10);

			// Example: width 1000, three columns, all sections except the header on and a grid
			// height of 40 give y = 20+30+80+40 = 170. With height 600, h = 415. The width is w =
			// (1000-54-15-5*4)/3 = 303. The axis takes x 0 to 54, the columns start at 59, 367 and
			// 675, and the right scroll bar starts at 983.
			int w = (width - sp3 - sp1 - order * (1 + visibleRows)) / visibleRows;
			w = Math.max(w, 10);

			axisPanel.setBounds(x, y, sp3, h);
			cX = x + sp3 + order;

			for (int i = 0; i < visibleRows; i++) {
				// mode receives the column's left x, index its width and count its right edge;
				// count plus the gap gives the next column's x.
				this.rows.get(i).mode = cX;
				this.rows.get(i).index = w;
				this.rows.get(i).count = cX + w;

				// Each column restacks its header sections from the top in the same order used to
				// compute y, so they end exactly where the track begins.
				shiftHeight = 0;

				if (showHeader) {
					if (this.rows.get(i).view != null)
						this.rows.get(i).view.setBounds(cX, shiftHeight, w, rowHeight);
					shiftHeight += rowHeight;
				}

				if (showLabels) {
					this.rows.get(i).statusLabel.setBounds(cX, shiftHeight, w, sp2);
					shiftHeight += sp2;
				}

				if (showTitle) {
					this.rows.get(i).chartPanel.setBounds(cX, shiftHeight, w, sp);
					shiftHeight += sp;
				}

				if (showFooter) {
					this.rows.get(i).legendPanel.setBounds(cX, shiftHeight, w, sp4);
					shiftHeight += sp4;
				}

				if (showValues) {
					this.rows.get(i).gridPanel.setBounds(cX, shiftHeight, w, sp5);
					shiftHeight += sp5;
				}

				this.rows.get(i).mainPanel.setBounds(cX, y, w, h);
				// The toolbar occupies the bottom strip, 15 pixels above the panel's lower edge.
				this.rows.get(i).toolbarPanel.setBounds(cX, h2, w, sp1);
				this.rows.get(i).toolbarPanel.setVisible(true);

				cX = this.rows.get(i).count + order;

				if (stop)
					break;
			}

			rightScrollBar.setBounds(cX, y, sp1, h);
			rightScrollBar.setVisible(true);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void componentHidden(ComponentEvent event) {
	}

	@Override
	public void componentMoved(ComponentEvent event) {
	}

	@Override
	public void componentResized(ComponentEvent event) {
		try {
			layoutComponents();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void componentShown(ComponentEvent event) {
	}

}
