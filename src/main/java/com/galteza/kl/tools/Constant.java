/*
 * Groups the app's fixed values into nested holder classes: FILE holds short string keys, PAGE a
 * single int, Config a build-time switch, and URL the server paths. Nothing here runs logic; other
 * code reads these fields directly. Most URL entries are bare paths such as "auth/login" that need
 * a base address in front, while a few are already prefixed with HOST1 when the class initializes.
 * Some paths end in "?", "=" or "/" so a caller can append a query value or id straight after
 * them.
 */
package com.galteza.kl.tools;

/**
 * Acts only as a namespace and declares no fields or methods of its own. FILE and PAGE are inner
 * classes, while Config and URL are static nested classes. The constants in all four are static,
 * so callers reach them as Constant.FILE.VIBRATION and so on without creating any instance.
 */
public class Constant {

	/**
	 * As an inner class, FILE may hold static fields on Java versions before 16 only when they are
	 * constant variables like these, so a static field with a non-constant initializer would not
	 * compile there. Each String here is a compile-time constant, so its value is copied into
	 * every class that uses it, and a change takes effect only after those classes are recompiled.
	 */
	public final class FILE  {
		/**
		 * Shares its holder with ISFIST and VIBRATION, and the three literals are all distinct, so
		 * none of these keys collide with each other.
		 */
		public static final String FILESIGN = "tag";
		/**
		 * Same field name as URL.ISFIST, which holds "user/initialize" instead. A static import of
		 * both holders would make the simple name ambiguous, so references must be qualified as
		 * FILE.ISFIST or URL.ISFIST.
		 */
		public static final String ISFIST = "isfist";
		//震动设置记录
		public static final String VIBRATION = "cb1";
	}

	/**
	 * Inner class with one int constant, so the same constant-variable rule as FILE applies to any
	 * static field added here.
	 */
	public final class PAGE {
		/**
		 * Being a static final int with a literal value, 12 is inlined at each use site, so
		 * callers compiled against it keep using 12 until they are rebuilt.
		 */
		public final static int UNITPAGE = 12;
	}
	/**
	 * 上线需要关闭 debugger 的开关
	 */
	public static class Config {

		/**
		 * <p>
		 * 发布时记得改成 false
		 */
		public static final boolean DEVELOPER_MODE = false;
	}

	/**
	 * Holds endpoint strings. HOST1 is static but not final, so entries built as HOST1 plus a
	 * path, such as URL_COMPANYPIC, are not compile-time constants. They are concatenated once
	 * when URL is initialized, using HOST1's value at that moment. Assigning HOST1 later at
	 * runtime leaves those prefixed entries pointing at the old host, while code that joins HOST1
	 * with a bare path at call time picks up the new one. Several names share a path: LOGIN_SMS
	 * and LOCK_SMS both hold "auth/check-sms-code", and FOCUS and XGAMBIT_FOCUS both hold
	 * "xmember/focus".
	 */
	public static class URL {

		/**
		 * 正式地址
		 */
		public static String HOST1 ="https://api.parttime.example/";
//////////////////////////////////////用户登陆注册////////////////////////////////////////////////////////////////////

		/**
		 * 验证接口
		 */
		public final static String VALIDATE = "auth/send-sms";

		//登录注册相关
		/**
		 * 确认登录注册接口
		 */
		public final static String LOGIN = "auth/login";

		/**
		 * 手机登陆短信
		 */
		public final static String LOGIN_SMS = "auth/check-sms-code";

		/**
		 * 账户锁定短信验证
		 */
		public final static String LOCK_SMS = "auth/check-sms-code";
		
		/**
		 * 渠道信息
		 */
		public final static String CODE_TYPE = "user/channel";
		
		/**
		 * 去注册
		 */
		public final static String REGISTER = "user/change-resume";

		
		
		
		/**
		 * 忘记密码
		 */
		public final static String FORGETPW = "auth/forget-pwd-send-code";
		/**
		 * 忘记密码校验
		 */
		public final static String CHANGE_PW = "auth/forget-pwd";
		
