/*
 * Builds, once at class initialization, a table that turns each ETab constant's ordinal into a
 * small case number from 1 to 5, so a switch over main-page tabs can branch on a plain int.
 */
package sg.bigo.cupid.featuremainpage;

import com.tencent.matrix.trace.core.AppMethodBeat;

import kotlin.Metadata;

import sg.bigo.cupid.featuremainpage.tab.ETab;

/**
 * Maps {@link ETab} ordinals to switch case indices.
 */
@Metadata(mv = {1, 1, 15})
public final class ETabSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$featuremainpage$tab$ETab;

    static {
        AppMethodBeat.i(36752);
        // Sized from values() so every ordinal indexes in range; a tab not assigned below keeps 0
        // and matches no numbered case.
        $SwitchMap$sg$bigo$cupid$featuremainpage$tab$ETab = new int[ETab.values().length];
        $SwitchMap$sg$bigo$cupid$featuremainpage$tab$ETab[ETab.Recommend.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$featuremainpage$tab$ETab[ETab.Date.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$featuremainpage$tab$ETab[ETab.Chat.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$featuremainpage$tab$ETab[ETab.ME.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$featuremainpage$tab$ETab[ETab.LikeeLite.ordinal()] = 5;
        AppMethodBeat.o(36752);
    }
}
