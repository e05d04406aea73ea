/*
 * Supplies server endpoint URLs by joining one mutable base address with a fixed path string. At
 * class load the static block reads the "IP_PORT" preferences, and a stored "ip" entry replaces
 * the default base. Each getter then concatenates DEFUALT_SERVICE_IP at call time, so any later
 * assignment to that field redirects every URL built after it. The two storage paths are fixed
 * once at load from the external storage directory.
 */
package com.selletix.jxtcloud.config;

import android.os.Environment;

import com.selletix.jxtcloud.abase.BaseApplication;
import com.selletix.jxtcloud.datastorage.PreferencesService;

import java.io.File;
import java.util.Map;

/**
 * @desc：所有常量URL定义在这里
 */
public class JxtCloudURLConfig {

    public static String IP = "";
    /**
     * Base for every getter below. It ends with "/" because paths are appended with no separator,
     * so a replacement value saved in preferences needs the same trailing slash or the last base
     * segment and the path run together. The field is public and non-final, so an assignment from
     * elsewhere takes effect on the next getter call.
     */
    public static String DEFUALT_SERVICE_IP = "https://203.0.113.3:8030/JXT3/";
    // 配置文件路径
    public static final String APP_PATH = Environment
            .getExternalStorageDirectory() + File.separator + "Szhxy" + File.separator;

    // 文本的缓存路径
    public static final String DATA_CACHE_PATH = APP_PATH + "cache" + File.separator + "data"
            + File.separator;
    static {

        //从文件中获取更改后的ip
        PreferencesService p = new PreferencesService(BaseApplication.getApplication()
                .getApplicationContext(), "IP_PORT");
        // Runs once, on the first use of this class, so the object returned by
        // BaseApplication.getApplication() must already exist by then. A preference saved after
        // this point has no effect until DEFUALT_SERVICE_IP is assigned directly.
        Map<String, Object> map = p.getPreferences();
        // A missing map or a missing "ip" key keeps the default. A present value that is not a
        // String fails the cast, which aborts class initialization, and later uses of the class
        // then fail as well.
        if (map != null && map.get("ip") != null) {
            DEFUALT_SERVICE_IP = (String) map.get("ip");
        }
    }

    /*----------------------学校相关-------------------------------*/

    public static String getSchoollistUrl() {
        // Built fresh on each call, so right after DEFUALT_SERVICE_IP is reassigned the next call
        // returns the new base followed by "APIForAPP:schoolList.hdz". If the field were set to
        // null, Java string concatenation would yield "nullAPIForAPP:schoolList.hdz" rather than
        // throw. Every getter below follows this same pattern.
        return DEFUALT_SERVICE_IP + "APIForAPP:schoolList.hdz";
    }

    public static String getClasseslistUrl() {
        return DEFUALT_SERVICE_IP + "APIForAPP:classList.hdz";
    }

    public static String getStudentslistUrl() {
        return DEFUALT_SERVICE_IP + "APIForAPP:studentList.hdz";
    }

    public static String getLoginUrl() {
        return DEFUALT_SERVICE_IP + "APIForAPP:patriarchLogin.hdz";
    }

    /*------------------------------- 班级天堂start-------------------------------------*/

    public static String getClassWorldUrl() {
        // Paths are appended exactly as written, including their ':' or '!' separator, and nothing
        // here normalizes them. An edit must keep the string identical to the route the server
        // expects.
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classHeavenDynamicsList.hdz";
    }

    public static String getClassWorldPraiseCancel() {
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classHeavenSetLikeOrCancel.hdz";
    }

    public static String getClassWorldComment() {
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classHeavenCmtOrReply.hdz";
    }

    public static String getClassWorldCommentDelete() {
        // Returns the same string as getClassCircleCommentDelete, so both sections delete comments
        // through one route. Changing one string does not change the other.
        return DEFUALT_SERVICE_IP + "mobile.classCircle.ClassHeavenActionAPI!del_cmt_reply_class_topic.hdz";
    }

    public static String getClassWorldPulih() {
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classHeavenPublish.hdz";
    }

    /*------------------------------- 班级天堂end -------------------------------*/

    /*------------------------------- 班级圈子start-------------------------------*/

