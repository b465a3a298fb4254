package app.push.notify;

/**
 * A simple data structure for holding two strings
 *
 */
final class StringPair
{
    /**
     * Both fields are public and mutable, and either may be null.
     */
    public String first;
    public String second;

    /**
     * Sets up the structure with the two strings.
     *
     * @param first The first String
     * @param second The second String
     */
    public StringPair(String first, String second)
    {
        super();
        this.first = first;
        this.second = second;
    }
}
