/*
 * Picks an image from the camera or the gallery, can crop it with UCrop, and sends the result
 * either to a UriCallback or, when none is set, to a script callback through ShareUtils.callJs.
 * The static entry points store the options and the callback in static fields, then show a chooser
 * or go straight to launchWithPermission. That method starts this activity with a "code" extra of
 * 100 or 200. onStart then launches the picker or the camera, and onActivityResult either hands
 * off to startCrop or reports the result and finishes. setActivity must be called before any entry
 * point.
 */
package com.raldanex.kit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.g;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import com.raldanex.sdk.utils.IdCounter;
import com.raldanex.sdk.utils.ShareUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoActivity extends AppCompatActivity {
    private static String TAG = PhotoActivity.class.getSimpleName();
    /**
     * The host activity used for dialogs, permission requests, toasts, temp files and starting
     * this class; it stays null until setActivity runs.
     */
    private static Activity activity;

    /**
     * These request codes are drawn from IdCounter at class load rather than fixed, so
     * onActivityResult compares against these fields. The 100 and 200 codes only travel in the
     * launching Intent's extra.
     */
    public static final int REQUEST_CAMERA = IdCounter.nextId();
    public static final int REQUEST_GALLERY = IdCounter.nextId();

    static {
        // reserves one more request id
        IdCounter.nextId();
    }

    /**
     * onStart sets this before launching. onStart runs again when this activity comes back to the
     * foreground after the picker or camera closes, and the flag stops a second launch. It is
     * cleared in onActivityResult and onDestroy.
     */
    private static boolean isLaunching = false; // 防抖

    // Options
    private static String callbackName = null;
    /**
     * Only pickImageFromJson sets cbKey and callbackName; they are passed to ShareUtils.callJs
     * when no UriCallback is present.
     */
    private static String cbKey = null;
    /**
     * startCrop reads these options. Both entry points overwrite all of them before launching, so
     * one request's settings never carry into the next.
     */
    private static int cropAspectX = 0;
    private static int cropAspectY = 0;
    private static boolean freeScale = false;
    private static boolean crop = true;
    private static int maxWidth = 1024;
    private static int maxHeight = 1024;
    private static int quality = 100;

    /**
     * The capture target that onStart creates for the camera. It is kept through the crop step so
     * the crop branch of onActivityResult can delete it.
     */
    private File photoFile = null;
    /**
     * Whether this is set decides where onActivityResult sends the result: to onResult here, or
     * otherwise to ShareUtils.callJs.
     */
    private static UriCallback callback = null;

    public PhotoActivity() {
    }

    public static void setActivity(Activity act) {
        activity = act;
    }

    /**
     * Entry point for native callers. It resets the options to fixed defaults (quality 60,
     * free-style crop, no fixed aspect, 1024 by 1024 cap) and posts the chooser through
     * runOnUiThread, so the caller need not be on the UI thread.
     */
    public static void pickImage(UriCallback callback) {
        Log.d(TAG, "pickImage: with callback");
        PhotoActivity.callback = callback;
        // show options
        cropAspectX = 0;
        cropAspectY = 0;
        maxWidth = 1024;
        maxHeight = 1024;
        quality = 60;
        freeScale = true;
        crop = true;
        CharSequence[] items = {"Photograph", "Select From Photos", "Cancel"};

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createChooserDialog(items).show();
            }
        });
    }

    /**
     * Entry point for script callers. "cbkey" and "callback" are required: if either is missing,
     * getString throws, the JSONException is only printed, and nothing is shown. Every other key
     * falls back to its opt default.
     */
    public static void pickImageFromJson(String jsString) {
        callback = null;
        try {
            JSONObject json = new JSONObject(jsString);
            String cbKey = json.getString("cbkey");
            String callback = json.getString("callback");
            cropAspectX = json.optInt("width", 0);
            cropAspectY = json.optInt("height", 0);
            freeScale = json.optBoolean("free_scale", false);
            crop = json.optBoolean("crop", true);
            maxWidth = json.optInt("max_width", 1024);
            maxHeight = json.optInt("max_height", 1024);
            quality = json.optInt("quality", 60);
            callbackName = callback;
            PhotoActivity.cbKey = cbKey;

            // "select" picks the source directly: 2 becomes launchWithPermission(0), the camera,
            // and 1 becomes launchWithPermission(1), the gallery. Any other value, including the
            // -1 used for an absent key, shows the chooser.
            int selectType = json.optInt("select", -1);
            if (selectType == 1 || selectType == 2) {
                launchWithPermission(selectType == 2 ? 0 : 1);
            } else {
                // show dialog
                CharSequence[] items = new CharSequence[3];
                // Labels come from btn1, btn2 and btn3 in that order, matching the dialog
                // positions 0, 1 and 2. A missing label aborts with a JSONException before any
                // dialog appears.
                for (int i = 1; i <= items.length; i++) {
                    items[i - 1] = json.getString("btn" + i);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createChooserDialog(items).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the chooser index to a code (0 gives 200, anything else gives 100), obtains the needed
     * permission, and starts this activity with that code for onStart to read.
     */
    private static void launchWithPermission(final int select) {
        // 200: camera, 100: gallery
        final int requestCode = select == 0 ? 200 : 100;
        // check Android 10
        if (requestCode == 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 (Q) and later, the gallery path skips the storage permission and
            // starts at once; the camera path always asks for CAMERA.
            Intent intent = new Intent(activity, PhotoActivity.class);
            intent.putExtra("code", requestCode);
            activity.startActivity(intent);
            return;
        }

        String[] permissions = requestCode == 200 ? new String[] {"android.permission.CAMERA"} : new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};
        XXPermissions permissionRequest = XXPermissions.with(activity);
        permissionRequest.permission(permissions);
        permissionRequest.request(new g() {
            @Override
            public void a(List<String> permissions, boolean all) {
                // When all is false, nothing starts and no result is reported on this branch.
                if (!all) {
                    return;
                }
                Intent intent = new Intent(activity, PhotoActivity.class);
                intent.putExtra("code", requestCode);
                activity.startActivity(intent);
            }

            @Override
            public void b(List<String> permissions, boolean never) {
                Log.w(TAG, "onPermissionsDenied");
                // Shows a warning specific to the source and reports null to a UriCallback; the
                // script path is not notified here.
                String tip = activity.getString(requestCode == 200 ? R.string.camera_permission_warning : R.string.permission_warning);
                Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Builds the source dialog but does not show it. The static entry points create and show it
     * inside runOnUiThread.
     */
    public static Dialog createChooserDialog(CharSequence[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // Dismissing without a choice (back key or a tap outside) reports null once to a
                // UriCallback; the script path gets no call here.
                Log.d(TAG, "onCancel");
                if (callback != null) {
                    callback.onResult(null);
                    callback = null;
                }
            }
        }).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Positions 0 and 1 are passed straight through as launchWithPermission's select
                // value, so the first label must be the camera and the second the gallery.
                // Position 2 acts as cancel.
                if (which == 0 || which == 1) {
                    launchWithPermission(which);
                } else if (callback != null) {
                    callback.onResult(null);
                    callback = null;
                }
            }
        });
        return builder.create();
    }

    private Uri getFileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, requestCode + " " + resultCode);

        String path = "";
        Uri fileUri = null;
        if (requestCode == REQUEST_CAMERA) {
            // The result code is not checked here; finding the temp file is what decides whether a
            // photo was taken.
            if (photoFile != null &&
                    ShareUtils.uriExists(activity, Uri.fromFile(photoFile))) {
                path = photoFile.getPath();
                if (crop) {
                    startCrop(Uri.fromFile(photoFile));
                    return;
                }
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (data != null) {
                if (data.getData() != null) {
                    if (crop) {
                        startCrop(data.getData());
                        return;
                    }
                    // 拍照文件路径为空   从相册选取
                    path = ShareUtils.getPathFromUri(activity, data.getData());
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // When the crop screen returns RESULT_CANCELED, neither branch matches, so path stays
            // empty and null is reported.
            if (resultCode == RESULT_OK) {
                fileUri = UCrop.getOutput(data);
                path = fileUri.getPath();
            } else if (resultCode == UCrop.RESULT_ERROR) {
                final Throwable cropError = UCrop.getError(data);
                if (cropError != null) {
                    Toast.makeText(this, "[Crop]" + cropError.getMessage(), Toast.LENGTH_SHORT).show();
                    cropError.printStackTrace();
                }
            }
            // Deletes the original camera capture once cropping ends, whatever the outcome;
            // photoFile is null for gallery crops. The cropped output file is kept.
            if (photoFile != null) {
                try
                {
                    if(photoFile.exists()) photoFile.delete();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Reached once per completed pick. It reports the result, clears isLaunching so the next
        // request can launch, and closes this activity.
        photoFile = null;
        Log.d(TAG, "pass path：" + path);
        if (callback != null) {
            callback.onResult(fileUri);
            callback = null;
        } else {
            ShareUtils.callJs(callbackName, cbKey, path);
        }
        isLaunching = false;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the guard even when the activity closes without a result, such as on the back
        // key, so later picks are not blocked.
        isLaunching = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 监听返回键
        // Back only closes this activity; neither a UriCallback nor the script is notified.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isLaunching) {
            return;
        }
        isLaunching = true;
        // Codes 100 and 200 come from launchWithPermission. Any other value, including the default
        // 0, launches nothing and leaves the activity open.
        int requestCode = getIntent().getIntExtra("code", 0);
        if (requestCode == 100) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        } else if (requestCode == 200) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity checks that some camera app can handle the intent. Without one, the
            // user sees a toast and a UriCallback gets null.
            if (intent.resolveActivity(getPackageManager()) != null) {
                photoFile = ShareUtils.createTempFile(activity, System.currentTimeMillis() + ".jpg");     // 照片文件路径
                Uri photoUri = getFileUri(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Toast.makeText(activity, "Camera app not found", Toast.LENGTH_LONG).show();
                if (callback != null) {
                    callback.onResult(null);
                    callback = null;
                }
                finish();
            }
        }
    }

    /**
     * Crops into a new temp file named with a "C" prefix and the current millisecond time. It
     * applies the stored aspect, size cap and quality, and UCrop returns to onActivityResult with
     * UCrop.REQUEST_CROP.
     */
    protected void startCrop(Uri uri) {
        if (uri == null) return;
        Uri dst = Uri.fromFile(ShareUtils.createTempFile(activity, "C" + System.currentTimeMillis() + ".jpg"));     // 临时创建的文件路径
        Log.d(TAG, "crop: srcUri=" + uri.toString());
        Log.d(TAG, "crop: dstUri=" + dst.toString());
        // crop
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setCompressionQuality(quality);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        if (freeScale) {
            options.setFreeStyleCropEnabled(true);
        }
        UCrop.of(uri, dst)
            .withAspectRatio(cropAspectX, cropAspectY)
            .withMaxResultSize(maxWidth, maxHeight)
            .withOptions(options)
            .start(this);
    }

    /**
     * Receives the image Uri, or null on cancel, on denied permission, when no camera app exists,
     * or when no successful crop took place.
     */
    public static interface UriCallback {
        void onResult(Uri uri);
    }
}
