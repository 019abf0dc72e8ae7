package com.ctrip.jkcar.start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Host piece for the start command and the tests that run the app's own start: a small working
 * replacement of the native library ctripenc that EncodeUtil loads (the maker's library is not
 * rebuilt, see README). Under this shadow EncodeUtil's class loads (the host treats its
 * System.loadLibrary call as it treats Android's own) and its native calls run here. The codec is
 * this build's own, not the maker's, so it decodes nothing that the maker's library encoded:
 * - gen(): a new local client id of 20 digits (the width of its field in the SOTP head): the time
 *   in milliseconds (13 digits) and 7 random digits.
 * - ce(): the magic "JKE1", the CRC32 of the plain bytes (4 bytes, big-endian), then the plain
 *   bytes mixed with a xorshift keystream seeded by that CRC.
 * - cd(): the reverse of ce(); bytes that ce() did not make (too short, no magic, or a checksum
 *   that does not match) are refused with IllegalArgumentException, the failure that the callers'
 *   catch blocks and failure paths take.
 */
@Implements(className = "ctrip.foundation.util.EncodeUtil", isInAndroidSdk = false)
public class ShadowEncodeUtil {

    private static final byte[] MAGIC = {'J', 'K', 'E', '1'};
    private static final int HEAD_LENGTH = MAGIC.length + 4;
    private static final SecureRandom random = new SecureRandom();

    @Implementation
    protected byte[] cd(byte[] b, int len) {
        if (b == null || len < HEAD_LENGTH || len > b.length
                || !Arrays.equals(MAGIC, Arrays.copyOfRange(b, 0, MAGIC.length))) {
            throw new IllegalArgumentException("not encoded by ce");
        }
        int crc = ((b[4] & 0xff) << 24) | ((b[5] & 0xff) << 16) | ((b[6] & 0xff) << 8) | (b[7] & 0xff);
        byte[] plain = Arrays.copyOfRange(b, HEAD_LENGTH, len);
        mix(plain, 0, crc);
        if (crc(plain, plain.length) != crc) {
            throw new IllegalArgumentException("checksum does not match");
        }
        return plain;
    }

    @Implementation
    protected byte[] ce(byte[] b, int len) {
        int crc = crc(b, len);
        byte[] out = new byte[HEAD_LENGTH + len];
        System.arraycopy(MAGIC, 0, out, 0, MAGIC.length);
        for (int i = 0; i < 4; i++) {
            out[MAGIC.length + i] = (byte) (crc >>> (24 - 8 * i));
        }
        System.arraycopy(b, 0, out, HEAD_LENGTH, len);
        mix(out, HEAD_LENGTH, crc);
        return out;
    }

    @Implementation
    protected String gen() {
        return String.format("%013d%07d", System.currentTimeMillis(), random.nextInt(10000000));
    }

    private static int crc(byte[] b, int len) {
        CRC32 crc32 = new CRC32();
        crc32.update(b, 0, len);
        return (int) crc32.getValue();
    }

    /** XORs data[from..] with a xorshift32 keystream; applying it twice gives the data back. */
    private static void mix(byte[] data, int from, int seed) {
        int x = seed == 0 ? 0x2545F491 : seed;
        for (int i = from; i < data.length; i++) {
            x ^= x << 13;
            x ^= x >>> 17;
            x ^= x << 5;
            data[i] ^= (byte) x;
        }
    }
}
