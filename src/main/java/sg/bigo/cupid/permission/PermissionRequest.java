/*
 * Carries one permission request: its code, its permissions and its callback, plus the granted and
 * denied sets that PermissionManager fills in when the result arrives. The fields are
 * package-private, so only classes in this package read them. The callback must be set through
 * Builder before the request is handed to PermissionManager, which calls it without a null check.
 */
package sg.bigo.cupid.permission;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

public final class PermissionRequest {

    int requestCode;

    String[] permissions;

    PermissionManager.PermissionCallback callback;

    HashSet<String> grantedPermissions= new HashSet<>();
    HashSet<String> deniedPermissions = new HashSet<>();

    public PermissionRequest(String[] permissions, int requestCode) {
        AppMethodBeat.i(48759);
        this.requestCode = requestCode;
        // The array is stored as passed in, not copied.
        this.permissions = permissions;
        AppMethodBeat.o(48759);
    }

    public static final class Builder {
        public PermissionRequest request;

        public Builder(String[] permissions, int requestCode) {
            AppMethodBeat.i(48758);
            this.request = new PermissionRequest(permissions, requestCode);
            AppMethodBeat.o(48758);
        }

        public final Builder setCallback(PermissionManager.PermissionCallback callback) {
            this.request.callback = callback;
            return this;
        }

        /**
         * Returns the same instance on each call, so later setCallback calls also change requests
         * that were already built.
         */
        public final PermissionRequest build(){
            return this.request;
        }
    }
}
