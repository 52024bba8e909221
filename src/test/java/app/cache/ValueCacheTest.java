/*
 * Plain JUnit tests of ValueCache.get with a scripted Loader: a non-null value is loaded once and
 * kept, while a null load throws and leaves nothing cached.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;

public class ValueCacheTest {
    /** Answers the values given, in turn, and counts its calls. */
    private static final class Values implements Loader<String> {
        final String[] values;
        int calls;

        Values(String... values) {
            this.values = values;
        }

        @Override
        public String load(Context context) {
            // Each call answers the next value; a call past the end would throw
            // ArrayIndexOutOfBoundsException, which also bounds how many loads a test allows.
            return values[calls++];
        }
    }

    @Test
    public void loadsOnceAndKeepsTheValue() {
        ValueCache<String> cache = new ValueCache<>();
        Values loader = new Values("first", "second");
        assertEquals("first", cache.get(null, loader));
        assertEquals("first", cache.get(null, loader));
        assertEquals(1, loader.calls);
    }

    @Test
    public void nullIsRefusedAndLoadedAgainNextTime() {
        ValueCache<String> cache = new ValueCache<>();
        Values loader = new Values(null, "later");
        try {
            cache.get(null, loader);
            fail();
        } catch (NullPointerException expected) {
            // The null was not stored, so this call loads again and gets the second value.
            assertEquals("later", cache.get(null, loader));
        }
    }
}
