// Stand-in for the old Aliyun OSS SDK's AuthenticationType: the signing modes the app names.
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
	ORIGIN_AKSK
}
