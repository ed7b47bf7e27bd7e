// Stand-in for the old Aliyun OSS SDK's OSSService: the global upload settings, and the buckets and files built from them.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSService {

	private Context applicationContext;
	private String globalDefaultHostId;
	private AccessControlList globalDefaultACL;
	private AuthenticationType authenticationType;
	private TokenGenerator tokenGenerator;
	private long timeOffsetMillis;
	private ClientConfiguration clientConfiguration = new ClientConfiguration();

	OSSService() {
	}

	public void setApplicationContext(Context context) {
		applicationContext = context;
	}

	public void setGlobalDefaultHostId(String hostId) {
		globalDefaultHostId = hostId;
	}

	public void setGlobalDefaultACL(AccessControlList acl) {
		globalDefaultACL = acl;
	}

	public void setAuthenticationType(AuthenticationType type) {
		authenticationType = type;
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
		tokenGenerator = generator;
	}

	public void setCustomStandardTimeWithEpochSec(long epochSec) {
		timeOffsetMillis = epochSec * 1000 - System.currentTimeMillis();
	}

	public void setClientConfiguration(ClientConfiguration conf) {
		clientConfiguration = conf;
	}

	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(bucketName);
	}

	public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
		return new OSSFile(bucket, objectKey, globalDefaultHostId, tokenGenerator, timeOffsetMillis,
				clientConfiguration);
	}
}