    public static String getClassCircleUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classCircleDynamicsList.hdz";
    }

    public static String getClassCirclePraiseCancel() {
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classCircleSetLikeOrCancel.hdz";
    }

    public static String getClassCircleComment() {
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classCircleCmtOrReply.hdz";
    }

    public static String getClassCircleCommentDelete() {
        // Identical to getClassWorldCommentDelete; keep the two in step if the shared route is
        // renamed.
        return DEFUALT_SERVICE_IP + "mobile.classCircle.ClassHeavenActionAPI!del_cmt_reply_class_topic.hdz";
    }

    public static String getClassCirclePulih() {
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classCirclePublish.hdz";
    }

    /*------------------------------- 班级圈子end -------------------------------*/

    /*------------------------------- 小小英雄榜start-------------------------------*/

    public static String getHeroWorldUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!publicityColumnDynamicsList.hdz";
    }

    public static String getHeroWorldPraiseCancel() {
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!publicityColumnSetLikeOrCancel.hdz";
    }

    public static String getHeroWorldComment() {
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!publicityColumnCmtClassTopic.hdz";
    }

    public static String getHeroWorldPulih() {
        return DEFUALT_SERVICE_IP + "mobile.my.PublicityColumnAction!getStuList.hdz";
    }

    public static String getHeroWorldDetail() {
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!publicityColumnDetail.hdz";
    }

    //大咖评选小小英雄
    public static String getHeroWorldCheck() {
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3:publicityColumnCheck.hdz";
    }

    /*------------------------------- 小小英雄榜end -------------------------------*/


    /*------------------------------圈子收藏模块--------------------------*/

    public static String getCircleWorldCollection() {
        // One route serves both setting and cancelling a favorite, and it carries no section name,
        // unlike the like and comment routes above.
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!setFavoriteOrCancel.hdz";
    }

    public static String getGetCircles() {
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3:chooseClass.hdz";
    }

    public static String getMyPublih() {
        return DEFUALT_SERVICE_IP + "mobile.my.MyPublishAction!index.hdz";
    }

    public static String getMyComment() {
        return DEFUALT_SERVICE_IP + "mobile.my.MyCommentAction!index.hdz";
    }

    //注册模块
    public static String getRegisterUrl() {
        // Returns the same string as getZhuceUrl; the two getters are interchangeable, and editing
        // one leaves the other unchanged.
        return DEFUALT_SERVICE_IP + "AppCXService:patriarchRegister.hdz";
    }


    public static String getChangePasswordUrl() {
        // Returns the same string as getUpdate_Teacher_Pw.
        return DEFUALT_SERVICE_IP + "AppCXService:updatepwd.hdz";
    }

    //剩余额度
    public static String getYuEUrl() {
        return DEFUALT_SERVICE_IP + "APIForAPP:BalanceByUserId.hdz";
    }

    //消费查询接口 1级就是直属班主任
    public static String getXiaofeiUrl() {
        return DEFUALT_SERVICE_IP + "APPService:cashlist4Teacher.hdz";
    }

    //充值查询接口 1级就是直属班主任
    public static String getChongzhiSearchUrl() {
        return DEFUALT_SERVICE_IP + "APPService:chargelist4Teacher.hdz";
    }


    /*------------------------------- 群聊相关start -------------------------------*/
    public static String getMyGroupListUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:getGroupListByUserId.hdz";
    }

    public static String getGroupUsersUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:queryGroupUserInfoList.hdz";
    }

    public static String getQuitGroupUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:quitGroup.hdz";
    }

    public static String getDismissGroupUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:dismissGroup.hdz";
    }

    public static String getCreateGroupUrl() {
        // From here the group getters use the "RongAPIForAPP:" prefix without "jxt.api.", while
        // the three above use "jxt.api.RongAPIForAPP3:". A rename of one route family therefore
        // touches only its own getters.
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:createGroup4User.hdz";
    }

    public static String getDragMembersIntoGroupUrl() {
        // Returns the same joinGroup string as getAddGroupUrl, so both callers reach one route.
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:joinGroup.hdz";
    }

    public static String getFindGroupUrl() {
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:getGroupList.hdz";
    }

    public static String getAddGroupUrl() {
        // Same string as getDragMembersIntoGroupUrl.
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:joinGroup.hdz";
    }

    public static String getRefreshGroupUrl() {
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:refreshGroupInfo.hdz";
    }

    /*------------------------------- 群聊相关end -------------------------------*/

	
	/*------------------------------- 添加好友模块start -------------------------------*/

    public static String getFindFriendUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:getFriend.hdz";
    }

    public static String getAddFriendUrl() {
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:friendAdd.hdz";
    }

    public static String getFriendListUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:getMyFriends.hdz";
    }

    public static String getFriendValidateUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:friendRequestValidate.hdz";
    }

    public static String getFriendValidateListUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:friendNew.hdz";
    }

    public static String getDeleteFriendUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:friendDel.hdz";
    }

    public static String getUserInfoUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:getUserInfo.hdz";
    }

    /*------------------------------- 添加好友模块end -------------------------------*/

    //发起付款
    public static String getOrderCreated() {
        // Shares the "AlipayAPI:" prefix with getAlipayCallback, getPayDiscount and getBillUrl.
        // The WeChat order getter further down uses its own "WXpayAPI3:" route instead.
        return DEFUALT_SERVICE_IP + "AlipayAPI:orderAdd.hdz";
    }

    //支付回调
    public static String getAlipayCallback() {
        return DEFUALT_SERVICE_IP + "AlipayAPI:callback.hdz";
    }

    //科普知识base列表
    public static String getKnowledgeUrl() {
        return DEFUALT_SERVICE_IP + "AppCXService:knowledgeBaseList.hdz";
    }

    //科普知识詳情
    public static String getKnowledgeDetailUrl() {
        return DEFUALT_SERVICE_IP + "AppCXService:knowledgeBaseShow.hdz";
    }

    //查询可不可以用优惠券
    public static String getPayDiscount() {
        return DEFUALT_SERVICE_IP + "AlipayAPI:discount.hdz";
    }

    public static String getPersoninfoUrl() {
        // Same string as getTeacher_Base_info, so the personal-info and teacher-info screens call
        // one route.
        return DEFUALT_SERVICE_IP + "AppCXService:baseInfo.hdz";
    }

    public static String getUpdatePersoninfoUrl() {
        // Same string as getSave_Teacher_Base_Info.
        return DEFUALT_SERVICE_IP + "AppCXService:baseInfoSave.hdz";
    }

    //切换账户列表
    public static String getSwitchAccoutListUrl() {
        return DEFUALT_SERVICE_IP + "AppCXService:stuBaseInfo.hdz";
    }

    //绑定账户
    public static String getBindAccoutUrl() {
        return DEFUALT_SERVICE_IP + "AppCXService:stubaseinfoSave.hdz";
    }

    //验证未注册家长关联学生
    public static String getYanzhengStudentinfoUrl() {
        return DEFUALT_SERVICE_IP + "AppCXService:checkStuInfo.hdz";
    }

    //家长注册
    public static String getZhuceUrl() {
        // Same string as getRegisterUrl.
        return DEFUALT_SERVICE_IP + "AppCXService:patriarchRegister.hdz";
    }

    //获得Token
    public static String getGetTokenUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:getUserToken.hdz";
    }

    //推送通知
    public static String getPustNotice() {
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:announcement.hdz";
    }

    /**
     * @Title: getWorkingGroupUrl
     * @Description: 获取所教班级的工作群
     * @return String
     */
    public static String getWorkingGroupUrl() {
        // Shares the "getGroupsAndMembers" stem with getParentGroupListForNotice, which adds
        // "4Patriarch", and with getMyClassStudentList, which uses a different prefix; the three
        // are separate routes.
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:getGroupsAndMembers.hdz";
    }


    //推送通知到某群
    public static String getPustNoticeByGroupid() {
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:publishGroupMessage.hdz";
    }

    //反馈
    public static String getFeedbackUrl() {
        return DEFUALT_SERVICE_IP + "AppCXService:feedBack.hdz";
    }

    //检测当前版本
    public static String getUpdateVersion() {
        // Uses '!' after "jxt.api.APIForAPP3", while most getters on that prefix use ':'; both
        // forms are copied to the URL unchanged.
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!showNewVersion.hdz";
    }

    // 刷新Token(Refresh Token)
    public static String getRefreshUserTokenUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:refreshUserToken.hdz";
    }

    //用id获取 相关老师的用户信息（老师用）
    public static String getSearchMerberUrl() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:getTeacherById4SZHXY.hdz";
    }

    //教工群
    public static String getWordGroupUrl() {
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:getGroupTeacher.hdz";
    }


    //家长的群组信息 返回可推送学生列表(老师用)
    public static String getParentGroupListForNotice() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:getGroupsAndMembers4Patriarch.hdz";
    }

    //家长通讯录
    public static String getParentContact() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:getClassPatriarchList.hdz";
    }

    //全校老师列表
    public static String getAllTeahcherList() {
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3!getMySchoolTeacers.hdz";
    }

    //工具页面接口
    public static String getGongNengJieshao() {
        return DEFUALT_SERVICE_IP + "WebAction:subtool.hdz";
    }

