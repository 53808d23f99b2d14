package app.gamelogic;

import kotlin.jvm.internal.Intrinsics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Locale;

/**
 * Fetches a small JSON document and passes the version, localized message, action label and action
 * URL to a listener.
 */
public final class UpdateChecker {
    private final String url;
    private int version;
    private String message;
    private String actionLabel;
    private String actionUrl;

    public UpdateChecker(String url) {
        Intrinsics.checkNotNullParameter(url, "url");

        this.url = url;
        // Starts as empty strings so the getters never return null before a response arrives.
        message = "";
        actionLabel = "";
        actionUrl = "";
    }

    public static final String getActionLabel(UpdateChecker updateChecker) {
        return updateChecker.actionLabel;
    }

    public static final String getActionUrl(UpdateChecker updateChecker) {
        return updateChecker.actionUrl;
    }

    public static final String getMessage(UpdateChecker updateChecker) {
        return updateChecker.message;
    }

    public static final int getVersion(UpdateChecker updateChecker) {
        return updateChecker.version;
    }

    public static final void setActionLabel(UpdateChecker updateChecker, String str) {
        updateChecker.actionLabel = str;
    }

    public static final void setActionUrl(UpdateChecker updateChecker, String str) {
        updateChecker.actionUrl = str;
    }

    public static final void setMessage(UpdateChecker updateChecker, String str) {
        updateChecker.message = str;
    }

    public static final void setVersion(UpdateChecker updateChecker, int version) {
        updateChecker.version = version;
    }

    public final void checkForUpdate(final UpdateListener updateListener) {
        Intrinsics.checkNotNullParameter(updateListener, "successListener");

        Net.HttpRequest httpRequest = new Net.HttpRequest("GET");

        // Timeout in milliseconds. A slow server ends in failed(), and the listener is never
        // called.
        httpRequest.setTimeOut(2500);
        httpRequest.setUrl(this.url);

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void failed(Throwable th) {
                // Failures are only logged; the listener is not called.
                Intrinsics.checkNotNullParameter(th, "t");

                System.out.println((Object) "Download failed.");
                th.printStackTrace();
            }

            @Override
            public void cancelled() {
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                Intrinsics.checkNotNullParameter(httpResponse, "httpResponse");

                // Only status 200 is parsed. Any other code is printed, and the listener is not
                // called.
                if (httpResponse.getStatus().getStatusCode() == 200) {
                    JsonValue parse = new JsonReader().parse(httpResponse.getResultAsString());
                    // Expects the keys "v" and "url", plus a message and an action label per
                    // language: "uk"/"uk_act", "ru"/"ru_act", and "en"/"en_act" for every other
                    // language.
                    UpdateChecker.setVersion(UpdateChecker.this, parse.getInt("v"));

                    String language = Locale.getDefault().getLanguage();

                    if (Intrinsics.areEqual(language, "uk")) {
                        UpdateChecker.setMessage(UpdateChecker.this, parse.getString("uk"));
                        UpdateChecker.setActionLabel(UpdateChecker.this, parse.getString("uk_act"));
                    } else if (Intrinsics.areEqual(language, "ru")) {
                        UpdateChecker.setMessage(UpdateChecker.this, parse.getString("ru"));
                        UpdateChecker.setActionLabel(UpdateChecker.this, parse.getString("ru_act"));
                    } else {
                        UpdateChecker.setMessage(UpdateChecker.this, parse.getString("en"));
                        UpdateChecker.setActionLabel(UpdateChecker.this, parse.getString("en_act"));
                    }

                    UpdateChecker.setActionUrl(UpdateChecker.this, parse.getString("url"));

                    // Called only after all four fields are stored, so the instance getters match
                    // the values passed here.
                    updateListener.onUpdateInfo(
                        UpdateChecker.getVersion(UpdateChecker.this),
                        UpdateChecker.getMessage(UpdateChecker.this),
                        UpdateChecker.getActionLabel(UpdateChecker.this),
                        UpdateChecker.getActionUrl(UpdateChecker.this)
                    );

                } else {
                    String status = "response code " + httpResponse.getStatus().getStatusCode();
                    System.out.println((Object) status);
                }
            }
        });
    }

    public interface UpdateListener {
        void onUpdateInfo(int version, String message, String actionLabel, String actionUrl);
    }
}