		/**
		 * 登出
		 */
		public final static String OUT="auth/login-out";
		/**
		 * 是否储存密码
		 */
		public final static String LOCK_PSW="auth/pwd";
		
		//line 相关
		/**
		 * 领取红包
		 */
		public final static String WELCOME="railway/welcome";
		
		/**
		 * 获取通道的card_id
		 */
		public final static String WIN_INFO="railway/get-win-info";

		/**
		 * 获取中奖信息
		 */
		public final static String WIN_INFO2="railway/get-Win-Info2";
		
		/**
		 * 去投票
		 */
		public final static String GOTOVOTE="railway/gotovote";
		
		/**
		 * 投票
		 */
		public final static String VOTE="railway/vote";
		
		/**
		 * 推广广告链接
		 */
		public final static  String TUI="railway/tuiguang";

		/**
		 * 获取被推荐人手机号
		 */
		public final static String PHONE_LIST="railway/get-phone-list";

		/**
		 * 领取排队过程
		 */
		public final static String GETLINE="railway/getline";

		/**
		 * 放弃
		 */
		public final static String GIVEUP="railway/giveup";

		/**
		 * 填写真实姓名和id
		 */
		public final static String CONFIRM="railway/confirm-info";

		/**
		 * 发送短信，修改充值手机号
		 */
		public final static String SEND_SMS="railway/send-sms";

		/**
		 * 核对验证码
		 */
		public final static String CHECK_SMS_CODE="railway/check-sms-code";

		/**
		 * 充值手机号
		 */
		public final static String CHANGE_PHONE="railway/change-phone";
		
		//qrcode相关

		/**
		 * 网页登录二维码
		 */
		public final static String WEB_LOGIN="qrcode/login";
		/**
		 * 加好友转发名片二维码
		 */
		public final static String ADD_BUDDY="qrcode/add-buddy";
		/**
		 *  准备面试二维码
		 *
		 */
		public final static String NOTIFY_READY="qrcode/to-interview";
		/**
		 * 付款二维码
		 */
		public final static String TO_WORK ="qrcode/to-pay";
		/**
		 * 加入工作组
		 */
		public final static String JOIN_WORK ="qrcode/join-work";
		
		
//////////////////////////////////////获取基础数据////////////////////////////////////////////////////////////////////		

		/**
		 * 通用城市区域
		 */
		public final static String CITYAREA = "config/get-area";

		
		
		/**
		 * 版本信息
		 */
		public final static String VERSION = "config/version";
		
		
		
		/**
		 * 工作分类
		 */
		public final static String JOBTYPES = "common/jobs/";
		
		/**
		 * 广告轮播
		 */
		public final static String IMAGE_AD="config/advertise";
		
		/**
		 * 加密KEY
		 */
		public final static String KEY = "<SIGN_KEY>";
		
		/**
		 * 平台
		 */
		public final static String PLATFORM="hiapk";

		
//////////////////////////////////////工作////////////////////////////////////////////////////////////////////
		/**
		 * 首页显示的条件
		 */
		public final static String HOTWORD = "job/get-Hot-Keyword";

		/**
		 * 获取职位
		 */
		public final static String ALL_JOB = "job/get?";
		
		/**
		 * 工作列表
		 */
		public final static String MORE_JOBS = "job/searchjoball/";
		
		/**
		 * 搜索时
		 */
		public final static String JOB_SEARCHTYPE = "job/search";
		
		/**
		 * 公司下职位列表
		 */
		public final static String COMPANY_ALLJOBS = "job/bycompany/";
		
		
		/**
		 * 工作详情
		 */
		public final static String JOB_DETAIL="job/getone?jid=";
		
		

		
		/**
		 * 是否投递了简历（是否有未签到的过的简历）
		 */
		public final static String JOB_ISAPPLY = "user/isapply";
		/**
		 * 查看附近工作
		 */
		public final static String JOB_NEARBY = "job/nearby";
		
		/**
		 * 中间搜索
		 */
		public final static String GRID_JOBTYTPE = "job/hotjobtype/";
		
		/**
		 * 关键词查询列表
		 */
		public final static String JOBSEARCH= "job/searchjobtypeslist/";
		
		/**
		 * 无经验
		 */
		public final static String JOB_NO_EXP= "job/not-experience";

