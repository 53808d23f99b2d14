/*
 * Exercises the consent helper with the UMP copy under Robolectric: getting consent information,
 * requesting an update, showing the consent and privacy options forms, and reading
 * ConsentSettings. The server's answer comes from the static x1.c_2.serverStatus, which tests
 * change and the @After method puts back to 2. Each asynchronous step is completed by idling the
 * main looper before the assertions, and every form listener result is added to dismissed in call
 * order.
 */
package app.consent;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import x1.d_2;

/** J34: the consent helper, information and settings of the UMP copy. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<b_2> dismissed = new ArrayList<>();

    @After
    public void serverAsksForConsentAgain() {
        // 2 is the value under which the first test sees REQUIRED; putting it back keeps a test
        // that changed it from affecting the next.
        x1.c_2.serverStatus = 2;
    }

    @Test
    public void requiredConsentIsGatheredThroughTheFormOnce() {
        ConsentInformation info = ConsentHelper.getConsentInformation(activity);
        assertFalse(info.canRequestAds());
        assertFalse(new ConsentSettings.Builder(activity).build().isConsentGiven());

        List<e_2> forms = new ArrayList<>();
        // The first callback fails the test if it runs; the second collects each form that loads,
        // and exactly one is expected.
        info.requestUpdate(activity, new d_2.a_2().b(false).a(), () -> fail("consent is required"), forms::add);
        shadowOf(getMainLooper()).idle();
        assertEquals(ConsentInformation.ConsentStatus.REQUIRED, info.getStatus());
        assertEquals(1, forms.size());

        // A null entry means the form closed without an error; after that, consent counts as given
        // and ads may be requested.
        ConsentHelper.showFormIfRequired(activity, dismissed::add);
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList(null), dismissed);
        assertTrue(info.canRequestAds());
        assertTrue(new ConsentSettings.Builder(activity).build().isConsentGiven());

        // Once ads may be requested, no form loads: the listener hears at once.
        ConsentHelper.showFormIfRequired(activity, dismissed::add);
        assertEquals(2, dismissed.size());
        // The privacy options form also reports null once the looper is idled, which makes a third
        // entry.
        ConsentHelper.showPrivacyOptionsForm(activity, dismissed::add);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, dismissed.size());
        assertNull(dismissed.get(2));
    }

    @Test
    public void withoutRequiredConsentThereIsNoFormToShow() {
        ConsentHelper.showFormIfRequired(activity, dismissed::add);
        shadowOf(getMainLooper()).idle();
        // With no update requested yet, the helper gives the listener a non-null error.
        assertNotNull("no update yet, so no form", dismissed.get(0));

        // Status 1 leads to NOT_REQUIRED: the dismissed callback runs, no form loads, and ads may
        // be requested.
        x1.c_2.serverStatus = 1;
        ConsentInformation info = ConsentHelper.getConsentInformation(activity);
        List<String> calls = new ArrayList<>();
        info.requestUpdate(activity, new d_2.a_2().a(), () -> calls.add("dismissed"), form -> calls.add("form"));
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("dismissed"), calls);
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, info.getStatus());
        assertTrue(info.canRequestAds());
        assertTrue(new ConsentSettings.Builder(activity).build().isConsentGiven());

        ConsentHelper.showPrivacyOptionsForm(activity, dismissed::add);
        shadowOf(getMainLooper()).idle();
        // No privacy options form is available here, so the second entry is a non-null error.
        assertNotNull("no privacy options without required consent", dismissed.get(1));
    }
}
