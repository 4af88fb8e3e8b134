/*
 * Gives access to all detail video views and to the one currently shown.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail;

import java.util.List;

import sg.bigo.cupid.featurelikeelite.ui.detail.view.DetailVideoView;

public interface VideoViewProvider {
    List<DetailVideoView> getViews();

    DetailVideoView getCurrentView();
}
