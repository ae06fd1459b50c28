/*
 * Implementations return the names to offer and may throw any exception to the caller.
 */
import java.util.ArrayList;

// Source of the names a list dialog offers for choice.
public interface NameProvider {
	ArrayList<String> listNames() throws Exception;
}
