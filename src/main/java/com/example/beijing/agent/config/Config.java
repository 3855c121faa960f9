/*
 * Holds app-wide constants only: web service endpoints and image folders, names for stored
 * settings, a namespace and charset name, local failure codes, field keys for a member's record,
 * and numeric result codes. Nothing here keeps state or runs logic, so other code reads these
 * values as shared keys and addresses, and changing a value's text breaks any saved data or server
 * exchange that still uses the old text.
 */
package com.example.beijing.agent.config;

/**
 * @Description：存储地址类
 */
public class Config {
    /**
     * The three endpoints share one host and path and differ only in the service file, so a host
     * change must be made in all three and in the two image bases below.
     */
    public static final String SERVER_URL_GOODS ="http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/GoodsService.asmx";
    public static final String SERVER_URL_RECORDS ="http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/RecordsService.asmx";
    public static final String SERVER_URL = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/MemberService.asmx";
    /**
     * Both image bases end in a slash, so a file name can be appended directly.
     */
    public static final String imageURL = "http://203.0.113.10/images/memberImg/";
    public static final String URL = "http://203.0.113.10/images/qrcode/";

    /**
     * @Description：登录存储地址
     */

    public static final String PREFENCE_NAME="user_ID_Psw";
    public static final String PREFENCE_ORDERNAME="user_order";
    public static final String NAMESPARE="http://tempuri.org/";
    /**
     * This is a standard charset name, so it can be passed to any API that looks up a Charset by
     * name.
     */
    public static final String FORMAT_TYPE = "UTF-8";

    /**
     * @Description：状态码
     */
    public static final int FAIL_STATUS_NO_NETWORK = 9981;
    /**
     * Local failure codes sit in the 998x range, apart from the result codes below, so a handler
     * can tell a missing network, a parse failure or a failed request from a reply code.
     */
    public static final int FAIL_STATUS_JSON_PARSE_ERROR = 9982;
    public static final int FAIL_STATUS_REQUEST_ERROR = 9983;

    /**
     * Each key must match, letter for letter and case for case, the field name used wherever the
     * member record is stored or parsed.
     */
    public static final String ADMIN ="admin";
    public static final String ADMINID_ISAUTHENTICATION="isAuthentication";
    public static final String ADMINID_RANK="rank";
    public static final String ADMINID_INVITECODE="inviteCode";
    public static final String ADMINID_PHONE="phoneNumber";
    public static final String ADMINID_MAIL ="mail";
    public static final String ADMINID_NAME="name";
    public static final String ADMINID_ID="id";
    public static final String ADMINID_NICKNAME="nickName";
    public static final String ADMINID_MEMBERID="memberID";
    public static final String ADMINID_MEMBERIMG="memberImg";
    public static final String ADMINID_PASSWORD="password";
    public static final String ADMINID_ADDRESS="address";
    public static final String ADMINID_BALANCE="balance";
    public static final String ADMINID_ALIPAY="alipay";
    public static final String ADMINID_COMMISION="commision";
    public static final String ADMINID_TIME="time";
    public static final String ADMINID_IMAGEMINISRC="imageMiniSrc";
    public static final String ADMINID_IMAGESRC="imageSrc";
    public static final String ADMINID_ATTACHNUMBER="attachNumber";
    public static final String ADMINID_ATTACHMEMBER="attachMember";
    public static final String ADMINID_IDNUMBER="idNumber";
    public static final String ADMINID_IDADDRESS="idaddress";
    public static final String ADMINID_IDImgSrc="idImgSrc";
    public static final String ADMINID_GOODID="goodId";
    public static final String ADMINID_SHOPPINGRECORDID="shoppingRecordID";
    public static final String ADMINID_THELEVEL="theLevel";

    /*公告*/
    public static final String NOTICE="notice";
    public static final String FROM="from";

    /*存放userID*/
    public static final String USER="user";
    public static final String USERID="userId";

    public static final String APP_LANGUAGE = "app_language";
    public static final String APP_LANGUAGE_ID = "app_language_id";
    public static final String APP_COUNTRY = "app_country";
    public static final String AUTO_STARTUP = "auto_startup";
    public static final String AUTO_AFTER_SLEEP = "auto_after_sleep";

    /**
     * Several names share a value: 500 twice, 101 twice and 301 twice, so a Java switch can list
     * only one name per value, and a reply of 301 cannot show whether the user is missing or
     * wrong.
     */
    public static final int CODE_OK = 200;
    public static final int CODE_REQ_ERR = 500;
    public static final int CODE_SERVER_ERROR = 500;
    public static final int CODE_PARAM_ERROR = 101;

    public static final int CODE_PARAM_NULL = 100;//参数为空
    public static final int CODE_PARAM_ERR = 101;//参数错误

    public static final int CODE_NO_USER = 301;//用户不存在
    public static final int CODE_USER_ERR = 301;//用户错误

    public static final int CODE_USER_EXIST = 302;//用户已存在
    public static final int CODE_OVERDUE = 303;//过期

    /**
     * The five-digit codes group by leading digits into 400xx, 410xx, 420xx and 500xx, while 102
     * stands alone as a general error.
     */
    public static final int CODE_MAIL_NOT_EXISiT = 40001;//邮箱不存在
    public static final int CODE_NOT_DATA_QUERY = 40002;//查找信息为空

    public static final int CODE_MAIL_ERR = 41002;//邮箱错误
    public static final int CODE_APP_ICONS_NUM_ERROR = 41003;//app图标数量错误

    public static final int CODE_UPDATE_ERR = 50001;//修改失败
    public static final int CODE_SAVE_ICON_ERR = 50002;//保存失败

    public static final int CODE_MAIL_REGISTERED = 42002;//邮箱已存在

    public static final int CODE_ERROR=102;//错误


}
