/*
 * Lets the user pick a medicine from a supplied bean list and a dose from fixed half-unit steps,
 * on two scrolling wheels inflated from the insulin_picker layout. The data constructor fills both
 * wheels, seeds the current id, name and dose from index 1 of each list, then attaches the wheel
 * listeners; the attribute constructor does none of this. Both wheel callbacks write into the
 * shared selection fields and then report all three values together, so a dose change still
 * carries the last chosen medicine.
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

public class HypoglycemicPicker extends LinearLayout {

	private ScrollerNumberPicker snp_hypoglycemic_type_name;
	private ScrollerNumberPicker snp_hypoglycemic_dose;

	private ArrayList<String> hypoglycemicTypeNameList;
	private ArrayList<String> hypoglycemicDoseList;

	OnHypoglycemicDataChangeListener onHypoglycemicDataChangeListener;

	private String selectedHypoglycemicTypeName;
	private float selectedHypoglycemicDose;

	private String hypoglycemicId;

	public HypoglycemicPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HypoglycemicPicker(Context context,
			ArrayList<SportsTypeAndMedicineBean> data) {
		super(context);
		this.context = context;
		hypoglycemicList = data;
		initView();

	}

	private ArrayList<SportsTypeAndMedicineBean> hypoglycemicList;
	private Context context;

	/**
	 * Order matters: the name list must be filled before the wheel receives it. The id and name
	 * are read at index 1 to match the wheel default, so the bean list needs at least two entries.
	 * The dose wheel is seeded the same way: index 1 of its list is "1.0", giving a starting dose
	 * of 1.0.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.insulin_picker, this);
		snp_hypoglycemic_type_name = (ScrollerNumberPicker) findViewById(R.id.snp_insulin_type_name);
		snp_hypoglycemic_dose = (ScrollerNumberPicker) findViewById(R.id.snp_insulin_dose);

		initHypoglycemicTypeNameData();
		snp_hypoglycemic_type_name.setData(hypoglycemicTypeNameList);
		snp_hypoglycemic_type_name.setDefault(1);
		hypoglycemicId = getHypoglycemicTypeInfo(1).id;
		selectedHypoglycemicTypeName = hypoglycemicTypeNameList.get(1);

		initHypoglycemicDoseData();
		snp_hypoglycemic_dose.setData(hypoglycemicDoseList);
		snp_hypoglycemic_dose.setDefault(1);
		selectedHypoglycemicDose = Float.parseFloat(hypoglycemicDoseList.get(1));

		initListener();
	}

	/**
	 * The wheel index doubles as the bean index, which holds because names are appended in bean
	 * order.
	 */
	private SportsTypeAndMedicineBean getHypoglycemicTypeInfo(int id) {
		return hypoglycemicList.get(id);
	}

	public SportsTypeAndMedicineBean getDefaultHypoglycemicTypeInfo() {
		return getHypoglycemicTypeInfo(1);
	}

	/**
	 * Reads the dose list, so it only works after the data constructor has built it.
	 */
	public float getDefaultHypoglycemicDose() {
		return Float.parseFloat(hypoglycemicDoseList.get(1));
	}

	/**
	 * Builds a name list of fixed entries followed by the bean names, then the dose list; because
	 * the fill helpers only create a list when it is null, they append here rather than replace.
	 */
	private void initData() {
		hypoglycemicTypeNameList = new ArrayList<String>();
		hypoglycemicTypeNameList.add("降糖药");
		hypoglycemicTypeNameList.add("降糖药1");
		hypoglycemicTypeNameList.add("降糖药2");
		hypoglycemicTypeNameList.add("降糖药3");
		hypoglycemicTypeNameList.add("降糖药4");
		initHypoglycemicTypeNameData();

		initHypoglycemicDoseData();
	}

	private void initHypoglycemicTypeNameData() {
		if (hypoglycemicTypeNameList == null)
			hypoglycemicTypeNameList = new ArrayList<String>();
		for (SportsTypeAndMedicineBean bean : hypoglycemicList) {
			hypoglycemicTypeNameList.add(bean.name);
		}
	}

	private void initHypoglycemicDoseData() {
		if (hypoglycemicDoseList == null)
			hypoglycemicDoseList = new ArrayList<String>();
		// Steps of 0.5 are exact in binary floating point, so the loop reaches 30 exactly and
		// yields 60 strings from "0.5" to "30.0".
		for (float i = 0.5f; i <= 30; i = (float) (i + 0.5)) {
			hypoglycemicDoseList.add(String.valueOf(i));
		}
	}

	private void initListener() {
		snp_hypoglycemic_type_name
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {
						if (!TextUtils.isEmpty(text)) {

							// The selected index looks up the bean to refresh the id, while the
							// dose stays as last chosen.
							hypoglycemicId = getHypoglycemicTypeInfo(id).id;
							selectedHypoglycemicTypeName = text;
							if (onHypoglycemicDataChangeListener != null) {
								onHypoglycemicDataChangeListener
										.onHypoglycemicDataChange(
												hypoglycemicId,
												selectedHypoglycemicTypeName,
												selectedHypoglycemicDose);
							}
						}
					}

					@Override
					public void selecting(int id, String text) {

					}
				});
		snp_hypoglycemic_dose
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {
						if (!TextUtils.isEmpty(text)) {
							selectedHypoglycemicDose = Float.parseFloat(text);
							if (onHypoglycemicDataChangeListener != null) {
								onHypoglycemicDataChangeListener
										.onHypoglycemicDataChange(
												hypoglycemicId,
												selectedHypoglycemicTypeName,
												selectedHypoglycemicDose);
							}
						}
					}

					@Override
					public void selecting(int id, String text) {

					}
				});
	}

	public void setOnHypoglycemicDataChangeListener(
			OnHypoglycemicDataChangeListener onHypoglycemicDataChangeListener) {
		this.onHypoglycemicDataChangeListener = onHypoglycemicDataChangeListener;
	}

	public interface OnHypoglycemicDataChangeListener {
		void onHypoglycemicDataChange(String hypoglycemicId, String typeName,
				float hypoglycemicDose);
	}
}
