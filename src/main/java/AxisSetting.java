// The setting of one axis (x, y or z) of a SettingsBlock.
public class AxisSetting {
}
