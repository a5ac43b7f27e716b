/*
 * Immutable parcelable pairing a required string with a required byte array, written in SafeParcel
 * layout as field 1 (the int in zza), 2 (the string) and 3 (the bytes); zzba, set as CREATOR,
 * reads them back.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzaz extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzaz> CREATOR = new zzba();

    final int zza;

    public final String zzb;

    public final byte[] zzc;

    zzaz(int version, String str, byte[] bytes) {
        this.zza = 1;
        this.zzb = Preconditions.checkNotNull(str);
        // Both values are null-checked, so a parcel lacking field 2 or 3 fails during construction
        // rather than producing a partial object.
        this.zzc = Preconditions.checkNotNull(bytes);
    }

    public zzaz(String str, byte[] bytes) {
        this(1, str, bytes);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.zza);
        SafeParcelWriter.writeString(out, 2, this.zzb, false);
        SafeParcelWriter.writeByteArray(out, 3, this.zzc, false);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }
}
