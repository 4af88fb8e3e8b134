/*
 * Wraps a LinkedList of Parcelable elements so the whole list can be written to a Parcel and
 * rebuilt from it. The wire form is an element count followed by each element written with
 * writeParcelable. writeParcelable stores each element's class name, which lets the reader
 * recreate elements of mixed types.
 */
package sg.bigo.sdk.antisdk.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;
import java.util.LinkedList;

public class ParcelableLinkedList<E extends Parcelable> implements Parcelable {
    /**
     * This is a static field, as the Parcelable protocol requires, so all lists share one creator.
     */
    public static final Creator<ParcelableLinkedList<?>> CREATOR = new Creator<ParcelableLinkedList<?>>() {
        @Override
        public final ParcelableLinkedList<?> createFromParcel(Parcel parcel) {
            AppMethodBeat.i(14406);
            // The creator cannot know E, so it builds the list with the raw Parcelable element
            // type and callers cast the result.
            ParcelableLinkedList<?> parcelableLinkedList = new ParcelableLinkedList<Parcelable>(parcel);
            AppMethodBeat.o(14406);
            return parcelableLinkedList;
        }

        @Override
        @SuppressWarnings("unchecked")
        public final ParcelableLinkedList<?>[] newArray(int size) {
            return new ParcelableLinkedList[size];
        }
    };
    /**
     * This is the same list object that was passed to the list constructor and that getLinkedList
     * returns, so a change through any of them is seen by all.
     */
    private final LinkedList<E> linkedList;

    public ParcelableLinkedList(Parcel parcel) {
        AppMethodBeat.i(14407);
        // The count comes first; a count of zero gives an empty list.
        int readInt = parcel.readInt();
        this.linkedList = new LinkedList<>();
        for (int i = 0; i < readInt; i++) {
            // Element classes are resolved with this class's class loader, so an element class
            // that loader cannot see fails to unparcel.
            this.linkedList.add(parcel.readParcelable(ParcelableLinkedList.class.getClassLoader()));
        }
        AppMethodBeat.o(14407);
    }

    public ParcelableLinkedList(LinkedList<E> linkedList) {
        AppMethodBeat.i(14408);
        this.linkedList = linkedList;
        AppMethodBeat.o(14408);
    }

    public LinkedList<E> getLinkedList() {
        return this.linkedList;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(14409);
        // The size is written first so the reader knows how many elements follow; for example, a
        // list of 3 writes 3 and then three parcelables.
        parcel.writeInt(this.linkedList.size());
        Iterator<E> it = this.linkedList.iterator();
        while (it.hasNext()) {
            parcel.writeParcelable(it.next(), i);
        }
        AppMethodBeat.o(14409);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
