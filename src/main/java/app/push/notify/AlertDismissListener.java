package app.push.notify;

import android.content.DialogInterface;

/**
 * Dispatches an ALERT_DISMISSED event to Actionscript when the dialog is closed.
 *
 */
final class AlertDismissListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
    final AlertDialogTask alert;

    /**
     * Sets up the listener using a reference to the alert dialog task running.
     *
     * @param alert The task that created the dialog
     */
    AlertDismissListener(AlertDialogTask alert)
    {
        super();
        this.alert = alert;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        // Dispatched asynchronously with the data given when the alert was created, not anything
        // read from the dialog.
        alert.owner.dispatchStatusEventAsync("ALERT_DISMISSED", alert.eventData);
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        alert.owner.dispatchStatusEventAsync("ALERT_DISMISSED", alert.eventData);
    }
}
