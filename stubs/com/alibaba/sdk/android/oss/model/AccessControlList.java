// Stand-in for the old Aliyun OSS SDK's AccessControlList: the ACL values the app names.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PRIVATE
}
