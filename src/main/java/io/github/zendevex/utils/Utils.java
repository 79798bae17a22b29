/*
 * Pauses the current thread for whole seconds, keeping the interrupt flag set if woken.
 */
package io.github.zendevex.utils;

public class Utils {

	public static void waitForSecs(int seconds) {
		try {
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
