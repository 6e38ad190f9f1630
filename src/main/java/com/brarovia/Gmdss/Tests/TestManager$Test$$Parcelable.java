/*
 * Converts a TestManager.Test to and from an Android Parcel for the Parceler library. write and
 * read share an IdentityCollection, so an instance met twice in one parcel is stored once and
 * afterwards referenced only by its key. Fields must be written in the same order that read passes
 * them to the constructor: testId, progressMessage, then directConnection as an int.
 */
package com.brarovia.Gmdss.Tests;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TestManager$Test$$Parcelable implements Parcelable, ParcelWrapper<TestManager.Test> {

    /**
     * Each unparcel starts with a fresh IdentityCollection, so identity sharing spans only one
     * write or read call tree.
     */
    public static final Creator<TestManager$Test$$Parcelable> CREATOR = new Creator<TestManager$Test$$Parcelable>() {
        @Override
        public TestManager$Test$$Parcelable createFromParcel(Parcel parcel) {
            return new TestManager$Test$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TestManager$Test$$Parcelable[] newArray(int size) {
            return new TestManager$Test$$Parcelable[size];
        }
    };
    private TestManager.Test test$$0;

    public TestManager$Test$$Parcelable(TestManager.Test test$$0) {
        this.test$$0 = test$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(test$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(TestManager.Test test$$0, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int key = identityCollection.getKey(test$$0);
        // Already written in this parcel: only its key is stored, and read resolves it from the
        // collection.
        if (key != -1) {
            parcel.writeInt(key);
            return;
        }
        parcel.writeInt(identityCollection.put(test$$0));
        parcel.writeInt(test$$0.testId);
        parcel.writeString(test$$0.progressMessage);
        // The boolean is stored as an int, true as 1 and false as 0; read treats only 1 as true.
        parcel.writeInt(test$$0.directConnection ? 1 : 0);
    }

    @Override
    public TestManager.Test getParcel() {
        return test$$0;
    }

    public static TestManager.Test read(Parcel parcel, IdentityCollection identityCollection) {
        int key = parcel.readInt();
        if (identityCollection.containsKey(key)) {
            if (identityCollection.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (TestManager.Test) identityCollection.get(key);
        }
        // The reserved slot marks the instance as under construction; a nested read that meets
        // this key throws the loop error above.
        int key$$1 = identityCollection.reserve();
        TestManager.Test test$$0 = new TestManager.Test(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() == 1
        );
        identityCollection.put(key$$1, test$$0);
        // Stored under both the reserved key and the key read from the parcel, so a later
        // reference using either key returns this same object.
        identityCollection.put(key, test$$0);
        return test$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
