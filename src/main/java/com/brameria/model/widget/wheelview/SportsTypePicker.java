/*
 * Pairs a sport wheel fed by a bean list with a duration wheel running from 5 to 120 in steps of
 * 5, inflated from the sports_type_pick layout. Views and listeners exist only when the data
 * constructor receives a non-empty list; with null or empty data the picker stays empty.
 * Selections settle into the shared id, name and duration fields, and either wheel reports all
 * three to the listener. setData can swap the bean list later and re-read the current sport.
 */
package com.brameria.model.widget.wheelview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brameria.ganli.R;
import com.brameria.model.workbench.bean.SportsTypeAndMedicineBean;

import java.util.ArrayList;

public class SportsTypePicker extends LinearLayout {

	private ScrollerNumberPicker snp_sports_type_name;
	private ScrollerNumberPicker snp_sports_timespan;

	private ArrayList<String> sportsTypeNameList;
	private ArrayList<String> sportsTimeSpanList;

	OnSportsTypeDataChangeListener onSportsTypeDataChangeListener;

	private String selectedSportsTypeName;// 运动类型名称
	private int selectedSportsTimeSpan;// 运动类型对应时长

	private String sportId;// 运动项目ID

	public SportsTypePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SportsTypePicker(Context context,
			ArrayList<SportsTypeAndMedicineBean> data) {
		super(context);
		this.context = context;
		sportsTypeBeans = data;
		initView();
	}

	private ArrayList<SportsTypeAndMedicineBean> sportsTypeBeans;
	private Context context;

	private void initView() {
		// Past this check at least two beans are expected, since index 1 is read from the bean
		// list below.
		if(null!=sportsTypeBeans && sportsTypeBeans.size()!=0){
			LayoutInflater.from(getContext()).inflate(R.layout.sports_type_pick, this);
			snp_sports_type_name = (ScrollerNumberPicker) findViewById(R.id.snp_sports_type_name);
			snp_sports_timespan = (ScrollerNumberPicker) findViewById(R.id.snp_sports_timespan);

			initSportsTypeNameData();
			snp_sports_type_name.setData(sportsTypeNameList);
			snp_sports_type_name.setDefault(1);
			selectedSportsTypeName = sportsTypeNameList.get(1);
			sportId = getSportsTypeInfo(1).id;

			initSportsTimeSpanData();
			snp_sports_timespan.setData(sportsTimeSpanList);
			snp_sports_timespan.setDefault(1);
			// Index 1 of the duration list is "10", so the starting duration is 10.
			selectedSportsTimeSpan = Integer.parseInt(sportsTimeSpanList.get(1));

			initListener();
		}
	}

	private SportsTypeAndMedicineBean getSportsTypeInfo(int id) {
		return sportsTypeBeans.get(id);
	}

	/**
	 * 获取默认项
	 */
	public SportsTypeAndMedicineBean getDefaultSportsTypeInfo() {
		return getSportsTypeInfo(1);
	}

	/**
	 * 获取具体某个时长
	 * 
	 * @param id
	 */
	private int getSportsTimeSpan(int id) {
		// Expects a position in the duration list built by initView; position 0 gives 5, and
		// position 23 gives 120.
		return Integer.parseInt(sportsTimeSpanList.get(id));
	}

	/**
	 * 获取默认项
	 */
	public int getDefaultTimeSpan() {
		return getSportsTimeSpan(1);
	}

	/**
	 * 初始化运动项目名称
	 */
	private void initSportsTypeNameData() {
		if (sportsTypeNameList == null)
			sportsTypeNameList = new ArrayList<String>();
		for (SportsTypeAndMedicineBean bean : sportsTypeBeans) {
			sportsTypeNameList.add(bean.name);
		}
	}

	/**
	 * 初始化运动时长
	 */
	private void initSportsTimeSpanData() {
		if (sportsTimeSpanList == null)
			sportsTimeSpanList = new ArrayList<String>();
		// i * 5 for i from 1 to 24 gives 24 entries, from 5 up to 120.
		for (int i = 1; i <= 24; i++) {
			sportsTimeSpanList.add(String.valueOf(i * 5));
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	public void setData(ArrayList<SportsTypeAndMedicineBean> data) {
		// The bean list is always replaced, but the wheels are refreshed only if initView built
		// them. The wheel position kept from before indexes the new beans, so the new list must
		// reach that position. The chosen duration is kept as it was.
		sportsTypeBeans = data;
		if (snp_sports_type_name != null) {
			// The wheel shows the new names, and the current sport is read from the new beans.
			sportsTypeNameList.clear();
			// Clearing first matters because the fill helper appends to the existing list.
			initSportsTypeNameData();
			snp_sports_type_name.setData(sportsTypeNameList);
			selectedSportsTypeName = getSportsTypeInfo(snp_sports_type_name.getSelected()).name;
			sportId = getSportsTypeInfo(snp_sports_type_name.getSelected()).id;
		}
		postInvalidate();
	}

	private void initListener() {
		snp_sports_type_name
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {
						if (!TextUtils.isEmpty(text)) {
							// The name comes from the bean rather than from the wheel text, and
							// the id comes from the same index.
							selectedSportsTypeName = getSportsTypeInfo(id).name;
							sportId = getSportsTypeInfo(id).id;
							if (onSportsTypeDataChangeListener != null) {
								onSportsTypeDataChangeListener
										.onSportsTypeDataChange(sportId,
												selectedSportsTypeName,
												selectedSportsTimeSpan);
							}
						}
					}

					@Override
					public void selecting(int id, String text) {

					}
				});
		snp_sports_timespan
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {
						if (!TextUtils.isEmpty(text)) {
							// The duration text is parsed back to an int; for example, "35"
							// becomes 35.
							selectedSportsTimeSpan = Integer.parseInt(text);
							if (onSportsTypeDataChangeListener != null) {
								onSportsTypeDataChangeListener
										.onSportsTypeDataChange(sportId,
												selectedSportsTypeName,
												selectedSportsTimeSpan);
							}
						}
					}

					@Override
					public void selecting(int id, String text) {

					}
				});
	}

	/**
	 * Stores one listener, replacing any earlier one.
	 */
	public void setOnSportsTypeDataChangeListener(
			OnSportsTypeDataChangeListener onSportsTypeDataChangeListener) {
		this.onSportsTypeDataChangeListener = onSportsTypeDataChangeListener;
	}

	public interface OnSportsTypeDataChangeListener {
		void onSportsTypeDataChange(String sportId, String typeName,
				int timeSpan);
	}
}
