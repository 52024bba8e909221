package com.google.android.gms.internal.crash;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import b.f.a.a.i.h.i;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class zzk extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzk> CREATOR = new i();

    public String zzak;
    public String Ioa;

    public zzk(String first, String second) {
        zzak = first;
        Ioa = second;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The value from beginObjectHeader must go back to finishObjectHeader to close the object. Field ids 2 and
        // 3 must match the ids CREATOR reads.
        int beginHeader = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 2, zzak, false);
        SafeParcelWriter.writeString(out, 3, Ioa, false);
        SafeParcelWriter.finishObjectHeader(out, beginHeader);
    }
}
