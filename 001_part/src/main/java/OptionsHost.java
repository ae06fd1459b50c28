// Owner of OptionsPanel rows (enable box, option list, count and name fields).
public class OptionsHost {
}
