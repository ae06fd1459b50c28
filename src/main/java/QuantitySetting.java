// The quantity setting of a SettingsBlock.
public class QuantitySetting {
}
