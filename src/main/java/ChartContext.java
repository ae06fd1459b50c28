// Whatever a histogram and its panel belong to.
public interface ChartContext {
}
