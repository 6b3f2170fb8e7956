// Stand-in for the ZG band SDK's WristBand (com.melsavia.blemidautumn, device SDK no registry serves):
// a scanned band, name and address; equal when the addresses are equal.
package com.melsavia.blemidautumn.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WristBand implements Parcelable {
    private final String name;
    private final String address;

    public WristBand(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WristBand && String.valueOf(address).equalsIgnoreCase(String.valueOf(((WristBand) o).address));
    }

    @Override
    public int hashCode() {
        return String.valueOf(address).toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return "WristBand{name=" + name + ", address=" + address + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
    }

    public static final Creator<WristBand> CREATOR = new Creator<WristBand>() {
        @Override
        public WristBand createFromParcel(Parcel in) {
            return new WristBand(in.readString(), in.readString());
        }

        @Override
        public WristBand[] newArray(int size) {
            return new WristBand[size];
        }
    };
}
