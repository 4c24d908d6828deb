package com.mivorio.dev678369.app827841;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. Its onCreate applies the detail overrides to the theme, calls the
 * setContentView() hook and sets up the action bar; Up returns to the first parent class.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Tells whether an activity has a parent screen to go Up to. The app has one style, so the
	 * style argument changes nothing.
	 */
	public static class ParentNavigator {
		/**
		 * True if any listed name loads as a class other than the activity's own. Names that don't
		 * load are skipped, and an empty array gives false.
		 */
		public boolean isReachable(MivorioActivity activity, String style) {
			for (String className : activity.getParentClassNamesArray()) {
				try {
					if (Class.forName(className) != activity.getClass()) {
						return true;
					}
				} catch (ClassNotFoundException e) {
				}
			}
			return false;
		}
	}

	protected abstract void setContentView();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	public abstract String[] getParentClassNamesArray();

	// Analytics and custom window colours belong to parts of the larger program that aren't here.
	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract String getActivityTitleForAnalytics();

	protected boolean isDetailActivity() {
		return false;
	}

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/**
	 * Called by the ad service once its delayed load may go on; the base has nothing to load.
	 */
	public void onDelayedAdLoad() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			// Applied before super.onCreate so the overrides are in the theme before any view is
			// inflated.
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate; getSupportActionBar() below is null when the theme gives no
		// action bar.
		setContentView();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (!isToolbarEnabled()) {
				actionBar.hide();
			}
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int titleResId) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(titleResId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			try {
				// Up always targets the first listed parent. CLEAR_TOP reuses an instance already
				// in the task, and this screen finishes.
				Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} catch (ClassNotFoundException e) {
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
