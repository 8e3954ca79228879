/*
 * Binds each blood-sugar reminder to a row showing its time and an on/off switch icon, where an
 * isStop of 0 draws the on state. Tapping the time passes the reminder's id and isStop to the
 * add-remind-time listener held by ListenerUtil. Tapping the switch calls modifyNetRemind with the
 * opposite state. That method checks connectivity and sends the change through the hosting
 * BaseActivity. Only after a zero errCode does it write the new isStop into the bean, redraw the
 * list and notify the open-remind listener.
 */
package com.brameria.model.workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.framework.TuBaseAdapter;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.listener.ListenerUtil;
import com.brameria.model.workbench.bean.BloodRemindBean;

public class BloodRemindAdapter extends TuBaseAdapter<BloodRemindBean> {

	private Context mContext;
	private LayoutInflater mInflater;

	public BloodRemindAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_blood_sugar_inspection_remind, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_remind_time = (TextView) convertView.findViewById(R.id.tv_remind_time);
			viewHolder.iv_switch = (ImageView) convertView.findViewById(R.id.iv_switch);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so both click listeners below capture this row's bean rather than whatever the
		// recycled view showed before.
		final BloodRemindBean itemBean = getItemList().get(position);

		viewHolder.tv_remind_time.setText(itemBean.remindTime);
		// isStop 0 means the reminder is active; any other value draws the off handle.
		if (itemBean.isStop == 0) {
			viewHolder.iv_switch.setImageResource(R.drawable.handle_on);
		} else {
			viewHolder.iv_switch.setImageResource(R.drawable.handle_off);
		}

		// Listeners are reassigned on every bind because a recycled convertView would otherwise
		// keep listeners bound to an earlier row's bean.
		viewHolder.tv_remind_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListenerUtil.getIntence().getOnAddRemindTimeListener()
						.callBackAddRemindTime(itemBean.id, itemBean.isStop);
			}

		});

		viewHolder.iv_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon and isStop change only once the server has accepted the change.
				if (itemBean.isStop == 0) {
					modifyNetRemind(itemBean, false);
				} else {
					modifyNetRemind(itemBean, true);
				}
			}

		});

		return convertView;
	}

	/**
	 * mContext must be a BaseActivity, since both the toast and the request go through that cast;
	 * on = true sends isStop 0 and on = false sends isStop 1.
	 */
	protected void modifyNetRemind(final BloodRemindBean item, final boolean on) {
		if (!NetUtil.isNetAvailable(mContext)) {
			((BaseActivity) mContext).showToast(R.string.network_is_not_available);
		} else {
			final int id = item.id;
			final String remindTime = item.remindTime;
			final int isStop;
			if (on) {
				isStop = 0;
			} else {
				isStop = 1;
			}

			// The id is sent as a decimal string, while remindTime is sent unchanged from the
			// bean.
			Request request = RequestMaker.getInstance().modifyNetRemind(id + "", remindTime, isStop);
			((BaseActivity) mContext).getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {

				@Override
				public void onComplete(PublicResponse result, String resultString) {
					// The bean changes only on errCode 0, and notifyDataSetChanged reruns getView
					// so the icon flips. For example, an active reminder (isStop 0) tapped off
					// sends isStop 1, and on success it stores 1, shows handle_off and reports on
					// = false to the listener.
					if (result != null && result.errCode == 0) {
						item.isStop = isStop;
						notifyDataSetChanged();
						((BaseActivity) mContext).showToast(on ? "打开提醒成功" : "关闭提醒成功");

						ListenerUtil.getIntence().getOnOpenRemindListener().callBackOpenRemind(id, remindTime, on);
					} else if (result != null && result.errCode != 0) {
						((BaseActivity) mContext).showToast(result.msg);
					} else if (result == null) {
						((BaseActivity) mContext).showToast("网络异常");
					}
				}
			});
		}
	}

	/**
	 * Caches the row's two views in the convertView tag so rebinding skips findViewById.
	 */
	static class ViewHolder {
		private TextView tv_remind_time;
		private ImageView iv_switch;
	}

}