//  我的推送通知
    public static String getSendNoticeList(){
        return DEFUALT_SERVICE_IP + "AppCXService:myNoticeList.hdz";//groundType=1通知2反思
    }

//  通知已读列表，PAGE	 PAGE 分页  version 公告id 
    public static String getSendNoticeReadDetailList(){
        return DEFUALT_SERVICE_IP + "AppCXService:myNoticeMemberList.hdz";//PAGE==分页
    }

// 更改通知浏览状态
    public static String getUpdateNoticeStatus(){
        return DEFUALT_SERVICE_IP + "AppCXService:yesRead.hdz";// 参数 userID version
    }

    //帮助链接
    public static String getHelpListUrl(){
        // The only getter whose result already carries a query string. A caller that appends
        // further parameters must start with "&", not "?".
        return DEFUALT_SERVICE_IP + "WebAction:appHelplist.hdz?type=teacher";
    }

    //请假列表
    public static String getQingjiaList(){
        return DEFUALT_SERVICE_IP + "AppCXService:getStuAskForLeaveList.hdz";// 参数 page：分页（一页15个传0，二页传15），userType（用户类型1为老师，2为家长），根据userType查询学生信息，userId，userType=1查班级id，userId为老师 ；
    }

    //班级考勤统计列表
    public static String getBanjiKaoqinTongjiList(){
        return DEFUALT_SERVICE_IP + "APIForAPP:getClassClock.hdz";//page/classId
    }
    //班级考勤情况列表
    public static String getBanjiKaoqinTongjiQingkuangList(){
        return DEFUALT_SERVICE_IP + "APIForAPP:getClockUse.hdz";//stuId=userId&date=  classId=
    }

