/**
 * Fits a least-squares line y = slope·x + intercept from running sums fed by addSample, then
 * projects points onto it. addSample and reset clear the fitted flag. A failed fit leaves slope
 * and intercept at their old values, and project uses whatever values are current without checking
 * fitted.
 */
public class LinearRegression {

  public double sumX = 0.0;
  public double sumY = 0.0;
  public double sumXX = 0.0;
  public double sumXY = 0.0;
  public int count = 0;
  public double slope = 0.0;
  public double intercept = 0.0;
  protected boolean fitted = false;
  public double projectedY;
  public double projectedX;
  public double projectedDistance;

  public boolean isFitted() {
    return this.fitted;
  }

  public void reset() {
    this.fitted = false;
    this.sumX = 0.0;
    this.sumY = 0.0;
    this.sumXX = 0.0;
    this.sumXY = 0.0;
    this.count = 0;
  }

  public void project(double x, double y) {
    try {
      double error = y - (this.slope * x + this.intercept);
      // Foot of the perpendicular from (x, y): with slope 2, intercept 1 and point (3, 2),
      // projectedX = (3 + 4 − 2)/5 = 1 and projectedY = 3. projectedDistance is the signed length
      // along the line from (0, intercept), here √5.
      this.projectedX = (x + this.slope * y - this.slope * this.intercept) / (1.0 + this.slope * this.slope);
      this.projectedY = this.slope * this.projectedX + this.intercept;
      this.projectedDistance = this.projectedX * Math.sqrt(1.0 + this.slope * this.slope);
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  public void addSample(double x, double y) {
    this.fitted = false;
    this.sumX += x;
    this.sumY += y;
    this.sumXX += x * x;
    this.sumXY += x * y;
    ++this.count;
  }

  public boolean fit() {
    try {
      this.fitted = false;
      if (this.count < 2) {
        return false;
      }
      // For samples (0,1), (1,3) and (2,5): m = 3·13 − 3·9 = 12 and n = 3·5 − 9 = 6, which give
      // slope 2 and intercept (9 − 6)/3 = 1.
      double m = (double) this.count * this.sumXY - this.sumX * this.sumY;
      double n = (double) this.count * this.sumXX - this.sumX * this.sumX;
      // n is near zero when every x is equal, a vertical line with no finite slope.
      if (Math.abs(n) < 1.0E-20) {
        return false;
      }
      this.slope = m / n;
      this.intercept = (this.sumY - this.slope * this.sumX) / (double) this.count;
      this.fitted = true;
      return true;
    } catch (Exception exception) {
      ErrorLogger.log(exception);
      return false;
    }
  }
}
