/*
 * Adds up the sizes of three cache folders into a readable label. On a tap it empties them, clears
 * the spoken-alarm files through GoogleTtsManager.deletePcm, recounts the label and shows a toast.
 * getCacheDirs is the one list that both the count and the delete walk, so a folder added there is
 * both counted and cleared.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.service.GoogleTtsManager;
import cc.talletro.smarthome.hd.utils.FileUtil;

import com.yuantuo.customview.ui.CustomToast;

import java.io.File;

/**
 * The app's cached files (its cache folders and the spoken-alarm cache): shows their size; a tap
 * removes them.
 */
public class ClearLocalCacheEntity extends AbstractSystemEntity {
	private static final long serialVersionUID = 1L;

	private final TextView mCacheSizeView;
	private final Context context;

	public ClearLocalCacheEntity(Context context) {
		super(context, -1, R.string.clear_local_cache);
		this.context = context;
		this.mCacheSizeView = new TextView(context);
	}

	private File[] getCacheDirs() {
		// getExternalCacheDir can return null when external storage is not available, so every
		// caller must allow a null entry.
		return new File[]{context.getCacheDir(), context.getExternalCacheDir(),
				new File(Environment.getExternalStorageDirectory(), "talletro/msc")};
	}

	@Override
	public void initSystemState(Context context) {
		long size = 0;
		for (File dir : getCacheDirs()) {
			size += FileUtil.getFileSize(dir);
		}
		mCacheSizeView.setText(FileUtil.byteCountToDisplaySize(size));
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		// Only the children are deleted and the folders themselves stay. A null folder, or one
		// that cannot be listed, is skipped.
		for (File dir : getCacheDirs()) {
			File[] children = dir == null ? null : dir.listFiles();
			if (children != null) {
				for (File child : children) {
					FileUtil.deleteFile(child);
				}
			}
		}
		GoogleTtsManager.deletePcm();
		// Recounts after deleting so the label shows only what is left.
		initSystemState(context);
		CustomToast.showToast(context, context.getString(R.string.clear_local_cache_done), Toast.LENGTH_SHORT, false);
	}

	@Override
	public View getShowView() {
		initSystemState(context);
		return mCacheSizeView;
	}
}
