package app.ble.listener;

/**
 * Marks an activity that hosts the terms and privacy navigation.
 */
public interface NavigationHost {
}
