/*
 * Builds, once when the class initializes, a table turning each RatingType constant into the
 * branch number a when over that enum tests; indexing by ordinal keeps it right whatever order the
 * constants are declared in.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.featureroom.cupidroom.matchgame.widget.MatchGameRatingPopupView;

// Maps RatingType ordinals to branch indices of a when expression.
public final class RatingTypeSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$widget$MatchGameRatingPopupView$RatingType;

    static {
        AppMethodBeat.i(39063);
        // Sized from values().length, so any constant not listed below reads 0 and matches no
        // numbered branch.
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$widget$MatchGameRatingPopupView$RatingType = new int[MatchGameRatingPopupView.RatingType.values().length];
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$widget$MatchGameRatingPopupView$RatingType[MatchGameRatingPopupView.RatingType.NOT_LIGHT.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$widget$MatchGameRatingPopupView$RatingType[MatchGameRatingPopupView.RatingType.NORMAL.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$widget$MatchGameRatingPopupView$RatingType[MatchGameRatingPopupView.RatingType.LIGHT.ordinal()] = 3;
        AppMethodBeat.o(39063);
    }
}
