/*
 * Models a reply made of a result string, a message string and a nested DownUrl record holding
 * nine string fields. The outer bean owns its DownUrl through the downurl field. Callers fill both
 * levels with setters and read them back with getters, and nothing here checks or converts any
 * value.
 */
package com.tormevo.bean;

import java.io.Serializable;

//实体类
public class ApplicationBean implements Serializable {
	private String result;
	private String message;
	/**
	 * Stays null until setDownurl is called, so chaining getDownurl().getId() on a fresh bean
	 * throws NullPointerException.
	 */
	private DownUrl downurl;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DownUrl getDownurl() {
		return downurl;
	}

	public void setDownurl(DownUrl downurl) {
		this.downurl = downurl;
	}

	/**
	 * As a non-static inner class, each DownUrl must be created from an ApplicationBean instance
	 * (bean.new DownUrl()) and keeps a hidden reference to it, which Java serialization writes out
	 * along with the DownUrl.
	 */
	public class DownUrl implements Serializable {
		private String id;
		private String andr_url;
		private String andr_banben;
		private String times;
		private String andr_size;
		private String app_id;
		private String andr_apk;
		private String andr_baoname;
		private String wallet;


		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getAndr_url() {
			return andr_url;
		}

		public void setAndr_url(String andr_url) {
			this.andr_url = andr_url;
		}

		public String getAndr_banben() {
			return andr_banben;
		}

		public void setAndr_banben(String andr_banben) {
			this.andr_banben = andr_banben;
		}

		public String getTimes() {
			return times;
		}

		public void setTimes(String times) {
			this.times = times;
		}

		public String getAndr_size() {
			return andr_size;
		}

		public void setAndr_size(String andr_size) {
			this.andr_size = andr_size;
		}

		public String getApp_id() {
			return app_id;
		}

		public void setApp_id(String app_id) {
			this.app_id = app_id;
		}

		public String getAndr_apk() {
			return andr_apk;
		}

		public void setAndr_apk(String andr_apk) {
			this.andr_apk = andr_apk;
		}

		public String getAndr_baoname() {
			return andr_baoname;
		}

		public void setAndr_baoname(String andr_baoname) {
			this.andr_baoname = andr_baoname;
		}

		public String getWallet() {
			return wallet;
		}

		public void setWallet(String wallet) {
			this.wallet = wallet;
		}
	}
}
