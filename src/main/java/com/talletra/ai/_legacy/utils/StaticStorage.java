package com.talletra.ai._legacy.utils;

import java.util.HashMap;

/**
 * A process-wide key/object map backed by a plain HashMap with no locking.
 */
public class StaticStorage {
    public static String USERS_TO_DISPLAY = "users_to_display";
    private static HashMap<String, Object> storage;

    /**
     * Every accessor calls this first, so storage is never null when it is used.
     */
    public static void init() {
        if (storage == null) {
            storage = new HashMap<>();
        }
    }

    // get in-memory object of given type
    // Cast object in to an object of the same class that you put into memory
    public static Object getInMemoryObject(String staticStorageKey) {
        init();
        // Returns null both for a missing key and for a key stored with a null value.
        if (storage.containsKey(staticStorageKey)) {
            return storage.get(staticStorageKey);
        }
        return null;
    }

    // In-memory storage is continuous at very first run of application, until process is cleared by OS.
    // data is available as long as the application is not killed by OS.
    public static void setInMemoryObject(String staticStorageKey, Object object) {
        init();
        storage.put(staticStorageKey, object);
    }

    public static void removeInMemoryObject(String staticStorageKey) {
        init();
        storage.remove(staticStorageKey);
    }
}
