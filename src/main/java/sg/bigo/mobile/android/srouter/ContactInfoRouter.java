/*
 * Route table for the contact info feature. The constructor registers one Activity route, an
 * instance factory that builds either of two upload-guide dialogs by path, and a view factory that
 * builds the visitor upload-guide view from the given Context and AttributeSet. Both factories
 * build their name sets on the first getNames call and reuse them; getRegistry returns the
 * registry built here.
 */
package sg.bigo.mobile.android.srouter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.cupid.featurecontactinfo.ContactInfoActivity;
import sg.bigo.cupid.featurecontactinfo.improveinfo.ContactInfoUploadGuideDialog;
import sg.bigo.cupid.featurecontactinfo.improveinfo.LikeUploadGuideDialog;
import sg.bigo.cupid.featurecontactinfo.improveinfo.VisitorUploadGuideView;
import sg.bigo.mobile.android.srouter.api.InstanceFactory;
import sg.bigo.mobile.android.srouter.api.RegistryProvider;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.ViewFactory;

public final class ContactInfoRouter implements RegistryProvider {
    private RouterRegistry registry;

    public ContactInfoRouter() {
        AppMethodBeat.i(44395);
        registry = new RouterRegistry();
        registry.addRoute("/cupid/mainpage/contactinfo", ContactInfoActivity.class);
        registry.addInstanceFactory(new InstanceFactory() {
            // Cached set of the two dialog paths; filled once on the first getNames call.
            private HashSet<String> names = null;
            @Override
            public HashSet<String> getNames() {
                AppMethodBeat.i(44392);
                if(this.names != null) {
                    AppMethodBeat.o(44392);
                    return this.names;
                }
                this.names = new HashSet<>();
                
                this.names.add("/cupid/contactinfo/contactinfouploadguidedialog");
                
                this.names.add("/cupid/contactinfo/likeuploadguidedialog");
                
                AppMethodBeat.o(44392);
                return this.names;
            }

            @Override
            public Object getInstance(String name) {
                AppMethodBeat.i(44391);
                
                // Names are matched in order against the two literals; each hit makes a new
                // dialog, and anything else, null included, reaches the final null return.
                if("/cupid/contactinfo/contactinfouploadguidedialog".equals(name)) {
                    ContactInfoUploadGuideDialog dialog = new ContactInfoUploadGuideDialog();
                    // Every exit calls o with the number this method passed to i, so a new branch
                    // must do the same.
                    AppMethodBeat.o(44391);
                    return dialog;
                }
                
                if("/cupid/contactinfo/likeuploadguidedialog".equals(name)) {
                    LikeUploadGuideDialog dialog = new LikeUploadGuideDialog();
                    AppMethodBeat.o(44391);
                    return dialog;
                }
                
                AppMethodBeat.o(44391);
                return null;
            }
        });
        registry.addViewFactory(new ViewFactory() {
            private HashSet<String> names = null;
            @Override
            public HashSet<String> getNames() {
                AppMethodBeat.i(44393);
                if(this.names != null) {
                    AppMethodBeat.o(44393);
                    return this.names;
                }
                this.names = new HashSet<>();
                
                // The visitor guide view is the only name this view factory answers for.
                this.names.add("/cupid/contactinfo/visitoruploadguideview");
                
                AppMethodBeat.o(44393);
                return this.names;
            }

            @Override
            public Object createView(String name, Context context, AttributeSet attrs) {
                AppMethodBeat.i(44394);
                
                if("/cupid/contactinfo/visitoruploadguideview".equals(name)) {
                    // The view is built with the caller's context and attrs as given, so a new
                    // instance comes back on each call.
                    VisitorUploadGuideView view = new VisitorUploadGuideView(context, attrs);
                    AppMethodBeat.o(44394);
                    return view;
                }
                
                // Other names, and null, produce no view.
                AppMethodBeat.o(44394);
                return null;
            }
        });
        AppMethodBeat.o(44395);
    }

    @Override
    public RouterRegistry getRegistry() {
        return registry;
    }

}
