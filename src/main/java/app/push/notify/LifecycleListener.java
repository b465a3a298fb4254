package app.push.notify;

/**
 * Interface for callbacks on activity lifecycle events.
 *
 */
public interface LifecycleListener
{
    /** Called when the activity resumes */
    public void resume();

    /** Called when the activity stops */
    public void stop();

    /** Called when the activity is suspended */
    public void suspend();

    /** Called when the activity pauses */
    public void pause();

    /** Called when the activity is destroyed */
    public void destroy();
}
