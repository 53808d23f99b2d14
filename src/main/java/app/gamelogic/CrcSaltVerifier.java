/*
 * Keeps one integer XOR-masked and exchanges it as "checksum/value" text, where the checksum is
 * the CRC32 of the value text plus a salt. verify checks such text and stores the value minus 9.
 * sign emits the stored value plus 9 with its checksum, so its output passes verify with the same
 * salt. Failures reset the value, and the shared CRC32 is reset before each use.
 */
package app.gamelogic;

import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public final class CrcSaltVerifier {
    private final CRC32 crc;
    // Kept XOR-masked with 0x6b153e51
    private int storedValue;

    public CrcSaltVerifier() {
        this.crc = new CRC32();

        // This constant equals the mask, so getStoredValue starts at zero.
        this.storedValue = 1796554321;
    }

    public final void reset() {
        this.storedValue = 1796554321;
    }

    /** Checks a "checksum/value" string against the salt and stores the value on success. */
    public final boolean verify(String string, String salt) {
        Intrinsics.checkNotNullParameter(string, "string");
        Intrinsics.checkNotNullParameter(salt, "salt");

        // split drops trailing empty parts.
        String[] fields = string.split("/");

        if (fields.length != 2) {
            this.storedValue = 1796554321;
            return false;
        }

        try {
            long checksum = Long.parseLong(fields[0]);
            this.crc.reset();
            this.crc.update((fields[1] + salt).getBytes(StandardCharsets.UTF_8));

            if (checksum == this.crc.getValue()) {
                // A value outside int range throws here, so the catch resets it.
                this.storedValue = Integer.parseInt(fields[1]) - 9;
                return true;
            }

            this.storedValue = 1796554321;
        } catch (Exception e) {
            this.storedValue = 1796554321;
        }

        return false;
    }

    /** Returns "checksum/value" for the stored value and the salt. */
    public final String sign(String salt) {
        Intrinsics.checkNotNullParameter(salt, "salt");

        String payload = (this.storedValue + 9) + salt;
        this.crc.reset();
        this.crc.update(payload.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        sb.append(this.crc.getValue());
        sb.append('/');
        sb.append(this.storedValue + 9);
        return sb.toString();
    }

    public final int getStoredValue() {
        return this.storedValue ^ 0x6b153e51;
    }

    public final void addToStoredValue(int amount) {
        // + binds tighter than ^, so this unmasks, adds, then masks again: a real 5 plus 3 is
        // stored as 8 ^ mask.
        this.storedValue = (this.storedValue ^ 0x6b153e51) + amount ^ 0x6b153e51;
    }

    public final void setStoredValue(int value) {
        this.storedValue = value ^ 0x6b153e51;
    }
}
