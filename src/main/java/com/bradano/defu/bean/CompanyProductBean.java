package com.bradano.defu.bean;

/**
 * 公司产品列表行 (GetBaoJialist.aspx / GetBaojiaListPic.aspx 带 cid)，与产品列表行相同
 */
public class CompanyProductBean extends ProductList {
}
