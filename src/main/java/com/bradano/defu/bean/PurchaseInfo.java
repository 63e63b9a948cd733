/*
 * Holds one purchase summary as ten String fields, each read and written only through its own
 * accessor with no checks or conversion. It reuses field names from MyPurchaseDetail but is a
 * separate type, and it has sonpname where that class has pchar.
 */
package com.bradano.defu.bean;

import java.io.Serializable;

public class PurchaseInfo implements Serializable {

	/**
	 * The id is fixed at 1, as in MyPurchaseDetail, so adding or removing fields does not break
	 * loading of previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;
    private String id;  //ID
    private String title;//标题
    private String price;//价格
    private String cointype;//货币
    private String quantity;//数量
    private String qunit;//单位
    private String addtime;//时间
    private String Tradeplace;//地址
    private String sonpname;//规格
    private String T_mob;//手机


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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getTradeplace() {
        return Tradeplace;
    }

    /**
     * Tradeplace and T_mob begin with a capital letter while their parameters do not, so these two
     * setters assign the field without this.
     */
    public void setTradeplace(String tradeplace) {
        Tradeplace = tradeplace;
    }

    public String getT_mob() {
        return T_mob;
    }

    public void setT_mob(String t_mob) {
        T_mob = t_mob;
    }

    public String getSonpname() {
        return sonpname;
    }

    public void setSonpname(String sonpname) {
        this.sonpname = sonpname;
    }
}
