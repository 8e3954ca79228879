/*
 * Groups one date's LogContentItemItem entries, in the same date-plus-list shape as DietItemBean.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;
import java.util.List;

public class LogContentItem implements Serializable {
	
	private static final long serialVersionUID = 6834537951689949756L;
	public String date;
	public List<LogContentItemItem> logContentItemItems;
}
