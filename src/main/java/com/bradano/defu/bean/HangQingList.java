/*
 * One class holds two unrelated sets of fields. One set is name, url and a kind list of
 * HangQingUrl name/url pairs; the other is PName, FactoryName, Price and A. Nothing here links the
 * sets, and any field left unset reads null, so callers must know which set they asked for.
 */
package com.bradano.defu.bean;

import java.util.List;

/**
 * 行情：分类（name、url、kind）或出厂价格行（PName、FactoryName、Price、A）。
 */
public class HangQingList {
    private String name;
    private String url;
    private List<HangQingUrl> kind;
    private String PName;
    private String FactoryName;
    private String Price;
    private String A;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public List<HangQingUrl> getKind() {
        return kind;
    }

    public String getPName() {
        return PName;
    }

    public String getFactoryName() {
        return FactoryName;
    }

    public String getPrice() {
        return Price;
    }

    public String getA() {
        return A;
    }

    public static class HangQingUrl {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