		/**
		 * 日结
		 */
		public final static String JOB_LIST= "job/highsalarylist/";

		/**
		 * 包吃住
		 */
		public final static String JOB_FREEFOOD= "job/baochizhu";

		/**
		 * 今日每日优职
		 */
		public final static String EVERYDAY_JOBS= "resume/goodjoblist/uid/";

		/**
		 * 一键投递,含补发
		 */
		public final static String APPLY_JOB= "user/send-resume";
		
		/**
		 * 补发
		 */
		public final static String URL_APPLYJOBAGAIN= "job/apply-job-again";

		/**
		 * 申请列表
		 */
		public final static String APPLY_LIST= "apply/list/";

		/**
		 * 最新订制发布
		 */
		public final static String PUSH_TAG= "push/readinfo/";
		
		/**
		 * 自主订制时
		 */
		public final static String PUSH_TOTAL= "push/newpushnum/";
		
		/**
		 * 自主订制推送删除
		 */
		public final static String PUSH_TOTAL_DEL= "push/delnewpushnum/";
		
		/**
		 * 推送规则
		 */
		public final static String PUSH_SSTTING= "push/ruleupdate/";

		/**
		 * 推送职位列表
		 */
		public final static String PUSH_DATA= "push/recommendlist/";

		/**
		 * 订制总数
		 */
		public final static String PUSH_NUM= "push/readnum/";

		/**
		 * 订制删除
		 */
		public final static String PUSH_DELETE= "push/delpushinfo/";

		/**
		 * 获取订制规则详情
		 */
		public final static String GET_SUBSCRIPTION= "subscribe/ruledetail/";

		/**
		 * 添加新订制
		 */
		public final static String NEW_SUBSCRIPTION= "subscribe/updaterule/";

		/**
		 * 删除订制任务
		 */
		public final static String DELETE_SUBSCRIPTION= "rss/rssdel/";

		/**
		 * 获取订制任务列表
		 */
		public final static String GET_SUBSCRIPTION_LIST= "subscribe/joblist/";
		/**
		 * 每日兼职信息配置
		 */
		public final static String EVERYDAY_JOBTYPE= "user/yxchange";

		//实名解锁
		/**
		 * 解锁绑定信息
		 */
		public final static String BIND= "user/bindMobile/";

		/**
		 * 重置密码
		 */
		public final static String CHANGE_KEY= "user/resetPassword/";

		/**
		 * 检查解锁状态
		 */
		public final static String SELECT_KEY = "user/checkResetPasswordStatus/";

//////////////////////////////////////个人信息////////////////////////////////////////////////////////
		/**
		 * 首次登陆设置兼职类型
		 */
		public final static String ISFIST = "user/initialize";

		/**
		 * 获取我填写的简历
		 */
		public final static String GETRESUME = "user/myresume";

		/**
		 * 修改用户头像
		 */
		public final static String MY_PIC = "user/avatar";

		/**
		 * 上传头像到服务器
		 */
		public final static String URL_SENDPICTOSERVER = "user/avatar-up";

		/**
		 * 修改我的兼职类型
		 */
		public final static String MY_TYPE = "user/avatar";

		
		/**
		 * 模式
		 */
		public final static String SETTING_TYPE_UP = "user/push-change";
		
		/**
		 * 获取用户模式
		 */
		public final static String SETTING_TYPE_DOWN = "user/push";

		/**
		 * 获取我的兼职类型
		 */
		public final static String MY_TYPES = "user/info";

		/**
		 * 设置推送标签
		 */
		public final static String JPUSH_TAG = "user/set-user-tags";

		/**
		 * 工作夹
		 */
		/**
		 * 收藏部分
		 */
		public final static String FOCUS_COMPANY= "follow/list/";
		
		/**
		 * 取消关注
		 */
		public final static String CANCEL_FOCUS="follow/followdel/";
		
		/**
		 * 取消多个关注
		 */
		public final static String CANCEL_FOCUSM="follow/batchdel/";
		
		/**
		 * 关注时
		 */
		public final static String SAVE_FOCUS="follow/batchadd/";
		
