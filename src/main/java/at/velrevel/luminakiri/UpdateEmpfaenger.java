package at.velrevel.luminakiri;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles installer status broadcasts.
 */
public final class UpdateEmpfaenger extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // -1: the installer needs the user to confirm
        if (intent.getIntExtra("android.content.pm.extra.STATUS", -1) == -1) {
            // A missing status extra also defaults to -1 and takes this path. Without a
            // confirmation intent, nothing happens.
            Intent confirm = (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
            if (confirm != null) {
                context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
