/*
 * Stand-in for the CREATOR of firebase-crash's zzk (firebase-crash, which no registry serves):
 * reads back, with play-services-basement's SafeParcelReader, the two strings that
 * zzk.writeToParcel writes as fields 2 and 3.
 */
package b.f.a.a.i.h;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.crash.zzk;

public final class i implements Parcelable.Creator<zzk> {
    @Override
    public zzk createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        String first = null;
        String second = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    first = SafeParcelReader.createString(in, header);
                    break;
                case 3:
                    second = SafeParcelReader.createString(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new zzk(first, second);
    }

    @Override
    public zzk[] newArray(int size) {
        return new zzk[size];
    }
}
