/*
 * Entry activity: shows the system splash screen on newer Android and starts remote-config setup
 * without waiting for it. It then launches AndroidLauncher and finishes, so it leaves the back
 * stack.
 */
package io.github.teldenia.g2048;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import j2.ConfigSettings;

import androidx.core.splashscreen.SplashScreen;

import com.google.android.gms.tasks.Task;

@SuppressLint("CustomSplashScreen")
public final class SplashScreenActivity extends Activity {

    private void loadRemoteConfig() {
        try {
            // Any exception during setup is swallowed, so a config problem never stops the game
            // from launching.
            FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
            ConfigSettings settings = new ConfigSettings.Builder()
                    .build();

            remote.setConfigSettingsAsync(settings);
            remote.setDefaultsAsync(R.xml.remote_config_defaults);

            // The completion listener is scoped to this activity and gets the task, whose result
            // is cast to Boolean on success.
            remote.i()
                    .addOnCompleteListener(this, SplashScreenActivity::onConfigFetched);
        } catch (Exception ignored) {
        }
    }

    private static void onConfigFetched(Task task) {
        if (task.isSuccessful()) {
            boolean updated = (Boolean) task.getResult();
            new StringBuilder()
                    .append("Config params updated: ").append(updated);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed only above API level R and before super.onCreate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            SplashScreen.installSplashScreen(this);
        }
        super.onCreate(savedInstanceState);

        loadRemoteConfig();
        startActivity(new Intent(SplashScreenActivity.this, AndroidLauncher.class));
        finish();
    }
}
