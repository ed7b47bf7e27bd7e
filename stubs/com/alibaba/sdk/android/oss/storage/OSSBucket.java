// Stand-in for the old Aliyun OSS SDK's OSSBucket: names the bucket an OSSFile goes to.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {

	final String bucketName;

	public OSSBucket(String bucketName) {
		this.bucketName = bucketName;
	}
}
