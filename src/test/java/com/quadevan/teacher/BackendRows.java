package com.quadevan.teacher;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import backend.BackendServer;

/** The backend stand-in's state: what the app made the server store, or a state a test starts from. */
public class BackendRows {

    /** The live row of the table whose key has that value, or null. */
    public static JsonObject row(String table, String key, String value) {
        try {
            Object store = store();
            Method find = store.getClass().getDeclaredMethod("find", String.class, String.class, String.class);
            find.setAccessible(true);
            synchronized (store) {
                return (JsonObject) find.invoke(store, table, key, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The live rows of a table. */
    public static JsonArray table(String name) {
        try {
            Object store = store();
            Method table = store.getClass().getDeclaredMethod("table", String.class);
            table.setAccessible(true);
            synchronized (store) {
                return (JsonArray) table.invoke(store, name);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object store() throws ReflectiveOperationException {
        Field f = BackendServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return f.get(AppTestCase.server);
    }

    public static String field(String table, String key, String value, String field) {
        JsonObject row = row(table, key, value);
        return row == null || !row.has(field) ? null : row.get(field).getAsString();
    }
}
