/*
 * Wraps one private preferences file with typed getters and setters that write through commit,
 * plus storage of Serializable objects. Each getInstance call builds a new wrapper around the App
 * instance's context. All wrappers open the same file name, so a value written through one is read
 * back by another.
 */
package com.zenverex.courier.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zenverex.courier.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * App-wide settings kept in one preferences file. Objects are stored as Base64 text of their
 * Java serialization.
 */
public class PreferencesUtil {

    private final SharedPreferences sp;

    private PreferencesUtil(Context context) {
        sp = context.getSharedPreferences("courier_preferences", Context.MODE_PRIVATE);
    }

    /** Reads and writes the running App's preferences. */
    public static PreferencesUtil getInstance() {
        return new PreferencesUtil(App.getInstance());
    }

    public String getStringValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setStringValueAndCommit(String key, String value) {
        // commit writes to disk before returning, so the value is saved once this call ends. On
        // the main thread this blocks while the file is written.
        sp.edit().putString(key, value).commit();
    }

    public int getIntValue(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setIntValueAndCommit(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void setObj(String key, Serializable obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // Closing the stream flushes its buffer, so the byte array holds the complete
            // serialized object before it is encoded.
            out.close();
            sp.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The object stored under key, null when there is none or it cannot be read back. */
    public Object getObj(String key) {
        String text = sp.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Reverses setObj using the same Base64 flags. A stored class that can no longer be
            // found ends in the ClassNotFoundException branch.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object obj = in.readObject();
            in.close();
            return obj;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
