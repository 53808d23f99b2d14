/*
 * Volley error listener for a single URL. It logs the URL together with the error text, then
 * passes null to the callback, so the callback gets null on failure; the fetcher argument is not
 * kept.
 */
package ads.integration;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class UrlLoadErrorListener implements Response.ErrorListener {
  final String url;
  final UrlLoadCallback callback;

  UrlLoadErrorListener(UrlFetcher fetcher, String url, UrlLoadCallback callback) {
    this.url = url;
    this.callback = callback;
  }

  @Override
  public final void onErrorResponse(VolleyError error) {
    AdLog.warn("Failed to load URL: " + this.url + "\n" + error.toString());
    this.callback.onResult(null);
  }
}
