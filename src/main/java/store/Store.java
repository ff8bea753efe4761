package store;

/**
 * The store that SharedStore creates on first use.
 */
public class Store {
}
