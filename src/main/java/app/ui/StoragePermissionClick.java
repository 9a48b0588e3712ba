/*
 * Click handler that opens this app's system settings page so the user can grant storage access,
 * and shows a short toast explaining the step.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import org.belneno.HomeFragments.RemotePDFActivity;

public final class StoragePermissionClick implements View.OnClickListener {
    public final RemotePDFActivity activity;

    @Override
    public final void onClick(View view) {
        // The "package:" URI selects this app's details page. STORAGE_REQUEST lets
        // RemotePDFActivity recognise the return from settings in its activity-result callback.
        activity.startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse(new StringBuilder("package:").append(activity.getPackageName()).toString())), RemotePDFActivity.STORAGE_REQUEST);
        Toast.makeText(activity.getApplicationContext(), "Open Permissions and grant the Storage permission", Toast.LENGTH_SHORT).show();
    }
    
    public StoragePermissionClick(RemotePDFActivity activity) {
        this.activity = activity;
    }
}
