/*
 * Immutable parcelable wrapping one required string, written in SafeParcel layout as field 1 (the
 * int in zza) and field 2 (the string); zzay, set as CREATOR, turns such a parcel back into an
 * instance.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzax extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzax> CREATOR = new zzay();

    final int zza;

    public final String zzb;

    zzax(int version, String str) {
        this.zza = 1;
        // checkNotNull throws on null, so zzb is never null once built.
        this.zzb = Preconditions.checkNotNull(str);
    }

    public zzax(String str) {
        this(1, str);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.zza);
        SafeParcelWriter.writeString(out, 2, this.zzb, false);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }
}
