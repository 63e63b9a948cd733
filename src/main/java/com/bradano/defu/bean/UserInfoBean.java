/*
 * Stores one account's profile as String fields reached only through getters and setters, with no
 * validation, defaults or conversion. Every field is a String, including points, Liveness and the
 * *_Years fields, so code that needs a number must parse the value and handle null or non-numeric
 * text itself. The fixed serialVersionUID keeps older serialized instances loadable after fields
 * are added or removed; new fields then read as null.
 */
package com.bradano.defu.bean;

import java.io.Serializable;

/**
 * 我的账户信息
 * */
public class UserInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
    private String moblie;
    private String tel;//电话
    private String goldpic;//抵定单位
    private String points;//积分
    private String confirmpic;//认证金额
    private String marginpic;//保证金
    private String email;//邮箱
    private String logo;
    private String name;//姓名
    private String trueName;//真实姓名
    private String lvpic;//等级(文字)
    private String addr;//地址
    private String comUserNum;
    private String U_Years;//注册年限
    private String Liveness;//活跃分数
    private String Q_Years;//油品经纪服务年限
    private String S_Years;//从事行业年限
    private String S_ComName;
    /**
     * C_Years and U_Years are separate fields with separate accessors, so a value set through one
     * is never returned by the other.
     */
    private String C_Years;//注册年限
    private String TradeZone;
    private String IDCode;//身份证号
    private String userName;
    /**
     * userName and userPsd are kept exactly as set; this class applies no transformation to either
     * value.
     */
    private String userPsd;

    private String Sex;
    private String OverTime;
    private String companyName;//公司名称

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getComUserNum() {
        return comUserNum;
    }

    public void setComUserNum(String comUserNum) {
        this.comUserNum = comUserNum;
    }

    public String getTradeZone() {
        return TradeZone;
    }

    public void setTradeZone(String tradeZone) {
        TradeZone = tradeZone;
    }

    public String getS_ComName() {
        return S_ComName;
    }

    public void setS_ComName(String s_ComName) {
        S_ComName = s_ComName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return Sex;
    }

    /**
     * The Capitalized fields (Sex, OverTime, TradeZone, the *_Years fields and others) differ in
     * case from their setter parameters, which is why these setters assign without this.
     */
    public void setSex(String sex) {
        Sex = sex;
    }

    public String getIDCode() {
        return IDCode;
    }

    /**
     * Here the parameter has the field's exact name IDCode, so this.IDCode is required; dropping
     * this. would assign the parameter to itself and leave the field unchanged.
     */
    public void setIDCode(String IDCode) {
        this.IDCode = IDCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getOverTime() {
        return OverTime;
    }

    public void setOverTime(String overTime) {
        OverTime = overTime;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getUserPsd() {
        return userPsd;
    }

    public void setUserPsd(String userPsd) {
        this.userPsd = userPsd;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getLvpic() {
        return lvpic;
    }

    public void setLvpic(String lvpic) {
        this.lvpic = lvpic;
    }

    public String getLiveness() {
        return Liveness;
    }

    public void setLiveness(String liveness) {
        Liveness = liveness;
    }

    public String getC_Years() {
        return C_Years;
    }

    public void setC_Years(String c_Years) {
        C_Years = c_Years;
    }

    public String getS_Years() {
        return S_Years;
    }

    public void setS_Years(String s_Years) {
        S_Years = s_Years;
    }

    public String getQ_Years() {
        return Q_Years;
    }

    public void setQ_Years(String q_Years) {
        Q_Years = q_Years;
    }

    public String getU_Years() {
        return U_Years;
    }

    public void setU_Years(String u_Years) {
        U_Years = u_Years;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getConfirmpic() {
        return confirmpic;
    }

    public void setConfirmpic(String confirmpic) {
        this.confirmpic = confirmpic;
    }

    public String getMarginpic() {
        return marginpic;
    }

    public void setMarginpic(String marginpic) {
        this.marginpic = marginpic;
    }

    public String getGoldpic() {
        return goldpic;
    }

    public void setGoldpic(String goldpic) {
        this.goldpic = goldpic;
    }

    /**
     * moblie and tel are distinct fields; nothing in this class copies one into the other, so each
     * must be set on its own.
     */
    public String getMoblie() {
        return moblie;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }


}
