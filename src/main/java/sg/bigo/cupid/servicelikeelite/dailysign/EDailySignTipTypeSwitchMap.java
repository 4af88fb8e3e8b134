/*
 * Builds two identical lookup tables that map each EDailySignTipType constant's ordinal to a small
 * case number, so a switch can branch on 1 or 2 instead of on the enum itself. Both arrays are
 * filled once, in the static initializer. Any constant other than MAIN_PAGE or VIDEO_PAGE keeps
 * Java's default of 0.
 */
package sg.bigo.cupid.servicelikeelite.dailysign;

import com.tencent.matrix.trace.core.AppMethodBeat;

import kotlin.Metadata;

import sg.bigo.cupid.servicelikeeliteapi.dailysign.EDailySignTipType;

@Metadata(mv = {1, 1, 15})
public final class EDailySignTipTypeSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$servicelikeeliteapi$dailysign$EDailySignTipType;
    public static final int[] $SwitchMap$sg$bigo$cupid$servicelikeeliteapi$dailysign$EDailySignTipType$;

    static {
        AppMethodBeat.i(47142);
        // The array is sized by values().length, so every ordinal has a slot. For example, a third
        // constant would map to 0 and fall to a switch's default branch.
        $SwitchMap$sg$bigo$cupid$servicelikeeliteapi$dailysign$EDailySignTipType = new int[EDailySignTipType.values().length];
        $SwitchMap$sg$bigo$cupid$servicelikeeliteapi$dailysign$EDailySignTipType[EDailySignTipType.MAIN_PAGE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$servicelikeeliteapi$dailysign$EDailySignTipType[EDailySignTipType.VIDEO_PAGE.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$servicelikeeliteapi$dailysign$EDailySignTipType$ = new int[EDailySignTipType.values().length];
        $SwitchMap$sg$bigo$cupid$servicelikeeliteapi$dailysign$EDailySignTipType$[EDailySignTipType.MAIN_PAGE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$servicelikeeliteapi$dailysign$EDailySignTipType$[EDailySignTipType.VIDEO_PAGE.ordinal()] = 2;
        AppMethodBeat.o(47142);
    }
}
