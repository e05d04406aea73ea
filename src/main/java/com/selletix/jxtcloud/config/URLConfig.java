/*
 * Builds the server endpoint URLs the app calls and the external-storage folders it writes to. The
 * base address starts as a built-in default. When the class is loaded, it is replaced by any
 * address saved under key "ip" in the "IP_PORT" preferences. Each getter then appends a fixed
 * endpoint path to whatever the base holds at the moment it is called. follow() makes the same
 * kind of substitution for full URLs that are not built from the base, swapping in the saved host
 * and port. The storage paths are fixed once at class load from the external storage root and
 * always end with a separator.
 */
package com.selletix.jxtcloud.config;

import android.os.Environment;

import com.selletix.jxtcloud.abase.BaseApplication;
import com.selletix.jxtcloud.datastorage.PreferencesService;

import java.io.File;
import java.net.URI;

public class URLConfig {
    public static final String IP = "";

    /**
     * Every getter prefixes this base. It is public and non-final, so assigning it at runtime
     * redirects all later getter calls, while URLs already built keep the old base. Paths are
     * appended with no separator, so the value must end with '/'.
     */
    public static String DEFUALT_SERVICE_IP = "https://203.0.113.10:8030/JXT3/";
    static {
        // EditUrlActivity 保存的服务器地址，下次启动依然有效
        String saved = savedAddress();
        // Runs once, when the class is first loaded, so the preferences must be readable through
        // BaseApplication's context by then. An address saved later is not applied by this block
        // until the class is loaded again in a new process. An empty or absent value keeps the
        // default.
        if (saved != null) DEFUALT_SERVICE_IP = saved;
    }

    /** EditUrlActivity 保存的服务器地址（"IP_PORT" 的 "ip"），未设置时为 null */
    public static String savedAddress() {
        // Fetches the whole preference map of the "IP_PORT" store and casts its "ip" entry, so a
        // non-String value under that key throws ClassCastException; a missing key gives null.
        String ip = (String) new PreferencesService(BaseApplication.getContext(), "IP_PORT").getPreferences().get("ip");
        // An empty string counts the same as no entry, so callers only ever see null or a
        // non-empty address.
        return ip == null || ip.length() == 0 ? null : ip;
    }

    /** 固定地址改用保存的服务器地址的主机和端口（带协议的也用它的协议）；未设置时不变 */
    public static String follow(String fixedUrl) {
        // Read fresh on each call, unlike the base, so a newly saved address applies here at once.
        String saved = savedAddress();
        // Parses only when an address exists; a string that URI cannot parse makes URI.create
        // throw IllegalArgumentException instead of falling back to fixedUrl.
        URI uri = saved == null ? null : URI.create(saved);
        // The raw authority keeps host, port and any user info exactly as saved. A saved value
        // with no "//" after its scheme, such as "host:81/x", parses as opaque with a null
        // authority, which leaves fixedUrl untouched below.
        String hostPort = uri == null ? null : uri.getRawAuthority();
        String scheme = uri != null && uri.getScheme() != null && fixedUrl.matches("https?://.*") ? uri.getScheme() + "://" : "$1";
        return hostPort == null ? fixedUrl : fixedUrl.replaceFirst("^(https?://)?[^/]+", scheme + hostPort);
    }
    /**
     * app存储总位置，卸载后依然存在
     */
    public static final String APP_PATH = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "Jxtcloud"
            + File.separator;
    /**
     * 网络数据缓存目录
     */
    public static final String DATA_CACHE_PATH = APP_PATH + "cache"
            + File.separator + "data" + File.separator;


    /**学校列表*/
    public static String getSchoollistUrl(){
        // Each getter below joins DEFUALT_SERVICE_IP, as read at call time, to a fixed path, so no
        // URL is cached. The paths mix forms (a service name followed by ':' or '!' and an action
        // ending in .hdz) and are used exactly as written, with no escaping.
        return DEFUALT_SERVICE_IP + "APIForAPP:schoolList.hdz";
    }
    /**班级列表*/
    public static String getClasseslistUrl(){
        return DEFUALT_SERVICE_IP + "APIForAPP:classList.hdz";
    }
    /**学生列表*/
    public static String getStudentslistUrl(){
        return DEFUALT_SERVICE_IP + "APIForAPP:studentList.hdz";
    }
    /**登录*/
    public static String getLoginUrl(){
        // Built from the base at call time, so reassigning DEFUALT_SERVICE_IP before login sends
        // the login request to that server.
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!patriarchLogin.hdz";
    }

