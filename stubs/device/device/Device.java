// The device stand-in: the phone the app runs on, under Robolectric (tests and ./play). It launches the app as a
// phone's launcher would, gives libGDX the GL surface and render loop that Robolectric lacks, and plays the touch
// screen, the Back key, pause/resume and quit. Nothing is drawn: "the screen" is the libGDX stage as text, and
// what Android shows or starts (toasts, alert dialogs, started activities).
package device;

import static org.robolectric.Shadows.shadowOf;

import app.core.GameCore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Use under Robolectric: {@code Device d = new Device().start(); d.tap(540, 960); d.screen(); d.quit();} */
public class Device {
    /** A portrait phone of 1080x1920 pixels, set by start(). */
    public static final String QUALIFIERS = "w360dp-h640dp-xxhdpi";
    /** The configuration start() sets: QUALIFIERS, with a language in front to change the phone's ("ru-" + ...). */
    public String qualifiers = QUALIFIERS;
    /** Device time of one frame: 60 frames a second (the main looper's clock and libGDX's delta time). */
    public static final Duration FRAME = Duration.ofNanos(1_000_000_000L / 60);

    /** The Play Store's billing service on this phone, installed by start(): a test may set its state before. */
    public final PlayBilling.BillingService billing =
            Robolectric.buildService(PlayBilling.BillingService.class).create().get();
    private ActivityController<? extends Activity> controller;
    private AndroidGraphics graphics;
    /**
     * Every GL call does nothing and returns null, except glGetString: it gives this fixed text
     * for GL_VERSION and an empty string for any other name. A real GL ES driver draws and reports
     * its own vendor, renderer and extensions.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString")
                    ? (int) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 (device stand-in)" : "" : null);
    private final Field lastFrameTime = field("lastFrameTime"), pause = field("pause"), destroy = field("destroy");
    private int toastsSeen;
    private boolean paused, finished;

    /**
     * Installs the Play Store (its review and billing services), starts the app's launcher activity and follows the
     * activities it starts to the libGDX one; runs a frame.
     */
    public Device start() {
        try {
            AnnouncementServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        RuntimeEnvironment.setQualifiers(qualifiers);
        PlayStore.install(false);
        PlayBilling.install(billing);
        Application app = RuntimeEnvironment.getApplication();
        Locale.setDefault(app.getResources().getConfiguration().getLocales().get(0));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        while (true) {
            if (controller != null && controller.get().isFinishing()) controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
            if (controller.get() instanceof AndroidApplication) break;
            IntentForResult next = shadowOf(controller.get()).getNextStartedActivityForResult();
            if (next == null) throw new IllegalStateException(controller.get() + " started no activity");
            intent = next.intent;
        }
        graphics = (AndroidGraphics) activity().getGraphics();
        // The view's own GL thread would run libGDX's pause frame (queued on the view) apart from the device's
        // frames: stop it, so that the device is the only thread that draws.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(graphics.getView(), "mGLThread"), "requestExitAndWait");
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLConfig[] config = new EGLConfig[1];
        egl.eglChooseConfig(egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY), null, config, 1, new int[1]);
        graphics.onSurfaceCreated(gl, config[0]);
        graphics.onSurfaceChanged(gl, graphics.getWidth(), graphics.getHeight());
        frames(1);
        return this;
    }

