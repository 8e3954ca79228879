/*
 * Shows a three-page image pager and, on its last page, an invite-code box whose confirm button
 * sends the code to the server. The base activity's hooks build the page list and then attach the
 * adapter and page listener. The page listener shows or hides the code box, and clicks reach
 * checkCode through onClickEvent. When the server accepts the code, a preference flag is stored
 * and the login screen replaces this one.
 */
package com.brameria.model.splash;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.login.activity.LoginActivity;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 启动引导页
 * 
 */
public class GuideUIActivity extends BaseActivity {

	@ViewInject(R.id.vp_guide)
	private ViewPager mViewPager;
	@ViewInject(R.id.ll_check_invite_code)
	private LinearLayout ll_check_invite_code;
	@ViewInject(R.id.et_check_invite_code)
	private EditText et_check_invite_code;
	@ViewInject(R.id.tv_confirm)
	private TextView tv_confirm;
	/**
	 * Built by initData before the adapter exists; the adapter hands out these same ImageView
	 * instances, so each page view is created only once.
	 */
	private ArrayList<ImageView> imageViewList;

	@Override
	public void setContentLayout() {
		setFullScreen(true);
		setContentView(R.layout.activity_guide_ui);
		// Injection must come after setContentView so the annotated fields can find their views;
		// dealLogicBeforeInitView needs tv_confirm to be set already.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The activity is the listener, and the click arrives in onClickEvent below.
		tv_confirm.setOnClickListener(this);
	}

	@Override
	public void initView() {
	}

	@Override
	public void dealLogicAfterInitView() {
		// Must run before the adapter is set, because getCount reads imageViewList, which stays
		// null until initData fills it.
		initData();
		GuidePagerAdapter mAdapter = new GuidePagerAdapter();
		mViewPager.setAdapter(mAdapter);
		//设置页卡的改变的监听
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initData() {
		//准备要加载的图片的数组
		int[] imageResIDs = new int[]{R.drawable.p1,R.drawable.p2,R.drawable.p3};
		
		//准备要显示的imageview的集合
		imageViewList = new ArrayList<ImageView>();
		
		//便利图片数组，添加到集合中
		for (int i = 0; i < imageResIDs.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(imageResIDs[i]);
			
			imageViewList.add(iv);
		}
	}
	
	/**
	 * Page count follows the list size, so a drawable added in initData becomes another page.
	 */
	class GuidePagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return imageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key, so an identity check is enough.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed so instantiateItem can add the same instance again later; adding
			// a view that still has a parent throws.
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = imageViewList.get(position);
			container.addView(iv);
			return iv;
		}
		
	}

	
	/**
	 * 页面的改变的监听的类
	 *
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		//页面滚动时，只在最后一页显示激活码输入框
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the leftmost visible page, so a drag back from page 2 reports 1 and
			// hides the box at once; any position above 2 leaves the visibility unchanged.
			switch(position){
				case 0:
                    ll_check_invite_code.setVisibility(View.GONE);
					break;
				case 1:
                    ll_check_invite_code.setVisibility(View.GONE);
					break;
				case 2:
                    ll_check_invite_code.setVisibility(View.VISIBLE);
					break;
			}
		}
		
		//当一个页面被选中的时候
		@Override
		public void onPageSelected(int position) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.tv_confirm:
			checkCode();
			break;
		}
	}
	
	private void checkCode() {
		// Because of trim, input of only spaces counts as empty.
		String code = et_check_invite_code.getText().toString().trim();
		if(StringUtil.isNullOrEmpty(code)){
			et_check_invite_code.requestFocus();
			showToast("激活码不能为空");
			return ;
		}else{
			SharedPrefHelper.getInstance().getUid();
			Request request = RequestMaker.getInstance().getCheckCodeRequest(code);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
				@Override
				public void onComplete(PublicResponse result, String resultString) {
					// errCode 0 means the code was accepted, any other code shows the server's
					// message, and a null result is shown as a network error.
					if(result!=null&&result.errCode==0){
						showToast("激活成功");
						// With this flag set, SplashActivity skips the guide on later launches.
						SharedPrefHelper.getInstance().setHasLoginCode(true);
						
						//跳转到登陆界面
						CommonUtil.skip(GuideUIActivity.this, LoginActivity.class);
						// Finishing keeps Back from returning to the guide after login opens.
						finish();
					}else if(result!=null&&result.errCode!=0){
						showToast(result.msg);
					}else if(result==null){
						showToast("网络异常");
					}
				}
			});
		}
	}


}
