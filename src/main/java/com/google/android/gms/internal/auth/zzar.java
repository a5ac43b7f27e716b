/*
 * Rebuilds zzaq objects by walking the SafeParcel fields between the object header and the end
 * offset it records, matching ids 1 and 2 as zzaq.writeToParcel writes them.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzar implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int version = 0;
        String str = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Fields are matched by id, not position, so their order doesn't matter, and any other
            // id is skipped rather than failing the read.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(in, header);
                } else {
                    str = SafeParcelReader.createString(in, header);
                }
            } else {
                version = SafeParcelReader.readInt(in, header);
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        // If field 2 never appeared, str is still null here and the zzaq constructor throws.
        return new zzaq(version, str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzaq[size];
    }
}