    private static Field field(String name) {
        try {
            Field field = AndroidGraphics.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            String name = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName();
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The libGDX activity. */
    public AndroidApplication activity() {
        return (AndroidApplication) controller.get();
    }

    /** The game's stage: the application listener's getStage(). */
    public Stage stage() {
        return GameCore.accessor.getCurrent().getStage();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Runs n frames: each advances the main looper's clock by FRAME and runs its due tasks, draws a frame whose
     * libGDX delta time is FRAME, then runs the tasks the frame posted. A finishing activity is quit.
     */
    public void frames(int n) {
        for (int i = 0; i < n && !finished; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            try {
                // On a phone, libGDX takes its delta time from the wall clock between frames.
                // Setting the last frame time to now minus FRAME makes the delta come out as about
                // one FRAME, however long the host took.
                lastFrameTime.setLong(graphics, System.nanoTime() - FRAME.toNanos());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // On a phone the GLSurfaceView's own thread calls onDrawFrame over and over. Here only
            // frames() and the pump in pumped() ever call it.
            graphics.onDrawFrame(gl);
            shadowOf(Looper.getMainLooper()).idle();
            if (activity().isFinishing()) quit();
        }
    }

    /** A tap at screen pixels (origin top left): the finger down for one frame, then up for one frame. */
    public void tap(int x, int y) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            Button button = dialogButtonAt(dialog, x, y);
            // A tap while a dialog shows reaches only a visible dialog button under it. A tap
            // anywhere else just runs a frame and never reaches the libGDX view.
            if (button != null) button.performClick();
            frames(1);
            return;
        }
        View view = graphics.getView();
        long down = SystemClock.uptimeMillis();
        // The finger is one pointer with no pressure or size data and no move events. The up comes
        // exactly one frame of device time after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(1);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        frames(1);
    }

    /** The Back key: to a showing dialog, else to the libGDX view; if that does not catch it, the activity's. */
    public void back() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            View view = graphics.getView();
            boolean caught = view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            if (!caught) activity().onBackPressed();
        }
        frames(1);
    }

    /** The app goes to the background (the activity pauses). */
    public void pause() {
        if (paused || finished) return;
        paused = true;
        pumped(controller::pause);
    }

    /** The app comes back (the activity resumes); runs a frame. */
    public void resume() {
        if (!paused || finished) return;
        paused = false;
        controller.resume();
        frames(1);
    }

    /**
     * The user leaves the app: it finishes, pauses, stops and is destroyed (libGDX disposes the game). From the
     * background it only stops and is destroyed, and, as on a phone, libGDX does not dispose the game.
     */
    public void quit() {
        if (finished) return;
        finished = true;
        activity().finish();
        pumped(() -> (paused ? controller : controller.pause()).stop().destroy());
    }

    // AndroidGraphics.pause() and destroy() wait for the render thread's next frame: another thread draws frames
    // while the lifecycle step runs and libGDX's pause or destroy flag is set.
    private void pumped(Runnable lifecycle) {
        AtomicBoolean done = new AtomicBoolean();
        Thread pump = new Thread(() -> {
            try {
                while (!done.get()) {
                    // A phone's render thread draws all the time. This pump draws only while
                    // libGDX's pause or destroy flag is set, and otherwise sleeps 1 ms.
                    if (pause.getBoolean(graphics) || destroy.getBoolean(graphics)) graphics.onDrawFrame(gl);
                    else Thread.sleep(1);
                }
            } catch (InterruptedException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, "device render");
        pump.start();
        try {
            lifecycle.run();
        } finally {
            // The pump ends after the frame it is drawing, so a dispose in that frame is not cut short.
            done.set(true);
            try {
                pump.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The screen as text: the stage's visible actors (indented by nesting) with their text or image name and their
     * bounds in screen pixels "x,y wxh" (top-left corner, y down, as tap takes them); then the toast shown since the
     * last call, a showing alert dialog, and the activities started since the last call.
     */
    public String screen() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder();
        if (finished) out.append("(the app has finished)\n");
        else for (Actor actor : stage().getActors()) describe(actor, "", out);
        // Only the latest toast is reported. If several were shown since the last call, the
        // earlier ones are never printed.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog shadow = shadowOf(dialog);
            out.append("dialog: ").append(shadow.getTitle()).append(" / ").append(shadow.getMessage()).append('\n');
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    int[] at = new int[2];
                    button.getLocationOnScreen(at);
                    out.append("  button \"").append(button.getText()).append("\" ").append(at[0]).append(',').append(at[1])
                            .append(' ').append(button.getWidth()).append('x').append(button.getHeight()).append('\n');
                }
            }
        }
        for (IntentForResult started; (started = shadowOf(controller.get()).getNextStartedActivityForResult()) != null; ) {
            out.append("started: ").append(describe(started.intent));
            if (started.requestCode >= 0) out.append(" for result ").append(started.requestCode);
            out.append('\n');
        }
        return out.toString();
    }

    private static Button dialogButtonAt(AlertDialog dialog, int x, int y) {
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            int[] at = new int[2];
            if (button == null || button.getVisibility() != View.VISIBLE) continue;
            button.getLocationOnScreen(at);
            if (x >= at[0] && x < at[0] + button.getWidth() && y >= at[1] && y < at[1] + button.getHeight()) return button;
        }
        return null;
    }

