/*
 * Carries one purchase record as plain String fields in two groups: productTitle through
 * L_ComName, and id through c_email. Each value is set and read through its own accessor with no
 * validation or conversion, so a null stays null. toString reports only the second group, so a
 * printed instance shows nothing of productTitle, the image fields, the unit and price fields,
 * shipTo, modTime, tel, bossname, email or L_ComName.
 */
package com.bradano.defu.bean;

import java.io.Serializable;

public class MyPurchaseDetail implements Serializable  {

	/**
	 * With the id fixed at 1, instances serialized before a field change still load: fields absent
	 * from the stream stay null, and stream fields no longer declared are ignored.
	 */
	private static final long serialVersionUID = 1L;
	private String productTitle;
    private String imagePath;
    private String imageName;
    private String quantityUnit;
    private String unitPrice;
    private String priceUnit;
    private String shipTo;
    private String modTime;
    /**
     * tel, email and bossname are separate from t_mob, c_email and t_truename further down;
     * setting one field of such a pair leaves the other untouched.
     */
    private String tel;
    private String bossname;
    private String email;
    public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getQuantityUnit() {
		return quantityUnit;
	}

	public void setQuantityUnit(String quantityUnit) {
		this.quantityUnit = quantityUnit;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public String getShipTo() {
		return shipTo;
	}

	public void setShipTo(String shipTo) {
		this.shipTo = shipTo;
	}

	public String getModTime() {
		return modTime;
	}

	public void setModTime(String modTime) {
		this.modTime = modTime;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getBossname() {
		return bossname;
	}

	public void setBossname(String bossname) {
		this.bossname = bossname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getL_ComName() {
		return L_ComName;
	}

	public void setL_ComName(String l_ComName) {
		// Field L_ComName and parameter l_ComName differ only in case, which is why no this. is
		// needed; the field itself is declared below its accessors, which has no effect on
		// behavior.
		L_ComName = l_ComName;
	}

	private String L_ComName;
	
    
    /**
     * toString prints this group and only this group, in declaration order from id to c_email.
     */
    private String id;  //ID
    private String title;//标题
    private String price;//价格
    private String cointype;//货币
    private String companyid;//公司ID
    private String quantity;//数量
    private String qunit;//单位
    private String addtime;//时间
    private String tradeplace;//地址
    private String pchar;//规格
    
    private String t_mob;//手机
    private String t_truename;//姓名
    private String c_name;//公司
    private String c_email;//邮箱

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCointype() {
        return cointype;
    }

    public void setCointype(String cointype) {
        this.cointype = cointype;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQunit() {
        return qunit;
    }

    public void setQunit(String qunit) {
        this.qunit = qunit;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getTradeplace() {
        return tradeplace;
    }

    public void setTradeplace(String tradeplace) {
        this.tradeplace = tradeplace;
    }

    public String getPchar() {
        return pchar;
    }

    public void setPchar(String pchar) {
        this.pchar = pchar;
    }

    public String getT_mob() {
        return t_mob;
    }

    public void setT_mob(String t_mob) {
        this.t_mob = t_mob;
    }

    public String getT_truename() {
        return t_truename;
    }

    public void setT_truename(String t_truename) {
        this.t_truename = t_truename;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }
    
    public String getC_email() {
        return c_email;
    }

    public void setC_email(String c_email) {
        this.c_email = c_email;
    }

	/**
	 * Built by string concatenation, so a null field prints as the text null rather than throwing;
	 * for example, with only id set to 7 the output begins MyPurchaseDetail [id=7, title=null,
	 * price=null.
	 */
	@Override
	public String toString() {
		return "MyPurchaseDetail [id=" + id + ", title=" + title + ", price="
				+ price + ", cointype=" + cointype + ", companyid="
				+ companyid + ", quantity=" + quantity + ", qunit=" + qunit
				+ ", addtime=" + addtime + ", tradeplace=" + tradeplace
				+ ", pchar=" + pchar + ", t_mob=" + t_mob + ", t_truename="
				+ t_truename + ", c_name=" + c_name + ", c_email=" + c_email
				+ "]";
	}
    
   
}
