/**
 * Declares a point series that can be searched by value, read by index, filled with points, reset,
 * cloned, hidden and labelled.
 */
public interface DataSeries2
{

public int indexOf(double arg, double low);
public double valueAt(int var);
public double valueAtOrNext(int var);
public DataSeries2 clone();
public void addPoint(double x, double y, double muteColor);
public void reset();
public void setVisible(boolean toggle);
double lastValue();
public void setTitle(String title);
public void setLabel(String title);

}
