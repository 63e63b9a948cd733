/*
 * CompanyInfoBean holds a list of companyInfo records, and each companyInfo carries one company's
 * attributes as 49 String fields with a getter and setter for each. Nothing here parses, converts
 * or validates a value. Whatever calls the setters decides the content, and every field reads as
 * null until it is set.
 */
package com.bradano.defu.bean;

import java.util.List;

/**
 * Holder for a list of company records. The getter hands back the stored list itself.
 */
public class CompanyInfoBean {

	/**
	 * Starts null, so getCompanyInfo returns null until setCompanyInfo runs; an empty list is kept
	 * as given.
	 */
	private List<companyInfo> companyInfo;

	public List<companyInfo> getCompanyInfo() {
		return companyInfo;
	}

	/**
	 * Stores the reference it receives without copying, so later changes the caller makes through
	 * that list show up in getCompanyInfo. Null elements are not rejected.
	 */
	public void setCompanyInfo(List<companyInfo> companyInfo) {
		this.companyInfo = companyInfo;
	}

	/**
	 * This is a non-static inner class, so each instance holds a reference to an enclosing
	 * CompanyInfoBean. It can only be created from one, as in bean.new companyInfo().
	 */
	public class companyInfo {
		/**
		 * Every field is a String, including those whose names suggest amounts, counts, times or
		 * flags, such as RegMoney, ComUserNum, BornTime or Locked. A caller that needs a number or
		 * a date must parse the text itself and handle null or malformed values.
		 */
		private String  	points      ;
    	private String      userId      ;
    	private String      TrueName    ;
    	private String      TypeName    ;
    	private String      ID          ;
    	private String      CompanyType ;
    	private String      S_ComName   ;
    	private String      L_ComName   ;
    	private String      BossName    ;
    	private String      RegMoney    ;
    	private String      TradeZone   ;
    	private String      BornTime    ;
    	private String      RegCode     ;
    	private String      ComapnyInfo ;
    	private String      Addr        ;
    	private String      PCode       ;
    	private String      Tel         ;
    	private String      Fax         ;
    	private String      Email       ;
    	private String      MasterID    ;
    	private String      CreatTime   ;
    	private String      ComUserNum  ;
    	private String      CompanyNatrue;
    	private String      Locked      ;
    	private String      logoimg      ;
    	private String      DomainUrl    ;
    	private String      Best         ;
    	private String      HtmlName     ;
    	private String      UpMod        ;
    	private String      styleId      ;
    	private String      usernum      ;
    	private String      isguanzhu      ;
    	private String      poiid        ;
    	private String      CompanyTypeName;
    	private String      guanzhu      ;
    	/**
    	 * These fields are declared in pairs, a flag-like string followed by a picture string, but
    	 * nothing in the class links them. Setting one member of a pair leaves the other
    	 * unchanged.
    	 */
    	private String IsConfirm;      
    	private String confirmpic;       
    	private String IsMargin;    
    	private String marginpic;        
    	private String IsGold;      
    	private String goldpic; 
    	private String logoimgl;   
    	
