/*
 * Parcelable.Creator that rebuilds StickySectionListView.SavedState objects from a Parcel. The
 * raw-typed createFromParcel and newArray forward to the typed helpers, so both paths yield the
 * same kind of instances.
 */
package com.android.dazhihui.widget;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator {
    SavedStateCreator() {
    }

    public StickySectionListView.SavedState readSavedState(Parcel in) {
        return new StickySectionListView.SavedState(in);
    }

    /**
     * Returns an array of the requested size with every slot null.
     */
    public StickySectionListView.SavedState[] newSavedStateArray(int size) {
        return new StickySectionListView.SavedState[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readSavedState(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newSavedStateArray(size);
    }
}
