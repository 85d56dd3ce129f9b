/*
 * Groups the parameters of a ContentBean: appid, noncestr, partnerid, prepayid and sign as
 * strings, and timestamp as an int. The outer class holds no fields.
 */
package com.rennefen.jiuta.bean;

public class WXPayBean {
    public static class ContentBean {
        private String appid;
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String sign;
        /**
         * The only int here, so it reads 0 when never set and must be turned into text before
         * joining the string fields.
         */
        private int timestamp;
        public String getAppid() { return appid; }
        public void setAppid(String appid) { this.appid = appid; }
        public String getNoncestr() { return noncestr; }
        public void setNoncestr(String noncestr) { this.noncestr = noncestr; }
        public String getPartnerid() { return partnerid; }
        public void setPartnerid(String partnerid) { this.partnerid = partnerid; }
        public String getPrepayid() { return prepayid; }
        public void setPrepayid(String prepayid) { this.prepayid = prepayid; }
        public String getSign() { return sign; }
        public void setSign(String sign) { this.sign = sign; }
        public int getTimestamp() { return timestamp; }
        public void setTimestamp(int timestamp) { this.timestamp = timestamp; }
    }
}
