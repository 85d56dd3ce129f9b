/*
 * Holds a user profile as flat fields. Most are strings, such as phone, pic, uid and the area and
 * room fields, plus six ints: num1 to num5 and ret. Values only pass through setters and getters;
 * nothing is checked or derived.
 */
package com.rennefen.jiuta.bean;

public class UserBean {
    /**
     * age is a string like the other profile fields, so ordering or range checks need a parse
     * first.
     */
    private String age;
    private String area;
    private String collect;
    private String coupon;
    private String focus;
    private String gender;
    private String industry;
    private String infoaddress;
    private String like;
    private String msg;
    private String nickName;
    private String phone;
    private String pic;
    private String room_area;
    private String room_model;
    private String ruzhu_time;
    private String shequ;
    /**
     * state is plain text; no value is checked here.
     */
    private String state;
    private String uid;
    /**
     * These are ints, not strings, so an unset count reads as 0, not null, and cannot be told from
     * a true zero.
     */
    private int num1;
    private int num2;
    private int num3;
    private int num4;
    private int num5;
    /**
     * ret defaults to 0 when never set, so a caller branching on it sees 0 for a source that
     * lacked it.
     */
    private int ret;
    private String address_id;
    private String figureurl_2;
    private String headimgurl;
    /**
     * sex is a separate field from gender; setSex does not touch gender, so the two can disagree.
     */
    private String sex;
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getCollect() { return collect; }
    public void setCollect(String collect) { this.collect = collect; }
    public String getCoupon() { return coupon; }
    public void setCoupon(String coupon) { this.coupon = coupon; }
    public String getFocus() { return focus; }
    public void setFocus(String focus) { this.focus = focus; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getIndustry() { return industry; }
    public void setIndustry(String industry) { this.industry = industry; }
    public String getInfoaddress() { return infoaddress; }
    public void setInfoaddress(String infoaddress) { this.infoaddress = infoaddress; }
    public String getLike() { return like; }
    public void setLike(String like) { this.like = like; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getRoom_area() { return room_area; }
    public void setRoom_area(String room_area) { this.room_area = room_area; }
    public String getRoom_model() { return room_model; }
    public void setRoom_model(String room_model) { this.room_model = room_model; }
    public String getRuzhu_time() { return ruzhu_time; }
    public void setRuzhu_time(String ruzhu_time) { this.ruzhu_time = ruzhu_time; }
    public String getShequ() { return shequ; }
    public void setShequ(String shequ) { this.shequ = shequ; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public int getNum1() { return num1; }
    public void setNum1(int num1) { this.num1 = num1; }
    public int getNum2() { return num2; }
    public void setNum2(int num2) { this.num2 = num2; }
    public int getNum3() { return num3; }
    public void setNum3(int num3) { this.num3 = num3; }
    public int getNum4() { return num4; }
    public void setNum4(int num4) { this.num4 = num4; }
    public int getNum5() { return num5; }
    public void setNum5(int num5) { this.num5 = num5; }
    public int getRet() { return ret; }
    public void setRet(int ret) { this.ret = ret; }
    public void setAddress_id(String address_id) { this.address_id = address_id; }
    public void setFigureurl_2(String figureurl_2) { this.figureurl_2 = figureurl_2; }
    public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
    public void setSex(String sex) { this.sex = sex; }
    /**
     * Also writes nickName, the same field as setNickName. The two setter names differ only in the
     * case of one letter, so input under either spelling lands in one field, and the last call
     * wins.
     */
    public void setNickname(String nickname) { this.nickName = nickname; }
}
