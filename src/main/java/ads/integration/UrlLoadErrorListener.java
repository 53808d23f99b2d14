package ads.integration;

import com.google.android.gms.internal.ads.S6;
import com.google.android.gms.internal.ads.zzapq;

import ads.n_2;

final class UrlLoadErrorListener implements S6 {
  final String url;
  final UrlLoadCallback callback;

  UrlLoadErrorListener(UrlFetcher fetcher, String url, UrlLoadCallback callback) {
    this.url = url;
    this.callback = callback;
  }

  @Override
  public final void a(zzapq error) {
    String obj = error.toString();
    n_2.g("Failed to load URL: " + this.url + "\n" + obj);
    this.callback.onResult(null);
  }
}