//  添加请假
    public static String getAddQingjia(){
        return DEFUALT_SERVICE_IP + "AppCXService:askForLeaveSave.hdz";// userId
    }

//  删除请假
    public static String getDeleteQingjia(){
        return DEFUALT_SERVICE_IP + "AppCXService:deleteDetailByAskForId.hdz";//askForId
    }
//  请假详情
    public static String getQingjiaDetail(){
        return DEFUALT_SERVICE_IP + "AppCXService:getdetailByAskForId.hdz";// askForId 请假类型    1假、2事假  发起时间    请假人    请假类型    时间段    请假原因
    }

//  编辑请假
    public static String getEditQingjia(){
        return DEFUALT_SERVICE_IP + "AppCXService:upDatesDetailByAskForId.hdz";// askForId 编辑请假  添加请假都用该接口
    }
//  审批请假
    public static String getShenpiQingjia(){
        return DEFUALT_SERVICE_IP + "AppCXService:approveaskForLeaveSave.hdz";//  图片地址 image：0，1，2       编号| 发起时间| 发起时间| 请假人| 请假类型| 班主任意见| 状态
    }
    //返回我班级的学生信息
    public static String getMyClassStudentList(){
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:getGroupsAndMembers4PStudent.hdz";//userId userType 教师2 1学生 id
    }