		/**
		 * 单关注时
		 */
		public final static String COMAPNY_ISFOCUS="follow/isfollow/";
		
		/**
		 * 屏蔽部分
		 */
		public final static String COMPANY= "mask/list/";

		/**
		 * 批量屏蔽
		 */
		public final static String SHIELDING= "mask/batchadd/";

		/**
		 * 批量取消屏蔽
		 */
		public final static String UNSHIELDING= "mask/batchdel/";

		/**
		 * 屏蔽时查询公司
		 */
		public final static String SHIELDING_COMPANY= "company/companylike/";

		/**
		 * 查询未屏蔽的公司
		 */
		public final static String SHIELDING_COMPANYM= "company/companynotinlikemask/";

		/**
		 * 查询公司
		 */
		public final static String SELECTOR_COMPANY= "company/companylike/";

		/**
		 * 小程序配置
		 */
		public final static String SQL_UPDATE= "config/category";
		/**
		 * Has no doc comment of its own, because the one above belongs to SQL_UPDATE. Like
		 * SQL_UPDATE it is a bare config path with no host, so a request must put a base address
		 * such as HOST1 in front of it.
		 */
		public final static String SQL_UPDATE2= "config/get-province-and-city";

		/**
		 * 版本更新
		 */
		public final static String VERSION_CHECK= "Version/check";

//////////////////////////////////////积分模式////////////////////////////////////////////////////////////////////



		/**
		 * 用户积分
		 */
		public final static String SCORE = "user/creditPoint/";

		/**
		 * 积分支付
		 */
		public final static String SCORE_PAYFOR = "integral/buy";

		/**
		 * 积分列表
		 */
		public final static String SCORELIST = "integral/list";

		/**
		 * 每日积分
		 */
		public final static String SCORECHANGE_EVERYDAY = "integral/signin";

		/**
		 * 积分选择
		 */
		public final static String MYSCORETYPE = "integral/my";

		/**
		 *兑换积分
		 */
		public final static String SCORE_EXCHANGE= "integral/exchange";

		/**
		 * 获取会员福利列表
		 */
		public final static String MYSCOREROLE = "integral/get-rule";

//////////////////////////////////////微信模式////////////////////////////////////////////////////////////////////
		
		/**
		 * 免费通讯获取推送消息
		 */
		public final static String PUSH_SIGN="msg/get-all-list";

		/**
		 * 联系人列表
		 */
		public final static String SELECT_FRIENDS="user/my-Friends-Resume-List";

		/**
		 * 帮我填写联系人简历
		 */
		public final static String HELP_FRIENDS_SAVE="resume/update/";

		/**
		 * 删除联系人简历
		 */
		public final static String DELETE_FRIENDS="user/del-resume";
			
		/**
		 * 管理员发消息
 		 */
		public final static String XMEMBER_MSG = "xmember/get-manage-send-msg";
		
		/**
		 * 实名时前四张简历
 		 */
		public final static String SELECT_RESUME="user/get-resume";
		
		/**
		 * 实名时简历信息
 		 */
		public final static String DOWNLOAD="user/downloadURL/";
		

		
		/**
		 * 添加,关注，编辑好友
		 */
		public final static String FRIEND_JOB="friend/apply/";
		
		/**
		 * 注册轮询联系人
 		 */
		public final static String USER="user/userupdate";
		
		/**
		 * 联系面试时需要
		 */
		public final static String NOTITY="job/interview";

		/**
		 * 管理员消息
		 */
		public final static String PUSH_NEW="msg/sys";

		/**
		 * 删除消息
		 */
		public final static String PUSH_DEL = "msg/delmsg";

		/**
		 * 重发管理员消息
		 */
		public final static String PUSH_RESTART="msg/sysone";

		/**
		 * 黑名单
		 */
		public final static String BLACKLIST = "xmember/to-blacklist";
		
		/**
		 * 移除黑名单
		 */
		public final static String REMOVE_BLACKLIST = "xmember/remove-blacklist";
		
		/**
		 * 举报
		 */
		public final static String REPORT = "company/report";
		
		/**
		 * 找兼职
		 */
		public final static String BETTERJOB = "user/youxuan";
		
