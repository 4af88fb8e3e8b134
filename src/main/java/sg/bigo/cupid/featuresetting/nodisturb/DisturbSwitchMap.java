/*
 * Holds three ordinal-to-case tables, one for ESwitchType and two for ESwitchStatus, filled once
 * in the static initializer so switch statements over these enums can branch on fixed integers.
 */
package sg.bigo.cupid.featuresetting.nodisturb;

import com.tencent.matrix.trace.core.AppMethodBeat;

import kotlin.Metadata;

import sg.bigo.cupid.servicesettingapi.disturbswitch.ESwitchStatus;
import sg.bigo.cupid.servicesettingapi.disturbswitch.ESwitchType;

/**
 * Ordinal lookup tables for switches over {@link ESwitchType} and {@link ESwitchStatus}.
 */
@Metadata(mv = {1, 1, 15})
public final class DisturbSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$servicesettingapi$disturbswitch$ESwitchType;
    public static final int[] $SwitchMap$sg$bigo$cupid$servicesettingapi$disturbswitch$ESwitchStatus;
    // Carries the same mapping as the status table above, SWITCH_ON to 1 and SWITCH_OFF to 2, but
    // is a separate array filled on its own.
    public static final int[] $SwitchMap$sg$bigo$cupid$servicesettingapi$disturbswitch$ESwitchStatus$;

    static {
        AppMethodBeat.i(44810);
        // Each array is sized by values().length, so every ordinal is a valid index; any constant
        // not assigned here keeps 0 and matches no case, which is also what a newly added enum
        // constant gets until it is mapped.
        $SwitchMap$sg$bigo$cupid$servicesettingapi$disturbswitch$ESwitchType = new int[ESwitchType.values().length];
        $SwitchMap$sg$bigo$cupid$servicesettingapi$disturbswitch$ESwitchType[ESwitchType.SWITCH_INVITE_DIALOG.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$servicesettingapi$disturbswitch$ESwitchType[ESwitchType.SWITCH_START_LIVING.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$servicesettingapi$disturbswitch$ESwitchStatus = new int[ESwitchStatus.values().length];
        $SwitchMap$sg$bigo$cupid$servicesettingapi$disturbswitch$ESwitchStatus[ESwitchStatus.SWITCH_ON.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$servicesettingapi$disturbswitch$ESwitchStatus[ESwitchStatus.SWITCH_OFF.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$servicesettingapi$disturbswitch$ESwitchStatus$ = new int[ESwitchStatus.values().length];
        $SwitchMap$sg$bigo$cupid$servicesettingapi$disturbswitch$ESwitchStatus$[ESwitchStatus.SWITCH_ON.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$servicesettingapi$disturbswitch$ESwitchStatus$[ESwitchStatus.SWITCH_OFF.ordinal()] = 2;
        AppMethodBeat.o(44810);
    }
}