//  获取进出区域
    public static String getJinchuQuyu(){
        return DEFUALT_SERVICE_IP + "AppCXService:postType_descBySchoolIdAndType_code.hdz";//schoolID type_code
    }

    /**查询考勤*/
    public static String getSTU_CLOCKList(){
    	return DEFUALT_SERVICE_IP + "AppCXService:getClassStuClockList.hdz";//page&type&userId&teaId&date
    }

    /**查询学生最新信息*/
    public static String getGetParentInfo(){
        // The route name differs from the getter name; callers depend only on the returned string,
        // so renaming either does not change the other.
        return DEFUALT_SERVICE_IP + "APIForAPP:addGuardianByStudentId.hdz";//userId
    }
    /**邀请注册*/
    public static String getInvitation_Reg(){
        return DEFUALT_SERVICE_IP + "APIForAPP:addInviteRegisteredMsg.hdz";//studentId&phoneNum&TEA_CODE=设定职称&useId
    }


    //挂失接口
    public static String getGuashiApi(){
    	return DEFUALT_SERVICE_IP + "APIForAPP:reportTheLossSave.hdz";
    }

    //解除挂失
    public static String getJieguaApi(){
    	return DEFUALT_SERVICE_IP + "APIForAPP:liftingReportTheLoss.hdz";//stuId
    }

    //查询存取信息接口
    public static String getMoneyReport(){
    	return DEFUALT_SERVICE_IP + "APIForAPP:moneyReport.hdz";//stuId
    }

    //全部学生金额占用
    public static String getMoneyReportAll(){
    	return DEFUALT_SERVICE_IP + "APIForAPP:moneyReport_All.hdz";//userId,pageSize(每页显示几个数据),page(第几页)
    }

    //查询聊天记录
    public static String getChat_HISTORY(){
    	return DEFUALT_SERVICE_IP + "APIForAPP:getChatRecording.hdz";//userId&userType&recorder&recipient
    }

    /**更多消息接口*/
    public static String getMoreM(){
        return DEFUALT_SERVICE_IP + "APIForAPP:appMore.hdz";//userId userType 1学生 schoolId 学校id
    }


    //"通知，教学反思，课程表3种状态的最新消息
    public static String getMoreMessage(){
        return DEFUALT_SERVICE_IP + "AppCXService:noReadAndReceive.hdz";//userId userType 1学生 2教工 3家长
    }

    public static String getNewsUrl(){
        // Returns the announcement list route; getNewsDetailUrl below returns the matching
        // single-item route on the same prefix.
        return DEFUALT_SERVICE_IP + "APIForAPP:getAnnouncementList.hdz";
    }

    public static String getNewsDetailUrl(){
        return DEFUALT_SERVICE_IP + "APIForAPP:getAnnouncementData.hdz";
    }

    public static String getImportLog(){
        return DEFUALT_SERVICE_IP + "APIForAPP:importLogRecording.hdz";//类型代码（住校、缺勤、违纪、请假、离校）、接收者标记str、内容text、发送者（id）、接收者（id）
    }

    /** TEACHER ACTION */

    public static String getTeacher_Login(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3:teacherLogin.hdz";//teaId&teaPassword&clientID
    }
    //参数传 teaId 即可
    public static String getTeacher_Base_info(){
        // Same string as getPersoninfoUrl.
        return DEFUALT_SERVICE_IP + "AppCXService:baseInfo.hdz";
    }

    public static String getSave_Teacher_Base_Info(){
        // Same string as getUpdatePersoninfoUrl.
        return DEFUALT_SERVICE_IP + "AppCXService:baseInfoSave.hdz";
    }

    //teaID 教师ID    oldPwd 原密码    newPwd 新密码  
    public static String getUpdate_Teacher_Pw(){
        // Same string as getChangePasswordUrl.
        return DEFUALT_SERVICE_IP + "AppCXService:updatepwd.hdz";
    }


    //获取老师二维码接口
    public static String getDownload_Qr(){
        return DEFUALT_SERVICE_IP + "APIForAPP:getQRcodesDisplay.hdz";//teaID
    }

    /**微信充值*/
    public static String getOrderCreatedForWeixin() {
        // Separate from getOrderCreated: this one uses the "WXpayAPI3:" prefix, the other
        // "AlipayAPI:".
        return DEFUALT_SERVICE_IP + "WXpayAPI3:orderAdd.hdz";
    }
    /**推送图片*/
    public static String getAnnouncementImg() {
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:announcementImg.hdz";
    }
    /**查询交易信息*/
    public static String getBillUrl() {
        // Shares the "AlipayAPI:" prefix with the order, callback and discount getters above.
        return DEFUALT_SERVICE_IP + "AlipayAPI:billList.hdz";
    }
    //发送验证码
    public static String getSendSms() {
        return DEFUALT_SERVICE_IP + "APIForAPP:sendSms.hdz";//mobilePhone&msgType=2|3/1/4/5/6&userType=2(|1)&schoolName&studNo（手机号做验证）/studID&mobilePhone
    }
    //忘记密码
    public static String getForgetPassword() {
        // Like every getter here, the result holds no parameters; callers add them.
        return DEFUALT_SERVICE_IP + "APIForAPP:setNewPwd.hdz";//  userType
    }

}
