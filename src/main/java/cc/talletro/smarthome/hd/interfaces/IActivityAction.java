package cc.talletro.smarthome.hd.interfaces;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * 
 * activity基础操作
 * 
 */
public interface IActivityAction {
	/**
	 * 初始化UI
	 */
	public void initUi();
	
	/**
	 * 初始化View
	 */
	public void initContentView();
	
    /**
     * 切换主题
     */
    public void onChangeTheme(int themeId);

	/**
	 * 获取图片
	 * 
	 * @param resId
	 */
	public Drawable getDrawable(int resId);

	/**
	 * 跳转到指定出页面
	 * 
	 * @param cls
	 */
	public void JumpTo(Class<? extends Activity> cls);

	/**
	 * The overloads take either a class or an intent action; the Bundle variants pass extras to the
	 * target page.
	 */
	public void JumpTo(String action);

	public void JumpTo(Class<? extends Activity> cls, Bundle bundle);

	public void JumpTo(String action, Bundle bundle);

	/**
	 * Starts the target page for a result, which comes back under requestCode.
	 */
	public void JumpForResult(Class<? extends Activity> cls, int requestCode, Bundle bundle);
	/**
	 * 是否支持语音控制
	 */
	public boolean hasSpeechCtrl();
}
