package com.brameria.model.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 
 * 自定义dialog
 */
public class CustomDialog extends Dialog {

	private static final int default_width = WindowManager.LayoutParams.MATCH_PARENT; //默认为屏幕宽度  
	private static final int default_height = WindowManager.LayoutParams.WRAP_CONTENT;//默认高度为WRAP_CONTENT
	   
	/**
	 * 自定义dialog
	 * @param context
	 * @param layout 传入对话框布局文件
	 * @param style 传入对话框样式
	 */
	public CustomDialog(Context context,int layout,int style){
		// The default width MATCH_PARENT is negative, so this takes the screen-width path with the
		// 20dp margin, because isFullScreen is false.
		this(context,layout,default_width,default_height,style,false);
	}
	/**
	 * 自定义dialog
	 * @param context
	 * @param layout 传入对话框布局文件
	 * @param width 传入对话框宽度
	 * @param style 传入对话框样式
	 */
	public CustomDialog(Context context,int layout,int width,int style){
		this(context,layout,width,default_height,style,false);
	}
	
	/**
	 * 自定义dialog
	 * @param context
	 * @param layout 传入对话框布局文件
	 * @param width 传入对话框宽度
	 * @param height 传入对话框高度
	 * @param style 传入对话框样式
	 * @param isFullScreen 传入是否设置宽度全屏
	 */
	public CustomDialog(Context context,int layout,int width,int height,int style,boolean isFullScreen){
		super(context,style);
		// The content is set before the window attributes are read and changed.
		setContentView(layout);
		Window window = this.getWindow();//获取window窗口
		WindowManager.LayoutParams layoutParams = window.getAttributes();//获取对话框当前的参数值
		
		float density = getDensity(context);//获取当前设备的屏幕密度
		//因为设置dialog宽度和高度的时候根据当前屏幕的密度来转换的，所以当传入负值的时候，我们也要用相同的方法比较好，可以统一标准 
		if(width < 0){
			int[] screenWidthHeight = getScreenPixels(context);
			//判断如果需要全屏，宽度则为屏幕宽度
			if (isFullScreen){
				layoutParams.width = screenWidthHeight[0];
			}else{
				//如果不需要全屏，则留20dp的间隙  
				layoutParams.width = (int) (screenWidthHeight[0] - 20*density);
			}
		}else{
			//否则为传入的宽度乘密度
			layoutParams.width = (int) (width*density);
		}
		
		// Any negative height, MATCH_PARENT included, becomes WRAP_CONTENT.
		if(height < 0){
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}else{
			layoutParams.height = (int) (height*density);
		}

		//对话框居中显示
		layoutParams.gravity = Gravity.CENTER;
		
		window.setAttributes(layoutParams);//设置对话框的参数
	}
	
	/**
	 * 获取当前设备的屏幕分辨率
	 */
	private int[] getScreenPixels(Context context){
		DisplayMetrics metrics = new DisplayMetrics();  
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return new int[]{metrics.widthPixels,metrics.heightPixels};
	}
	
	/**
	 * 获取当前屏幕的密度
	 */
	private float getDensity(Context context){
		 Resources resources = context.getResources();
		 DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		 return displayMetrics.density;
	}
	
}
