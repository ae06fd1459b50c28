// Static text helpers: checks and cleans names, splits lines into fields, formats numbers and durations.
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class NameValidator {

	// Names the file system or the database keep for themselves.
	protected static final HashSet<String> reserved = new HashSet<String>(Arrays.asList(
		"CON", "PRN", "AUX", "NUL",
		"COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
		"LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9",
		"SELECT", "FROM", "WHERE", "TABLE", "CREATE", "DROP", "INSERT", "UPDATE", "DELETE",
		"ORDER", "GROUP", "BY", "AND", "OR", "NOT", "NULL", "INDEX", "KEY", "PRIMARY", "VALUES"));

	// True when the name holds only letters, '_' and '-', plus digits and spaces where allowed.
	public static boolean isValid(String name, boolean allowDigits, boolean allowSpaces) {
		return isValid(name, allowDigits, allowSpaces, false);
	}

	// True when the name holds only letters, '_' and '-', plus digits, spaces and dots where allowed.
	public static boolean isValid(String name, boolean allowDigits, boolean allowSpaces, boolean allowDots) {
		try {
			// A null or empty name is rejected before the loop, which would otherwise accept it.
			if (name == null || name.isEmpty()) {
				return false;
			}
			for (char c : name.toCharArray()) {
				// Character.isLetter accepts letters of any script, such as 'é', and isDigit
				// likewise accepts non-ASCII digits.
				if (Character.isLetter(c) || c == '_' || c == '-') {
					continue;
				}
				if (allowDigits && Character.isDigit(c)) {
					continue;
				}
				if (allowSpaces && c == ' ') {
					continue;
				}
				if (allowDots && c == '.') {
					continue;
				}
				return false;
			}
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	// True when the name starts with a letter.
	public static boolean hasValidStart(String name) {
		return name != null && !name.isEmpty() && Character.isLetter(name.charAt(0));
	}

	// True when the name is kept by the file system or the database.
	public static boolean isReserved(String name) {
		// Trimming and upper-casing with Locale.ROOT make " select " and "Select" match, free of
		// locale rules such as the Turkish dotted i.
		return name != null && reserved.contains(name.trim().toUpperCase(Locale.ROOT));
	}

	// True when the text reads as a number.
	public static boolean isNumber(String text) {
		try {
			if (text == null) {
				return false;
			}
			// Accepts anything Double.parseDouble does, including "NaN", "Infinity" and "1e3",
			// once surrounding spaces are trimmed.
			Double.parseDouble(text.trim());
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	// Cleans a name: drops disallowed characters, collapses and trims spaces.
	public static String normalize(String name) {
		return normalize(name, false);
	}

	// Cleans a name; with noSpaces the remaining spaces become '_'.
	public static String normalize(String name, boolean noSpaces) {
		try {
			// The steps run in order: invalid characters go first, then white-space runs become
			// single spaces, then the ends are trimmed; " a*  b! " gives "a b", or "a_b" with
			// noSpaces.
			String result = trimEnds(normalizeSpaces(stripInvalidChars(name)));
			if (noSpaces) {
				result = result.replace(' ', '_');
			}
			return result;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return "";
	}

	// Drops every character that is not a letter, digit, '_', '-', '.' or space.
	public static String stripInvalidChars(String text) {
		StringBuilder sb = new StringBuilder();
		if (text == null) {
			return "";
		}
		for (char c : text.toCharArray()) {
			// Tabs and newlines survive here as white space; normalizeSpaces later turns them into
			// plain spaces.
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || Character.isWhitespace(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// Turns each run of white space into one space.
	public static String normalizeSpaces(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("\\s+", " ");
	}

	// Removes white space at both ends.
	public static String trimEnds(String text) {
		if (text == null) {
			return "";
		}
		return text.trim();
	}

	// Adds the extension to the path unless the path already ends with it.
	public static String appendExtension(String path, String extension) {
		try {
			if (path == null || extension == null || extension.isEmpty()) {
				return path;
			}
			// The extension may come with or without its dot, and the end check ignores case, so
			// "DATA.CSV" with "csv" is left as it is.
			String ext = extension.startsWith(".") ? extension : "." + extension;
			if (path.toLowerCase(Locale.ROOT).endsWith(ext.toLowerCase(Locale.ROOT))) {
				return path;
			}
			return path + ext;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return path;
	}

	// Splits the text at each separator; empty fields are kept.
	public static ArrayList<String> split(String text, char separator) {
		ArrayList<String> result = new ArrayList<String>();
		if (text == null) {
			return result;
		}
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == separator) {
				result.add(text.substring(start, i));
				start = i + 1;
			}
		}
		// The last field is always added, so n separators give n+1 fields: "a,,b," gives a, empty,
		// b, empty; empty text gives one empty field, and null gives none.
		result.add(text.substring(start));
		return result;
	}

	// Splits the text at white space, commas and semicolons.
	public static ArrayList<String> tokenize(String text) {
		return tokenize(text, false);
	}

	// Splits the text at white space, commas and semicolons; with unquote, surrounding double quotes are removed.
	public static ArrayList<String> tokenize(String text, boolean unquote) {
		ArrayList<String> result = new ArrayList<String>();
		if (text == null) {
			return result;
		}
		// A leading separator makes String.split yield an empty first token, which is skipped;
		// split itself drops trailing empty tokens.
		for (String token : text.split("[\\s,;]+")) {
			if (token.isEmpty()) {
				continue;
			}
			// Only one outer quote pair is removed, and a lone " is kept because the length must
			// be at least 2; quotes do not hold separators together, so "a b" becomes two tokens.
			if (unquote && token.length() >= 2 && token.startsWith("\"") && token.endsWith("\"")) {
				token = token.substring(1, token.length() - 1);
			}
			result.add(token);
		}
		return result;
	}

	// The value with a fixed number of decimals.
	public static String format(double value, int decimals) {
		// Negative decimals count as 0, and Locale.ROOT keeps '.' as the decimal mark.
		return String.format(Locale.ROOT, "%." + Math.max(0, decimals) + "f", value);
	}

	// The value with as many decimals as the range of the values calls for.
	public static String format(double value, double range) {
		return format(value, range, false);
	}

	// The value with as many decimals as the range calls for; with trim, trailing zeros are dropped.
	public static String format(double value, double range, boolean trim) {
		int decimals = 2;
		if (range > 0.0 && !Double.isInfinite(range)) {
			// Decimals are 2 minus the range's order of magnitude, kept between 0 and 10: range
			// 0.05 has floor(log10) = -2, giving 4 decimals, and range 500 gives 0; a zero,
			// negative, infinite or NaN range keeps 2.
			decimals = Math.min(10, Math.max(0, 2 - (int) Math.floor(Math.log10(range))));
		}
		String text = format(value, decimals);
		if (trim && text.indexOf('.') >= 0) {
			// This is reached only when a '.' is present, so "100" keeps its zeros, while "2.500"
			// becomes "2.5" and "3.000" becomes "3".
			text = text.replaceAll("0+$", "");
			if (text.endsWith(".")) {
				text = text.substring(0, text.length() - 1);
			}
		}
		return text;
	}

	// A number of seconds as h:mm:ss.
	public static String formatDuration(int seconds) {
		int s = Math.abs(seconds);
		// For example, -3725 gives "-1:02:05"; hours do not wrap, so 90000 gives "25:00:00".
		return String.format(Locale.ROOT, "%s%d:%02d:%02d", seconds < 0 ? "-" : "", s / 3600, (s / 60) % 60, s % 60);
	}
}
