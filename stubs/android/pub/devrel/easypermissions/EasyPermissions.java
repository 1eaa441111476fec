/*
 * Stand-in for the EasyPermissions library (no build of it for android.support is served):
 * only the members this app calls, written from its calls.
 */
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class EasyPermissions {

    /** Whether every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for the request's permissions through its fragment; when the system says a
     * reason should be shown first, the rationale comes first in a dialog with the request's buttons.
     */
    public static void requestPermissions(final PermissionRequest request) {
        final Fragment fragment = request.builder.fragment;
        boolean showRationale = false;
        for (String perm : request.builder.perms) {
            showRationale |= fragment.shouldShowRequestPermissionRationale(perm);
        }
        if (!showRationale) {
            fragment.requestPermissions(request.builder.perms, request.builder.requestCode);
            return;
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage(request.builder.rationale)
                .setPositiveButton(request.builder.positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fragment.requestPermissions(request.builder.perms, request.builder.requestCode);
                    }
                })
                .setNegativeButton(request.builder.negativeButtonText, null)
                .show();
    }
}
