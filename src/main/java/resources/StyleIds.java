/*
 * Holds four style resource ids as compile-time constants for looking up styles.
 */
package resources;

// Resource ids.
public abstract class StyleIds {

    public static final int FIRST_ID = 2131886295;

    public static final int SECOND_ID = 2131886296;

    public static final int THIRD_ID = 2131886297;

    public static final int FOURTH_ID = 2131886299;
}
