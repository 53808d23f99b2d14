/*
 * Fetches update information with one HTTP GET to a fixed URL and hands it to a listener. The
 * response JSON supplies a version number, a message and action label chosen by device language,
 * and an action URL. These are stored on the checker and then passed to the listener. Failed
 * requests and non-200 replies are only logged and cancellation is ignored, so the listener hears
 * nothing in those cases.
 */
package app.gamelogic;

import kotlin.jvm.internal.Intrinsics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Locale;

public final class UpdateChecker {
    private final String url;
    private int version;
    private String message;
    private String actionLabel;
    private String actionUrl;

    public UpdateChecker(String url) {
        Intrinsics.checkNotNullParameter(url, "url");

        this.url = url;
        // The fields hold empty strings until a response arrives.
        message = "";
        actionLabel = "";
        actionUrl = "";
    }

    public final void checkForUpdate(final UpdateListener updateListener) {
        Intrinsics.checkNotNullParameter(updateListener, "successListener");

        Net.HttpRequest httpRequest = new Net.HttpRequest("GET");

        // The timeout is in milliseconds, so a slow server gives up after 2.5 seconds.
        httpRequest.setTimeOut(2500);
        httpRequest.setUrl(this.url);

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void failed(Throwable th) {
                Intrinsics.checkNotNullParameter(th, "t");

                System.out.println("Download failed.");
                th.printStackTrace();
            }

            @Override
            public void cancelled() {
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                Intrinsics.checkNotNullParameter(httpResponse, "httpResponse");

                if (httpResponse.getStatus().getStatusCode() == 200) {
                    JsonValue parse = new JsonReader().parse(httpResponse.getResultAsString());
                    version = parse.getInt("v");

                    // getLanguage gives a lowercase code: on a Ukrainian locale it is "uk", which
                    // reads the "uk" and "uk_act" keys. Any language other than uk or ru falls
                    // back to the English keys.
                    String language = Locale.getDefault().getLanguage();

                    if ("uk".equals(language)) {
                        message = parse.getString("uk");
                        actionLabel = parse.getString("uk_act");
                    } else if ("ru".equals(language)) {
                        message = parse.getString("ru");
                        actionLabel = parse.getString("ru_act");
                    } else {
                        message = parse.getString("en");
                        actionLabel = parse.getString("en_act");
                    }

                    // The action URL is the same for every language.
                    actionUrl = parse.getString("url");

                    // Called only after all four fields are stored.
                    updateListener.onUpdateInfo(
                        version,
                        message,
                        actionLabel,
                        actionUrl
                    );

                } else {
                    // The body is not read on this path.
                    System.out.println("response code " + httpResponse.getStatus().getStatusCode());
                }
            }
        });
    }

    public interface UpdateListener {
        void onUpdateInfo(int version, String message, String actionLabel, String actionUrl);
    }
}
