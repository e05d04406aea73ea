package com.selletix.jxtcloud.config;

public class SzhxyURLConfig {

	/**
	 * Plain mutable int; it is not combined into any URL in this class.
	 */
	public static int version = 16;
	public static String IP = URLConfig.follow("203.0.113.10:81");
	public static String DEFUALT_SERVICE_IP = "http://" + IP + "/szhxy/";

	/**
	 * Ends with a slash, so a file name appended directly lands under template/app/.
	 */
	public static String UPDATE_URL = DEFUALT_SERVICE_IP + "template/app/";

	public static String TEST_URL = DEFUALT_SERVICE_IP + "app/test.do";
	/**
	 * The .hdz routes name a service class and a method joined by a colon; LOGIN_URL and
	 * LOGOUT_URL differ only in that method name.
	 */
	public static String LOGIN_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:login.hdz";
	public static String LOGOUT_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:logout.hdz";

	/**
	 * BASERENSHI_URL in the personnel block is a separate field pointing at this same
	 * getGroupMember.hdz endpoint, so editing one does not update the other.
	 */
	public static String GROUP_MEMBER_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getGroupMember.hdz";
	/**
	 * Already carries a query string with fixed paging (1000 per page, page 1), so further
	 * parameters must be joined with '&', not '?'; GROUPS_LIST_URL calls the same getGroups.hdz
	 * with pageSize=100.
	 */
	public static String USER_GROUPS_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getGroups.hdz?pageSize=1000&pageNum=1";

	public static String NOTICE_LIST_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getNoticeList.hdz";

	public static String NOTICE_ITEM_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getNotice.hdz";
    
	public static String BIND_ANDROID_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:bindAndroidToUser.hdz";

	public static String SMS_TYPE_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getSMSType.hdz";
	public static String SMS_Item_List_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getSMSList.hdz";
	
	/**
	 * The .do routes use a path plus Action_method form instead of the colon form; this and the
	 * next message URLs share the sys/SysMessageAction_ prefix.
	 */
	public static String NEW_SMS_Item_List_URL = DEFUALT_SERVICE_IP + "sys/SysMessageAction_groupForMobile.do";  //当前用户消息列表
	public static String NEW_SEND_MESSAGE=DEFUALT_SERVICE_IP + "sys/SysMessageAction_sendMessage.do";//发送消息
	public static String POST_IMG=DEFUALT_SERVICE_IP + "sys/SysMessageAction_sendMessageForImage.do";//上传图片
	
	public static String MESSAGE_FOR_MOBILE =DEFUALT_SERVICE_IP + "sys/SysMessageAction_MessageForMobile.do";//单人消息列表
	 public static String GROUP_MESSAGE_FOR_MOBILE =DEFUALT_SERVICE_IP + "sys/SysMessageAction_MessageByOriginalIdForMobile.do";//群消息
	
	public static String TO_DO_LIST_URL =DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getToDoList.hdz";

	public static String GROUPS_LIST_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getGroups.hdz?pageSize=100&pageNum=1";

	public static String GROUPS_ALL_MENBERS_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getGroupsAndMembers.hdz";

	public static String MENBERS_LIST_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getMenbers.hdz?pageSize=1000&pageNum=1";

	public static String SEARCH_NOTICE = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:searchNotice.hdz";

	/**
	 * Ends with a bare '?', so callers append name=value pairs directly, without a leading '?'.
	 */
	public static String SEARCH_SMS = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:searchSMSList.hdz?";
	public static String SEARCH_MEMBER = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:searchMember.hdz";

	public static String UPDATE_MEMBER_INFO = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:updateMemberInfo.hdz";
	
	public static String SEND_SMS = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:sendSMS.hdz";
	
	public static String GET_IMG = DEFUALT_SERVICE_IP+"sys/SysMessageAction_getImg.do";
	/**
	 * Ends at "userCode=", so the caller appends the value itself; appending "u1" gives
	 * "...showImage.hdz?userCode=u1".
	 */
	public static String HEADER_URL = DEFUALT_SERVICE_IP+"szhxy._all.ZYAction:showImage.hdz?userCode=";
	
	/**
	 * Same showPhoto.hdz endpoint as SHOW_PHOTO_URL; the two fields are independent strings.
	 */
	public static String USER_HEADER_URL =DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:showPhoto.hdz";
	
	/**
	 * Like HEADER_URL, ends with an open "sender=" parameter that the caller completes.
	 */
	public static String MESSAGE_COUNT =DEFUALT_SERVICE_IP+"sys/SysMessageAction_getMessageCount.do?sender=";
	
