/*
 * Wraps one shared SoapClient in a lazily created singleton and turns each server operation into a
 * method. Each method fills a SoapParams with named string values and picks one of three
 * web-service endpoints: member, goods or records. It then passes the endpoint, the service
 * namespace, the operation name, the params and the caller's listener to SoapClient.call. No
 * method here reads a reply; the listener is handed over untouched. Because every caller gets the
 * same instance, setTimeout and setDotNet change the client used by all later calls.
 */
package com.example.beijing.agent.api.soap;

import android.content.Context;

/**
 * 类描述：wevservice接口的调用
 */

public class SoapUtil {

    /**
     * Created once in the constructor and used by every operation method; the two setters at the
     * end change it in place.
     */
    private SoapClient mClient = null;
    
    /**
     * 单例对象
     */
    private static SoapUtil mSoapUtil;
    
    /**
     * Private, so instances come only from getInstance; the context given here is passed to the
     * SoapClient constructor.
     */
    private SoapUtil(Context context) {
        mClient = new SoapClient(context);
    }
    
    /**
     * 描述：获取单例
     */
    public static SoapUtil getInstance(Context context) {
    	// Only the first call creates the instance; later calls return it and ignore their context
    	// argument, so the client is built with the first caller's context.
    	if(mSoapUtil==null){
    		mSoapUtil = new SoapUtil(context);
    	}
        return mSoapUtil;
    }
    
    
    /******************************************************************************web接口封装****************************************************************/
    public void register(String name, String password, String phoneNumber, String mail, String inviteCode,SoapListener listener){
		// The strings passed to put identify each value, not the Java argument names; here they
		// happen to match one to one.
		SoapParams params = new SoapParams();
		params.put("name", name);
		params.put("password", password);
		params.put("phoneNumber", phoneNumber);
		params.put("mail", mail);
		params.put("inviteCode", inviteCode);
		// Register, login, password, profile, image and Alipay operations use the member endpoint,
		// goods lookups use the goods endpoint, and cash and order operations use the records
		// endpoint.
		String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/MemberService.asmx";
		// The namespace is the same for every operation in the class; only the endpoint and the
		// operation name vary.
		String wsdl = "http://tempuri.org/";
		// This is the server operation that is called, and it differs from the Java method name
		// register.
		String method = "AddMember";
		mClient.call(url, wsdl, method, params, listener);
	}
	
	
	/**
	 * MethodName:     LoginMember
	 * useInfo:           登陆（登陆接口）                                        
	 * Requests:             
	 *     [username] – 普通字符串 用户登录名                                              
	 *
	 *     [password] – 普通字符串 登录密码                                         
	 */
	public void login(String username, String password, SoapListener listener){
		// Both values are sent exactly as the caller gives them; nothing here trims, checks or
		// transforms the password.
		SoapParams params = new SoapParams();
		params.put("username", username);
		params.put("password", password);
		String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/MemberService.asmx";
		String wsdl = "http://tempuri.org/";
		String method = "LoginMember";
		mClient.call(url, wsdl, method, params, listener);
	}
	
	/**
	 * MethodName:    ResetPassword
	 * useInfo:          重置密码
	 * Requests:           
	 *     [email] – 普通字符串 用户邮箱                                              
	 */
	public void ResetPassword(String email,SoapListener listener){
		// Only the email identifies the account here; no member id is sent, unlike the other
		// member operations that change account data.
		SoapParams params = new SoapParams();
		params.put("email", email);
		String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/MemberService.asmx";
		String wsdl = "http://tempuri.org/";
		String method = "ResetPassword";
		mClient.call(url, wsdl, method, params, listener);
	}
	
	/**
	 * MethodName:      MemberAuthentication
	 * useInfo:            实名认证
	 * Requests:              
	 *     [id] – 普通字符串 会员ID                                               
	 *
	 *     [name] – 普通字符串 真实姓名                                           
	 *
	 *     [idNumber] – 普通字符串 身份证号码                                     
	 *
	 *     [idAddress] – 普通字符串 身份证地址                                    
	 *
	 *     [address] – 普通字符串 居住地址                                        
	 *
	 *     [idImgSrc] – 普通字符串 实名认证图片地址                               
	 */
	public void MemberAuthentication(String id, String name, String idNumber, String idAddress, String address, String imgStr, SoapListener listener) {
		// Six keys in argument order, but the imgStr argument is sent under the key idImgSrc, so a
		// value meant for that field goes in the last string argument.
		SoapParams params = new SoapParams();
		params.put("id", id);
		params.put("name", name);
		params.put("idNumber", idNumber);
		params.put("idAddress", idAddress);
		params.put("address", address);
		params.put("idImgSrc", imgStr);
		String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/MemberService.asmx";
		String wsdl = "http://tempuri.org/";
		String method = "MemberAuthentication";
		mClient.call(url, wsdl, method, params, listener);
	}
	
