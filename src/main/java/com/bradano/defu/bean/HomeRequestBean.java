/*
 * Groups the data for one response into three values: a list of banner entries, one home_hangqing
 * that carries its own list of home_hangqinglist rows, and a list of shihua groups that each carry
 * a list of zhishu entries. Every value is a String or a List, so nothing is parsed or checked
 * here, and any field stays null until its setter runs. banner and home_hangqing are static nested
 * classes. The other nested classes are inner classes, so each of their instances needs an
 * enclosing HomeRequestBean.
 */
package com.bradano.defu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a banner list, one home_hangqing and a shihua list.
 */
public class HomeRequestBean implements Serializable {

    /**
     * The hangqing accessors sit above the field declarations; Java resolves members regardless of
     * order, so moving them changes nothing.
     */
    public home_hangqing getHangqing() {
        return hangqing;
    }

    public void setHangqing(home_hangqing hangqing) {
        this.hangqing = hangqing;
    }

    /**
     * Each setter stores the reference it is given without copying it, so later changes a caller
     * makes to a list it passed in also show up through the matching getter.
     */
    private List<banner> banner;
    private home_hangqing hangqing;
    private List<shihua> shihua;

    public List<banner> getBanner() {
        return banner;
    }

    /**
     * List<HomeRequestBean.banner> names the same nested type that getBanner writes as
     * List<banner>; the qualified form only spells it out.
     */
    public void setBanner(List<HomeRequestBean.banner> banner) {
        this.banner = banner;
    }

    public List<shihua> getShihua() {
        return shihua;
    }

    public void setShihua(List<shihua> shihua) {
        this.shihua = shihua;
    }

    /**
     * Static nested, so it can be created with new HomeRequestBean.banner() and serialized without
     * any HomeRequestBean instance; its three strings are independent and unchecked.
     */
    public static class banner implements Serializable{
        private String id;
        private String pic;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
    /**
     * Inner (non-static) class with package-private fields, so code in the same package can read
     * the fields directly as well as through the accessors, and creating one needs an enclosing
     * instance, as in outer.new home_yuanliao().
     */
    public class home_yuanliao{
        String pet_Price;//最新价格
        String pet_Change;//涨跌
        String Pet_Up;//涨幅
        String title;
        String addtime;

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPet_Up() {
            return Pet_Up;
        }

        /**
         * The field is Pet_Up and the parameter is pet_Up; Java names are case-sensitive, so the
         * bare assignment writes the field, and giving both the same spelling would turn it into a
         * self-assignment.
         */
        public void setPet_Up(String pet_Up) {
            Pet_Up = pet_Up;
        }

        public String getPet_Change() {
            return pet_Change;
        }

        public void setPet_Change(String pet_Change) {
            this.pet_Change = pet_Change;
        }

        public String getPet_Price() {
            return pet_Price;
        }

        public void setPet_Price(String pet_Price) {
            this.pet_Price = pet_Price;
        }

    }
    /**
     * WTI, ICE and OPEC each keep their own Price, Up and Change strings, while the single addtime
     * field covers all three.
     */
    public class guojiyoujia{
        /**
         * Each value is kept as the text it was set to; nothing here relates a Price to its Up or
         * Change, so any arithmetic between them happens in the caller after parsing.
         */
        String WTI_Price;
        String WTI_Up;
        String WTI_Change;
        String ICE_Price;
        String ICE_Up;
        String ICE_Change;
        String OPEC_Up;
        String OPEC_Price;
        String OPEC_Change;
       String addtime;

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }
        public String getWTI_Price() {
            return WTI_Price;
        }

        public void setWTI_Price(String WTI_Price) {
            this.WTI_Price = WTI_Price;
        }

        public String getWTI_Up() {
            return WTI_Up;
        }

        public void setWTI_Up(String WTI_Up) {
            this.WTI_Up = WTI_Up;
        }

        public String getWTI_Change() {
            return WTI_Change;
        }

        public void setWTI_Change(String WTI_Change) {
            this.WTI_Change = WTI_Change;
        }

        public String getICE_Price() {
            return ICE_Price;
        }

        public void setICE_Price(String ICE_Price) {
            this.ICE_Price = ICE_Price;
        }

        public String getICE_Up() {
            return ICE_Up;
        }

        public void setICE_Up(String ICE_Up) {
            this.ICE_Up = ICE_Up;
        }

        public String getICE_Change() {
            return ICE_Change;
        }

        public void setICE_Change(String ICE_Change) {
            this.ICE_Change = ICE_Change;
        }

        public String getOPEC_Up() {
            return OPEC_Up;
        }

