/*
 * Rebuilds zzav objects by reading SafeParcel fields up to the end offset from the object header,
 * mapping id 1 to the version, 2 to the string and 3 to the number.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzaw implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int version = 0;
        String str = null;
        // Stays 0 when field 3 is absent, so such a parcel still decodes with number 0.
        int number = 0;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(in, header);
                    } else {
                        number = SafeParcelReader.readInt(in, header);
                    }
                } else {
                    str = SafeParcelReader.createString(in, header);
                }
            } else {
                version = SafeParcelReader.readInt(in, header);
            }
        }
        // Checks that reading stopped exactly at the recorded end before the object is built.
        SafeParcelReader.ensureAtEnd(in, end);
        return new zzav(version, str, number);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzav[size];
    }
}