	/**
	 * MethodName:    UploadImage             
	 * useInfo:            上传图片
	 * Requests:             
	 *     [imageType] – 普通字符串 图片格式                                            
	 *
	 *     [imgStr] – 普通字符串 图片                                           
	 */
    public void UploadImage(String imageType, String imgStr,SoapListener listener){
        // Sends the image type and image string under imageType and imgStr; unlike
        // UploadMemberImage, it carries no member id.
        SoapParams params = new SoapParams();
        params.put("imageType", imageType);
        params.put("imgStr", imgStr);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/MemberService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "UploadImage";
        mClient.call(url, wsdl, method, params, listener);
    }

    /**
     * MethodName:      UploadMemberImage         
     * useInfo:             上传会员图片
     * Requests:              
     *     [id] – 普通字符串 会员id                                                 
     *
     *     [imageType] – 普通字符串 图片格式                                        
     *
     *     [imgStr] – 普通字符串 用户图片                                    
     */
    public void UploadMemberImage(String imageType, String imgStr, String id, SoapListener listener){
        // The signature order is imageType, imgStr, id, while id is put first; callers must follow
        // the signature, because values are told apart by key and not by position.
        SoapParams params = new SoapParams();
        params.put("id", id);
        params.put("imageType", imageType);
        params.put("imgStr", imgStr);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/MemberService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "UploadMemberImage";
        mClient.call(url, wsdl, method, params, listener);
    }

    /**
     * MethodName:     SearchGoods          
     * useInfo:            搜索商品
     * Requests:             
     *     [goodID] – 普通字符串 商品ID                                         
     */
    public void SearchGoods(String goodID, SoapListener listener){
        // Goes to the goods endpoint with the single key goodID, spelled with a capital ID.
        SoapParams params = new SoapParams();
        params.put("goodID", goodID);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/GoodsService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "SearchGoods";
        mClient.call(url, wsdl, method, params, listener);
    }

    /**
     * MethodName:      ListGoodsBySeriesName
     * useInfo:             商品列表
     * Requests:             
     *     [seriesName] – 普通字符串 商品种类名                                           
     */
    public void ListGoodsBySeriesName(String seriesName,SoapListener listener){
        // Same goods endpoint and single-key shape as SearchGoods, with the series name as the
        // only value.
        SoapParams params = new SoapParams();
        params.put("seriesName", seriesName);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/GoodsService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "ListGoodsBySeriesName";
        mClient.call(url, wsdl, method, params, listener);
    }

    /**
     * MethodName:      MemberManage	     
     * useInfo:            用户信息
     * Requests:             
     *     [id] – 普通字符串 用户id                                                  
     */
    public void MemberManage(String id, SoapListener listener){
        // Looks up member information by id on the member endpoint with one key.
        SoapParams params = new SoapParams();
        params.put("id", id);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/MemberService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "MemberManage";
        mClient.call(url, wsdl, method, params, listener);
    }

    /**
     * MethodName:    ApplyCash            
     * useInfo:            申请提现
     * Requests:  
     *     [id] –     会员id                                              
     *     [cashNumber] –     提现金额                                               
     *     [safePassword] –      安全密码                                      
     */
    public void ApplyCash(String id, String cashNumber, String safePassword, SoapListener listener){
        // First of the records-endpoint operations; the amount goes as a string under cashNumber,
        // so any number formatting is left to the caller.
        SoapParams params = new SoapParams();
        params.put("id", id);
        params.put("cashNumber", cashNumber);
        params.put("safePassword", safePassword);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/RecordsService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "ApplyCash";
        mClient.call(url, wsdl, method, params, listener);
    }

