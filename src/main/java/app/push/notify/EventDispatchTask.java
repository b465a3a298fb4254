package app.push.notify;

/**
 * A runnable that dispatches an event when running.
 *
 */
final class EventDispatchTask implements Runnable
{
    final ExtensionContext owner;

    final String eventName;
    final String eventData;

    /**
     * Initializes the runnable with the required data and references.
     *
     * @param owner The extension controller
     * @param eventName The name of the event to dispatch
     * @param eventData The data for the event
     */
    EventDispatchTask(ExtensionContext owner, String eventName, String eventData)
    {
        super();

        this.owner     = owner;
        this.eventName = eventName;
        this.eventData = eventData;
    }

    /**
     * Dispatches the set up event.
     */
    @Override
    public final void run()
    {
        // Lets a caller post an event through a handler so it is dispatched from that thread.
        owner.dispatchStatusEventAsync(eventName, eventData);
    }
}
