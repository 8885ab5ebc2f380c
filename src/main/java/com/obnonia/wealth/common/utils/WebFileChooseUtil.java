/*
 * Starts the pickers a web page uses to choose files: a system chooser offering the gallery plus
 * photo and video capture, an in-app image list, and a document picker for any type. Camera access
 * is requested separately through RxPermissions and reported to an ICallback. Results come back to
 * the calling screen's onActivityResult under the request code each method uses.
 */
package com.obnonia.wealth.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nwdstock.niwodai.com.router.ICallback;

public class WebFileChooseUtil {

    public static String launchCameraChooser(Activity activity) {
        // Prefers DCIM/Camera/, then DCIM/camera/, and falls back to the DCIM root when neither
        // directory exists; the photo file is named after the current time in milliseconds.
        String store_obj_uri = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";
        File _dir = new File(store_obj_uri);
        if (!_dir.exists()) {
            _dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/camera/");
            if (!_dir.exists()) {
                store_obj_uri = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/";
            } else {
                store_obj_uri = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/camera/";
            }
        }
        store_obj_uri = store_obj_uri + System.currentTimeMillis() + ".jpg";
        // The capture app gets a content URI from the FileProvider whose authority is the package
        // name plus ".fileprovider". getUriForFile only works if that provider is declared with
        // access to this path.
        Uri store_obj_file_url = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(store_obj_uri));
        List<Intent> _intent_img = new ArrayList<Intent>();
        Intent i_img = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i_img.putExtra(MediaStore.EXTRA_OUTPUT, store_obj_file_url);
        _intent_img.add(i_img);

        Intent _intent_movie = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        _intent_movie.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Video capture is limited to 20 seconds.
        _intent_movie.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);
        _intent_img.add(_intent_movie);

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, _intent_img.toArray(new Parcelable[0]));

        // The returned absolute path is where a photo is written if the user takes one. The caller
        // keeps it and matches the fixed request code 5135 in onActivityResult, since a gallery
        // pick returns its own data instead.
        activity.startActivityForResult(chooserIntent, 5135);
        return store_obj_uri;
    }

    public static void requestCameraPermission(Activity activity, final ICallback callback) {
        new RxPermissions(activity).request(new String[]{"android.permission.CAMERA"})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // Granted leads to onSuccess and denied to onFailure, both with an empty
                        // string.
                        if (granted) {
                            callback.onSuccess("");
                        } else {
                            callback.onFailure("");
                        }
                    }
                });
    }

    public static void openImagePicker(Object context, int requestCode) {

        // image list styled with the skin's title color
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)
                .needCamera(true)
                .statusBarColor(SkinManager.getInstance().getColor(R.color.qlColorTitle))
                .needCrop(false)
                .titleBgColor(SkinManager.getInstance().getColor(R.color.qlColorTitle))
                .build();
        // context goes to ISNav as is, and the result returns under the caller's requestCode. The
        // config allows a single image, shows a camera entry and skips cropping.
        ISNav.getInstance().toListActivity(context, config, requestCode);
    }

    public static void openDocumentPicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is accepted, limited to openable documents.
        intent.setType("*/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
