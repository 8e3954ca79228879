/*
 * Holds one blood-sugar detail record made entirely of strings: a collection time, a value, a
 * type, any hypoglycemic drug, insulin and sport entries with their doses or time, and a remark.
 * Each private field has one getter and setter pair that stores and returns the value unchanged,
 * with no parsing, checks or defaults. Because even doses and the value are text, callers convert
 * them before doing any arithmetic.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class BloodSugarDetailBean implements Serializable {

	private static final long serialVersionUID = -7996099529323360810L;

	private String collectionTime;
	private String hypoglycemicDose;
	private String remark;
	private String insulinName;
	private String sportName;
	private String hypoglycemicName;
	private String type;
	/**
	 * The accessor names follow this field name exactly, so renaming it also changes getBlooValue
	 * and setBlooValue and the bean property derived from them.
	 */
	private String blooValue;
	private String insulinDose;
	private String sportTime;

	public String getCollectionTime() {
		return collectionTime;
	}

	public void setCollectionTime(String collectionTime) {
		this.collectionTime = collectionTime;
	}

	public String getHypoglycemicDose() {
		return hypoglycemicDose;
	}

	public void setHypoglycemicDose(String hypoglycemicDose) {
		this.hypoglycemicDose = hypoglycemicDose;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getInsulinName() {
		return insulinName;
	}

	public void setInsulinName(String insulinName) {
		this.insulinName = insulinName;
	}

	public String getSportName() {
		return sportName;
	}

	public void setSportName(String sportName) {
		this.sportName = sportName;
	}

	public String getHypoglycemicName() {
		return hypoglycemicName;
	}

	public void setHypoglycemicName(String hypoglycemicName) {
		this.hypoglycemicName = hypoglycemicName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBlooValue() {
		return blooValue;
	}

	public void setBlooValue(String blooValue) {
		this.blooValue = blooValue;
	}

	public String getInsulinDose() {
		return insulinDose;
	}

	public void setInsulinDose(String insulinDose) {
		this.insulinDose = insulinDose;
	}

	public String getSportTime() {
		return sportTime;
	}

	public void setSportTime(String sportTime) {
		this.sportTime = sportTime;
	}

}
