/*
 * Holds two dimension resource ids as compile-time constants.
 */
package resources;

// Resource ids.
public abstract class DimenIds {

    public static final int FIRST_ID = 2131231015;

    public static final int SECOND_ID = 2131231016;
}
