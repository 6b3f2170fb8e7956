package com.peltano.DALTARIA.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable 与 byte[] 互转 (for keeping a Parcelable in preferences as Base64)
 */
public class ParcelableUtil {

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * @return a parcel holding the bytes, positioned at the start; pass it to the type's CREATOR
     */
    public static Parcel unmarshall(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }
}
