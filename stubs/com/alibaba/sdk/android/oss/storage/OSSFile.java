// Stand-in for the old Aliyun OSS SDK's OSSFile: a blocking, signed HTTP PUT of a local file to its object key.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OSSFile {

	private final OSSBucket bucket;
	private final String objectKey;
	private final String hostId;
	private final TokenGenerator tokenGenerator;
	private final long timeOffsetMillis;
	private final ClientConfiguration conf;
	private File uploadFile;
	private String contentType;

	public OSSFile(OSSBucket bucket, String objectKey, String hostId, TokenGenerator tokenGenerator,
			long timeOffsetMillis, ClientConfiguration conf) {
		this.bucket = bucket;
		this.objectKey = objectKey;
		this.hostId = hostId;
		this.tokenGenerator = tokenGenerator;
		this.timeOffsetMillis = timeOffsetMillis;
		this.conf = conf;
	}

	public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
		File file = new File(path);
		if (!file.isFile()) {
			throw new FileNotFoundException(path);
		}
		this.uploadFile = file;
		this.contentType = contentType;
	}

	public void upload() throws IOException {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date(System.currentTimeMillis() + timeOffsetMillis));
		String authorization = tokenGenerator.generateToken("PUT", "", contentType, date, "",
				"/" + bucket.bucketName + "/" + objectKey);
		String scheme = conf.isSecurityTunnelRequired() ? "https" : "http";
		URL url = new URL(scheme + "://" + bucket.bucketName + "." + hostId + "/" + objectKey);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(conf.getConnectTimeout());
			conn.setReadTimeout(conf.getSocketTimeout());
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(uploadFile.length());
			conn.setRequestProperty("Date", date);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setRequestProperty("Authorization", authorization);
			InputStream in = new FileInputStream(uploadFile);
			try {
				OutputStream out = conn.getOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
			} finally {
				in.close();
			}
			int code = conn.getResponseCode();
			OSSLog.logD("PUT " + url + " -> " + code);
			if (code < 200 || code >= 300) {
				throw new IOException("PUT " + url + " answered " + code);
			}
		} finally {
			conn.disconnect();
		}
	}
}
