/*
 * Holds one color resource id as a compile-time constant.
 */
package resources;

// Resource ids.
public abstract class ColorIds {

    public static final int FIRST_ID = 2131623937;
}
