/*
 * Runs a runtime-permission request for an activity and reports the outcome through a callback.
 * requestPermissions stores the request as the single pending one and asks the system only for
 * permissions not yet granted; the activity must forward its onRequestPermissionsResult here for
 * the callback to fire. A result whose code matches the pending request sorts each permission into
 * the request's granted or denied set, then calls onGranted or onDenied. The pending request is
 * cleared after either callback, and starting a new request replaces any earlier pending one.
 */
package sg.bigo.cupid.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PermissionManager {

    private PermissionRequest pendingRequest;

    public static PermissionManager getInstance() {
        AppMethodBeat.i(48762);
        PermissionManager instance = InstanceHolder.getInstance();
        AppMethodBeat.o(48762);
        return instance;
    }


    public final void requestPermissions(Activity act, PermissionRequest request) {
        AppMethodBeat.i(48763);
        // Stored first, because notifyGranted reads the callback from pendingRequest even when no
        // system dialog is shown.
        this.pendingRequest = request;
        int requestCode = request.requestCode;
        String[] permissions = request.permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> pendingPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permission);
                }
            }
            if (pendingPermissions.size() > 0) {
                // The request code is passed so that the result can be matched against the pending
                // request in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(act, pendingPermissions.toArray(new String[pendingPermissions.size()]), requestCode);
                AppMethodBeat.o(48763);
                return;
            }
        }
        // Reached below API 23, where permissions are granted at install, or when every requested
        // permission is already granted.
        notifyGranted();
        AppMethodBeat.o(48763);
    }


    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        AppMethodBeat.i(48764);
        // Results with another code, or with nothing pending, are ignored and leave the pending
        // request unchanged.
        if (this.pendingRequest != null && requestCode == this.pendingRequest.requestCode) {
            boolean allGranted = true;
            for(int i=0;i<permissions.length;i++) {
                String permission = permissions[i];
                // grantResults is indexed in parallel with permissions; each permission is moved
                // between the two sets, so it ends up in exactly one of them.
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    this.pendingRequest.grantedPermissions.add(permission);
                    this.pendingRequest.deniedPermissions.remove(permission);
                }else{
                    this.pendingRequest.deniedPermissions.add(permission);
                    this.pendingRequest.grantedPermissions.remove(permission);
                }
            }
            // An empty result array counts as not granted; for example, {CAMERA, RECORD_AUDIO}
            // with results {GRANTED, DENIED} leaves RECORD_AUDIO denied, so onDenied is called.
            allGranted = permissions.length > 0 && (this.pendingRequest.deniedPermissions == null || this.pendingRequest.deniedPermissions.isEmpty());
            // 使用 MAP 存储参数
            // 第一个Value表示权限申请的请求Code
            // 第二个Value表示权限是都全部被接受，1为真接受，0为拒绝
            // 第三个为拒绝的列表，逗号分隔
            Map<String,String> params = new HashMap<>();
            params.put("code", String.valueOf(requestCode));
            params.put("result", allGranted ? "1" : "0");
            if (this.pendingRequest.deniedPermissions != null) {
                StringBuilder denyPermission = new StringBuilder();
                for (String permission : this.pendingRequest.deniedPermissions) {
                    denyPermission.append(permission).append(",");
                }
                // Every denied permission is followed by a comma, so two give "A,B,"; their order
                // follows HashSet iteration and is not fixed.
                params.put("denyList", denyPermission.toString());
            }
            if (allGranted) {
                notifyGranted();
            } else  {
                this.pendingRequest.callback.onDenied();
                this.pendingRequest = null;
            }
        }
        AppMethodBeat.o(48764);
    }

    /**
     * Requires a pending request with a callback; clearing it afterwards makes a repeated result
     * with the same code a no-op.
     */
    private void notifyGranted(){
        AppMethodBeat.i(48765);
        this.pendingRequest.callback.onGranted();
        this.pendingRequest = null;
        AppMethodBeat.o(48765);
    }

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    public static final class InstanceHolder {
        private static final PermissionManager  instance;

        static {
            AppMethodBeat.i(48761);
            instance = new PermissionManager();
            AppMethodBeat.o(48761);
        }

        public static PermissionManager getInstance(){
            return instance;
        }
    }

    /**
     * For each completed request exactly one of these is called.
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }
}
