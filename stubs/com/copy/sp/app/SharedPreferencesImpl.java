/*
 * Stand-in for the project's copy of Android's file-backed SharedPreferences implementation
 * (com.copy.sp.app.SharedPreferencesImpl), which opens preferences on any file, e.g. one in shared
 * storage. Small working replacement: the file is read on creation and rewritten on each commit,
 * in Android's preferences XML format (<map><string name=..>..</string><int name=.. value=../>..).
 */
package com.copy.sp.app;

import android.content.SharedPreferences;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SharedPreferencesImpl implements SharedPreferences {
    private final File mFile;
    private final Map<String, Object> mMap = new HashMap<>();

    public SharedPreferencesImpl(File file) {
        mFile = file;
        if (file.length() > 0) {
            try (InputStream in = new FileInputStream(file)) {
                read(in);
            } catch (Exception e) {
                mMap.clear(); // an unreadable file counts as empty
            }
        }
    }

    private void read(InputStream in) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(in, "UTF-8");
        Set<String> set = null;
        for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
            if (t == XmlPullParser.END_TAG && "set".equals(p.getName())) {
                set = null;
            }
            if (t != XmlPullParser.START_TAG) {
                continue;
            }
            String name = p.getAttributeValue(null, "name");
            String value = p.getAttributeValue(null, "value");
            switch (p.getName()) {
                case "string":
                    if (set != null) set.add(p.nextText());
                    else mMap.put(name, p.nextText());
                    break;
                case "set":
                    set = new HashSet<>();
                    mMap.put(name, set);
                    break;
                case "boolean": mMap.put(name, Boolean.parseBoolean(value)); break;
                case "int": mMap.put(name, Integer.parseInt(value)); break;
                case "long": mMap.put(name, Long.parseLong(value)); break;
                case "float": mMap.put(name, Float.parseFloat(value)); break;
                // Unknown tags are skipped here; Android's reader rejects them, and the whole file
                // then loads as empty.
                default: break;
            }
        }
    }

    private void write() throws IOException {
        // Android instead renames the old file to .bak before writing and restores that backup on
        // the next load; here a leftover .tmp file is never read back.
        File tmp = new File(mFile.getPath() + ".tmp");
        // The stream is closed without an fsync; Android syncs the file to disk before it reports
        // success.
        try (OutputStream out = new FileOutputStream(tmp)) {
            XmlSerializer s = Xml.newSerializer();
            s.setOutput(out, "UTF-8");
            s.startDocument("utf-8", true);
            s.startTag(null, "map");
            for (Map.Entry<String, Object> e : mMap.entrySet()) {
                Object v = e.getValue();
                if (v instanceof String) {
                    s.startTag(null, "string").attribute(null, "name", e.getKey()).text((String) v).endTag(null, "string");
                } else if (v instanceof Set) {
                    s.startTag(null, "set").attribute(null, "name", e.getKey());
                    for (Object item : (Set<?>) v) {
                        s.startTag(null, "string").text(String.valueOf(item)).endTag(null, "string");
                    }
                    s.endTag(null, "set");
                } else {
                    String tag = v instanceof Boolean ? "boolean" : v instanceof Integer ? "int" : v instanceof Long ? "long" : "float";
                    s.startTag(null, tag).attribute(null, "name", e.getKey()).attribute(null, "value", String.valueOf(v)).endTag(null, tag);
                }
            }
            s.endTag(null, "map");
            s.endDocument();
        }
        if (!tmp.renameTo(mFile)) {
            tmp.delete();
            throw new IOException("cannot replace " + mFile);
        }
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(mMap);
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        Object v = mMap.get(key);
        return v != null ? (String) v : defValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        Object v = mMap.get(key);
        // Returns a copy; Android returns the stored set itself, which callers must not change.
        return v != null ? new HashSet<>((Set<String>) v) : defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        Object v = mMap.get(key);
        return v != null ? (Integer) v : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        Object v = mMap.get(key);
        return v != null ? (Long) v : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        Object v = mMap.get(key);
        return v != null ? (Float) v : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object v = mMap.get(key);
        return v != null ? (Boolean) v : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        return mMap.containsKey(key);
    }

    @Override
    public Editor edit() {
        return new EditorImpl();
    }

    /** No caller listens for changes. */
    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
    }

    private final class EditorImpl implements Editor {
        private final Map<String, Object> mChanges = new HashMap<>();
        private boolean mClear;

        private synchronized Editor put(String key, Object value) {
            mChanges.put(key, value == null ? this : value); // this marks a removal
            return this;
        }

        @Override public Editor putString(String key, String value) { return put(key, value); }
        @Override public Editor putStringSet(String key, Set<String> values) {
            return put(key, values == null ? null : new HashSet<>(values));
        }
        @Override public Editor putInt(String key, int value) { return put(key, value); }
        @Override public Editor putLong(String key, long value) { return put(key, value); }
        @Override public Editor putFloat(String key, float value) { return put(key, value); }
        @Override public Editor putBoolean(String key, boolean value) { return put(key, value); }
        @Override public Editor remove(String key) { return put(key, null); }

        @Override
        public synchronized Editor clear() {
            mClear = true;
            return this;
        }

        @Override
        public boolean commit() {
            synchronized (SharedPreferencesImpl.this) {
                synchronized (this) {
                    if (mClear) {
                        mMap.clear();
                    }
                    for (Map.Entry<String, Object> e : mChanges.entrySet()) {
                        if (e.getValue() == this) mMap.remove(e.getKey());
                        else mMap.put(e.getKey(), e.getValue());
                    }
                    mChanges.clear();
                    mClear = false;
                }
                // Writes even when nothing changed; Android skips the disk write then and still
                // returns true.
                try {
                    write();
                } catch (IOException e) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void apply() {
            // Writes the file at once on the calling thread and drops the result; Android's apply
            // updates memory at once and writes the file in the background.
            commit();
        }
    }
}