    private static String describe(Intent intent) {
        StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getDataString() != null) out.append(' ').append(intent.getDataString());
        if (intent.getType() != null) out.append(" type=").append(intent.getType());
        if (intent.getComponent() != null) out.append(' ').append(intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof CharSequence) out.append(' ').append(key).append("=\"").append(value).append('"');
                if (value instanceof Intent) out.append(' ').append(key).append("=[").append(describe((Intent) value)).append(']');
            }
        }
        return out.toString();
    }

    /** Taps the middle of the first visible actor whose line on the screen has what (its text, or [image name]). */
    public void tap(String what) {
        Actor actor = find(stage().getRoot(), what);
        if (actor == null) throw new IllegalStateException("not on the screen: " + what + "\n" + screen());
        Vector2 middle = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(Math.round(middle.x), Math.round(middle.y));
    }

    private Actor find(Group group, String what) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible() || actor.getColor().a == 0) continue;
            StringBuilder line = new StringBuilder();
            describe(actor, "", line, false);
            if (line.indexOf(what) >= 0) return actor;
            Actor found = actor instanceof Group ? find((Group) actor, what) : null;
            if (found != null) return found;
        }
        return null;
    }

    private void describe(Actor actor, String indent, StringBuilder out) {
        describe(actor, indent, out, true);
    }

    private void describe(Actor actor, String indent, StringBuilder out, boolean children) {
        if (!actor.isVisible() || actor.getColor().a == 0) return;
        out.append(indent).append(actor.getClass().getSimpleName());
        if (actor.getName() != null) out.append(" #").append(actor.getName());
        if (actor instanceof Label) out.append(" \"").append(((Label) actor).getText()).append('"');
        if (actor instanceof TextButton) out.append(" \"").append(((TextButton) actor).getText()).append('"');
        if (actor instanceof Image) out.append(name(((Image) actor).getDrawable()));
        if (actor instanceof Table) out.append(name(((Table) actor).getBackground()));
        Vector2 corner = actor.localToScreenCoordinates(new Vector2(0, actor.getHeight()));
        Vector2 far = actor.localToScreenCoordinates(new Vector2(actor.getWidth(), 0));
        out.append(' ').append(Math.round(corner.x)).append(',').append(Math.round(corner.y)).append(' ')
                .append(Math.round(far.x - corner.x)).append('x').append(Math.round(far.y - corner.y)).append('\n');
        if (children && actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                if (!(actor instanceof TextButton && child == ((TextButton) actor).getLabel())) describe(child, indent + "  ", out);
            }
        }
    }

    private static String name(Drawable drawable) {
        if (drawable instanceof TextureRegionDrawable && ((TextureRegionDrawable) drawable).getRegion() instanceof AtlasRegion) {
            return " [" + ((AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name + "]";
        }
        return drawable instanceof BaseDrawable && ((BaseDrawable) drawable).getName() != null
                ? " [" + ((BaseDrawable) drawable).getName() + "]" : "";
    }
}
