/*
 * Lazily creates one Store on the first getStore call and reuses it through INSTANCE.
 */
package resources;

import store.Store;

public class SharedStore {

    public static final SharedStore INSTANCE = new SharedStore();

    public Store store;

    public Store getStore() {
        if (store == null) {
            store = new Store();
        }
        return store;
    }
}
