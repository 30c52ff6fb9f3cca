/*
 * Prints messages to standard output only while the enabled flag is set.
 */
package unnamed;

public class DebugLogger {

	public boolean enabled;

	public DebugLogger(boolean enabled) {
		this.enabled = enabled;
	}

	public void log(String message) {
		if (enabled) {
			System.out.println(message);
		}
	}

}
