/*
 * Holds the string codes stored in a recharge code's status and deleteStatus fields, and turns a
 * status code into its Chinese display label.
 */
package com.ky.business.shop.domain;

/**
 * @ClassName: RechargeDict
 * @Description: 充值码字典文件
 */
public class RechargeDict {
    /**
     * @Description: 状体(status)字典值
     */
    public static final class StatusType{
        public static final String STATUS_NONE = "1";
        public static final String STATUS_BUY = "2";
        public static final String STATUS_USE = "3";
    }
    
    /**
     * @Description: 删除标识(deleteStatus)字典值
     */
    public static final class DeleteFlag{
        public static final String FLAG_NOR = "1";
        public static final String FLAG_DEL = "0";
    }

    /**
     * Returns the label for "3" or "2"; any other value falls to the unsold label, including null,
     * "1" or an unknown code.
     */
    public static String getStatus(String status){
        if("3".equals(status))
            return "已使用";
        else if("2".equals(status))
            return "已售出";
        else 
            return "未售出";
    }
}
