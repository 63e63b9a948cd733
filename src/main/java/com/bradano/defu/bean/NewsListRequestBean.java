/*
 * Wraps a list of NewsList items, each holding id, title, img, AddTime, content, ReadPower and
 * IsNew strings.
 */
package com.bradano.defu.bean;

import java.util.List;

/**
 * 资讯列表
 */
public class NewsListRequestBean {
	private List<NewsList> list;

	public static class NewsList {
		private String id;
		private String title;
		private String img;
		private String AddTime;
		private String content;
		/**
		 * ReadPower and IsNew are strings too, so any flag meaning has to be checked by comparing
		 * text.
		 */
		private String ReadPower;
		private String IsNew;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getImg() {
			return img;
		}

		public String getAddTime() {
			return AddTime;
		}

		public String getContent() {
			return content;
		}

		public String getReadPower() {
			return ReadPower;
		}

		public String getIsNew() {
			return IsNew;
		}
	}
}