    /**
     * MethodName:     GetCashRecords           
     * useInfo:            提现记录
     * Requests:              
     *     [member_id] – 普通字符串 会员id                                            
     */
    public void GetCashRecords(String id, SoapListener listener){
        // The Java argument id is sent under the key member_id, the only key in the class written
        // with an underscore.
        SoapParams params = new SoapParams();
        params.put("member_id", id);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/RecordsService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "GetCashRecords";
        mClient.call(url, wsdl, method, params, listener);
    }




    /**
     * MethodName:     applyBuyGoods        
     * useInfo:            购买商品申请 
     * Requests:             
     *     [memberID] – 普通字符串 用户ID                                          
     *
     *     [goodsID] – 普通字符串 商品ID                                          
     *
     *     [goodsNum] – 普通字符串 商品数量                                        
     *
     *     [username] – 普通字符串 收货人                                        
     *
     *     [phoneNumber] – 普通字符串 联系电话                                        
     *
     *     [userAddress] – 普通字符串 申请人地址                                    
     */
    public void ApplyBuyGoods(String memberID, String goodsID, String goodsNum,String username,String phoneNumber,
                              String userAddress, SoapListener listener){
        // All six values are strings, goodsNum included, so a quantity must be turned into text
        // before calling; the buyer is named by memberID, not id.
        SoapParams params = new SoapParams();
        params.put("memberID", memberID);
        params.put("goodsID", goodsID);
        params.put("goodsNum", goodsNum);
//        收货人， 联系电话， 地址
        params.put("username", username);
        params.put("phoneNumber", phoneNumber);
        params.put("userAddress", userAddress);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/RecordsService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "ApplyBuyGoods";
        mClient.call(url, wsdl, method, params, listener);
    }

    /**
     * MethodName:      GetBuyGoodsRecords        
     * useInfo:             购买商品交易记录
     * Requests:             
     *     [memberID] – 普通字符串  会员ID                                         
     */
    public void GetBuyGoodsRecords(String memberID,SoapListener listener){
        // Record lookups use different member keys: this one and GetCommisionRecords use memberID,
        // GetCashRecords uses member_id, and the order lookups use id.
        SoapParams params = new SoapParams();
        params.put("memberID",memberID);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/RecordsService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "GetBuyGoodsRecords";
        mClient.call(url, wsdl, method, params, listener);

    }

    /**
     * MethodName:      GetCommisionRecords        
     * useInfo:             佣金交易记录
     * Requests:              
     *     [memberID] – 普通字符串 会员ID                                           
     */
    public void GetCommisionRecords(String memberID, SoapListener listener){
        // Same shape as GetBuyGoodsRecords, differing only in the operation name.
        SoapParams params = new SoapParams();
        params.put("memberID", memberID);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/RecordsService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "GetCommisionRecords";
        mClient.call(url, wsdl, method, params, listener);
    }

    /**
     * MethodName:    GetOrderRecordsManages
     * Requests:          
     *      [id] – 普通字符串 用户ID
     */
    public void GetOrderRecordsManages(String id, SoapListener listener){
        // Sends the user id under id to the records endpoint.
        SoapParams params = new SoapParams();
        params.put("id",id);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/RecordsService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "GetOrderRecordsManages";
        mClient.call(url, wsdl, method, params, listener);
    }


    /**
     * MethodName:     ListOrderManage	         
     * useInfo:             订单列表
     * Requests:            
     *     [id] – 普通字符串    用户id                                             
     */
    public void ListOrderManage(String id, SoapListener listener){
        SoapParams params = new SoapParams();
        params.put("id", id);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/RecordsService.asmx";
        String wsdl = "http://tempuri.org/";
        // Only the operation name separates this call from GetOrderRecordsManages; the key and
        // endpoint are the same.
        String method = "ListOrderManage";
        mClient.call(url, wsdl, method, params, listener);
    }

    /**
     * MethodName:      ReceiveGoods	             
     * useInfo:             确认收货
     * Requests:            
     *     [memberID] – 普通字符串 用户ID                 
     *     [shoppingRecordID] – 普通字符串 商品交易记录ID    
     */
    public void ReceiveGoods(String memberID, String shoppingRecordID,SoapListener listener){
        // Confirming receipt needs two ids: the member and the shopping record.
        SoapParams params = new SoapParams();
        params.put("memberID", memberID);
        params.put("shoppingRecordID", shoppingRecordID);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/RecordsService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "ReceiveGoods";
        mClient.call(url, wsdl, method, params, listener);
    }

