/*
 * Stand-in for Firebase Performance's session (firebase-perf, which no registry serves): a
 * session id, written to and read from a Parcel. TraceParcelCreator is its CREATOR.
 */
package com.google.firebase.perf.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.metrics.trace.TraceParcelCreator;

public class zzt implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzt> CREATOR = new TraceParcelCreator();

    public final String sessionId;

    public zzt(String sessionId) {
        this.sessionId = sessionId;
    }

    /** Reads what writeToParcel wrote; the class loader is for nested values, none here. */
    public zzt(Parcel in, ClassLoader loader) {
        this(in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(sessionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
