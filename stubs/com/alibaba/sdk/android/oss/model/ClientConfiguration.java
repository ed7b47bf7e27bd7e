// Stand-in for the old Aliyun OSS SDK's ClientConfiguration: timeouts and the https switch for uploads.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

	private int connectTimeout = 30 * 1000;
	private int socketTimeout = 30 * 1000;
	private int maxConcurrentTaskNum = 5;
	private boolean securityTunnelRequired;

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public void setMaxConcurrentTaskNum(int maxConcurrentTaskNum) {
		this.maxConcurrentTaskNum = maxConcurrentTaskNum;
	}

	public void setIsSecurityTunnelRequired(boolean securityTunnelRequired) {
		this.securityTunnelRequired = securityTunnelRequired;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public boolean isSecurityTunnelRequired() {
		return securityTunnelRequired;
	}
}
