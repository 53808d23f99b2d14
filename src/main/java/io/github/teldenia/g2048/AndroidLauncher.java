/*
 * Main game activity. It creates analytics, a SavedGamePlatform as lifecycle handler and an
 * AndroidPlatform, then hands the platform and handler to GameCore. It shows the libGDX view
 * filling the screen. Pause is forwarded to the handler; resume calls analytics with "app_open",
 * then billing if present, then the handler.
 */
package io.github.teldenia.g2048;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.AndroidPlatform;
import app.core.BillingController;
import app.core.GameCore;
import app.core.LifecycleHandler;
import app.core.SavedGamePlatform;

public final class AndroidLauncher extends AndroidApplication {
    private BillingController billing;
    private FirebaseAnalytics analytics;
    private LifecycleHandler gameServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);
        gameServices = new SavedGamePlatform(this);
        AndroidPlatform platform = new AndroidPlatform(this);
        // onResume null-checks billing, so this value is treated as possibly null.
        billing = platform.getBilling();

        GameCore game = new GameCore(platform, gameServices);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        // Rotation, accelerometer, gyroscope and compass input are turned off, and immersive mode
        // is off so the system bars stay visible.
        config.useRotationVectorSensor = false;
        config.useAccelerometer = false;
        config.useGyroscope = false;
        config.useCompass = false;
        config.useImmersiveMode = false;
        // Must come after the config fields are set, because the view is created from this config.
        View gdxView = initializeForView(game, config);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;

        setContentView(gdxView, params);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // gameServices is assigned in onCreate, which always runs before onPause and onResume, so
        // it is set here.
        gameServices.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        analytics.a("app_open", null);
        if (billing != null) billing.onResume();
        gameServices.onResume();
    }
}