		/**
		 * 添加公司评论
		 */
		public final static String URL_QUESTION = "company/add-comment";
		
		/**
		 * 更改推送状态
 		 */
		public final static String CHANGE_USER_MAP = "user/change-user-map";
		
		/**
		 * 是否允许
 		 */
		public final static String IS_PERMIT = "xmember/is-permit";
		
		/**
		 * 公司链接
 		 */
		public final static String COMPANY_DETAIL = "company/get-Info?cid=";
		
		/**
		 * 公司对应的所有职位
 		 */
		public final static String COMPONY_JOBS = "company/get-Job-List";
		
		/**
		 * 邀请所有的信息
		 */
		public final static String NOTIFY_TAG = "job/interview";
		
		/**
		 * 邀请具体单个的信息
		 */
		public final static String NOTIFY_TAG1 = "msg/get-Interview-One";

		/**
		 * 面试邀请消息
		 */
		public final static String NOTIFY_MESSAGE = "msg/interview";

		/**
		 * 推送面试邀请
		 */
		public final static String NOTIFY_PUSH = "job/userpushinterview/";

		/**
		 * 同意面试
		 */
		public final static String NOTIFY_REPLY_YES = "msg/agree-interview";

		/**
		 * 拒绝面试
		 */
		public final static String NOTIFY_REPLY_NO = "msg/refuse-interview";
		
		/**
		 * 用户模式
		 */
		public final static String STYLE = "user/checkUserMode/";

		/**
		 * 切换用户模式
		 */
		public final static String LOCK = "user/switchUser/";

//////////////////////////////////////基友圈模式////////////////////////////////////////////////////////////////////

		/**
		 * 基友圈，我的库
		 */
		public final static String URL_WORDSLIST = "comment/commentlists/";

		/**
		 * 查看公司领导风采
		 */
		public final static String URL_COMPANYPIC = HOST1
				+ "company/get-company-presence";
		
		/**
		 * 评价公司
		 */
		public final static String URL_COMPANYCOMMENT = HOST1
				+ "company/add-impression";

		/**
		 * 赞
		 */
		public final static String URL_COMPANYPRAISE = HOST1
				+ "company/add-praise?aid=100&sign=";

		/**
		 * 评论公司
		 */
		public final static String URL_COMPANYPRAISEFORALL = "company/add-praise?aid=100&sign=";

		/**
		 * 查看评论
		 */
		public final static String URL_COMPANYQUESTIONS = HOST1
				+ "company/get-comment-list";

		/**
		 * 申请列表
		 */
		public final static String URL_APPLYLIST= HOST1
		+ "company/get-member-apply-job-list";

		/**
		 * 催促HR处理
		 */
		public final static String URL_URGE= HOST1
				+ "job/send-issued-to-hr";

		/**
		 * 第三方联合登录
		 */
		public final static String URL_QQLOGIN= HOST1
				+ "auth/union-login";

		/**
		 * 向公司提问
		 */
		public final static String URL_QUESTIONTOCOMPANY= HOST1
				+ "company/add-comment?aid=100&sign=";

		/**
		 * 获取公司问答
		 */
		public final static String URL_GETCOMPANYASK= HOST1
				+ "company/get-comment-ask";
		
		/**
		 * 点击量操作
		 */
		public final static String CLICK= "job/jobviews";
		
		/**
		 * 类似职位
		 */
		public final static String URL_LIKENESSJOBS= HOST1
				+ "job/search-similar-position";

		/**
		 * 退出时间记录
		 */
		public final static String CLOSE_APP="xmember/exit-log-date";

		/**
		 * 当日兼职信息
		 */
		public final static String HOTJOBS="job/gethots";
		
		
		/**
		 * 推送详情
		 */
		public final static String PUSH_DETAIL="user/bdy";
		
		
		/**
		 * 举报
		 */
		public final static String COMPLAIN = "xmember/complain";
		
		//微信信息

		/**
		 * 修改关注微信信息
		 */
		public final static String REMOVE_FOCUS = "xmember/remove-focus";

		/**
		 * 获取评论
		 */
		public final static String REPLY = "xmember/get-reply";

