package app.gamelogic;

import java.util.Arrays;

/**
 * Base64 encoder/decoder.
 *
 */
public abstract class Base64 {
    /**
     * Used by the encoder.
     */
    private static final char[] alphabet = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz9876543210+/".toCharArray();

    /**
     * Used by the decoder.
     */
    private static final int[] decodeTable = new int[256];

    static {
        // Characters outside the alphabet map to -1 and are skipped by decode. '=' maps to 0, so
        // padding counts toward the length.
        Arrays.fill(decodeTable, -1);

        for (int i = 0, len = alphabet.length; i < len; i++) {
            // The alphabet order differs from standard Base64, so output only round-trips through
            // this class.
            decodeTable[alphabet[i]] = i;
        }

        decodeTable['='] = 0;
    }

    /**
     * Decodes Base64 data into octets.
     */
    public static byte[] decode(String encoded) {
        // Check special case
        int sLen = encoded != null ? encoded.length() : 0;

        if (sLen == 0) {
            return new byte[0];
        }

        int sIx = 0, eIx = sLen - 1; // start and end index of encoded data

        // Count illegal characters (including '\r', '\n')
        int illCharCount = 0;

        for (int i = sIx; i <= eIx; i++) {
            // Input chars must be below 256, the size of decodeTable; a higher char is out of
            // range and throws.
            if (decodeTable[encoded.charAt(i)] < 0) {
                illCharCount++;
            }
        }

        // Legal characters, padding included, must come in groups of 4; otherwise null is
        // returned.
        if ((sLen - illCharCount) % 4 != 0) {
            return null;
        }

        // Count the '=' padding characters at the end of the encoded data
        int pad = 0;

        for (int i = eIx; i > 0; i--) {
            if (decodeTable[encoded.charAt(i)] > 0) {
                break;
            }

            if (encoded.charAt(i) == '=') {
                pad++;
            }
        }

        // Each legal char carries 6 bits. For example, 8 legal chars with one '=' give 8*6/8 - 1 =
        // 5 bytes.
        int len = (((sLen - illCharCount) * 6) >> 3) - pad;
        byte[] out = new byte[len];
        int o = 0;

        for (int i = sIx; o < len; ) {
            // Decode 4 characters to 3 bytes, skipping illegal characters
            int acc = 0;

            // Reads on until 4 legal characters are found, packing them into the low 24 bits of
            // acc.
            for (int cIx = 0; cIx < 4; ) {
                int d = decodeTable[encoded.charAt(i++)];

                if (d >= 0) {
                    acc |= d << (18 - cIx * 6);
                    cIx++;
                }
            }

            out[o++] = (byte) (acc >> 16);

            // The last group writes only as many bytes as len still allows, which drops the
            // padding bytes.
            if (o < len) {
                out[o++] = (byte) (acc >> 8);

                if (o < len) {
                    out[o++] = (byte) acc;
                }
            }
        }

        return out;
    }

    /**
     * Encodes octets data to Base64. Format:
     * <p/>
     * "Encoded lines must be no longer than 76 characters, ignoring the line terminator."
     */
    public static char[] encode(byte[] data, boolean chunked) {
        int dLen = data != null ? data.length : 0;

        if (dLen == 0) {
            return new char[0];
        }

        int len = dLen / 3 * 3; // octet count to process

        // Rounds up to whole groups of 4 chars. For example, 5 bytes give 2 groups, or 8 chars.
        int cLen = ((dLen - 1) / 3 + 1) << 2; // char count without line separators
        // Adds 2 chars for each CRLF between 76-char lines. For example, 152 chars give (151/76)*2
        // = 2 extra, 154 in all.
        int outLen = cLen + (chunked ? (cLen - 1) / 76 << 1 : 0); // char array length
        char[] out = new char[outLen];
        int lineChars = 0;
        int o = 0;

        for (int i = 0; i < len; ) {
            // Encode 3 input bytes into 4 characters
            int b = (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);

            out[o++] = alphabet[b >>> 18 & 0x3F];
            out[o++] = alphabet[b >>> 12 & 0x3F];
            out[o++] = alphabet[b >>> 6 & 0x3F];
            out[o++] = alphabet[b & 0x3F];

            // 19 groups of 4 make a 76-char line. The o check keeps a separator from being written
            // after the last group.
            if (chunked && ++lineChars == 19 && o < outLen - 2) {
                out[o++] = '\r';
                out[o++] = '\n';
                lineChars = 0;
            }
        }

        int ind = dLen - len; // number of remaining octets (0, 1 or 2)

        if (ind > 0) {
            // Shifts the 1 or 2 leftover bytes into an 18-bit value, so the first 6-bit index
            // starts at bit 12.
            int b = ((data[len] & 0xFF) << 10) | (ind == 2 ? ((data[len + 1] & 0xFF) << 2) : 0);

            out[outLen - 4] = alphabet[b >> 12];
            out[outLen - 3] = alphabet[b >>> 6 & 0x3F];
            out[outLen - 2] = ind == 2 ? alphabet[b & 0x3F] : '=';
            out[--outLen] = '=';
        }

        return out;
    }

    /**
     * Encodes octets to Base64 as a <code>String</code>.
     */
    public static String encodeToString(byte[] data, boolean chunked) {
        return new String(encode(data, chunked));
    }

}
