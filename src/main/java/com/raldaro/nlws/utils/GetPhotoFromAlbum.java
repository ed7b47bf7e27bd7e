/*
 * Starts a camera shot or a gallery pick. On the result it either reports the image path or starts
 * a square crop, whose output is reported later. Callers pass CAMERA or ALBUM to ChooseWay, then
 * forward each onActivityResult request code and intent to GetPhoto; the crop result comes back
 * through the same method under CROP. Camera shots and crops are written to fixed files in the
 * app's save folder, so each new one replaces the previous one.
 */
package com.raldaro.nlws.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.raldaro.nlws.AppConfig;

import java.io.File;

import org.kymjs.kjframe.utils.FileUtils;

/**
 * 选择图片: 12323 拍照 / 12321 相册, 再以 12322 裁剪, 裁剪完成后回调 PhotoCallBack
 */
public class GetPhotoFromAlbum {

	public static final int ALBUM = 12321;
	public static final int CROP = 12322;
	public static final int CAMERA = 12323;

	private static File getCameraFile() {
		return new File(FileUtils.getSaveFolder(AppConfig.saveFolder), "camera_temp.jpg");
	}

	private static File getCropFile() {
		return new File(FileUtils.getSaveFolder(AppConfig.saveFolder), "crop_temp.jpg");
	}

	public static void ChooseWay(Activity aty, int requestCode) {
		Intent intent;
		// Any request code other than CAMERA opens the gallery picker, but GetPhoto only handles a
		// gallery result that comes back under ALBUM.
		if (requestCode == CAMERA) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile()));
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
		}
		aty.startActivityForResult(intent, requestCode);
	}

	public static void GetPhoto(Activity act, int requestCode, Intent data, boolean crop, PhotoCallBack callBack) {
		switch (requestCode) {
		case CAMERA:
			if (crop) {
				startCrop(act, Uri.fromFile(getCameraFile()), callBack);
			} else {
				// The camera writes to the fixed temp file, so this case needs no intent data.
				callBack.Success(getCameraFile().getPath());
			}
			break;
		case ALBUM:
			Uri uri = data == null ? null : data.getData();
			if (uri == null) {
				callBack.Failed("没有选择图片");
			} else if (crop) {
				startCrop(act, uri, callBack);
			} else {
				callBack.Success(uri.getPath());
			}
			break;
		case CROP:
			File cropFile = getCropFile();
			// A missing or empty crop file is reported as a failure.
			if (cropFile.exists() && cropFile.length() > 0) {
				callBack.Success(cropFile.getPath());
			} else {
				callBack.Failed("裁剪图片失败");
			}
			break;
		default:
			break;
		}
	}

	private static void startCrop(Activity act, Uri uri, PhotoCallBack callBack) {
		File cropFile = getCropFile();
		// Deleting the old crop first stops a file left by an earlier crop from passing the
		// existence check in GetPhoto.
		if (cropFile.exists()) {
			cropFile.delete();
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// Asks for a 1:1 crop scaled to 300 x 300 and written to the crop file, rather than
		// returned in the intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", "JPEG");
		try {
			act.startActivityForResult(intent, CROP);
		} catch (ActivityNotFoundException e) {
			// If no app handles the crop action, the callback gets a failure instead of the
			// exception.
			callBack.Failed("无法裁剪图片");
		}
	}
}
