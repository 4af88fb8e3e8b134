/*
 * Maps each Lifecycle.Event ordinal to a case number: ON_DESTROY gives 1, ON_CREATE gives 2, and
 * every other event stays 0.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import androidx.lifecycle.Lifecycle;

// Lifecycle.Event 在 when/switch 分支中的序号映射
public final class LifecycleEventMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = new int[Lifecycle.Event.values().length];
        $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_DESTROY.ordinal()] = 1;
        $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_CREATE.ordinal()] = 2;
    }
}
