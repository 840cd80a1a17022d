package at.velrevel.luminakiri;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

/**
 * Handles installer status broadcasts.
 */
public final class UpdateEmpfaenger extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // STATUS_PENDING_USER_ACTION: the installer needs the user to confirm
        if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // A missing status extra also defaults to STATUS_PENDING_USER_ACTION and takes this
            // path. Without a confirmation intent, nothing happens.
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
