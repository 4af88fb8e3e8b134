/*
 * Builds, once at class load, a table from each EMakerTaskStatus ordinal to a case number from 1
 * through 6, so a switch over a mentor task status can branch on an int.
 */
package sg.bigo.cupid.featuremainpage.mine;

import com.tencent.matrix.trace.core.AppMethodBeat;

import kotlin.Metadata;

import sg.bigo.cupid.servicemainpageapi.makermentor.EMakerTaskStatus;

/**
 * Maps {@link EMakerTaskStatus} ordinals to switch case indices.
 */
@Metadata(mv = {1, 1, 15})
public final class EMakerTaskStatusSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$servicemainpageapi$makermentor$EMakerTaskStatus;

    static {
        AppMethodBeat.i(37212);
        // Cases are numbered in this block's order, not the enum's: the two FAILED states come
        // last as 5 and 6, after the ING and FINISHED pairs, and a status not listed stays 0 and
        // falls to the default branch.
        $SwitchMap$sg$bigo$cupid$servicemainpageapi$makermentor$EMakerTaskStatus = new int[EMakerTaskStatus.values().length];
        $SwitchMap$sg$bigo$cupid$servicemainpageapi$makermentor$EMakerTaskStatus[EMakerTaskStatus.INTERN_TASK_ING.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$servicemainpageapi$makermentor$EMakerTaskStatus[EMakerTaskStatus.INTERN_TASK_FINISHED.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$servicemainpageapi$makermentor$EMakerTaskStatus[EMakerTaskStatus.RELEGATION_TASK_ING.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$servicemainpageapi$makermentor$EMakerTaskStatus[EMakerTaskStatus.RELEGATION_TASK_FINISHED.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$servicemainpageapi$makermentor$EMakerTaskStatus[EMakerTaskStatus.INTERN_TASK_FAILED.ordinal()] = 5;
        $SwitchMap$sg$bigo$cupid$servicemainpageapi$makermentor$EMakerTaskStatus[EMakerTaskStatus.RELEGATION_TASK_FAILED.ordinal()] = 6;
        AppMethodBeat.o(37212);
    }
}
