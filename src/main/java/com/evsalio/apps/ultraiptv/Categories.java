/*
 * Immutable pair of strings for one category card. It is parcelable so it can travel in a Bundle
 * or Intent, and CREATOR rebuilds it from a Parcel that writeToParcel filled.
 */
package com.evsalio.apps.ultraiptv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category card: name is the category_id that the channels are matched on, value the label
 * that the card shows.
 */
public final class Categories implements Parcelable {
    private final String name;
    private final String value;

    public Categories(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(value);
    }

    public static final Creator<Categories> CREATOR = new Creator<Categories>() {
        @Override
        public Categories createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first readString is name and the
            // second is value, which is the order writeToParcel writes them.
            return new Categories(parcel.readString(), parcel.readString());
        }

        @Override
        public Categories[] newArray(int size) {
            return new Categories[size];
        }
    };
}
