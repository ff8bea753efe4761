/*
 * Checks that the shared store's getStore returns a non-null store, and the same object on each
 * call.
 */
package resources;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SharedStoreTest {
    @Test
    public void theStoreIsCreatedOnceOnFirstUse() {
        assertNotNull(SharedStore.INSTANCE.getStore());
        assertSame(SharedStore.INSTANCE.getStore(), SharedStore.INSTANCE.getStore());
    }
}
