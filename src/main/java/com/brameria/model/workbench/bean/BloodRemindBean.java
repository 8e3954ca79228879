package com.brameria.model.workbench.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class BloodRemindBean implements Serializable {
	
	private static final long serialVersionUID = 5522104228320690782L;
	
	@Id
	public String remindTime;
	public int  uid;
	public int  id;
	public int  isStop ;
	/** Local column only: the alarm is set (isStop 0). */
	public boolean isOpen;
	public String addTime ;

}
