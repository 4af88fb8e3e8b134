package sg.bigo.cupid.featurelikeelite.proto.puller;

import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;

/**
 * Delivers one item to a listener list passed in at posting and skips null entries. The list is
 * iterated only when this runs, so later changes to it affect the delivery.
 */
final class VideoPuller$6
implements Runnable {
    final VideoPuller puller;
    final ArrayList listeners;
    final Parcelable item;

    VideoPuller$6(VideoPuller videoPuller, ArrayList arrayList, Parcelable parcelable) {
        this.puller = videoPuller;
        this.listeners = arrayList;
        this.item = parcelable;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(45727);
        for (VideoPuller.ItemListener itemListener : (ArrayList<VideoPuller.ItemListener>) this.listeners) {
            if (itemListener == null) continue;
            itemListener.onItem(this.item);
        }
        AppMethodBeat.o(45727);
    }
}
