/*
 * Holds four string resource ids as compile-time constants for looking up text.
 */
package resources;

// Resource ids.
public abstract class StringIds {

    public static final int FIRST_ID = 2131558560;

    public static final int SECOND_ID = 2131558561;

    public static final int THIRD_ID = 2131558562;

    public static final int FOURTH_ID = 2131558566;
}
