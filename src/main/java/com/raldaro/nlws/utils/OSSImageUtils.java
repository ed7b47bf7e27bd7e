/*
 * Uploads a local image to an OSS bucket on a new thread and reports through the given Handler:
 * what 0 on any upload exception, or what 1 with the public URL under the key "finalUrl" on
 * success.
 */
package com.raldaro.nlws.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.raldaro.nlws.AppContext;

public class OSSImageUtils {
	/**
	 * 发布相册上传oss
	 * 
	 * @param localUrl
	 * @param ossService
	 * @param uploadAlbumHander
	 * @param uid
	 */
	public static void sendOssForAlbum(final String localUrl,
			final OSSService ossService, final Handler uploadAlbumHander,
			final String uid) {

		// The bucket name comes from AppContext and is resolved on the calling thread.
		final OSSBucket bucket = ossService.getOssBucket(AppContext.bucketName);
		final String timeStamp = DateUtils.getNowDateShort("yyyyMMddHHmmss");
		final String ossUrl = "http://media-bucket.example/yyUploads/";
		// The URL uses the same object key as the upload below, built from uid and a timestamp
		// precise to the second.
		final String finalUrl = ossUrl + uid + "IMG" + timeStamp + ".png";
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					/* 大图 */
					OSSFile bigfFile = ossService.getOssFile(bucket, "yyUploads/"
							+ uid + "IMG" + timeStamp + ".png");
					bigfFile.setUploadFilePath(localUrl, "application/octet-stream");
					bigfFile.upload();
				} catch (Exception e) {
					Log.i("OSSImageUtils", "上传oss错误报告:" + e.toString());
					Message message = Message.obtain();
					message.what = 0;
					uploadAlbumHander.sendMessage(message);
					// Returning here keeps the success message from also being sent.
					return;
				}
				Message message = Message.obtain();
				message.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("finalUrl", finalUrl);
				message.setData(bundle);
				uploadAlbumHander.sendMessage(message);
			}
		}).start();
	}
}
