package com.bradano.defu.bean;

/**
 * 公司产品列表行 (GetBaoJialist.aspx / GetBaojiaListPic.aspx 带 cid)
 */
public class CompanyProductBean {
	private String id;
	private String tablename;
	private String name;
	private String modTime;
	private String price;
	private String quantity;
	private String address;
	private String pic;

	public String getId() {
		return id;
	}

	public String getTablename() {
		return tablename;
	}

	public String getName() {
		return name;
	}

	public String getModTime() {
		return modTime;
	}

	public String getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getAddress() {
		return address;
	}

	public String getPic() {
		return pic;
	}
}
