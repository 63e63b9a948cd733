package com.bradano.defu.bean;

import java.util.List;

/**
 * 报价地区：省名和它的城市（getbaojia.aspx?type=area）。
 */
public class GoodsProvince {
    private String name;
    private List<City> list;

    public String getName() {
        return name;
    }

    public List<City> getList() {
        return list;
    }
}