	public static String MY_CLASS = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getMyClass.hdz";
	public static String MY_STUDENTS = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getMyStudents.hdz";
	public static String STUDENT_DETAIL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getMyStudentDetail.hdz";
	
	public static String GONGKAI_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getXXDHList.hdz";
	
	public static String GE_REN_TONG_XUN_LV = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getPersonContact.hdz";
	
	public static String NOTICE_NOT_READ_NUM = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getNoticeNotReadeNum.hdz";
	
	public static String COURSE_URL = DEFUALT_SERVICE_IP +"szhxy.mobile.api.BaseService:getCourseInfo.hdz";
	public static String COURSE_History_URL = DEFUALT_SERVICE_IP +"szhxy.mobile.api.BaseService:getCourseHistory.hdz";
	
	public static  String  JIAOBEN_URL= DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getMyXBList.hdz";
	
	public static  String  BAOZHANG_URL= DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getBaoZhang.hdz";  //我的报账
	/**
	 * Unlike its neighbours, this search is served by szhxy.mobile.module.BaoZhangApi, not
	 * BaseService.
	 */
	public static  String  BAOZHANG_SEARCH_URL= DEFUALT_SERVICE_IP+"szhxy.mobile.module.BaoZhangApi:myBaoZhangSearch.hdz";  //我的报账搜索
	public static  String  BAOZHANG_SHENBAO_URL= DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:sendReport.hdz";  //报账申报
	public static  String  BAOZHANG_PINGJIA_URL= DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:bxPingJia.hdz";  //报账评价
	public static  String  BAOZHANG_UPDATE_URL= DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:insertOrUpdateBX.hdz";  //报账信息修改
	public static  String BAOZHANG_DELETE_URL=DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:delMyBZ.hdz";
	public static  String BAOZHANG_LEIBIE_URL=DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getWXLB.hdz";
	public static  String BAOZHANG_DIDIAN_URL=DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getBXDD.hdz";
	
	
	public static String SHOW_PHOTO_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:showPhoto.hdz";//获取头像路径
	
	/**
	 * SUSHE_URL and FETCH_SUSHE_MEMBERS both name a getFJXS method but reach different server
	 * paths: this colon-style .hdz service and the DormService .do action.
	 */
	public static String SUSHE_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getFJXS.hdz";//获取宿舍成员


	/**
	 * Unlike the fields, this concatenates at call time, so it reflects any later reassignment of
	 * DEFUALT_SERVICE_IP; each call builds a new String.
	 */
	public static String getLoudongUrl(){
		return  DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getLDXX.hdz";//楼栋信息
	}

	/**
	 * Built per call like getLoudongUrl, so it also follows the current base.
	 */
	public  static  String getFjxxUrl(){
		return DEFUALT_SERVICE_IP +"szhxy.mobile.api.BaseService:getFJXX.hdz";//房间信息
	}


	/*********************************  宿舍评分模块 **************************************/
	public static String LiShi_PingFen_URL = DEFUALT_SERVICE_IP + "service/DormService_getLSPF.do";
	/**
	 * The dorm scoring endpoints use the service/DormService_ prefix with .do rather than the .hdz
	 * service routes above.
	 */
	public static String PingFen_GUIZE_URL = DEFUALT_SERVICE_IP + "service/DormService_getPFGZ.do";
	public static String PingFen_CHUANGWEI_URL = DEFUALT_SERVICE_IP + "service/DormService_getCWPFGZ.do";
	public static String PingFen_URL = DEFUALT_SERVICE_IP + "service/DormService_ssPF.do";
    public static String DELETE_PingFen_URL = DEFUALT_SERVICE_IP + "service/DormService_deleteLSPF.do";
	/*********************************  通讯录模块 **************************************/
    public static String DELETE_PERSON_CONTACT_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:delPersonContact.hdz";//删除个人通信录
    public static String ADDorUPDATE_PERSON_CONTACT_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:insertOrUpdatePC.hdz";//添加或修改通信录

    public static String NEWS_LIST = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getMenHuContentList.hdz"; //获取校园门户列表
    public static String NEWS_Content = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:getMenHuContentDetail.hdz";  //获取News内容详细消息
    public static String NEWS_CHANNEL_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getAppMenHuMenu.hdz"; //新闻频道类目

    /**
     * Identical to BAOZHANG_UPDATE_URL (insertOrUpdateBX.hdz); two names hold the same endpoint as
     * separate values.
     */
    public static String UPLODE_BaoZhang= DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:insertOrUpdateBX.hdz";  //照片上传

    /**
     * Goes through NewBaseService instead of the BaseService used by the neighbouring .hdz routes.
     */
    public static String CHANGE_PW_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.NewBaseService:changePassword.hdz";  //修改密码

