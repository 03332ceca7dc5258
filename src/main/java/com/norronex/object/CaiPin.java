/*
 * Mutable data holder for one dish. The dish id is fixed through the constructor, and there is no
 * setter for it. The other fields start at Java defaults (null, 0, false) until their setters are
 * called. Price is kept as text, not a number. The comment array is stored and returned by
 * reference, so a caller's later edits to that JSONArray show through getCommentArray.
 */
package com.norronex.object;

import org.json.JSONArray;

public class CaiPin{

	private int dishid;
	private String cpname;
	private String price;
	private int likenum;
	private String fromct;
	/**
	 * These flags start false for a new object until setIfdianzan or setIfshoucang changes them.
	 */
	private boolean ifdianzan;
	private boolean ifshoucang;
	private JSONArray commentArray;
	private int fromctid;

	public int getFromctid() {
		return fromctid;
	}

	public void setFromctid(int fromctid) {
		this.fromctid = fromctid;
	}

	public String getCpname() {
		return cpname;
	}

	public void setCpname(String cpname) {
		this.cpname = cpname;
	}

	/**
	 * Only dishid is set here; callers must fill the rest through setters before reading it.
	 */
	public CaiPin(int dishid)
	{
		this.dishid=dishid;
	}

	
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getLikenum() {
		return likenum;
	}
	public void setLikenum(int likenum) {
		this.likenum = likenum;
	}
	public String getFromct() {
		return fromct;
	}
	public void setFromct(String fromct) {
		this.fromct = fromct;
	}
	public boolean isIfdianzan() {
		return ifdianzan;
	}
	public void setIfdianzan(boolean ifdianzan) {
		this.ifdianzan = ifdianzan;
	}
	public boolean isIfshoucang() {
		return ifshoucang;
	}
	public void setIfshoucang(boolean ifshoucang) {
		this.ifshoucang = ifshoucang;
	}

	public JSONArray getCommentArray() {
		return commentArray;
	}

	public void setCommentArray(JSONArray commentArray) {
		this.commentArray = commentArray;
	}

	
}
