/*
 * Runs PhotoActivity's image flows end to end. A JSON request or a native callback starts
 * PhotoActivity, which launches a gallery picker or a camera and then, optionally, a UCrop
 * activity. The result goes to the script callback as a file path or to the native callback as a
 * Uri. The gallery and camera are answered through activity shadows, while UCropActivity really
 * runs so its output can be decoded and measured. Legacy graphics mode makes bitmaps actually
 * encode and decode.
 */
package com.raldanex.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.raldanex.sdk.TestApp;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PhotoTest {
    /**
     * Fragment appended to each request JSON; the script receives cbkey "p" and the image path.
     */
    private static final String CALLBACK = "\"callback\":\"photo('%s','%s')\",\"cbkey\":\"p\"";
    private TestApp app;

    @Before
    public void start() {
        // The launch guard is static, so it is cleared to let each test start PhotoActivity again.
        ReflectionHelpers.setStaticField(PhotoActivity.class, "isLaunching", false);
        app = TestApp.start();
    }

    /**
     * Writes a blank PNG of the given size into the app's files directory.
     */
    private File image(String name, int width, int height) throws Exception {
        File file = new File(app.activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ShadowActivity photo() {
        // Builds and sets up the PhotoActivity the app just started, using that same intent so its
        // extras reach it.
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        return shadowOf(Robolectric.buildActivity(PhotoActivity.class, started).setup().get());
    }

    /**
     * First answers the picker with the file's Uri, then runs the crop request PhotoActivity
     * issues next and feeds the crop activity's result code and intent back to it.
     */
    private void pickFromGalleryAndCrop(ShadowActivity photo, File file) {
        Intent gallery = photo.getNextStartedActivityForResult().intent;
        photo.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent request = photo.getNextStartedActivityForResult().intent;
        ShadowActivity crop = shadowOf(Robolectric.buildActivity(UCropActivity.class, request).setup().get());
        photo.receiveResult(request, crop.getResultCode(), crop.getResultIntent());
    }

    private String scriptPath() {
        String js = app.lastJs();
        assertTrue(js, js.startsWith("photo('p','"));
        // Strips "photo('p','" (11 characters) and the closing "')" to leave the path.
        return js.substring(11, js.length() - 2);
    }

    @Test
    public void galleryPickIsCroppedToRatioAndSize() throws Exception {
        // Ratio 1:1 with a 100 by 100 cap: the 400 by 200 image must come back as a 100 by 100
        // JPEG, with quality 80 applied to the encoding.
        PhotoActivity.pickImageFromJson("{\"select\":1,\"width\":1,\"height\":1,\"max_width\":100,"
                + "\"max_height\":100,\"quality\":80," + CALLBACK + "}");
        pickFromGalleryAndCrop(photo(), image("wide.png", 400, 200));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        try (FileInputStream in = new FileInputStream(scriptPath())) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(100, bounds.outWidth);
        assertEquals(100, bounds.outHeight);
    }

    @Test
    public void cameraPhotoWithoutCropGoesStraightToScript() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        // Registers an activity that answers ACTION_IMAGE_CAPTURE and grants CAMERA, so the camera
        // launches without a permission prompt.
        shadowOf(app.activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.activity.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(app.activity.getApplication()).grantPermissions("android.permission.CAMERA");

        // select 2 chooses the camera, and crop false skips UCrop so the captured file itself goes
        // to the script.
        PhotoActivity.pickImageFromJson("{\"select\":2,\"crop\":false," + CALLBACK + "}");
        ShadowActivity photo = photo();
        Intent shoot = photo.getNextStartedActivityForResult().intent;
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path, minus its leading "/root", is the file the camera is meant to
        // fill; the test puts a PNG there in place of a real capture.
        File shot = new File(output.getPath().substring("/root".length()));
        assertTrue(image("shot.png", 10, 10).renameTo(shot));
        // A null result intent is enough, because the photo is read from the output file.
        photo.receiveResult(shoot, Activity.RESULT_OK, null);
        assertEquals(shot.getCanonicalPath(), new File(scriptPath()).getCanonicalPath());
    }

    @Test
    public void chooserDialogComesFromButtonsWhenSelectIsAbsent() {
        // Without select, the three button labels become the dialog items; item 1 is the album
        // choice and starts PhotoActivity.
        PhotoActivity.pickImageFromJson("{\"btn1\":\"Camera\",\"btn2\":\"Album\",\"btn3\":\"Cancel\"," + CALLBACK + "}");
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Album", dialog.getItems()[1].toString());
        dialog.clickOnItem(1);
        assertEquals(PhotoActivity.class.getName(),
                shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nativePickReportsCroppedUriOrNullOnCancel() throws Exception {
        List<Uri> results = new ArrayList<>();
        // The first pick is dismissed with the dialog's third item, which reports null; the second
        // takes item 1, the gallery route.
        PhotoActivity.pickImage(results::add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        PhotoActivity.pickImage(results::add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickFromGalleryAndCrop(photo(), image("tall.png", 300, 600));
        assertNull(results.get(0));
        Bitmap cropped = BitmapFactory.decodeFile(results.get(1).getPath());
        // No ratio or size limit was given, so the 300 by 600 image comes back at its own size.
        assertEquals(300, cropped.getWidth());
        assertEquals(600, cropped.getHeight());
    }

    @Test
    public void deniedCameraMissingKeysAndMissingImageGiveNoPhoto() throws Exception {
        // Without the CAMERA grant, the camera request prompts for it; started activities are
        // cleared so only launches after the denial would be seen.
        PhotoActivity.pickImageFromJson("{\"select\":2," + CALLBACK + "}");
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals("android.permission.CAMERA", request.requestedPermissions[0]);
        shadowOf(app.activity).clearNextStartedActivities();
        // A result of -1 is a denial, which shows the camera warning toast and launches nothing.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals(app.activity.getString(R.string.camera_permission_warning), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        // Without a cbkey the request is dropped and nothing starts.
        PhotoActivity.pickImageFromJson("{\"select\":1,\"callback\":\"photo('%s','%s')\"}");
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        PhotoActivity.pickImageFromJson("{\"select\":1," + CALLBACK + "}");
        // The file does not exist, so the crop fails, a toast starting with "[Crop]" is shown and
        // the script receives an empty path.
        pickFromGalleryAndCrop(photo(), new File(app.activity.getFilesDir(), "gone.png"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("[Crop]"));
        assertEquals("photo('p','')", app.lastJs());
    }
}
