/*
 * Immutable parcelable holding a required string and an int, written in SafeParcel layout as field
 * 1 (the int in zza), field 2 (the string) and field 3 (the number); zzaw, set as CREATOR, decodes
 * the same ids.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzav extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzav> CREATOR = new zzaw();

    final int zza;

    public final String zzb;

    public final int zzc;

    zzav(int version, String str, int number) {
        this.zza = 1;
        // A null string throws here on both construction paths, including when zzaw reads a parcel
        // without field 2.
        this.zzb = Preconditions.checkNotNull(str);
        this.zzc = number;
    }

    public zzav(String str, int number) {
        this(1, str, number);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.zza);
        SafeParcelWriter.writeString(out, 2, this.zzb, false);
        SafeParcelWriter.writeInt(out, 3, this.zzc);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }
}