    /**
     * Another .hdz route outside szhxy.mobile, like HEADER_URL's szhxy._all.ZYAction.
     */
    public static String QUICK_LOGIN_URL = DEFUALT_SERVICE_IP+"szhxy.sys.action.SYS_USER_Action:QRCodeLogin.hdz";  //快速登录接口
    /**
     * 图书馆模块
     */
    public static String TUSHU_TUIJIAN_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:bookRecomment.hdz";  //图书馆推荐
    public static String TUSHU_REDIAN_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:hotBook.hdz";  //图书馆热点
    public static String TUSHU_FEILEI_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:elib.hdz";  //图书馆分类
    public static String TUSHU__URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:showTypeBook.hdz";  //图书数据初步加载
    public static String DIANZAN_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:like.hdz";  //点赞
    public static String TUSHU_SHOWPINGLUN_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:showBookComment.hdz";  //显示图书评论
    public static String TUSHU_PINGLUN_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:bookComment.hdz";  //图书评论接口
    public static String MYBORROW_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:myBorrow.hdz";  //我的借阅记录查询

    /**
     * 信息化人事模块
     */
    public static String BASERENSHI_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getGroupMember.hdz";  //人事基本信息
    public static String STUDY_RENSHI_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getStudyExperience.hdz";  //人事：学习经历
    public static String WORK_RENSHI_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getWorkExperience.hdz";  //人事：工作经历
    public static String MEMBER_RENSHI_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getFamilyMembers.hdz";  //人事：家庭成员
    public static String REWARD_RENSHI_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getRewardSituation.hdz";  //人事：奖励情况
    public static String PUNISH_RENSHI_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getPunishmentSituation.hdz";  //人事：惩罚情况
    public static String SCIENTIFIC_RENSHI_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getScientificResearch.hdz";  //人事：科研情况
    public static String PAPERWORK_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getPaperWorks.hdz";  //人事：论文作品信息
    public static String CONTINUEEDUCATION_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getContinueEducation.hdz";  //人事：继续教育信息
    public static String CERTIFICATE_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getCertificateManagement.hdz";  //人事：证书管理信息
    public static String CHANGERECORD_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:getChangeRecord.hdz";  //人事：变动记录信息

    public static String MORE_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:appPermission.hdz";  //更多（应用权限）

    /**
     * The repair-side list, search and handled endpoints share szhxy.mobile.module.BaoZhangApi
     * with BAOZHANG_SEARCH_URL.
     */
    public static String CHULI_BAOZHANG_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.module.BaoZhangApi:weixiulist.hdz";  //维修 处理报账列表
    public static String CHULI_BAOZHANG_SEARCH_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.module.BaoZhangApi:weixiuBaoZhangSearch.hdz";  //维修 搜索报账
    public static String CHULI_BAOZHANG_YICHULI_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.module.BaoZhangApi:weixiuYiChuLi.hdz";  //维修 已处理

    public static String BIRTHDAY_BLESSING_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.api.BaseService:showBirthdayBlessing.hdz";  //生日祝福

    /*********************************  班主任查看评比模块 **************************************/
    public static String PINGBI_SUSHELIST_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.module.BanZhuRenLookPingbiApi:bjSSList.hdz";//返回班级宿舍列表
    /**
     * These PingBi endpoints sit under BanZhuRenLookPingbiApi; PINGBI_LISHI_URL calls a getLSPF
     * method, as LiShi_PingFen_URL does, but through the .hdz module route.
     */
    public static String PINGBI_TODAY_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.module.BanZhuRenLookPingbiApi:todayStudentPingBi.hdz";//返回今日评比（按个人）
    public static String PINGBI_PSERSON_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.module.BanZhuRenLookPingbiApi:thisWeekPersonList.hdz";//返回本周评比（按个人）
    public static String PINGBI_SUSHE_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.module.BanZhuRenLookPingbiApi:thisWeekSusheList.hdz";//返回本周评比（按宿舍）
    public static String PINGBI_LISHI_URL = DEFUALT_SERVICE_IP+"szhxy.mobile.module.BanZhuRenLookPingbiApi:getLSPF.hdz"; //查看历史评分

    public static String IGNORE_NOTICE_NOT_READ_URL = DEFUALT_SERVICE_IP + "szhxy.mobile.api.BaseService:ignoreNoticeNotRead.hdz";
    /**
     * DormService .do route to getFJXS; SUSHE_URL reaches a method of the same name through the
     * .hdz service route.
     */
    public static  String FETCH_SUSHE_MEMBERS = DEFUALT_SERVICE_IP + "service/DormService_getFJXS.do";
}
