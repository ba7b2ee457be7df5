/*
 * Acts as the root of a response, extending BaseBean with binded and uid strings, a single
 * DataObjectBean in content, a list of them in contents, and a string list in objects. Setters
 * store the references they receive and getters return those same references.
 */
package com.dorrivik.jianzhi.http;

import java.util.ArrayList;

/**
 * 数据源（根节点）
 */

public class ResultBean extends BaseBean {
	private String binded;
	private String uid;
	private DataObjectBean content;
	private ArrayList<DataObjectBean> contents;
	private ArrayList<String> objects;

	public String getBinded() {
		return binded;
	}

	public void setBinded(String binded) {
		this.binded = binded;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public DataObjectBean getContent() {
		return content;
	}

	public void setContent(DataObjectBean content) {
		this.content = content;
	}

	public ArrayList<DataObjectBean> getContents() {
		return contents;
	}

	public void setContents(ArrayList<DataObjectBean> contents) {
		this.contents = contents;
	}

	public ArrayList<String> getObjects() {
		return objects;
	}

	public void setObjects(ArrayList<String> objects) {
		this.objects = objects;
	}

}
