package app.push.notify;

import android.app.AlertDialog;

/**
 * A runnable that can be used by Handler.post() to create an alert dialog box.
 *
 */
final class AlertDialogTask implements Runnable
{
    final ExtensionContext owner;

    final String message;
    final String title;
    final String eventData;

    /**
     * Initializes the task with a reference to the owner object and other values.
     *
     * @param owner A reference to the Controller
     * @param message The message to show
     * @param title The title for the alert box
     * @param eventData The data sent with the ALERT_DISMISSED event
     */
    AlertDialogTask(ExtensionContext owner, String message, String title, String eventData)
    {
        super();
        this.owner = owner;
        this.message = message;
        this.title = title;
        this.eventData = eventData;
    }

    @Override
    public final void run()
    {
        // Must run on the UI thread with a live activity, which is why this is posted through a
        // handler.
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
        builder.setMessage(message);
        builder.setTitle(title);

        AlertDialog alert = builder.create();
        // Only one button is added; pressing it, or cancelling the alert with the back key or a
        // touch outside it, sends ALERT_DISMISSED with this task's event data.
        AlertDismissListener listener = new AlertDismissListener(this);
        alert.setButton("OK", listener);
        alert.setOnCancelListener(listener);

        alert.show();
    }
}