    /**班级天地获取列表*/
    public static String getClassWorldUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classHeavenDynamicsList.hdz";
    }
    /**班级天地点赞取消赞*/
    public static String getClassWorldPraiseCancel(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classHeavenSetLikeOrCancel.hdz";
    }
    /**班级天地评论*/
    public static String getClassWorldComment(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classHeavenCmtOrReply.hdz";
    }
    /**班级天地删除*/
    public static String getClassWorldCommentDelete(){
        return DEFUALT_SERVICE_IP + "mobile.classCircle.ClassHeavenActionAPI!del_cmt_reply_class_topic.hdz";
    }
    /**班级天地发布*/
    public static String getClassWorldPulih(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classHeavenPublish.hdz";
    }
    /**班级圈获取列表*/
    public static String getClassCircleUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classCircleDynamicsList.hdz";
    }
    /**班级圈点赞取消赞*/
    public static String getClassCirclePraiseCancel(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classCircleSetLikeOrCancel.hdz";
    }
    /**班级圈评论*/
    public static String getClassCircleComment(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classCircleCmtOrReply.hdz";
    }
    /**班级圈删除*/
    public static String getClassCircleCommentDelete(){
        return DEFUALT_SERVICE_IP + "mobile.classCircle.ClassHeavenActionAPI!del_cmt_reply_class_topic.hdz";
    }
    /**班级圈发布*/
    public static String getClassCirclePulih(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!classCirclePublish.hdz";
    }
    /**英雄榜圈获取列表*/
    public static String getHeroWorldUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!publicityColumnDynamicsList.hdz";
    }
    /**英雄榜圈点赞取消赞*/
    public static String getHeroWorldPraiseCancel(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!publicityColumnSetLikeOrCancel.hdz";
    }
    /**英雄榜圈评论*/
    public static String getHeroWorldComment(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!publicityColumnCmtClassTopic.hdz";
    }
    /**英雄榜发布*/
    public static String getHeroWorldPulih(){
        return DEFUALT_SERVICE_IP + "mobile.classCircle.PublicityColumnActionAPI!publish.hdz";
    }
    /**英雄榜详情*/
    public static String getHeroWorldDetail(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!publicityColumnDetail.hdz";
    }
    /**收藏或取消收藏*/
    public static String getCircleWorldCollection(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!setFavoriteOrCancel.hdz";
    }

    /**我的发布*/
    public static String getMyPublih(){
        return DEFUALT_SERVICE_IP + "mobile.my.MyPublishAction!index.hdz";
    }
    /**我的评论*/
    public static String getMyComment(){
        return DEFUALT_SERVICE_IP + "mobile.my.MyCommentAction!index.hdz";
    }

    /** 注册. */
    public static String getRegisterUrl() {
        return DEFUALT_SERVICE_IP + "AppCXService:patriarchRegister.hdz";
    }
    /** 修改密码. */
    public static String getChangePasswordUrl() {
        return DEFUALT_SERVICE_IP + "AppCXService:updatepwd.hdz";
    }

    /** 余额. */
    public static String getYuEUrl() {
        return DEFUALT_SERVICE_IP + "APIForAPP:BalanceByStudentId.hdz";
    }

    /** 消费明细. */
    public static String getXiaofeiUrl() {
        return DEFUALT_SERVICE_IP + "APPService:cashlist.hdz";
    }

    /** 充值记录. */
    public static String getChongzhiUrl() {
        return DEFUALT_SERVICE_IP + "APPService:chargelist.hdz";
    }

    //我的群组接口
    public static String getMyGroupListUrl(){
        // The group and friend getters use two different prefixes, "jxt.api.RongAPIForAPP3" and
        // "RongAPIForAPP", and the path is sent exactly as written, so changing a prefix changes
        // which endpoint is called.
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:getGroupListByUserId.hdz";

    }
    //群组中成员接口
    public static String getGroupUsersUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:queryGroupUserInfoList.hdz";

    }
    //用户退出群组
    public static String getQuitGroupUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:quitGroup.hdz";

    }
    //创办者解散群组
    public static String getDismissGroupUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:dismissGroup.hdz";

    }
    //创办群组
    public static String getCreateGroupUrl(){
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:createGroup4User.hdz";

    }
    //添加成员至群组
    public static String getDragMembersIntoGroupUrl(){
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:joinGroup.hdz";

    }
    //查询我可以查到的群组
    public static String getFindGroupUrl(){
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:getGroupList.hdz";

    }
    //我加入群
    public static String getAddGroupUrl(){
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:joinGroup.hdz";

    }
    //修改群信息
    public static String getRefreshGroupUrl(){
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:refreshGroupInfo.hdz";

    }

    /**
     * 查找好友
     */
    public static String getFindFriendUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:getFriend.hdz";

    }

    /**
     * 添加好友
     */
    public static String getAddFriendUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:friendAdd.hdz";

    }
    /**
     * 好友列表查询 */
    public static String getFriendListUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:getMyFriends.hdz";

    }
    /**
     * 好友请求验证 */
    public static String getFriendValidateUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:friendRequestValidate.hdz";

    }

    /**
     * 新朋友查询 */
    public static String getFriendValidateListUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:friendNew.hdz";

    }

    /**
     * 删除好友 */
    public static String getDeleteFriendUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:friendDel.hdz";

    }

    /**
     * 通过id查找信息 */
    public static String getUserInfoUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:getUserInfo.hdz";

    }

    /**建立支付宝支付订单*/
    public static String getOrderCreated(){
        // Like the rest, the order and callback URLs carry no parameters, so the caller's request
        // must supply any order data.
        return DEFUALT_SERVICE_IP + "AlipayAPI:orderAdd.hdz";

    }

    /**请求支付宝支付服务器*/
    public static String getAlipayCallback(){
        return DEFUALT_SERVICE_IP + "AlipayAPI:callback.hdz";

    }
    /**获取知识库列表*/
    public static String getKnowledgeUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:knowledgeBaseList.hdz";

    }

    /**获取知识库详情*/
    public static String getKnowledgeDetailUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:knowledgeBaseShow.hdz";

    }

    /**获取充值优惠内容*/
    public static String getPayDiscount(){
        return DEFUALT_SERVICE_IP + "AlipayAPI:discount.hdz";

    }

    /**获取用户基本信息*/
    public static String getPersoninfoUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:baseInfo.hdz";

    }

    /**修改用户基本信息*/
    public static String getUpdatePersoninfoUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:baseInfoSave.hdz";

    }

    /**获取该用户下所有学生信息（切换信息）*/
    public static String getSwitchAccoutListUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:stuBaseInfo.hdz";

    }

    /**绑定其他人学生账号*/
    public static String getBindAccoutUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:stubaseinfoSave.hdz";

    }
    /**验证学生账户信息*/
    public static String getYanzhengStudentinfoUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:checkStuInfo.hdz";

    }

    /**注册家长账号*/
    public static String getZhuceUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:patriarchRegister.hdz";

    }

    /**发送验证码*/
    public static String getFetchYanzhengmaUrl(){
        return DEFUALT_SERVICE_IP + "APIForAPP:sendSms.hdz";

    }

    /**获取版本号及版本号路径*/
    public static String getUpdateVersion(){
        return DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!showNewVersion.hdz";

    }
    /**反馈意见*/
    public static String getFeedbackUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:feedBack.hdz";

    }


    /**修改用户头像*/
    public static String getChangeUserHeadImgUrl(){
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:userImageUpdate.hdz";

    }

    /**查询用户头像*/
    public static String getFetchHeadImgUrl(){
        return DEFUALT_SERVICE_IP + "RongAPIForAPP:getUserIcoImage.hdz";

    }

    /**在校情况*/
    public static String getBehaveInSchoolUrl(){
        return DEFUALT_SERVICE_IP + "APIForAPP:behaveInSchool.hdz";

    }

    /**刷新用户Token*/
    public static String getRefreshUserTokenUrl(){
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3:refreshUserToken.hdz";

    }

    /**忘记密码重置*/
    public static String getForgotPasswordUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:forgotPwd.hdz";

    }
    /**留言列表*/
    public static String getLeaveMessageUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:patriarchMsgList.hdz";

    }
    /**留言删除*/
    public static String getDeleteLeaveMessageUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:patriarchMsgDel.hdz";

    }

    /**留言新增*/
    public static String getAddLeaveMessageUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:patriarchMSGSave.hdz";

    }

    /**亲属电话列表*/
    public static String getKindTelUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:kinshipTelList.hdz";

    }

    /**亲属电话新增*/
    public static String getAddKindTelUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:telephoneSave.hdz";

    }

    /**亲属电话修改*/
    public static String getEditKindTelUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:kinshipTelUpdate.hdz";

    }

    /**亲属电话删除*/
    public static String getDeleteKindTelUrl(){
        return DEFUALT_SERVICE_IP + "AppCXService:kinshipTelDel.hdz";

    }

    /**本校全部教师查询*/
    public static String getAllTeacherList(){
        return DEFUALT_SERVICE_IP + "jxt.api.RongAPIForAPP3!getMySchoolTeacers.hdz";

    }

    /**功能介绍*/
    public static String getGongNengJieshao(){
        return DEFUALT_SERVICE_IP + "WebAction:subtool.hdz";

    }

    /**建立微信支付订单*/
    public static String getOrderCreatedForWeixin(){
        return DEFUALT_SERVICE_IP + "WXpayAPI3:orderAdd.hdz";

    }


    /**学生缴费单*/
    public static String getBillUrl(){
        return DEFUALT_SERVICE_IP + "AlipayAPI:billList.hdz";

    }

    /**

     * 考勤日志—学生考勤列表接口
     *
     */

    public static String getSTU_CLOCKList(){
        return DEFUALT_SERVICE_IP + "AppCXService:getStuClockList.hdz";

    }

    /**

     * 考勤日志—出入图片数据接口
     *
     */

    public static String getSTU_IO_IMGList(){
        return DEFUALT_SERVICE_IP + "AppCXService:getStuIOImgList.hdz";

    }

    /**
     * 获取帮助列表
     */
    public static String getHelpListUrl(){
        // This URL already carries a query string, so any further parameter a caller adds must be
        // joined with '&' rather than '?'.
        return DEFUALT_SERVICE_IP + "WebAction:appHelplist.hdz?type=patriarch";
    }
    /**

     * 请假
     *
     */

    public static String getQingjiaList(){
        return DEFUALT_SERVICE_IP + "AppCXService:getStuAskForLeaveList.hdz";

    }


    /**请假新增*/
    public static String getAddQingjia(){
        return DEFUALT_SERVICE_IP + "AppCXService:askForLeaveSave.hdz";

    }

    /**请假删除*/
    public static String getDeleteQingjia(){
        return DEFUALT_SERVICE_IP + "AppCXService:deleteDetailByAskForId.hdz";

    }

    /**请假详情*/
    public static String getQingjiaDetail(){
        return DEFUALT_SERVICE_IP + "AppCXService:getdetailByAskForId.hdz";

    }

    /**请假修改*/
    public static String getEditQingjia(){
        return DEFUALT_SERVICE_IP + "AppCXService:upDatesDetailByAskForId.hdz";

    }



    /**

     * 挂失API

     */

    public static String getGuashiApi(){
        return DEFUALT_SERVICE_IP + "APIForAPP:reportTheLossSave.hdz";

    }
    /**

     * 解挂失

     */

    public static String getJieguaApi(){
        return DEFUALT_SERVICE_IP + "APIForAPP:liftingReportTheLoss.hdz";

    }


    /**资金报表*/
    public static String getMoneyReport(){
        return DEFUALT_SERVICE_IP + "APIForAPP:moneyReport.hdz";

    }

    /**全部资金报表*/
    public static String getMoneyReportAll(){
        return DEFUALT_SERVICE_IP + "APIForAPP:moneyReport_All.hdz";

    }

    /**

     * 通话记录 CHAT_HISTORY

     */

    public static String getChat_HISTORY(){
        return DEFUALT_SERVICE_IP + "APIForAPP:getChatRecording.hdz";

    }

    /**

     * 获取更多按钮显示与否

     */

    public static String getMoreM(){
        return DEFUALT_SERVICE_IP + "APIForAPP:appMore.hdz";

    }

    /**导入日志记录*/
    public static String getImportLog(){
        return DEFUALT_SERVICE_IP + "APIForAPP:importLogRecording.hdz";

    }

    /**二维码显示*/
    public static String getDownload_Qr(){
        // Concatenating with a non-constant field makes a new String on every call, so callers
        // comparing these URLs must use equals rather than ==.
        return DEFUALT_SERVICE_IP + "APIForAPP:getQRcodesDisplay.hdz";
    }
}