    /**
     * MethodName:      DealOrderManage	         
     * useInfo:             确认处理订单请求
     * Requests:            
     *     [recordID] – 普通字符串  订单号                          
     */
    public void DealOrderManage(String recordID, SoapListener listener){
        // DealOrderManage and TurnDownOrderList send the same recordID key to the same endpoint
        // and differ only in operation name.
        SoapParams params = new SoapParams();
        params.put("recordID", recordID);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/RecordsService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "DealOrderManage";
        mClient.call(url, wsdl, method, params, listener);
    }


    /**
     * MethodName:      TurnDownOrderList	         
     * useInfo:             撤销订单
     * Requests:            
     *     [recordID] – 普通字符串 订单号                          
     */
    public void TurnDownOrderList(String recordID, SoapListener listener){
        // Same single recordID key as DealOrderManage, sent to the TurnDownOrderList operation.
        SoapParams params = new SoapParams();
        params.put("recordID", recordID);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/RecordsService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "TurnDownOrderList";
        mClient.call(url, wsdl, method, params, listener);
    }



    /**
     * MethodName:          DeleteBuyGoodsRecords
     * useInfo:              删除购物记录
     * Requests:                
     *      [id] – 普通字符串 记录ID   
     */
    public void DeleteBuyGoodsRecords(String id,SoapListener listener){
        // The single id key here holds a record id, not a member id as in MemberManage, though the
        // key name is the same.
        SoapParams params = new SoapParams();
        params.put("id", id);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/RecordsService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "DeleteBuyGoodsRecords";
        mClient.call(url, wsdl, method, params, listener);
    }


    /**
     * MethodName:      AddAlipay	         
     * useInfo:             添加支付宝账号
     * Requests:             
     *     [aliPay] – 普通字符串 支付宝账号                 
     *     [safePassword] – 普通字符串 安全密码             
     *     [id] – 普通字符串 会员id                     
     */
    public void AddAlipay(String aliPay, String safePassword, String id, SoapListener listener){
        // aliPay, safePassword and id are put in argument order on the member endpoint.
        SoapParams params = new SoapParams();
        params.put("aliPay",aliPay);
        params.put("safePassword",safePassword);
        params.put("id", id);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/MemberService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "AddAlipay";
        mClient.call(url, wsdl, method, params, listener);
    }


    /**
     * 修改密码
     * @param id
     * @param password
     * @param newPassword
     * @param listener
     */
    public void EditPassword(String id, String password, String newPassword, SoapListener listener){
        // Both the old and the new password are sent; nothing here compares them or checks a
        // confirmation entry.
        SoapParams params = new SoapParams();
        params.put("id", id);
        params.put("password", password);
        params.put("newPassword", newPassword);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/MemberService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "EditPassword";
        mClient.call(url, wsdl, method, params, listener);
    }

    /**
     * 修改支付密码
     * @param id
     * @param safePassword
     * @param newSafePassword
     * @param listener
     */
    public void EditSafePassword(String id, String safePassword, String newSafePassword, SoapListener listener){
        // Same three-key shape as EditPassword, using the keys safePassword and newSafePassword.
        SoapParams params = new SoapParams();
        params.put("id", id);
        params.put("safePassword", safePassword);
        params.put("newSafePassword", newSafePassword);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/MemberService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "EditSafePassword";
        mClient.call(url, wsdl, method, params, listener);
    }

    /**
     * 修改用户昵称
     * @param name
     * @param id
     * @param listener
     */
    public void EditMemberNickName(String name, String id, SoapListener listener){
        // name comes before id in this signature, so argument order must be checked against it
        // when calling.
        SoapParams params = new SoapParams();
        params.put("name", name);
        params.put("id", id);
        String url = "http://203.0.113.10/Interface/YOUR_INTERFACE_KEY/MemberService.asmx";
        String wsdl = "http://tempuri.org/";
        String method = "EditMemberNickName";
        mClient.call(url, wsdl, method, params, listener);
    }

    /**
     * 设置超时时间
     */
    public void setTimeout(int timeout) {
        // Changes the timeout of the single shared client, so it affects every later call from any
        // holder of this instance; the unit is whatever SoapClient.setTimeout uses.
        mClient.setTimeout(timeout);
    }
    
    /**
     * 设置是否是微软的平台
     */
    public void setDotNet(boolean isDotNet) {
    	// Also switches the shared client, so the setting affects every caller of the singleton.
    	mClient.setDotNet(isDotNet);
    }
}
