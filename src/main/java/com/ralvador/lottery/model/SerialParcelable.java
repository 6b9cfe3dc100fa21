package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * Base of the data models that go into a Parcel (an Intent, a Bundle or another model's Parcel)
 * as their Serializable form. A model gives its CREATOR as {@code new SerialCreator<X>(X.class)}.
 */
public abstract class SerialParcelable implements Parcelable, Serializable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final class SerialCreator<T> implements Parcelable.Creator<T> {
        private final Class<T> type;

        public SerialCreator(Class<T> type) {
            this.type = type;
        }

        @Override
        public T createFromParcel(Parcel source) {
            return type.cast(source.readSerializable());
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            return (T[]) Array.newInstance(type, size);
        }
    }
}
