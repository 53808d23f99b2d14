/*
 * Declares two listener methods: one reports a boolean visibility change, the other an integer
 * error code.
 */
package overlay;

public interface AdCallback {
  void onVisibilityChanged(boolean isVisible);
  void onErrorCode(int errorCode);
}
