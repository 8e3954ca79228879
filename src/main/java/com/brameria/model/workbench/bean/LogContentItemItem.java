/*
 * One log entry: a float blood value with its collection time and integer type, plus drug, insulin
 * and sport details. Each detail is carried both as an id string and as a nested name bean.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class LogContentItemItem implements Serializable {


	private static final long serialVersionUID = 4544799558543277492L;
	public String id;
	public String uid;
    public float bloodValue;
	public String collectionTime;
	public int type;
	public String hypoglycemicDose;
	public String insulinDose;
	public String sportId;
	public HypoglycemicNameBean hypoglycemic;// 药品名称
	public InsulinNameBean insulin;// 药品名称
	public String insulinId;
	public String hypoglycemicId;
	public SportNameBean sport;// 运动种类
	public String sportTime; // 运动时间
	public String remark;
	public String addTime;
}
