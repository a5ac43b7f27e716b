/*
 * Rebuilds zzaz objects by scanning SafeParcel fields up to the end given by the object header,
 * reading id 1 into version, 2 into the string and 3 into the byte array.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzba implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int version = 0;
        String str = null;
        byte[] bytes = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Ids are matched regardless of order; unknown ids are skipped using the size in their
            // header, so the scan stays aligned on the next field.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(in, header);
                    } else {
                        bytes = SafeParcelReader.createByteArray(in, header);
                    }
                } else {
                    str = SafeParcelReader.createString(in, header);
                }
            } else {
                version = SafeParcelReader.readInt(in, header);
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        // A null str or bytes at this point makes the zzaz constructor throw.
        return new zzaz(version, str, bytes);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzaz[size];
    }
}
