/*
 * Fixed string constants for the login type, the brand's bank-account fields, a default rider
 * avatar URL prefix, the rider agreement page path, three merchant identifiers and the default
 * store-opening fields. Every field is a static final String initialised from a literal, so each
 * is a compile-time constant that other classes inline when they are compiled.
 */
package com.zenverex.courier.nine;

public class Config {
    /**
     * 登录的类型
     */
    public static final String type_9 = "99";
    /**
     * 品牌用户名
     */
    public static final String conrier_bank_user_name = "示例商户";

    /**
     * 品牌银行卡号
     */
    public static final String conrier_bank_no = "无";

    /**
     * 品牌开户行
     */
    public static final String conrier_bank_bratch = "示例商户";

    /**
     * 品牌银行卡所在地
     */
    public static final String conrier_bank_name = "无";

    /**
     * 骑手统一的默认头像
     */
    public static final String conrier_default_img = "http://images.example/conrier_";

    /**
     * 骑手协议地址
     */
    public static final String conrier_license = "static/agreement_9.html";

    /**
     * 三个商家的标识
     */
    public static final String shop9_Id = "1350";
    /**
     * The merchant identifiers are strings, so comparing them with other strings needs equals
     * rather than ==.
     */
    public static final String sterrace_Id = "1013";
    public static final String shops_Id = "1012";

    /**
     * 商户开店信息
     */
    public static final String courier_send_location = "未填";// 出发地址
    public static final String courier_hu_address = "未填";// 户口地址
    public static final String courier_hu_type = "未填";// 户口类型
    public static final String store_license = "999999998";// 营业执照号
    public static final String store_contract = "999999999";// 身份证
    public static final String store_license_imgurl = "http://images.example/foodServiceLicenseImgUrl.jpg";// 营业执照照片
    public static final String store_contract_imgurl = "";// 身份证照片

    /**
     * 反馈ID
     */
    public static final String FEEDBACK_ID = "feedback_id";
}
