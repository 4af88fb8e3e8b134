/*
 * Builds a route table for the cupid room feature when constructed and returns it from
 * getRegistry. One path maps to an Activity class. An instance factory creates five room
 * components, dialogs or fragments by exact path, and a view factory builds one confirm view from
 * a Context and AttributeSet. In each factory, every path handled by the dispatch method also
 * appears in the set that getNames builds, and the two lists must be edited together.
 */
package sg.bigo.mobile.android.srouter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity;
import sg.bigo.cupid.featureroom.cupidroom.gift.GiftFragment;
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.GiftPanelComponent;
import sg.bigo.cupid.featureroom.cupidroom.guideconfirm.GuestGuideConfirmDialog;
import sg.bigo.cupid.featureroom.cupidroom.guideconfirm.MakerGuideConfirmDialog;
import sg.bigo.cupid.featureroom.cupidroom.invitemic.ExclusiveApplyMicConfirmView;
import sg.bigo.cupid.featureroom.cupidroom.invitemic.ExclusiveInviteComponent;
import sg.bigo.mobile.android.srouter.api.InstanceFactory;
import sg.bigo.mobile.android.srouter.api.RegistryProvider;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.ViewFactory;

public final class CupidRoomRouter implements RegistryProvider {

    /**
     * Built once in the constructor and never reassigned, so every getRegistry call returns this
     * same registry.
     */
    private RouterRegistry routeTable;

    public CupidRoomRouter() {
        // AppMethodBeat.i and AppMethodBeat.o bracket the method for Matrix tracing, and every
        // exit path calls o with the same id as its i.
        AppMethodBeat.i(37573);
        routeTable = new RouterRegistry();
        // The route is registered as a Class rather than an instance, so no Activity is created
        // here.
        routeTable.addRoute("/cupid/cupidroom", CupidRoomActivity.class);
        routeTable.addInstanceFactory(new InstanceFactory() {
            // Null until getNames first runs, then the cached set of instance paths.
            private HashSet<String> names;

            // Compares the literal with equals, so a null or unmatched entry falls through to
            // null. Each match builds a new object, so "/cupid/cupidroom/gift" gives a fresh
            // GiftFragment on every call.
            @Override public Object getInstance(String entry) {
                AppMethodBeat.i(37569);
                if ("/cupid/cupidroom/exclusiveinvite".equals(entry)) {
                    ExclusiveInviteComponent instance = new ExclusiveInviteComponent();
                    // Closes the trace before returning, so the i/o pair stays balanced on every
                    // branch.
                    AppMethodBeat.o(37569);
                    return instance;
                }
                if ("/cupid/cupidroom/guideguestinvite".equals(entry)) {
                    GuestGuideConfirmDialog instance = new GuestGuideConfirmDialog();
                    AppMethodBeat.o(37569);
                    return instance;
                }
                if ("/cupid/cupidroom/guidemakerinvite".equals(entry)) {
                    MakerGuideConfirmDialog instance = new MakerGuideConfirmDialog();
                    AppMethodBeat.o(37569);
                    return instance;
                }
                if ("/cupid/cupidroom/giftpanel".equals(entry)) {
                    GiftPanelComponent instance = new GiftPanelComponent();
                    AppMethodBeat.o(37569);
                    return instance;
                }
                if ("/cupid/cupidroom/gift".equals(entry)) {
                    GiftFragment instance = new GiftFragment();
                    AppMethodBeat.o(37569);
                    return instance;
                }
                // Reached when no path matched, including when entry is null.
                AppMethodBeat.o(37569);
                return null;
            }

            // Builds the set on the first call only. Later calls return the same HashSet object,
            // so callers share it and anything they add stays in it.
            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(37570);
                if (names != null) {
                    AppMethodBeat.o(37570);
                    return names;
                }
                // Holds the five paths that getInstance handles. A branch added there without a
                // matching line here would be missing from this set.
                names = new HashSet<>();
                names.add("/cupid/cupidroom/exclusiveinvite");
                names.add("/cupid/cupidroom/guideguestinvite");
                names.add("/cupid/cupidroom/guidemakerinvite");
                names.add("/cupid/cupidroom/giftpanel");
                names.add("/cupid/cupidroom/gift");
                AppMethodBeat.o(37570);
                return names;
            }
        });
        routeTable.addViewFactory(new ViewFactory() {
            private HashSet<String> names;

            // Handles only the exclusive invite view path and passes context and attrs straight to
            // the view's two-argument constructor. Any other entry returns null without using
            // them.
            @Override public Object createView(String entry, Context context, AttributeSet attrs) {
                AppMethodBeat.i(37572);
                if ("/cupid/cupidroom/exclusiveinviteview".equals(entry)) {
                    ExclusiveApplyMicConfirmView view = new ExclusiveApplyMicConfirmView(context, attrs);
                    AppMethodBeat.o(37572);
                    return view;
                }
                AppMethodBeat.o(37572);
                return null;
            }

            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(37571);
                if (names != null) {
                    AppMethodBeat.o(37571);
                    return names;
                }
                // A single path, matching the only branch in createView.
                names = new HashSet<>();
                names.add("/cupid/cupidroom/exclusiveinviteview");
                AppMethodBeat.o(37571);
                return names;
            }
        });
        AppMethodBeat.o(37573);
    }

    /**
     * Returns the table built in the constructor itself, not a copy.
     */
    @Override public RouterRegistry getRegistry() {
        return routeTable;
    }
}
