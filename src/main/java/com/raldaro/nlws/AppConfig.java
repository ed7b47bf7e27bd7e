/*
 * Central table of server endpoint URLs, local cache and save folder names, UI label arrays and
 * integer codes, all held as static members so that any class can read them without an instance.
 * AppContext reads httpCachePath, imgCachePath, saveFolder and USERLOGIN during startup and login.
 * The only member that can change at runtime is CURRENTORDER.
 */
package com.raldaro.nlws;

public class AppConfig {

	/**
	 * Every endpoint from here until HALL is written out as a full literal URL. Changing HOST
	 * below therefore does not move these, even though most of them repeat the same prefix.
	 */
	public static final String GETLOCATION = "http://api.example/control/getLocation.php";
	//注册
	public static final String USERREGISTER = "http://api.example/control/UserRegister.php";
	//登陆
	public static final String USERLOGIN = "http://api.example/control/UserLogin.php";
	//获取我的个人信息
	public static final String GETMYINFO = "http://api.example/control/getMyInfo.php";
	//设置我的个人信息
	public static final String MODIFYUSERINFO = "http://api.example/control/modifyUserInfo.php";
	//修改密码
	public static final String MODIFYUSERPWD = "http://api.example/control/modifyUserPwd.php";
	//用户反馈
	public static final String USERFEEDBACK = "http://api.example/control/userFeedBack.php";
	
	/**
	 * Base prefix for the endpoint constants declared from HALL onward, which append a script name
	 * to it. For example, HALL resolves to HOST followed by "getUserList.php". Keep the trailing
	 * slash, because those constants add no separator of their own.
	 */
	public static final String HOST = "http://api.example/control/";
	//微信支付服务器
	public static final String WXHOST = "http://api.example/weixin/";
	//幸运阿里服务器
	public static final String ALHOST = "http://api.example/apply/";
	/**
	 * Written as a full literal rather than built from HOST, so it must be edited by hand if the
	 * host changes.
	 */
	public static final String TIXIAN = "http://api.example/control/yytixian.php";
	//阿里版()
	public static final String ALSAMEORDER = "http://api.example/apply/sameOrder.php";
	/**
	 * Shares the WXHOST prefix but does not refer to it, just as ALSAMEORDER repeats ALHOST.
	 * Editing either base prefix leaves these two URLs unchanged.
	 */
	public static final String WXSAMEORDER = "http://api.example/weixin/sameOrder.php";
	/**
	 * Points at a different host from every other endpoint in this class.
	 */
	public static final String AGREEMENT= "http://store.example/banben/agreement.php";
	public static final String GONGGAO= "http://api.example/control/gonggao.php";
	public static final String FLOWEREXCHANGEKCOIN= "http://api.example/control/flowerExchangeKCoin.php";
	public static final String SELECTMYPERSON = "http://api.example/control/selectMyPerson.php";
	public static final String USERSENDINVITATION = "http://api.example/control/userSendInvitation.php";
	public static final String ISACCEPTINVITATION = "http://api.example/control/isAcceptInvitation.php";
	public static final String SUREEXCHANGE = "http://api.example/control/sureExchange.php";
	public static final String GETMYXIAOMIMESSAGE = "http://api.example/control/getMyXiaoMiMessage.php";
	public static final String OUTUSERACCOUNT = "http://api.example/control/outUserAccount.php";
	public static final String PRESENTQIUBO = "http://api.example/control/sendUserCharm.php";
	public static final String REPORT = "http://api.example/control/reportUser.php";
	public static final String ISGOMEETHER = "http://api.example/control/isGoMeetHer.php";
	public static final String ISGOAPPOINTMENT = "http://api.example/control/isGoAppointment.php";
	
	//约投部分的所有接口类
	//发布广播
	public static final String SENDALLINVITATION = "http://api.example/control/sendAllInvitation.php";
	//获得所有我发布的全约
	public static final String GETMYALLINVITATION = "http://api.example/control/getMyAllInvitation.php";
	//获取除了我之外的所有全约
	public static final String GETOTHERALLINVITATION = "http://api.example/control/getOtherAllInvitation.php";
	//获取所有我报名的全约
	public static final String JOINALLINVITATION = "http://api.example/control/joinAllInvitation.php";
	//撤销全约接口
	public static final String CANCLEMYALLINVITATION = "http://api.example/control/cancleMyAllInvitation.php";
	
	//看一看界面的接口的类的部分
	//私人约会查看该全约所有接受邀约的人
	public static final String LOOKJOINOFMYINVITATION = "http://api.example/control/lookJoinOfMyInvitation.php";
	//报名私人约会接口（通过它手机向他发信息 发放花币收取花币）
	public static final String USERACCEPTINVITATION = "http://api.example/control/userAcceptInvitation.php";
	
