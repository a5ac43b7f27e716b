/* Part of the stand-in for Firebase Firestore (com.google.firebase.firestore, not served): the local
 * document store that every FirebaseFirestore instance of the process shares. Documents are field maps
 * keyed by their path ("users/u1/patients/p1"); each one is also kept as a JSON file under the app's
 * files dir (firestore/<path>.json), so the data outlives the process as Firestore's cache does. */
package com.google.firebase.firestore;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class LocalDocumentStore {

    private static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    /** The Application whose files dir the documents were loaded from (a new one in each Robolectric test). */
    private static Context loadedFor;
    private static File root;

    private LocalDocumentStore() {
    }

    /** "users/" + uid + "//patients" becomes "users/uid/patients". */
    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(segment);
        }
        return sb.toString();
    }

    static synchronized Map<String, Object> get(String path) {
        load();
        Map<String, Object> data = documents.get(path);
        return data == null ? null : BeanMapper.copyMap(data);
    }

    static synchronized void put(String path, Map<String, Object> data) {
        load();
        Map<String, Object> copy = BeanMapper.copyMap(data);
        documents.put(path, copy);
        save(path, copy);
    }

    static synchronized void delete(String path) {
        load();
        documents.remove(path);
        if (root != null) new File(root, path + ".json").delete();
    }

    /** The paths of the documents directly in a collection, in document id order. */
    static synchronized List<String> list(String collectionPath) {
        load();
        String prefix = collectionPath + "/";
        List<String> paths = new ArrayList<>();
        for (String path : documents.subMap(prefix, prefix + Character.MAX_VALUE).keySet()) {
            if (path.indexOf('/', prefix.length()) < 0) paths.add(path);
        }
        return paths;
    }

    private static void load() {
        Context app = currentApplication();
        if (app == loadedFor) return;
        loadedFor = app;
        documents.clear();
        root = app == null ? null : new File(app.getFilesDir(), "firestore");
        if (root != null) read(root, "");
    }

    private static void read(File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                read(f, prefix + name + "/");
            } else if (name.endsWith(".json")) {
                try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                    Map<String, Object> data = GSON.fromJson(in, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
                    if (data != null) documents.put(prefix + name.substring(0, name.length() - 5), data);
                } catch (IOException | RuntimeException e) {
                    android.util.Log.w("Firestore", "Skipped unreadable document " + f, e);
                }
            }
        }
    }

    private static void save(String path, Map<String, Object> data) {
        if (root == null) return;
        File f = new File(root, path + ".json");
        f.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
            GSON.toJson(data, out);
        } catch (IOException e) {
            android.util.Log.w("Firestore", "Could not write " + f, e);
        }
    }

    /** The running Application, as the real library finds it through its init provider; null off Android. */
    static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
