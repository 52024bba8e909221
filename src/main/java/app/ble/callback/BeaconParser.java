/*
 * Reads the 16-byte UUID out of a raw advertisement record, returning null if the record is
 * shorter than 30 bytes or lacks the 0x02, 0x15 marker bytes at offsets 7 and 8.
 */
package app.ble.callback;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

public class BeaconParser {
    private static final String TAG = BeaconParser.class.getSimpleName();

    public static String parseBeaconUuid(byte[] scanRecord) {
        if (scanRecord == null || scanRecord.length < 30) {
            return null;
        }
        if ((scanRecord[7] == 0x02) && (scanRecord[8] == 0x15)) {
            // Offsets 9 to 24 are read big-endian (ByteBuffer's default) as the most-significant
            // and least-significant longs, and toString yields the lowercase dashed form.
            ByteBuffer byteBuffer = ByteBuffer.wrap(Arrays.copyOfRange(scanRecord, 9, 25));
            UUID uuid = new UUID(byteBuffer.getLong(), byteBuffer.getLong());
            return uuid.toString();
        }
        return null;
    }
}
