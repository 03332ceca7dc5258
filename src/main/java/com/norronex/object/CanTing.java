/*
 * Mutable data holder for one restaurant record. It is built from an id, and unlike CaiPin it also
 * has a setter for that id. Every other field stays null, 0 or false until its setter runs. Times,
 * average price, address and telephone are plain strings with no parsing or checks. The JSONArray
 * fields are stored and returned as the same objects, so changes made through a getter's result
 * affect this record.
 */
package com.norronex.object;

import org.json.JSONArray;

public class CanTing {
	
	private String ctname;
	private String cttime;
	private int ctid;
	private String cooktype;
	/**
	 * Kept as text, so no numeric conversion or rounding happens here.
	 */
	private String avergeprice;
	private String worktime;
	private String addresss;
	private String telephone;
	private JSONArray dishArray;
	/**
	 * Stored as given; nothing here ties it to the length of any array field.
	 */
	private int imagenum;
	private String bigimageurl;
	private JSONArray VComment;
	private boolean ifdz;
	private boolean ifSc;
	private JSONArray ZuJi;

	public JSONArray getZuJi() {
		return ZuJi;
	}

	/**
	 * The parameter differs from the field only by case, so the assignment needs no this
	 * qualifier.
	 */
	public void setZuJi(JSONArray zuJi) {
		ZuJi = zuJi;
	}

	public boolean isIfSc() {
		return ifSc;
	}

	public void setIfSc(boolean ifSc) {
		this.ifSc = ifSc;
	}

	public boolean isIfdz() {
		return ifdz;
	}

	public void setIfdz(boolean ifdz) {
		this.ifdz = ifdz;
	}

	public JSONArray getVComment() {
		return VComment;
	}

	/**
	 * Same case-only naming as setZuJi.
	 */
	public void setVComment(JSONArray vComment) {
		VComment = vComment;
	}

	public int getImagenum() {
		return imagenum;
	}

	public void setImagenum(int imagenum) {
		this.imagenum = imagenum;
	}

	public String getBigimageurl() {
		return bigimageurl;
	}

	public void setBigimageurl(String bigimageurl) {
		this.bigimageurl = bigimageurl;
	}

	public String getCtname() {
		return ctname;
	}

	public void setCtname(String ctname) {
		this.ctname = ctname;
	}

	public String getCttime() {
		return cttime;
	}

	public void setCttime(String cttime) {
		this.cttime = cttime;
	}

	public JSONArray getDishArray() {
		return dishArray;
	}

	public void setDishArray(JSONArray dishArray) {
		this.dishArray = dishArray;
	}

	public int getCtid() {
		return ctid;
	}

	public void setCtid(int ctid) {
		this.ctid = ctid;
	}

	public String getCooktype() {
		return cooktype;
	}

	public void setCooktype(String cooktype) {
		this.cooktype = cooktype;
	}

	public String getAvergeprice() {
		return avergeprice;
	}

	public void setAvergeprice(String avergeprice) {
		this.avergeprice = avergeprice;
	}

	public String getWorktime() {
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}

	public String getAddresss() {
		return addresss;
	}

	public void setAddresss(String addresss) {
		this.addresss = addresss;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	
	/**
	 * Only ctid is set here; every other getter returns its default until the matching setter is
	 * called.
	 */
	public CanTing(int ctid)
	{
		this.ctid=ctid;
	}
}
