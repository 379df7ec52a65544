/*
 * Builds an ACTION_SEND intent from a JSON share request, starts it for result and reports the
 * outcome to script through ShareUtils.callJs. share stores the callback name, key and request
 * code, and onActivityResult reads them later, so the host must forward its activity results
 * there, and a newer share call overwrites the pending callback. RESULT_CANCELED is reported as
 * shareResult -2, any other result as 0.
 */
package com.raldanex.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SystemShare {


    /**
     * Set from the request's callback and cbkey fields; optString turns a missing field into an
     * empty string, which still passes callJs's null check.
     */
    public String callbackName = "";
    public String cbKey = "";
    /**
     * Request code of the latest share, used to recognise its result.
     */
    private int requestCode = 0;

    /**
     * type 2 shares the image at pic, type 3 the image plus content and url, and any other type
     * plain text. component is a package name to send to directly, or empty to show a chooser; it
     * must not be null.
     */
    public void share(Activity context, JSONObject data, String component, int requestCode) {
        this.requestCode = requestCode;
        cbKey = data.optString("cbkey");
        callbackName = data.optString("callback");
        final String content = data.optString("content");
        final int type = data.optInt("type", 0);
        String url = data.optString("url");
        String pic = data.optString("pic");
        String shareUrl = url;


        if ((type == 2 || type == 3)) {

            File picFile = new File(pic);
            Uri imageUri;
            // From N on, a file Uri cannot be handed to another app, so the picture is exposed
            // through the app's FileProvider under the package name plus .fileprovider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", picFile);
            }else {
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                // Below N, if read permission is missing both storage permissions are requested
                // with code 20002 and the share stops with no callback; otherwise saveImage copies
                // the picture and its file Uri is sent.
                if (!ShareUtils.hasPermissions(context, Arrays.asList(permissions))) {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 20002);
                    return;
                }else {
                    imageUri = Uri.fromFile(ShareUtils.saveImage(pic, "shareImage"));
                }
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            if (type == 3) {
                // e.g. content Hi and url U give the text Hi, a line break, then U.
                shareUrl = content + "\n" + url;
                share.putExtra(Intent.EXTRA_TEXT, shareUrl);
            }


            if (component.length() > 0) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Candidates come from a query for image/jpeg senders; the first activity of the
                // requested package is used, and if there is none the cancel result is reported at
                // once.
                intent.setType("image/jpeg");

                PackageManager manager = context.getPackageManager();
                List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);
                ResolveInfo resolveInfo = null;
                if (list != null && list.size() > 0) {
                    for (ResolveInfo res : list) {
                        if (component.equals(res.activityInfo.packageName)) {
                            resolveInfo = res;
                            break;
                        }
                    }
                }
                if (resolveInfo == null) {
                    onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                    return;
                } else {
                    share.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    context.startActivityForResult(share, requestCode);
                }
            }else {
                context.startActivityForResult(Intent.createChooser(share, "Share"), requestCode);
            }

            return;

        } else {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            // Content takes precedence; the url is sent only when content is empty.
            if (TextUtils.isEmpty(content)) {
                shareUrl = url;
            } else {
                shareUrl = content;
            }

            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!resInfo.isEmpty()) {
                List<Intent> intents = new ArrayList<>();
                for (ResolveInfo resolveInfo: resInfo) {
                    ActivityInfo info = resolveInfo.activityInfo;
                    // With a target package, the first of its activities is launched directly; if
                    // none matches, nothing starts and no result is reported.
                    if (component.length() > 0) {
                        if (component.equals(info.packageName)) {
                            Intent target = new Intent(Intent.ACTION_SEND);
                            target.setType("text/plain");
                            target.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            target.setComponent(new ComponentName(info.packageName, info.name));
                            context.startActivityForResult(target, requestCode);
                            return;
                        }
                    } else {
                        // Without a target, packages whose name contains this fixed substring are
                        // left out of the choices.
                        if (info.packageName.contains("facebook")) {
                            continue;
                        }

                        Intent target = new Intent(Intent.ACTION_SEND);
                        target.setType("text/plain");
                        target.putExtra(Intent.EXTRA_TEXT, shareUrl);
                        target.setComponent(new ComponentName(info.packageName, info.name));
                        intents.add(target);
                    }
                }

                if (!intents.isEmpty()) {
                    // The first explicit intent becomes the chooser's base and the rest are added
                    // as initial choices.
                    Intent chooserIntent = Intent.createChooser(intents.remove(0), "Share with");

                    if (chooserIntent == null) {
                        onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                        return;
                    }
                    if (!intents.isEmpty()) {
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
                    }

                    try {
                        context.startActivityForResult(chooserIntent, requestCode);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, "Can not find component to share", Toast.LENGTH_SHORT).show();
                        onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                    }
                } else {
                    // Only a toast here; no result is sent to script.
                    Toast.makeText(context, "Can not find component to share", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored; the internal cancel calls pass the stored
        // code, so they always match.
        if (requestCode == this.requestCode) {
            Log.d("SystemShare", "" + resultCode);
            if (resultCode == Activity.RESULT_CANCELED) {
                ShareUtils.callJs(callbackName, cbKey, ShareUtils.buildShareResult(-2));
            } else {
                ShareUtils.callJs(callbackName, cbKey,  ShareUtils.buildShareResult(0));
            }
        }
    }
}
