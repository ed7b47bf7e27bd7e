// Stand-in for the old Aliyun OSS SDK's TokenGenerator: the app's signer for a request's Authorization header.
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {

	String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
			String resource);
}