		/**
		 * 获取信息
		 */
		public final static String INFORMATION = "xmember/information";

		/**
		 * 获取个人信息
		 */
		public final static String INFO = "xmember/info";

		/**
		 * 修改用户头像
		 */
		public final static String AVATAR = "xmember/avatar";

		/**
		 * 修改用户交流类型
		 */
		public final static String CHANGE = "xmember/change";

		/**
		 * 获取话题，标签，城市
		 */
		public final static String GAMBIT = "xmember/get-gambit";

		/**
		 * 是否有新消息
		 */
		public final static String IS_HAS_NEW_CHAT = "xmember/is-has-new-chat";

		/**
		 * 获取粉丝
		 */
		public final static String FANS = "xmember/get-fans";

		/**
		 * 获取关注
		 */
		public final static String FOCUS = "xmember/focus";

		/**
		 * 获取点赞
		 */
		public final static String GET_REPLY = "xmember/get-reply";

		/**
		 * 获取设置
		 */
		public final static String SETTING = "xmember/setting";

		/**
		 * 获取关注
		 */
		public final static String XMEMBER = "xmember/get-focus";

		/**
		 * 获取时评首页数据
		 */
		public final static String XGAMBIT_LIST = "xtheme/list";

		/**
		 * 获取时评状态
		 */
		public final static String XGAMBIT_OPEN = "Xhall/open";

		/**
		 * 获取城市基友圈
		 */
		public final static String XGAMBIT_NEAR = "xgambit/nearby";

		/**
		 * 获取话题
		 */
		public final static String XGAMBIT_GET_GAMBIT = "xtheme/get-gambit";

		/**
		 * 获取话题
		 */
		public final static String XGAMBIT_GET_MY_GAMBIT = "xtheme/get-my-gambit";

		/**
		 * 获取热门话题
		 */
		public final static String XGAMBIT_GET_HOT_GAMBIT = "xtheme/get-hot-gambit";

		/**
		 * 获取认可城市
		 */
		public final static String XGAMBIT_LOVE = "xtheme/love-city";

		/**
		 * 话题点赞
		 */
		public final static String XGAMBIT_PRAISE = "xgambit/praise";

		/**
		 * 评论点赞
		 */
		public final static String XGAMBIT_HOT = "xgambit/hot";

		/**
		 * 评论
		 */
		public final static String XGAMBIT_REMARK = "xgambit/remark";

		/**
		 * 关注
		 */
		public final static String XGAMBIT_FOCUS = "xmember/focus";

		/**
		 * IM关系
		 */
		public final static String XGAMBIT_INFO = "xmember/get-gambit-info";

		/**
		 * 取消关注
		 */
		public final static String XGAMBIT_REMOVE_FOCUS = "xmember/remove-focus";

		/**
		 * 时评标签
		 */
		public final static String XGAMBIT_SIGN= "xtheme/sign";

		/**
		 * 我的评论
		 */
		public final static String XGAMBIT_GETREMARK = "xgambit/get-remark";

		/**
		 * 添加图片
		 */
		public final static String XMEMBER_ADDPIC = "xgambit/addpic";

		/**
		 * 删除我的点评
		 */
		public final static String XMEMBER_REMARK_DEL = "xmember/del-remark";

		/**
		 * 删除图片
		 */
		public final static String XGAMBIT_DELPIC = "xgambit/delpic";

		/**
		 * 添加话题
		 */
		public final static String XGAMBIT_ADD = "xgambit/add";

		/**
		 * 删除话题
		 */
		public final static String XGAMBIT_DEL = "xmember/del-gambit";

		/**
		 * 对评论点赞
		 */
		public final static String XGAMBIT_REMARK_PRAISE = "xgambit/remark-praise";

		/**
		 * 对IM进行提醒
		 */
		public final static String XGAMBIT_CHAT_SAVE = "xmember/save-chat-info";


		/**
		 * 获取最新界面消息
		 */
		public final static String XMEMBER_GET_MSG = "Xmember/get-msg";


		/**
		 * 推送数量
		 */
		public final static String PUSH_CONNECTION = "push/pushnum/";

	}
}
