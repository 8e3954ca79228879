/*
 * Holds one blood reading: a float value with its collection time, insulin dose text, integer type
 * and id. Fields are private and reached through plain getter and setter pairs that store and
 * return values unchanged. Unlike BloodSugarDetailBean, the value and type here are numeric, so
 * callers can compare or plot them without parsing strings.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class InspectionBloodValueBean implements Serializable {

	private static final long serialVersionUID = -5292902147449136353L;

	private float bloodValue;
	private String collectionTime;
	private String insulinDose;
	private int type;
	private int id;

	public float getBloodValue() {
		return bloodValue;
	}

	public void setBloodValue(float bloodValue) {
		this.bloodValue = bloodValue;
	}

	public String getCollectionTime() {
		return collectionTime;
	}

	public void setCollectionTime(String collectionTime) {
		this.collectionTime = collectionTime;
	}

	public String getInsulinDose() {
		return insulinDose;
	}

	public void setInsulinDose(String insulinDose) {
		this.insulinDose = insulinDose;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
