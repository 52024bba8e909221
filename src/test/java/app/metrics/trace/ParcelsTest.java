/*
 * Robolectric tests that zzk and zzt survive a round trip through an Android Parcel: they are
 * written, rewound with setDataPosition(0), and read back through their CREATOR objects.
 */
package app.metrics.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.android.gms.internal.crash.zzk;
import com.google.firebase.perf.internal.zzt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelsTest {
    @Test
    public void zzkIsReadBackThroughItsCreator() {
        Parcel parcel = Parcel.obtain();
        new zzk("first", null).writeToParcel(parcel, 0);
        new zzk("a", "b").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        zzk one = zzk.CREATOR.createFromParcel(parcel);
        // Objects are read in the order they were written, from one shared parcel.
        zzk two = zzk.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("first", one.zzak);
        // A null second string is written and read back as null.
        assertNull(one.Ioa);
        assertEquals("a", two.zzak);
        assertEquals("b", two.Ioa);
    }

    @Test
    public void sessionIsReadBackThroughTraceParcelCreator() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new zzt("session-1"), 0);
        parcel.setDataPosition(0);
        // writeParcelable stores the class name before the contents, so readParcelable needs a
        // class loader that can find zzt.
        zzt session = parcel.readParcelable(zzt.class.getClassLoader());
        parcel.recycle();
        assertEquals("session-1", session.sessionId);
        assertEquals(3, zzt.CREATOR.newArray(3).length);
    }
}
