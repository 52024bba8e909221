/*
 * Parcelable creator that builds zzt objects from a Parcel and allocates zzt arrays of the
 * requested size.
 */
package app.metrics.trace;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.perf.internal.zzt;

public final class TraceParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new zzt(parcel, null);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzt[size];
    }
}