	//约意界面接口部分
	//获得私人发布约意单
	public static final String GETSENDERALLORDER = "http://api.example/control/getSenderAllOrder.php";
	//进行中发布约意单
	public static final String GETSENDERUNDERWAYORDER = "http://api.example/control/getSenderUnderWayOrder.php";
	//获得完成的发布约意单
	public static final String GETSENDERFINISHORDER = "http://api.example/control/getSenderFinishOrder.php";
	//获得所有的参与约意单
	public static final String GETACCEPTORALLORDER = "http://api.example/control/getAcceptorAllOrder.php";
	//获得私人进行中的参与约意单
	public static final String GETACCEPTORUNDERWAYORDER = "http://api.example/control/getAcceptorUnderWayOrder.php";
	//获得完成的参与约意单
	public static final String GETACCEPTORFINISHORDER = "http://api.example/control/getAcceptorFinishOrder.php";
	//获得花币收入列表
	public static final String GETUSERINCOME = "http://api.example/control/getUserIncome.php";
	//删除发送方的花币的收入列表并不显示
	public static final String DELUSERINCOME = "http://api.example/control/delUserIncome.php";
	//查看我的约单
	public static final String LOOKORDER = "http://api.example/control/lookOrder.php";
	//删除(我是发送方)中不显示
	public static final String DELSENDERFLOWERORDERNOTSHOW = "http://api.example/control/delSenderFlowerOrderNotShow.php";
	//删除（我是接受方）中不显示
	public static final String DELACCEPTORFLOWERORDERNOTSHOW = "http://api.example/control/delAcceptorFlowerOrderNotShow.php";
	
	/**大厅内的接口（网络数据）**/
	//大厅接口
	public static final String HALL = HOST + "getUserList.php";
	//查询栏搜索中的接口查ID
	public static final String HALLSEARCH = HOST + "findUserById.php";
	//大厅中查看用户资料接口
	public static final String HALLUSERDETAILS = HOST + "getUserInfo.php";
	//获取–我反感的人
	public static final String HALLUSERDETAILSGETMYTOUSERSET = HOST + "getMyToUserSet.php";
	//设置 –对这个人有好感
	public static final String HALLUSERDETAILSSETUSER = HOST + "setUser.php";
	//查看SaM邀请
	public static final String USERSAM = HOST + "userSaM.php";
	//获取该用户的用户名图片接口
	public static final String GETUSERIMAGE = HOST + "getUserImage.php";
	//删除自己的图片存储接口
	public static final String REMOVEIMAGE = HOST + "removeImage.php";
	//给自己添加图片接口
	public static final String ADDIMAGE = HOST + "addImage.php";
	//修改图片接口？
	public static final String MODIFYIMAGE = HOST + "modifyImage.php";
	//忽略该Sam接口
	public static final String IGNORE = HOST + "ignore.php";
	//邀请接口，接收人的在我的好友，等待回应中界面（为了彻底删除这个人的人，把他出发的所有Sam邀请他的直接拉黑）
	public static final String INVITE = HOST + "sendUserFlower.php"; 
	//提供程序打开时，更新新的版本
	public static final String VERSIONUPDATE = HOST + "versionUpdate.php";

	
	/**
	 * This relative path nests under the saveFolder name. AppContext passes it to
	 * FileUtils.getSaveFolder to place the image disk cache.
	 */
	public static final String imgCachePath = "yuyuan" + "/imageCache";
	/**
	 * Assigned to HttpConfig.CACHEPATH in AppContext.onCreate before any KJHttp instance is built.
	 */
	public static final String httpCachePath = "yuyuan" + "/httpCache";
	/**
	 * Also used by AppContext as the preferences file name for the "barFlag" read. Renaming it
	 * changes both the cache root and that preference lookup.
	 */
	public static final String saveFolder = "yuyuan";
	
	/**OSS配置开始*/
	public static final String OSS_IMG_BACKUP = "http://media.example/yyUploads/";
	
	/**OSS配置结束*/
	
	
	public static final int EDITNAME = 0x1111;
	/**
	 * Paired with EDITNAME. The two values only need to stay distinct so that a receiver can tell
	 * which edit was requested.
	 */
	public static final int EDITSIGE = 0x2222;
	
	/**
	 * Labels are looked up by index, so the order of entries is part of the data format.
	 */
	public static final String[] SEX = {"男","女"};
	/**
	 * The first two entries match SEX in the same order, so an index valid for SEX selects the
	 * same label here.
	 */
	public static final String[] SEXUAL_ORIENTATION = {"男","女","双向"};
	
	/**
	 * Index 0 is hidden and index 1 is public. Keep that order if the array is extended.
	 */
	public static final String[] OPEN = {"隐藏","公开"};
	
	//阿里支付宝
	public static final int SDK_PAY_FLAG = 1;
    /**
     * Must stay different from SDK_PAY_FLAG so that a handler can tell the two results apart.
     */
    public static final int SDK_CHECK_FLAG = 2;
    /**
     * This is neither final nor synchronized, so it acts as process-wide mutable state that starts
     * at 0.
     */
    public static int CURRENTORDER = 0;
	
}
