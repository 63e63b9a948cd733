/*
 * Models a node with an id, table name, NodeName, type and a list of child Categorys. Each child
 * carries its own id, NodeName, name and type, and NodeName and name are separate fields there.
 */
package com.bradano.defu.bean;

import java.util.List;

/**
 * 分类/标签: getbaojia.aspx kind1、kind2 的一项, kinds 的 Categorys, 标签分组
 */
public class DetailLabelingRequestBean {
	private String id;
	private String tablename;
	private String NodeName;
	private String type;
	/**
	 * This field shares its name with the nested class, but the type Categorys still resolves to
	 * the nested class.
	 */
	private List<Categorys> Categorys;

	public String getId() {
		return id;
	}

	public String getTablename() {
		return tablename;
	}

	public String getNodeName() {
		return NodeName;
	}

	public String getType() {
		return type;
	}

	public List<Categorys> getCategorys() {
		return Categorys;
	}

	public static class Categorys {
		private String id;
		private String NodeName;
		private String name;
		private String type;

		public String getId() {
			return id;
		}

		public String getNodeName() {
			return NodeName;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}
	}
}
