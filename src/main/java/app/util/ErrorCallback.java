/*
 * Callback interface with a single method that receives the Exception of a failure.
 */
package app.util;

public interface ErrorCallback {
	public void onError(Exception e);
}
