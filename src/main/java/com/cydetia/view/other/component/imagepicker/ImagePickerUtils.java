/*
 * Lets a screen pick images by camera, the system gallery or a multi-select screen, with an
 * optional system crop step. All activities are started through a StartActivityForResultDelegate,
 * and the host must pass each result back to onActivityResult on this same instance. The fields
 * capturePath, cropFile and imagePickerOption keep state between the start of an activity and its
 * result. Picked paths are delivered to OnCapturePrepare, and the returned int tells the host
 * whether the result was handled, cancelled or unknown.
 */
package com.cydetia.view.other.component.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.wcy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImagePickerUtils {

    /**
     * Return values of onActivityResult.
     */
    public static final int IMAGE_PICKER_SUCCESS = 1;
    public static final int IMAGE_PICKER_CANCEL = 2;
    public static final int IMAGE_PICKER_UNKNOWN = 3;
    /**
     * Request codes that onActivityResult uses to tell which started activity is returning.
     */
    private static final int PICTURE_CAPTURE = 8193;
    private static final int PICTURE_IMAGES = 8195;
    private static final int PICTURE_CLIP = 26;
    private static final int PICTURE_GALLARY = 8194;

    private OnCapturePrepare onCapturePrepare;
    private StartActivityForResultDelegate startForResultDelegate;
    private Context context;
    /**
     * Set before the camera starts and read when its result comes back, so the same instance must
     * receive that result.
     */
    private File capturePath;
    private File cropFile;
    private ImagePickerOption imagePickerOption;

    public ImagePickerUtils(Context context, StartActivityForResultDelegate startActivityForResultDelegate, OnCapturePrepare onCapturePrepare) {
        this.context = context;
        this.startForResultDelegate = startActivityForResultDelegate;
        this.onCapturePrepare = onCapturePrepare;
    }

    /**
     * Stores the option before showing the choice. A null option means onActivityResult skips
     * cropping for both camera and gallery images. Item 0 opens the camera and item 1 opens the
     * gallery.
     */
    public void open(ImagePickerOption option) {
        imagePickerOption = option;
        List<String> operationList = new ArrayList<String>();
        operationList.add(context.getResources().getString(R.string.btn_take_photo));
        operationList.add(context.getResources().getString(R.string.btn_album));

        String operationTitle = context.getResources().getString(R.string.btn_operation);
        String operationCancel = context.getString(R.string.btn_cancel);

        DialogUtil.showAlert(context, operationTitle, operationList, operationCancel, new DialogUtil.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(int position) {
                switch (position) {
                    case 0:
                        openCapture();
                        break;
                    case 1:
                        openGallery();
                        break;
                }
            }
        }, null);
    }

    public void open() {
        open(null);
    }

    /**
     * Single-image pick from the system gallery. The result arrives under PICTURE_GALLARY as a
     * content URI.
     */
    private void openGallery() {
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.text_sd_unusable));
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startForResultDelegate.startActivityForResult(intent, PICTURE_GALLARY);
    }

    /**
     * Opens the in-app multi-select screen with the count already chosen. The result arrives under
     * PICTURE_IMAGES as an "image_paths" list, or as a "capturePath" if the user took a photo
     * there.
     */
    public void openGallery(int haveSelectedCount) {
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.text_sd_unusable));
            return;
        }
        Intent intent = new Intent(context, ImageFolerActivity.class);
        intent.putExtra("haveSelectedCount", haveSelectedCount);
        startForResultDelegate.startActivityForResult(intent, PICTURE_IMAGES);
    }

    /**
     * The context must be an Activity because of the casts here. If the permission is missing, the
     * method returns without opening the camera, and it shows a toast only when the system will
     * not show a rationale.
     */
    public void openCapture() {
        // 检查拍照权限
        if(!PermissionUtil.verifyCameraPermission((Activity) context)){
           //权限被拒绝后，ActivityCompat.shouldShowRequestPermissionRationale 返回true
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA)) { // 点击了不在提示
                ToastUtil.showMessage(context, context.getString(R.string.prompt_no_camera)+ "\n"+context.getString(R.string.prompt_open_camera), Toast.LENGTH_SHORT);
            }
             return;
         }

        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.text_sd_unusable));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full image to this file, since it is passed as EXTRA_OUTPUT.
        capturePath = FileUtil.findUploadPicture(FileUtil.createPictureName());
        //设置uri
        Uri uri = null;

        // 安卓7.0 之后不能通过Uri.fromFile()传递给ACTION_IMAGE_CAPTURE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".FileProvider", so a provider with exactly
            // that authority must be declared for this call to succeed.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", capturePath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(capturePath);
        }
        // 设置拍照的输出路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startForResultDelegate.startActivityForResult(intent, PICTURE_CAPTURE);
    }


    /** The file as the crop screen may open it: from Android 7 a content URI of the FileProvider. */
    private Uri cropUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
        }
        return Uri.fromFile(file);
    }

    public int onActivityResult(int requestCode, int resultCode, Intent data) {
        // A photo taken inside the multi-select screen is rerouted to the camera case, using its
        // path when that file exists.
        if (requestCode == PICTURE_IMAGES && data != null && data.hasExtra("capturePath")) {//在多选图片页面拍照
            String capturePathStr = data.getStringExtra("capturePath");
            if (StringUtil.isNotEmpty(capturePathStr)) {
                requestCode = PICTURE_CAPTURE;
                File file = new File(capturePathStr);
                if (file.exists()) {
                    capturePath = file;
                }
            }
        }
        switch (requestCode) {
            case PICTURE_CAPTURE://拍照
                if (resultCode != Activity.RESULT_OK) // 未选择
                    return IMAGE_PICKER_CANCEL;
                if (capturePath == null) // 图片不存在
                    return IMAGE_PICKER_CANCEL;

                //拍照开启了剪切
                if (imagePickerOption != null) {
                    // 调用系统的裁剪
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    // The crop reads the captured file and writes to cropFile. Because
                    // "return-data" is false, the image arrives in that file, not in the Intent.
                    intent.setDataAndType(cropUri(capturePath), "image/*");
                    // The crop activity needs read access to the input and write access to the
                    // output URI, so both grants are added.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", imagePickerOption.getAspectX());// 裁剪框比例
                    intent.putExtra("aspectY", imagePickerOption.getAspectY());
                    intent.putExtra("outputX", imagePickerOption.getOutputX());// 输出图片大小
                    intent.putExtra("outputY", imagePickerOption.getOutputY());
                    intent.putExtra("scale", true);// 去黑边
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 压缩格式
                    intent.putExtra("noFaceDetection", true); // no face detection
                    //输出路径
                    cropFile = FileUtil.findOpenFile(FileUtil.createPictureName());
                    // The crop result is read from cropFile when PICTURE_CLIP returns. The field
                    // is overwritten for each crop.
                    intent.putExtra("output", cropUri(cropFile));
                    intent.putExtra("return-data", false);
                    startForResultDelegate.startActivityForResult(intent, PICTURE_CLIP);
                    break;
                }
                // Without a crop option, the captured file's path goes straight to the listener.
                if (this.onCapturePrepare != null) {
                    this.onCapturePrepare.onCapture(capturePath.getAbsolutePath());
                }
                break;
            // A crop result is reported only when cropFile was set by a crop request from this
            // instance.
            case PICTURE_CLIP://剪切图片
                if (resultCode != Activity.RESULT_OK) // 未选择
                    return IMAGE_PICKER_CANCEL;
                if (this.onCapturePrepare != null) {
                    if (cropFile != null)
                        this.onCapturePrepare.onCapture(cropFile.getAbsolutePath());
                }
                break;
            case PICTURE_GALLARY://图库选择图片
                if (resultCode != Activity.RESULT_OK) // 未选择
                    return IMAGE_PICKER_CANCEL;

                // An OK result with no data ends here and still returns IMAGE_PICKER_SUCCESS
                // without calling the listener.
                if (data == null) {// 是否选择有数据
                    break;
                }
                Uri uri = data.getData();
                if (uri != null) // 有选择的图片
                {
                    try {
                        // The picked content is copied to a temp file under a random UUID name.
                        // Cropping and the callback then work on a plain file path, the same way
                        // as camera photos.
                        String tempPath = FilePathUtil.getTempFolder() + "/" + UUID.randomUUID().toString();
                        FileUtil.copyFile(uri, tempPath);
                        uri = cropUri(new File(tempPath));//把它变成文件路径的方式，可以和自己的照相统一起来
                        //开启了剪切
                        if (imagePickerOption != null) {
                            // 调用系统的裁剪
                            Intent intent = new Intent("com.android.camera.action.CROP");
                            intent.setDataAndType(uri, "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.putExtra("crop", "true");
                            intent.putExtra("aspectX", imagePickerOption.getAspectX());// 裁剪框比例
                            intent.putExtra("aspectY", imagePickerOption.getAspectY());
                            intent.putExtra("outputX", imagePickerOption.getOutputX());// 输出图片大小
                            intent.putExtra("outputY", imagePickerOption.getOutputY());
                            intent.putExtra("scale", true);// 去黑边
                            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 压缩格式
                            intent.putExtra("noFaceDetection", true); // no face detection
                            //输出路径
                            cropFile = FileUtil.findOpenFile(FileUtil.createPictureName());
                            intent.putExtra("output", cropUri(cropFile));
                            intent.putExtra("return-data", false);
                            startForResultDelegate.startActivityForResult(intent, PICTURE_CLIP);
                            // Starting the crop returns IMAGE_PICKER_SUCCESS right away. The
                            // cropped image arrives later under PICTURE_CLIP.
                            break;

                        } else if (this.onCapturePrepare != null) {
                            this.onCapturePrepare.onCapture(tempPath);
                        }
                    } catch (Exception e) {
                        // A failed copy or crop start shows a toast, and the method still returns
                        // IMAGE_PICKER_SUCCESS.
                        DJToastUtil.showMessage(context, context.getResources().getString(R.string.text_choose_file_failed));
                        e.printStackTrace();
                    }
                }
                break;
            case PICTURE_IMAGES://多选图片
                if (resultCode != Activity.RESULT_OK) // 未选择
                    return IMAGE_PICKER_CANCEL;

                // If data is null, the listener receives a null list instead of an empty one.
                ArrayList<String> imageUrls = null;
                if (data != null) {
                    imageUrls = data.getStringArrayListExtra("image_paths");
                }
                if (this.onCapturePrepare != null) {
                    this.onCapturePrepare.onCapture(imageUrls);
                }
                break;
            // Request codes not started by this class return IMAGE_PICKER_UNKNOWN, so the host can
            // handle them itself.
            default:
                return IMAGE_PICKER_UNKNOWN;
        }
        return IMAGE_PICKER_SUCCESS;
    }

    /**
     * The single-path overload receives camera, crop and gallery results. The list overload
     * receives multi-select results.
     */
    public interface OnCapturePrepare {
        public void onCapture(String capturePath);

        public void onCapture(List<String> capturePaths);
    }

}
