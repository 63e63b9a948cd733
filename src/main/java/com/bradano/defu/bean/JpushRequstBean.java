/*
 * Holds three lists that are set and read independently: tuisong of StationMessage, and xiaoxi and
 * caigou of JpushBean. Each list is stored and returned by reference, with no null or empty
 * checks.
 */
package com.bradano.defu.bean;

import java.util.List;

/**
 * xiaoxi and caigou share the JpushBean element type, while tuisong holds StationMessage.
 */
public class JpushRequstBean {
    /**
     * This class does not implement Serializable, unlike most beans in this package.
     */
    private List<StationMessage> tuisong;
    //消息
    private List<JpushBean> xiaoxi;
    //采购
   private  List<JpushBean> caigou;

    public List<StationMessage> getTuisong() {
        return tuisong;
    }

    public void setTuisong(List<StationMessage> tuisong) {
        this.tuisong = tuisong;
    }

    public List<JpushBean> getXiaoxi() {
        return xiaoxi;
    }

    public void setXiaoxi(List<JpushBean> xiaoxi) {
        this.xiaoxi = xiaoxi;
    }

    public List<JpushBean> getCaigou() {
        return caigou;
    }

    public void setCaigou(List<JpushBean> caigou) {
        this.caigou = caigou;
    }
}
