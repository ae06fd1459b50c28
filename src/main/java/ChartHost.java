// Owner of LabelInfo axis labels (a back-pointer type only).
public interface ChartHost {
}
