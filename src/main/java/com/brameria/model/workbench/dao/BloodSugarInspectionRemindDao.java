/*
 * Reads and writes BloodRemindBean rows in the shared database through the inherited DbUtils
 * handle. Each method is a single DbUtils call, except the existence check, which loads the row by
 * id and tests it for null. A DbException from any call goes up to the caller, and the methods
 * that return boolean return true whenever no exception is thrown.
 */
package com.brameria.model.workbench.dao;

import android.content.Context;

import com.brameria.model.workbench.bean.BloodRemindBean;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class BloodSugarInspectionRemindDao extends BaseDao {

	public BloodSugarInspectionRemindDao(Context context) {
		super(context);
	}
	
	/**血糖检测提醒表存在*/
	public boolean isBloodSugarInspectionRemindBeanTableExisted()throws DbException{
		return dbUtils.tableIsExist(BloodRemindBean.class);
	}
	
	/**通过id查找血糖监测提醒值*/
	public BloodRemindBean getBloodSugarInspectionRemindValueById(String id)throws DbException{
		return dbUtils.findById(BloodRemindBean.class, id);
	}
	
	/**获取所有血糖检测提醒值*/
	public List<BloodRemindBean> getBloodSugarInspectionRemindValues()throws DbException{
		return dbUtils.findAll(BloodRemindBean.class);
	}
	
	/**通过id移除血糖检测值*/
	public boolean removeBloodSugarInspectionRemindById(String id)throws DbException{
		// True is returned after the call whether or not a row had this id.
		dbUtils.deleteById(BloodRemindBean.class, id);
		return true;
	}
	
	/**血糖检测值是否存在*/
	public boolean isBloodSugarInspectionRemindExisted(final String id)throws DbException{
		// Loads the whole row only to test it for null.
		BloodRemindBean remind=getBloodSugarInspectionRemindValueById(id);
		return (remind != null);
	}
	
	/**添加血糖检测值*/
	public boolean addBloodSugarInspectionRemindValue(final BloodRemindBean remind)throws DbException{
		dbUtils.save(remind);
		return true;
	}
	
	/**更新血糖检测提醒的开启状态*/
	public void updateRemindState(final BloodRemindBean remind) throws DbException{
		// Writes only the isOpen column of the row whose id matches remind, so other changed
		// fields in remind are not stored.
		dbUtils.update(remind,"isOpen");	
	}
	
	/**移除所有血糖检测值*/
	public boolean removeAllBloodSugarInspectionRemind()throws DbException{
		dbUtils.deleteAll(BloodRemindBean.class);
		return true;
	}
	
	/**添加所有血糖检测值*/
	public boolean addAllBloodSugarInspectionRemind(List<BloodRemindBean> beans)throws DbException{
		dbUtils.saveAll(beans);
		return true;
	}

}
