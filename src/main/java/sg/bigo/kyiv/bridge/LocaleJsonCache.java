/*
 * Loads flat JSON string tables for a locale and caches them by locale key, for Flutter
 * localization. updateLocale tries the exact language-country file first and, if that yields
 * nothing, falls back to another file for the same language; both paths read through loadJson.
 * Files come from the app's assets unless rootDir is set, in which case they are read as plain
 * files under rootDir plus the Flutter asset lookup key. The cache is a concurrent map that is
 * emptied before an insert whenever it already holds more than two locales.
 */
package sg.bigo.kyiv.bridge;

import android.content.res.AssetManager;
import android.util.Log;

import io.flutter.view.FlutterMain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.kyiv.KyivManager;

public final class LocaleJsonCache {
    public static LocaleJsonCache instance = new LocaleJsonCache();

    /**
     * When non-null, switches both file loading and the fallback listing from the asset manager to
     * plain files; it is joined to the lookup key with no separator added, so it must end with one
     * if one is needed.
     */
    public String rootDir;
    /**
     * Maps a locale key, such as "en-US" or a fallback file name without ".json", to that file's
     * key/value strings.
     */
    public Map<String, HashMap<String, String>> cache;
    public LocaleJsonCache() {
        cache = new ConcurrentHashMap<String, HashMap<String, String>>();
    }
    public final void updateLocale(String language, String country) {
        HashMap<String, String> map = loadJson("assets/jsons/" + language+ "-" + country + ".json");
        Log.i("flutterLocalizations", "update " + language+ country + " size:" + map.size());
        if (!map.isEmpty()) {
            // Keeps at most three locales: with three present the cache is cleared before the new
            // one goes in, leaving one, even when the key being updated is already among them.
            if (cache.size() > 2) {
                cache.clear();
            }
            cache.put(language+ "-" + country, map);
            Log.i("flutterLocalizations", "update1:" + cache.keySet().toString());
        }
        else {
            // No exact locale file: fall back to the first file starting with the language
            String path = FlutterMain.getLookupKeyForAsset("assets/jsons");
            try {
                List<String> allFiles = new ArrayList<String>();
                // The fallback list comes from the same place loadJson reads from, so listing and
                // loading agree.
                if (rootDir != null) {
                    String fullPath = rootDir + path;
                    File[] array = new File(fullPath).listFiles();
                    for (int i = 0; array != null && i < array.length; ++i) {
                        allFiles.add(array[i].getName());
                    }
                } else {
                    AssetManager assetManager = KyivManager.appContext.getAssets();
                    String[] list = assetManager.list(path);
                    allFiles = new ArrayList(Arrays.asList(list));
                }
                // Sorting fixes which file wins: with no en-GB.json and files en-AU.json and
                // en-US.json, language "en" loads en-AU.json.
                Collections.sort(allFiles);
                Log.i("flutterLocalizations", "all files: " + allFiles.toString());
                for (String file: allFiles) {
                    if (file.startsWith(language)) {
                        map = loadJson("assets/jsons/" + file);
                        // A matching file that loads empty, because it is missing, unreadable or
                        // unparsable, is skipped and the search moves on.
                        if (!map.isEmpty()) {
                            if (cache.size() > 2) {
                                cache.clear();
                            }
                            // Drops the five-character ".json" suffix, so en-AU.json is cached
                            // under "en-AU".
                            cache.put(file.substring(0, file.length() - 5), map);
                            Log.i("flutterLocalizations", "update2:" + cache.keySet().toString());
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                // A listing failure is only printed; the cache is left as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty map, never null, when the file is missing, unreadable or empty, which is
     * why updateLocale tests isEmpty.
     */
    public final HashMap<String, String> loadJson(String path) {
        String content;
        String assetPath = FlutterMain.getLookupKeyForAsset(path);
        Log.i("flutterLocalizations", "asset path: " + assetPath);
        try {
            if (rootDir == null) {
                StringBuilder buf=new StringBuilder();
                AssetManager am = KyivManager.appContext.getAssets();
                BufferedReader bfReader=new BufferedReader(new InputStreamReader(am.open(assetPath)));

                String str;
                try {
                    // readLine strips line breaks, so lines are joined with nothing between them
                    // before parsing.
                    while((str = bfReader.readLine())!= null){
                        buf.append(str);
                    }
                } finally {
                    bfReader.close();
                }
                content = buf.toString();
            }
            else {
                String fullPath = rootDir + assetPath;
                Log.i("flutterLocalizations", "get file: " + fullPath);
                File file = new File(fullPath);
                // check if file exists or not
                if (file.exists()) {
                    FileInputStream in = new FileInputStream(file);
                    int len = in.available();
                    byte[] buffer = new byte[len];
                    in.read(buffer);
                    in.close();
                    content = new String(buffer, "UTF-8");
                } else {
                    Log.i("flutterLocalizations", "get file not exist error: " + fullPath + " (No such file or directory)");
                    // A missing file is not an error here; the null content leads to the empty map
                    // below.
                    content = null;
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.i("flutterLocalizations", "get file error: " + e1.toString());
            content = null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        if (content == null || content.isEmpty()) {
            return map;
        }
        try {
            JSONObject values = new JSONObject(content);

            Iterator<String> iter = values.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = values.getString(key);
                map.put(key, value);
            }
        } catch (JSONException ex) {
            // A JSONException stops the loop, so the returned map holds only the pairs added
            // before it, or none if the text itself failed to parse.
            ex.printStackTrace();
        }

        return map;
    }
}
