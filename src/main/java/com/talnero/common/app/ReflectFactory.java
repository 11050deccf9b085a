package com.talnero.common.app;

/**
 * Creates objects by reflection.
 */
public class ReflectFactory {

    /**
     * Calls clazz's no-argument constructor; args are passed to it, so they must be null or
     * empty. A failure is rethrown unchecked.
     */
    public static <T> T createInstance(Class<T> clazz, Object[] args) {
        try {
            // An exception thrown by the constructor arrives as InvocationTargetException, a
            // ReflectiveOperationException, so it is rethrown as well.
            return clazz.getDeclaredConstructor().newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
