/*
 * Tests the save format directly, without Robolectric. A Base64 round trip through the app's own
 * alphabet is checked, and a text of the wrong length decodes to null. A CrcSaltVerifier score is
 * signed with a salt and then verified: only the same salt and unchanged text pass.
 */
package app.gamelogic;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** The save format: the custom Base64 alphabet and the CRC-signed, masked scores. */
public class SaveFormatTest {

    @Test
    public void base64RoundTripsAndRejectsABadLength() {
        byte[] data = "2,4,0,8;;true".getBytes(StandardCharsets.UTF_8);
        String text = Base64.encodeToString(data, false);
        // Pins the first characters, so a change to the alphabet fails the test.
        assertEquals("GRY", text.substring(0, 3));
        assertArrayEquals(data, Base64.decode(text));
        // Dropping one character gives an invalid length, and decode returns null rather than
        // throwing.
        assertNull(Base64.decode(text.substring(1)));
    }

    @Test
    public void signedScoreVerifiesOnlyWithItsSalt() {
        CrcSaltVerifier score = new CrcSaltVerifier();
        score.setStoredValue(1234);
        score.addToStoredValue(16);
        // Signs the stored value 1234 + 16 = 1250.
        String signed = score.sign("j");

        CrcSaltVerifier read = new CrcSaltVerifier();
        assertTrue(read.verify(signed, "j"));
        assertEquals(1250, read.getStoredValue());

        // A failed verify also resets the stored value to 0.
        assertFalse(read.verify(signed, "n"));
        assertEquals(0, read.getStoredValue());
        // Putting a character after each slash breaks the signed text, even with the right salt.
        assertFalse(read.verify(signed.replace("/", "/1"), "j"));
    }
}