    	/**
    	 * The fields from LV through U_Years follow the same rule: plain text, null until a setter
    	 * fills them.
    	 */
    	private String LV;      
    	private String lvpic;         
    	private String Liveness;      
    	private String C_Years;       
    	private String S_Years;       
    	private String Q_Years;       
    	private String U_Years;
		/**
		 * The accessors are declared in a different order from the fields. Each getter returns its
		 * field, and each setter assigns its parameter with no check, so null or an empty string
		 * is stored as is.
		 */
		public String getPoints() {
			return points;
		}
		public void setPoints(String points) {
			this.points = points;
		}
		public String getIsguanzhu() {
			return isguanzhu;
		}
		public void setIsguanzhu(String isguanzhu) {
			this.isguanzhu = isguanzhu;
		}
		public String getLogoimgl() {
			return logoimgl;
		}
		public void setLogoimgl(String logoimgl) {
			this.logoimgl = logoimgl;
		}
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		/**
		 * Setters for capitalised fields assign without "this." because the parameter differs in
		 * case; setTypeName(typeName) writes TypeName. If a parameter were renamed to match its
		 * field exactly, the assignment would write the parameter and leave the field unchanged.
		 */
		public String getTypeName() {
			return TypeName;
		}
		public void setTypeName(String typeName) {
			TypeName = typeName;
		}
		public String getTrueName() {
			return TrueName;
		}
		public void setTrueName(String trueName) {
			TrueName = trueName;
		}
		/**
		 * Accessor names copy the field's spelling and case, so ID gives getID/setID and LV gives
		 * getLV/setLV.
		 */
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getS_ComName() {
			return S_ComName;
		}
		public void setS_ComName(String s_ComName) {
			S_ComName = s_ComName;
		}
		public String getL_ComName() {
			return L_ComName;
		}
		public void setL_ComName(String l_ComName) {
			L_ComName = l_ComName;
		}
		public String getBossName() {
			return BossName;
		}
		public void setBossName(String bossName) {
			BossName = bossName;
		}
		public String getRegMoney() {
			return RegMoney;
		}
		public void setRegMoney(String regMoney) {
			RegMoney = regMoney;
		}
		public String getTradeZone() {
			return TradeZone;
		}
		public void setTradeZone(String tradeZone) {
			TradeZone = tradeZone;
		}
		public String getBornTime() {
			return BornTime;
		}
		public void setBornTime(String bornTime) {
			BornTime = bornTime;
		}
		public String getRegCode() {
			return RegCode;
		}
		public void setRegCode(String regCode) {
			RegCode = regCode;
		}
		/**
		 * The accessors keep the field's exact spelling, so callers must use getComapnyInfo and
		 * setComapnyInfo as written.
		 */
		public String getComapnyInfo() {
			return ComapnyInfo;
		}
		public void setComapnyInfo(String comapnyInfo) {
			ComapnyInfo = comapnyInfo;
		}
		public String getAddr() {
			return Addr;
		}
		public void setAddr(String addr) {
			Addr = addr;
		}
		public String getPCode() {
			return PCode;
		}
		public void setPCode(String pCode) {
			PCode = pCode;
		}
		public String getTel() {
			return Tel;
		}
		public void setTel(String tel) {
			Tel = tel;
		}
		public String getFax() {
			return Fax;
		}
		public void setFax(String fax) {
			Fax = fax;
		}
		public String getEmail() {
			return Email;
		}
		public void setEmail(String email) {
			Email = email;
		}
		public String getMasterID() {
			return MasterID;
		}
		public void setMasterID(String masterID) {
			MasterID = masterID;
		}
		public String getCreatTime() {
			return CreatTime;
		}
		public void setCreatTime(String creatTime) {
			CreatTime = creatTime;
		}
		public String getComUserNum() {
			return ComUserNum;
		}
		public void setComUserNum(String comUserNum) {
			ComUserNum = comUserNum;
		}
		public String getCompanyType() {
			return CompanyType;
		}
		public void setCompanyType(String companyType) {
			CompanyType = companyType;
		}
		public String getCompanyNatrue() {
			return CompanyNatrue;
		}
		public void setCompanyNatrue(String companyNatrue) {
			CompanyNatrue = companyNatrue;
		}
		public String getLocked() {
			return Locked;
		}
		public void setLocked(String locked) {
			Locked = locked;
		}
		public String getLogoimg() {
			return logoimg;
		}
		public void setLogoimg(String logoimg) {
			this.logoimg = logoimg;
		}
		public String getDomainUrl() {
			return DomainUrl;
		}
		public void setDomainUrl(String domainUrl) {
			DomainUrl = domainUrl;
		}
		public String getBest() {
			return Best;
		}
		public void setBest(String best) {
			Best = best;
		}
		public String getHtmlName() {
			return HtmlName;
		}
		public void setHtmlName(String htmlName) {
			HtmlName = htmlName;
		}
		public String getUpMod() {
			return UpMod;
		}
		public void setUpMod(String upMod) {
			UpMod = upMod;
		}
		public String getStyleId() {
			return styleId;
		}
		public void setStyleId(String styleId) {
			this.styleId = styleId;
		}
		public String getUsernum() {
			return usernum;
		}
		public void setUsernum(String usernum) {
			this.usernum = usernum;
		}
		public String getPoiid() {
			return poiid;
		}
		public void setPoiid(String poiid) {
			this.poiid = poiid;
		}
		public String getCompanyTypeName() {
			return CompanyTypeName;
		}
		public void setCompanyTypeName(String companyTypeName) {
			CompanyTypeName = companyTypeName;
		}
		/**
		 * guanzhu and isguanzhu are two independent fields; setting one does not update the other.
		 */
		public String getGuanzhu() {
			return guanzhu;
		}
		public void setGuanzhu(String guanzhu) {
			this.guanzhu = guanzhu;
		}
		/**
		 * setIsConfirm changes only IsConfirm; confirmpic keeps its own value until setConfirmpic
		 * is called.
		 */
		public String getIsConfirm() {
			return IsConfirm;
		}
		public void setIsConfirm(String isConfirm) {
			IsConfirm = isConfirm;
		}
		public String getConfirmpic() {
			return confirmpic;
		}
		public void setConfirmpic(String confirmpic) {
			this.confirmpic = confirmpic;
		}
		public String getIsMargin() {
			return IsMargin;
		}
		public void setIsMargin(String isMargin) {
			IsMargin = isMargin;
		}
		public String getMarginpic() {
			return marginpic;
		}
		public void setMarginpic(String marginpic) {
			this.marginpic = marginpic;
		}
		public String getIsGold() {
			return IsGold;
		}
		public void setIsGold(String isGold) {
			IsGold = isGold;
		}
		public String getGoldpic() {
			return goldpic;
		}
		public void setGoldpic(String goldpic) {
			this.goldpic = goldpic;
		}
		/**
		 * The parameter lV differs from the field LV in case, which lets the assignment target the
		 * field without "this.".
		 */
		public String getLV() {
			return LV;
		}
		public void setLV(String lV) {
			LV = lV;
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
		/**
		 * The four *_Years values are separate strings; nothing here combines, compares or orders
		 * them.
		 */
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
		/**
		 * A new field needs its own getter and setter written in the same way, because the class
		 * offers no other access to its private fields.
		 */
		public String getU_Years() {
			return U_Years;
		}
		public void setU_Years(String u_Years) {
			U_Years = u_Years;
		}
	}

}
