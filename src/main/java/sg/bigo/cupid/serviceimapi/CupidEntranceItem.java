/*
 * A child conversation whose display level and first-place flag come from the sub-level held in
 * the inherited position field. Sub-levels 3, 4 and 6 give level 0 and are never first, while any
 * other sub-level gives itself minus one and defers to the parent's first check.
 */
package sg.bigo.cupid.serviceimapi;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.Log;
import sg.bigo.sdk.message.datatype.ChildConversation;

public final class CupidEntranceItem extends ChildConversation {
    public CupidEntranceItem(int level) {
        super(level);
    }

    @Override
    public final int getCount() {
        AppMethodBeat.i(44338);
        /*
         * 子层级 3、4、6 的显示级别为 0，
         * 其余子层级的显示级别为子层级 - 1。
         * */
        int showLevel = 0;
        switch (position) {
            case 3:
            case 4:
            case 6:
                showLevel = 0;
                break;
            default:
                // For example, sub-level 5 gives 5 - 1 = 4, and sub-level 0 gives -1.
                showLevel = position - 1;
        }
        Log.i("CupidEntranceItem", "CupidEntranceItem showLevel(): subLevel="
                + position + " showLevel = " + showLevel);
        AppMethodBeat.o(44338);
        return showLevel;
    }

    @Override
    public final boolean isFirst() {
        AppMethodBeat.i(44339);
        switch (position) {
            case 3:
                AppMethodBeat.o(44339);
                return false;
            case 4:
                AppMethodBeat.o(44339);
                return false;
            case 6:
                AppMethodBeat.o(44339);
                return false;
            default:
                boolean first = super.isFirst();
                AppMethodBeat.o(44339);
                return first;
        }
    }

    public final int getSubLevel() {
        return this.position;
    }
}
