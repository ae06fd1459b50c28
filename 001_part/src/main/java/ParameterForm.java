// Owner of ParameterPanel4 rows (enabled, mode, label, start and end).
public class ParameterForm {
}
