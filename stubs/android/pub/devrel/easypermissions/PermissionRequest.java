/*
 * Stand-in for the EasyPermissions library's PermissionRequest: only the members this app calls.
 */
package pub.devrel.easypermissions;

import android.support.v4.app.Fragment;

public class PermissionRequest {

    final Builder builder;

    private PermissionRequest(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        final Fragment fragment;
        final int requestCode;
        final String[] perms;
        int rationale;
        int positiveButtonText = android.R.string.ok;
        int negativeButtonText = android.R.string.cancel;

        public Builder(Fragment fragment, int requestCode, String... perms) {
            this.fragment = fragment;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public Builder setRationale(int rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButtonText(int positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setNegativeButtonText(int negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
