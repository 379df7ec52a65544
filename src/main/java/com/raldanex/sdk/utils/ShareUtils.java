/*
 * Static helpers for a share feature bridged to a JavaScript layer: JSONObject and Bundle
 * conversion, file and Uri handling, permission and unit checks, and a signature-hash logger.
 * Script results go from callJs or callJsWithArgs through evalJs to the one static JsHandler,
 * which must be registered with setJsHandler first; otherwise scripts are logged and dropped.
 * getPathFromUri turns a content Uri into a real path by calling createTempFile and then copyFile,
 * which closes its streams through closeQuietly. saveImage re-encodes a picture into a folder made
 * by createDir under external storage.
 */
package com.raldanex.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {

    private static String TAG="Utils";


    /**
     * Copies each top-level key into the Bundle through getString, so non-string values are stored
     * as text, e.g. {"n":1} gives the String "1" under "n"; a null object gives null and an empty
     * object an empty Bundle.
     */
    public static Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        if (jsonObject==null) return null;
        Map<String, String> map = new HashMap<>();
        Bundle resultBundle = new Bundle();

        Iterator<String> iterator = jsonObject.keys();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            map.put(key, jsonObject.getString(key));
        }

        if (map.size() > 0) {
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                resultBundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return resultBundle;
    }


    /**
     * Deletes the tree depth-first: files through deleteFile, subfolders by recursion, then the
     * folder itself once emptied. Returns false when the path is missing or not a folder, or at
     * the first child that cannot be removed; the loop then stops and deletions already done stay
     * done.
     */
    public static boolean deleteDirectory(String dir) {

        // The separator is appended so "/a/b" and "/a/b/" name the same folder.
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);

        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {

            if (files[i].isFile()) {
                flag = ShareUtils.deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
            else {
                flag = ShareUtils.deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        if (!flag) {
            return false;
        }

        if (dirFile.delete()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Removes only a regular file; a folder or a missing path yields false and nothing is deleted.
     */
    public static boolean deleteFile(String file) {
        Log.d(TAG, "deleteFile: " + file);
        File fileObj = new File(file);
        if (fileObj.isFile() && fileObj.exists()) {
            return fileObj.delete();
        }
        else {
            return false;
        }
    }



    /**
     * Turns each Bundle entry into a JSON field; a null Bundle gives null.
     */
    public static JSONObject bundleToJson(Bundle bundle) throws JSONException {
        if (bundle == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        Object object = null;

        final int SDK_LEVEL = Build.VERSION.SDK_INT;

        for(String key : bundle.keySet())
        {
            // On KITKAT and later JSONObject.wrap converts primitives, strings, arrays,
            // collections and maps; a value it cannot convert comes back as null, and put with
            // null leaves that key out.
            if (SDK_LEVEL >= Build.VERSION_CODES.KITKAT) {
                object = JSONObject.wrap(bundle.get(key));
                json.put(key, object);
            }
            else {
                // Below KITKAT only boxed primitives, strings, JSON types, collections and maps
                // are copied; any other value, null included, is skipped.
                object = bundle.get(key);
                if (object instanceof Boolean ||
                        object instanceof Byte ||
                        object instanceof Character ||
                        object instanceof Double ||
                        object instanceof Float ||
                        object instanceof Integer ||
                        object instanceof Long ||
                        object instanceof Short ||
                        object instanceof String ||
                        object instanceof JSONArray ||
                        object instanceof JSONObject) {
                    json.put(key, object);
                }
                else if (object instanceof Collection) {
                    json.put(key, new JSONArray((Collection) object));
                }
                else if (object instanceof Map) {
                    json.put(key, new JSONObject((Map) object));
                }
            }
        }


        return json;
    }



    /**
     * A content Uri counts as present when a read-only descriptor can be opened, a file Uri when
     * its path exists; any other scheme reports false.
     */
    public static boolean uriExists(Context ctx, Uri src) {
        String srcScheme = src.getScheme();
        boolean exists = false;
        if (ContentResolver.SCHEME_CONTENT.equals(srcScheme)) {
            ParcelFileDescriptor pfd = null;
            try {
                pfd = ctx.getContentResolver().openFileDescriptor(src, "r");
                exists = true;
            } catch (FileNotFoundException e) {
                exists = false;
                e.printStackTrace();
            } finally {
                // The descriptor only serves as a probe, so it is closed right away.
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (ContentResolver.SCHEME_FILE.equals(srcScheme)) {
            File f = new File(src.getPath());
            exists = f.exists();
        }

        Log.d(TAG, src.toString() + " exist: " + exists);
        return exists;
    }


    /**
     * One handler for the whole process; a later setJsHandler call replaces it.
     */
    private static JsHandler jsHandler;

    public interface JsHandler {
        void evalJs(String js, long dispatchDelayInMilliseconds);
    }

    public static void setJsHandler(JsHandler jsHandler) {
        ShareUtils.jsHandler = jsHandler;
    }

    /**
     * Same as callJsWithArgs with zero delay.
     */
    public static void callJs(final String callbackName, final String cbKey, final String result) {
        callJsWithArgs(callbackName, cbKey, result, 0);
    }

    /**
     * callbackName is a format string whose first %s receives cbKey and whose second receives the
     * escaped result, e.g. "cb('%s','%s')" with key k and result a"b gives cb('k','a\"b'). CR and
     * LF become spaces. Nothing runs when the name or the key is null.
     */
    public static void callJsWithArgs(final String callbackName, final String cbKey, final String result, long delay) {
        if (callbackName != null && cbKey != null) {
            // Backslashes are doubled first; doing it after the quote escapes would double the
            // backslashes those escapes add.
            evalJs(String.format(callbackName, cbKey, result
                            .replace("\\", "\\\\")
                            .replace("\r", " ")
                            .replace("\n", " ")
                            .replace("\"", "\\\"")
                            .replace("'", "\\'")
                    ),
                    delay);
        }
    }

    /**
     * Every script is logged before dispatch; with no registered handler it is dropped after a
     * warning.
     */
    public static void evalJs(String js, long delay) {
        Log.d(TAG, "evalJs:" + js);
        if (jsHandler == null) {
            Log.w(TAG, "evalJs: javascript handler not setup");
            return;
        }
        jsHandler.evalJs(js, delay);
    }

    /**
     * Wraps a status code as JSON text, e.g. -2 gives {"shareResult":-2}.
     */
    public static String buildShareResult(int shareResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shareResult", shareResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 保存图片到本地
     *
     * @param path
     */

    public static File saveImage(String path, String name) {
        // Writes the picture at path as a PNG named name plus the source's extension into a fixed
        // folder under external storage, e.g. /x/pic.jpg with name shareImage gives shareImage.jpg
        // there. Decoding uses RGB_565, two bytes per pixel and no alpha, so transparency is lost.
        // If writing fails the error is printed and the output File is still returned.
        File file = new File(path);
        Bitmap bitmap = null;

        try {
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or undecodable source is handed back as it is.
        if (bitmap == null) return file;

        int dotIndex = file.getName().lastIndexOf(".");
        String suffix = file.getName().substring(dotIndex);
        // The folder has to exist before FileOutputStream can create the file inside it.
        createDir("/winwin/");
        File outputFile = new File(Environment.getExternalStorageDirectory() + "/winwin/", name + suffix);
        try (FileOutputStream fout = new FileOutputStream(outputFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return outputFile;
    }

    /**
     * path is appended directly to the external storage root, so it needs a leading separator; a
     * failed mkdirs is not reported.
     */
    public static void createDir(String path) {

        File filedir = new File(Environment.getExternalStorageDirectory() + path);
        try {
            if (!filedir.exists()) {
                filedir.mkdirs();
            }
        }catch (Exception e) {
            Log.i(TAG, "" + e);
        }
    }


    /**
     * True only when every permission is granted; stops at the first denied one, and an empty list
     * gives true.
     */
    public static boolean hasPermissions(Context context, List<String> permissions) {
        for (int i=0; i < permissions.size(); i++) {
            if (ContextCompat.checkSelfPermission(context, permissions.get(i))
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (int i=0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Scales by display density and truncates, e.g. 10 dp at density 2.75 is 27.5 and returns 27.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                displayMetrics);
    }

    /**
     * Uses the external cache, falling back to the internal cache when external storage is
     * unavailable, and makes sure that folder exists. Only the File handle is built; the file
     * itself appears later, when copyFile opens its output stream.
     */
    public static File createTempFile(Context context, String name) {

        File directory = context.getExternalCacheDir();
        if (directory == null) {
            directory = context.getCacheDir();
        }

        if (!directory.exists()) {
            directory.mkdirs();
        }

        File file = new File(directory, name);
        Log.d(TAG, "createTempFile: " + file.getPath());
        return file;
    }

    /**
     * A content Uri is copied into a new cache file whose path is returned, a file Uri returns its
     * own path, and any other scheme throws IllegalArgumentException. Each content Uri call leaves
     * another copy in the cache.
     */
    @Nullable
    public static String getPathFromUri(Context context, Uri uri) {
        String scheme = uri.getScheme();
        Log.d(TAG, "Uri scheme: " + scheme);

        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // The copy is named by the current milliseconds. When copying fails, the path is "".
            File file = createTempFile(context, "" + System.currentTimeMillis());
            try {
                Uri fileUri = Uri.fromFile(file);
                copyFile(context, uri, fileUri);
            } catch (NullPointerException | IOException e) {
                Log.e(TAG, "Copying failed", e);
                e.printStackTrace();
                return "";
            }
            return file.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        } else {
            Log.e(TAG, "Invalid Uri scheme " + scheme);
            throw new IllegalArgumentException("Invalid Uri scheme" + scheme);
        }
    }

    /**
     * Streams inputUri in 1024-byte chunks into the local file at outputUri's path, so outputUri
     * must be a file Uri. The output file is opened before the input null check, so it is created
     * or emptied even when the input cannot be read.
     */
    public static void copyFile(Context context, Uri inputUri, Uri outputUri)
            throws NullPointerException, IOException {

        Log.d(TAG, "copyFile inputUri=" + inputUri + " to outputUri=" + outputUri);

        // Check if output Uri is set, if not there is no image to process and save
        if (outputUri == null) {
            throw new NullPointerException("Output Uri is null - cannot copy image");
        }

        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            inputStream = contentResolver.openInputStream(inputUri);
            outputStream = new FileOutputStream(new File(outputUri.getPath()));
            if (inputStream == null) {
                throw new NullPointerException("InputStream for given input Uri is null");
            }

            byte buffer[] = new byte[1024];
            int read;

            // read returns -1 at end of stream; the > 0 test also ends the loop on a zero-length
            // read.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }

        } finally {
            // Both streams are closed even when copying throws, and errors from closing are
            // ignored.
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
    }

    /**
     * Closes without reporting IOException; null is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null || !(closeable instanceof Closeable)) return;

        try {
            closeable.close();
        } catch (IOException e) {
        }
    }


    /**
     * Logs under tag sign the Base64 SHA digest of each certificate the app is signed with; any
     * failure is only printed.
     */
    public static void logSignatureHash(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.w("sign",  Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