        public void setOPEC_Up(String OPEC_Up) {
            this.OPEC_Up = OPEC_Up;
        }

        public String getOPEC_Price() {
            return OPEC_Price;
        }

        public void setOPEC_Price(String OPEC_Price) {
            this.OPEC_Price = OPEC_Price;
        }

        public String getOPEC_Change() {
            return OPEC_Change;
        }

        public void setOPEC_Change(String OPEC_Change) {
            this.OPEC_Change = OPEC_Change;
        }

    }
    /**
     * Static nested and Serializable, so it is written along with the outer bean under standard
     * Java serialization; its list elements are inner-class objects, and serializing them also
     * writes the HomeRequestBean each one refers to.
     */
    public static class home_hangqing implements Serializable {
        private String CountTime;
        private String DefuIndex;
        private String Td1;

        public List<home_hangqinglist> getList() {
            return list;
        }

        public void setList(List<home_hangqinglist> list) {
            this.list = list;
        }

        private List<home_hangqinglist> list;


        public String getCountTime() {
            return CountTime;
        }

        /**
         * Field CountTime and parameter countTime differ only in case, which lets this and the
         * DefuIndex and Td1 setters assign without this.
         */
        public void setCountTime(String countTime) {
            CountTime = countTime;
        }

        public String getDefuIndex() {
            return DefuIndex;
        }

        public void setDefuIndex(String defuIndex) {
            DefuIndex = defuIndex;
        }

        public String getTd1() {
            return Td1;
        }

        public void setTd1(String td1) {
            Td1 = td1;
        }
    }
   /**
    * CountTime and DefuIndex reuse the names from home_hangqing but hold separate per-entry values.
    */
   public class home_hangqinglist implements Serializable {
        /**
         * No serialVersionUID is declared here or in the other Serializable classes of this file,
         * so Java computes one from the class shape, and adding or removing a field changes it.
         */
        String ID;
        String CountTime;
        String DefuIndex;//指数
        String NationIndex;//国际指数

       public String getID() {
           return ID;
       }

       public void setID(String ID) {
           this.ID = ID;
       }

       public String getCountTime() {
           return CountTime;
       }

       public void setCountTime(String countTime) {
           CountTime = countTime;
       }

       public String getDefuIndex() {
           return DefuIndex;
       }

       public void setDefuIndex(String defuIndex) {
           DefuIndex = defuIndex;
       }

       public String getNationIndex() {
           return NationIndex;
       }

       public void setNationIndex(String nationIndex) {
           NationIndex = nationIndex;
       }
   }
    /**
     * title and title1 are separate fields with their own accessors; setting one never changes the
     * other. As an inner-class object, each instance also keeps a reference to the HomeRequestBean
     * that created it.
     */
    public class zhishu implements Serializable {
        String AddTime;//日期
        String ID;
        String OileComment;
        String Pet_Date;
        String Pet_Up;//涨幅
        String pet_Change;//涨跌
        String pet_Price;//最新价格
        String title1;//原料名称
        String title;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
        public String getTitle1() {
            return title1;
        }

        public void setTitle1(String title1) {
            this.title1 = title1;
        }

        public String getPet_Up() {
            return Pet_Up;
        }

        public void setPet_Up(String pet_Up) {
            Pet_Up = pet_Up;
        }

        public String getPet_Change() {
            return pet_Change;
        }

        public void setPet_Change(String pet_Change) {
            this.pet_Change = pet_Change;
        }

        public String getPet_Price() {
            return pet_Price;
        }

        public void setPet_Price(String pet_Price) {
            this.pet_Price = pet_Price;
        }

        public String getPet_Date() {
            return Pet_Date;
        }

        public void setPet_Date(String pet_Date) {
            Pet_Date = pet_Date;
        }


        public String getOileComment() {
            return OileComment;
        }

        public void setOileComment(String oileComment) {
            OileComment = oileComment;
        }

        public String getAddTime() {
            return AddTime;
        }

        public void setAddTime(String addTime) {
            AddTime = addTime;
        }


    }
    /**
     * Pairs KindName and PriceDate with a list of zhishu entries. The list is stored by reference,
     * and no link is enforced between the entries' own dates and this group's PriceDate.
     */
    public class shihua implements Serializable {
        String KindName;
        String PriceDate;
        List<zhishu> list;
        public String getPriceDate() {
            return PriceDate;
        }

        public void setPriceDate(String priceDate) {
            PriceDate = priceDate;
        }

        public String getKindName() {
            return KindName;
        }

        public void setKindName(String kindName) {
            KindName = kindName;
        }

        public List<zhishu> getList() {
            return list;
        }

        public void setList(List<zhishu> list) {
            this.list = list;
        }

    }




}
