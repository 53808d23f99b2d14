package ads.integration;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.internal.ads.Fy0;
import com.google.android.gms.internal.ads.uf;
import com.google.android.gms.internal.ads.vf;

import i.d_2;
import i.f_2;

final class CustomTabOpener implements uf {
  final vf helper;
  final Context context;
  final Uri uri;

  CustomTabOpener(AdUtils utils, vf helper, Context context, Uri uri) {
    this.helper = helper;
    this.context = context;
    this.uri = uri;
  }

  /**
   * Opens the URI with an intent built on the helper's session, then hands the context to the
   * helper. The context must be an Activity, or the cast throws ClassCastException.
   */
  @Override
  public final void a() {
    f_2 session = this.helper.a();
    d_2 intent = new d_2.a_2(session).a();
    intent.a.setPackage(Fy0.a(this.context));
    intent.a(this.context, this.uri);
    Context context = this.context;
    this.helper.f((Activity) context);
  }
}
