/*
 * Callback that, when a() runs, opens the stored Uri in a Custom Tab. It takes a session from
 * helper, attaches the session to the intent if there is one, limits the intent to the package
 * that Fy0.a returns, launches the tab, and then passes the context to helper.f.
 */
package ads.integration;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.internal.ads.Fy0;
import com.google.android.gms.internal.ads.uf;
import com.google.android.gms.internal.ads.vf;

import i.TabSession;

final class CustomTabOpener implements uf {
  final vf helper;
  final Context context;
  final Uri uri;

  CustomTabOpener(AdUtils utils, vf helper, Context context, Uri uri) {
    this.helper = helper;
    this.context = context;
    this.uri = uri;
  }

  @Override
  public final void a() {
    TabSession session = this.helper.a();
    CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
    // The session goes in as CustomTabsIntent.Builder.setSession puts an androidx session; with none,
    // a plain custom tab opens.
    if (session != null) {
      Bundle extras = new Bundle();
      extras.putBinder(CustomTabsIntent.EXTRA_SESSION, session.asBinder());
      extras.putParcelable(CustomTabsIntent.EXTRA_SESSION_ID, session.getSessionId());
      intent.intent.putExtras(extras);
    }
    intent.intent.setPackage(Fy0.a(this.context));
    intent.launchUrl(this.context, this.uri);
    // The context is cast to Activity, so this throws ClassCastException unless the opener was
    // built with an Activity.
    this.helper.f((Activity) this.context);
  }
}
