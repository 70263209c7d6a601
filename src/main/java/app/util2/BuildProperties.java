/*
 * Loads the system build.prop from Environment.getRootDirectory() into a Properties and forwards
 * lookups to it. Each construction, including every getInstance call, reads the file again, and an
 * unreadable file propagates IOException to the caller.
 */
package app.util2;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProperties {

    /**
     * Public and shared with callers; keys(), entries() and values() return Hashtable views backed
     * by this object, so changes made through them alter it.
     */
    public final Properties props = new Properties();

    public BuildProperties() throws IOException {
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            props.load(in);
        }
    }

    public static BuildProperties getInstance() throws IOException {
        return new BuildProperties();
    }

    public boolean hasKey(final Object key) {
        return props.containsKey(key);
    }

    public boolean hasValue(final Object val) {
        return props.containsValue(val);
    }

    public Set<Map.Entry<Object, Object>> entries() {
        return props.entrySet();
    }

    /**
     * Returns null for a missing key or one whose value is not a String.
     */
    public String getString(final String name) {
        return props.getProperty(name);
    }

    public String getStringOrDefault(final String key, final String defaultVal) {
        return props.getProperty(key, defaultVal);
    }

    public boolean isEmpty() {
        return props.isEmpty();
    }

    public Set<Object> keys() {
        return props.keySet();
    }

    public Enumeration<Object> keyEnumeration() {
        return props.keys();
    }

    public int size() {
        return props.size();
    }

    public Collection<Object> values() {
        return props.values();
    }
}
