/*
 * Application subclass that initializes process-wide services at startup and exposes them through
 * static fields. In onCreate it sets the HTTP cache path and reads a preference and two drawables.
 * It then restores the last logged-in user from the local KJDB store and configures the shared
 * ImageLoader and OSS service. doLogin posts credentials to the login endpoint, replaces the
 * stored user and photo rows on success, and reports each outcome to the caller's Handler as a
 * Message code with a "desc" string. The OSS token generator signs requests with keys read from
 * manifest meta-data.
 */
package com.raldaro.nlws;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.raldaro.nlws.bean.PhotoBean;
import com.raldaro.nlws.bean.UserBean;
import com.raldaro.nlws.model.UserResult;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class AppContext extends Application{

	/**
	 * Assigned at the very start of onCreate. getInstance returns null if it is called before the
	 * application object is created.
	 */
	public static AppContext  singleton;
	public KJBitmap kjb;
	private static ImageLoader mImageLoader;
	public static Drawable errorDrawable;
	public static Drawable loadingDrawable;
	public static int screenH;
	public static int screenW;
	
	private KJDB db;
	/**
	 * Null when the store held no UserBean at startup. Otherwise it holds the stored user, and a
	 * successful doLogin replaces it.
	 */
	public UserBean currentUserBean;
	
	/**0状态栏全透明 1状态栏透明 2兼容模式*/
	public int barFlag;
	
	@Override
	public void onCreate() {
		// Set first so that code run during the init steps below can already reach getInstance.
		singleton = this;
		// Must be assigned before any KJHttp object is constructed so that the HTTP cache uses
		// this path.
		HttpConfig.CACHEPATH = AppConfig.httpCachePath;
		CrashHandler.create(this);
		// Defaults to 0 when the preference has never been written.
		barFlag=PreferenceHelper.readInt(this, AppConfig.saveFolder, "barFlag", 0);
		errorDrawable=getResources().getDrawable(R.drawable.iconmr);
		// Uses the same resource as errorDrawable, so loading and error placeholders look
		// identical.
		loadingDrawable=getResources().getDrawable(R.drawable.iconmr);
		screenH=DensityUtils.getScreenH(this);
		screenW=DensityUtils.getScreenW(this);
		// Runs after singleton and the cache path are set, and restores currentUserBean before any
		// screen reads it.
		initDatabase();
		initImageLoader();
		initOssService(this);
		ShareSDK.initSDK(this);
		// The superclass onCreate is called only after all the setup above has finished.
		super.onCreate();
	}

	private void initDatabase() {
		db = KJDB.create(this);
		// Takes the first stored user. doLogin clears the table before each save, which keeps at
		// most one row after a successful login.
		List<UserBean> ls= db.findAll(UserBean.class);
		if(ls!=null&&!ls.isEmpty()){
			this.currentUserBean=ls.get(0);
			List<PhotoBean> ps= db.findAll(PhotoBean.class);
			// Attaches every stored PhotoBean row without filtering, because doLogin also stores
			// only the current user's photos.
			this.currentUserBean.setPhotos(ps);
		}
	}

	private void initImageLoader() {
		File cacheDir = FileUtils.getSaveFolder(AppConfig.imgCachePath);
		ImageLoaderConfiguration imageloderConfig = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(2)// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)// 缓存的文件数量
				.memoryCache(new WeakMemoryCache())
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(this, 60 * 1000, 30 * 1000))
				.writeDebugLogs().build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(imageloderConfig); // 全局初始化此配置
	}
	
	public static ImageLoader getImageLoaderInstance() {
		return mImageLoader;
	}
	
	public static AppContext getInstance() {
		return singleton;
	}
	
	/**
	 * The Handler receives what 0 on success, 1 to 3 for server status codes 1 to 3, 4 on network
	 * failure, and 5 for an empty or unparseable body. The Bundle's "desc" entry carries the
	 * matching message text.
	 */
	public void doLogin(String un,String pw,final Handler logionHandler){
		
		
				HttpConfig config = new HttpConfig();
				// A cache time of zero keeps a login response from being served out of the HTTP
				// cache.
				config.cacheTime = 0;
				KJHttp kjh = new KJHttp(config);
				
				HttpParams params=new HttpParams();
				params.put("userName", un);
				params.put("pwd", pw);
				
				kjh.post(AppConfig.USERLOGIN, params, new HttpCallBack() {
					
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						android.os.Message m = new android.os.Message();
						m.what=4;
						Bundle b=new Bundle();
						b.putString("desc", "网络不好");
						m.setData(b);
						logionHandler.sendMessage(m);
					}
					
					@Override
					public void onSuccess(String t) {
						
						// A new Message has what 0. A status outside 0 to 3 therefore sends what 0
						// with an empty Bundle and no "desc".
						android.os.Message m = new android.os.Message();
						Bundle b=new Bundle();
						
						
						if(!TextUtils.isEmpty(t)){
							Log.i("AppContext", t);
							UserResult ur=JSON.parseObject(t, UserResult.class);
							if(ur==null){
								m.what=5;
								b.putString("desc", "登录失败");
							}else{
								if(ur.getStatus()==1){
									m.what=1;
									b.putString("desc", "请求失败");
								}
								if(ur.getStatus()==2){
									m.what=2;
									b.putString("desc", "密码错误");
								}
								if(ur.getStatus()==3){
									m.what=3;
									b.putString("desc", "不存在该用户");
								}
								if(ur.getStatus()==0){
									AppContext.this.currentUserBean=ur.getResult();
									
									// Passing a null where clause removes every UserBean row, so
									// the save below leaves exactly this user for initDatabase to
									// load on the next launch.
									db.deleteByWhere(UserBean.class, null);
									db.save(AppContext.this.currentUserBean);
									
									// Old photo rows are cleared the same way before this user's
									// photos are written.
									db.deleteByWhere(PhotoBean.class, null);
									for(PhotoBean pb:AppContext.this.currentUserBean.photos){
										db.save(pb);
									}
									
									m.what=0;
									b.putString("desc", "登录成功");
								}
							}
						}else{
							m.what=5;
							b.putString("desc", "登录失败");
						}
						
						m.setData(b);
						logionHandler.sendMessage(m);
					}

				});

				
			
	}
	
	private static OSSService ossService;
	public static String accessKey;
	public static String screctKey;
	public static String bucketName;
	

	public static OSSService getOSSService() {
		return ossService;
	}


	private void initOssService(Context app) {
		try {
			// All three values come from the application's manifest meta-data. If the package
			// lookup throws, the values stay null and setup still continues below.
			accessKey = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA).metaData.getString("com.alibaba.app.ossak");
			screctKey = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA).metaData.getString("com.alibaba.app.osssk");
			bucketName = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA).metaData.getString("com.alibaba.app.ossbucketname");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		OSSLog.enableLog(); // Enable Log
		ossService = OSSServiceProvider.getService();
		ossService.setApplicationContext(app);
		ossService.setGlobalDefaultHostId("oss-cn-shenzhen.aliyuncs.com");
		ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
		ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {

			@Override
			public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
					String resource) {
				// The method, md5, type and date are each followed by a newline, while the OSS
				// headers and the resource are joined with no separator between them.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});

		// The current time in whole seconds, from integer division. For example, 5,999 ms becomes
		// 5.
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

		ClientConfiguration conf = new ClientConfiguration();
		// The connect and socket timeouts are each 30,000 ms, and at most 5 OSS tasks run
		// concurrently.
		conf.setConnectTimeout(30 * 1000); // 连接超时
		conf.setSocketTimeout(30 * 1000); // socket超时
		conf.setMaxConcurrentTaskNum(5); // 最大并发请求数
		conf.setIsSecurityTunnelRequired(false);
		ossService.setClientConfiguration(conf);
	}

}
