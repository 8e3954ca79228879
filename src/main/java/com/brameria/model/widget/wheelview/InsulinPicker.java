/*
 * Offers an insulin choice from a supplied bean list plus a dose wheel stepping from 0.5 to 60,
 * built from the insulin_picker layout. Only the data constructor inflates the wheels, selects
 * index 1 on both, copies that entry's name, id and dose into the selection fields, and attaches
 * the listeners. When either wheel settles, it updates its own field and hands the full current
 * id, name and dose to the registered listener.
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

public class InsulinPicker extends LinearLayout {

	private ScrollerNumberPicker snp_insulin_type_name;
	private ScrollerNumberPicker snp_insulin_dose;

	private ArrayList<String> insulinTypeNameList;
	private ArrayList<String> insulinDoseList;

	OnInsulinDataChangeListener onInsulinDataChangeListener;

	private String selectedInsulinTypeName;
	private float selectedInsulinDose;

	private String insulinId;

	public InsulinPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public InsulinPicker(Context context, ArrayList<SportsTypeAndMedicineBean> data) {
		super(context);
		this.context = context;
		insulinList = data;
		initView();
	}

	private ArrayList<SportsTypeAndMedicineBean> insulinList;
	private Context context;

	/**
	 * The name is taken from the built name list and the id from the bean at the same index 1, so
	 * at least two beans are needed; the starting dose parses "1.0" to 1.0.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.insulin_picker, this);
		snp_insulin_type_name = (ScrollerNumberPicker) findViewById(R.id.snp_insulin_type_name);
		snp_insulin_dose = (ScrollerNumberPicker) findViewById(R.id.snp_insulin_dose);

		initInsulineTypeNameData();
		snp_insulin_type_name.setData(insulinTypeNameList);
		snp_insulin_type_name.setDefault(1);
		selectedInsulinTypeName = insulinTypeNameList.get(1);
		insulinId = getInsulinInfo(1).id;

		initInsulinDoseData();
		snp_insulin_dose.setData(insulinDoseList);
		snp_insulin_dose.setDefault(1);
		selectedInsulinDose = Float.parseFloat(insulinDoseList.get(1));

		initListener();
	}

	private void initInsulinDoseData() {
		if (insulinDoseList == null)
			insulinDoseList = new ArrayList<String>();
		// Half steps add exactly in float, so the list holds 120 strings, "0.5" through "60.0".
		for (float i = 0.5f; i <= 60; i = (float) (i + 0.5)) {
			insulinDoseList.add(String.valueOf(i));
		}
	}

	private SportsTypeAndMedicineBean getInsulinInfo(int id) {
		return insulinList.get(id);
	}

	public SportsTypeAndMedicineBean getDefaultInsulinInfo() {
		return getInsulinInfo(1);
	}

	/**
	 * Depends on the dose list built by the data constructor; index 1 gives 1.0.
	 */
	public float getDefaultInsulinDose() {
		return Float.parseFloat(insulinDoseList.get(1));
	}

	private void initInsulineTypeNameData() {
		if (insulinTypeNameList == null)
			insulinTypeNameList = new ArrayList<String>();
		for (SportsTypeAndMedicineBean bean : insulinList) {
			insulinTypeNameList.add(bean.name);
		}
	}

	/**
	 * Sets both lists to fixed contents, with doses from 1.0 to 6.0 in half steps (11 entries),
	 * replacing the lists rather than appending to them.
	 */
	private void initData() {
		insulinTypeNameList = new ArrayList<String>();
		insulinTypeNameList.add("诺和平");
		insulinTypeNameList.add("诺和平2");
		insulinTypeNameList.add("诺和锐");
		insulinTypeNameList.add("诺和锐2");
		insulinTypeNameList.add("诺和锐3");

		insulinDoseList = new ArrayList<String>();
		for (float i = 1; i <= 6; i = (float) (i + 0.5)) {
			insulinDoseList.add(String.valueOf(i));
		}
	}

	private void initListener() {
		snp_insulin_type_name
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {
						if (!TextUtils.isEmpty(text)) {
							// The wheel position maps straight to the bean list because names were
							// added in bean order.
							insulinId = insulinList.get(id).id;
							selectedInsulinTypeName = text;
							if (onInsulinDataChangeListener != null) {
								onInsulinDataChangeListener
										.onInsulinDataChange(insulinId,
												selectedInsulinTypeName,
												selectedInsulinDose);
							}
						}
					}

					@Override
					public void selecting(int id, String text) {

					}
				});
		snp_insulin_dose
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {
						if (!TextUtils.isEmpty(text)) {
							// Only the dose changes here; the previously chosen id and name go out
							// unchanged.
							selectedInsulinDose = Float.parseFloat(text);
							if (onInsulinDataChangeListener != null) {
								onInsulinDataChangeListener
										.onInsulinDataChange(insulinId,
												selectedInsulinTypeName,
												selectedInsulinDose);
							}
						}
					}

					@Override
					public void selecting(int id, String text) {

					}
				});
	}

	/**
	 * Replaces any earlier listener; passing null stops notifications, since both callbacks check
	 * for it.
	 */
	public void setOnInsulinDataChangeListener(
			OnInsulinDataChangeListener onInsulinDataChangeListener) {
		this.onInsulinDataChangeListener = onInsulinDataChangeListener;
	}

	public interface OnInsulinDataChangeListener {
		void onInsulinDataChange(String insulinId, String typeName,
				float insulinDose);
	}
}
