/*
 * Manages cached files in two fixed app directories: "data" holds the combined CSS text and sprite
 * PNGs, and "user" holds user strings and serialized lists. The cache is filled in order.
 * parseCssUrls queues stylesheet URLs, downloadCssFiles fetches unseen ones into
 * EmoticonDecoder.contentText and saves it as css.txt, collectPngUrls scans that text for PNG
 * paths, and downloadPngFiles stores those images for EmoticonDecoder. Which URLs were already
 * fetched is kept in AppPreferences, and clearCache wipes files, text and both sets together.
 */
package com.rensatro.bestfacebookapp.core.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.rensatro.bestfacebookapp.activity.FBApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileStore {

    /**
     * Work queues filled by the parse and collect methods; each download pass removes every entry
     * it visits.
     */
    public static ArrayList<String> cssUrls = new ArrayList<>();
    public static ArrayList<String> pngUrls = new ArrayList<>();

    /**
     * Returns null when the file can't be opened or read, including when it was never written;
     * bytes are decoded with the platform default charset.
     */
    public static String readDataFile(String name) {
        String fileData = null;
        try {
            InputStream in = new FileInputStream(new File("/data/data/com.pegroup.bestfacebooklite/files/data/" + name));
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            fileData = new String(buffer);
        } catch (IOException ex) {
            Log.e("cachefile", "read file css loi" + ex.getMessage());
            ex.printStackTrace();
        }
        return fileData;
    }

    /**
     * The write runs later on the app executor, so a read issued straight after this call may
     * still see the old contents or no file.
     */
    public static void writeDataFile(final String name, final SpannableStringBuilder result) {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File folder = new File("/data/data/com.pegroup.bestfacebooklite/files/data/");
                if (!folder.exists()) folder.mkdirs();
                try {
                    FileOutputStream stream = new FileOutputStream("/data/data/com.pegroup.bestfacebooklite/files/data/" + name);
                    stream.write(result.toString().getBytes());
                    stream.close();
                } catch (IOException ex) {
                    Log.e("cachefile", "write file css loi" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void writeUserFile(final String name, final String result) {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File folder = new File("/data/data/com.pegroup.bestfacebooklite/files/user/");
                if (!folder.exists()) folder.mkdirs();
                try {
                    FileOutputStream stream = new FileOutputStream("/data/data/com.pegroup.bestfacebooklite/files/user/" + name);
                    stream.write(result.getBytes());
                    stream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            }
        });

    }

    public static String readUserFile(String name) {
        String fileData = null;
        try {
            InputStream in = new FileInputStream(new File("/data/data/com.pegroup.bestfacebooklite/files/user/" + name));
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            fileData = new String(buffer);
        } catch (IOException ex) {
            Log.e("cachefile", "read file css loi" + ex.getMessage());
            ex.printStackTrace();
        }
        return fileData;
    }

    public static void parseCssUrls(String data) {
        // Matches stylesheet entries in escaped JSON text; the escaped slashes "\/" in the
        // captured URL are turned back into "/" before the duplicate check.
        Pattern p = Pattern.compile("\"type\":\"css\",\"src\":\"(https.*?\\.css)");
        Matcher m = p.matcher(data);
        while (m.find()) {
            String css = m.group(1);
            css = css.replace("\\/", "/");
            if (!cssUrls.contains(css)) {
                Log.e("cachefile", css);
                cssUrls.add(css);
            }
        }
    }

    /**
     * A URL already in the stored set is skipped, and a non-200 reply drops the URL without
     * recording it, so it is fetched again only if parsed again. An IOException from a request
     * leaves the remaining URLs queued and the stored set unsaved.
     */
    public static synchronized boolean downloadCssFiles() throws IOException {
        boolean newFile = false;
        File folder = new File("/data/data/com.pegroup.bestfacebooklite/files/data/");
        if (!folder.exists()) folder.mkdirs();
        OkHttpClient http = new OkHttpClient();
        Set<String> listFiles = FBApplication.settings.getListFile();
        for (int i = 0; i < cssUrls.size(); i++) {
            String css = cssUrls.get(i);
            if (listFiles.contains(css) == false) {
                Log.e("cachefile", "downloading " + css);
                Request req = new Request.Builder().url(css).build();
                Response res = http.newCall(req).execute();
                if (res.code() == HttpURLConnection.HTTP_OK) {
                    String result = res.body().string();
                    newFile = true;
                    EmoticonDecoder.contentText.append(result);
                    listFiles.add(css);
                }
            }
            // Removing at i and stepping back keeps the index on the next entry, so the queue is
            // empty after a full pass.
            cssUrls.remove(i--);
        }
        if (newFile) {
            // The whole accumulated text is rewritten, not just the new stylesheets, so css.txt
            // always mirrors contentText.
            writeDataFile("css.txt", EmoticonDecoder.contentText);
        }
        FBApplication.settings.setListFile(listFiles);
        return newFile;
    }

    public static void collectPngUrls() {
        // Captures site-relative paths beginning "/rsrc" and ending ".png"; downloadPngFiles later
        // prefixes them with a fixed static host.
        Pattern p = Pattern.compile("/rsrc.*?\\.png");
        Matcher m = p.matcher(EmoticonDecoder.contentText);
        while (m.find()) {
            String url = m.group(0);
            if (!pngUrls.contains(url)) {
                pngUrls.add(url);
            }
        }
    }

    public static boolean downloadPngFiles() throws IOException {
        boolean newFile = false;
        File folder = new File("/data/data/com.pegroup.bestfacebooklite/files/data/");
        if (!folder.exists()) folder.mkdirs();
        OkHttpClient http = new OkHttpClient();
        Set<String> listFiles = FBApplication.settings.getListFilePng();
        for (int i = 0; i < pngUrls.size(); i++) {
            String url = pngUrls.get(i);
            // Files are stored under the last path segment only, so a second URL ending in the
            // same name is skipped because the file already exists.
            String name = url.substring(url.lastIndexOf("/") + 1);
            File imgFile = new File("/data/data/com.pegroup.bestfacebooklite/files/data/" + name);
            if (!listFiles.contains(url) && !imgFile.exists()) {
                Log.e("cachefile", "downloading " + url);
                Request req = new Request.Builder().url("https://static.xx.fbcdn.net" + url).build();
                Response res = http.newCall(req).execute();
                if (res.code() == HttpURLConnection.HTTP_OK) {
                    FileOutputStream stream = new FileOutputStream(imgFile);
                    stream.write(res.body().bytes());
                    stream.close();
                    listFiles.add(url);
                    newFile = true;
                }
            }
            pngUrls.remove(i--);
        }
        FBApplication.settings.setListFilePng(listFiles);
        return newFile;
    }

    /**
     * Looks the name up inside the data directory; BitmapFactory returns null when the file is
     * missing or can't be decoded, which EmoticonDecoder checks.
     */
    public static Bitmap loadDataBitmap(String path) {
        File source = new File("/data/data/com.pegroup.bestfacebooklite/files/data/", path);

        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(source.getAbsolutePath(), factoryOptions);
    }

    /**
     * Files, in-memory CSS text and both URL sets are reset together, so the next download pass
     * fetches everything again.
     */
    public static void clearCache() {
        File data = new File("/data/data/com.pegroup.bestfacebooklite/files/data/");
        FileStore.deleteRecursively(data);
        EmoticonDecoder.contentText = new SpannableStringBuilder();
        FBApplication.settings.setListFile(new HashSet<String>());
        FBApplication.settings.setListFilePng(new HashSet<String>());
    }

    /**
     * Children are deleted first because a directory must be empty before it can be deleted.
     */
    static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);

        fileOrDirectory.delete();
    }

    /**
     * Uses Java serialization, so every element of the list must be Serializable; failures are
     * only printed.
     */
    public static void saveUserObject(String filename, ArrayList list) {
        try {
            File folder = new File("/data/data/com.pegroup.bestfacebooklite/files/user/");
            if (!folder.exists()) folder.mkdirs();
            FileOutputStream fileOut = new FileOutputStream("/data/data/com.pegroup.bestfacebooklite/files/user/" + filename);
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            out.writeObject(list);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any failure, including a missing file or a class that no longer matches;
     * callers must cast the result.
     */
    public static Object loadUserObject(String filename) {
        Object obj = null;
        try {
            FileInputStream fileIn = new FileInputStream("/data/data/com.pegroup.bestfacebooklite/files/user/" + filename);
            ObjectInputStream in = new ObjectInputStream(fileIn);
            obj = in.readObject();
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }


}
