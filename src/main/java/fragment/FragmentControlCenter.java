/*
 * Keeps one FragmentModel per main-menu section in a process-wide singleton, each wrapping a
 * fragment created on the first request for it. Later calls return the same model, so every caller
 * receives the same fragment object and whatever fields it holds.
 */
package fragment;

import android.content.Context;

/**
 * Makes each section's model once and hands out the same one afterwards. Holds no Context.
 */
public class FragmentControlCenter {

	private static FragmentControlCenter instance;

	private FragmentModel mInfoFragmentModel;
	private FragmentModel mStockFragmentModel;
	private FragmentModel mIPOFragmentModel;
	private FragmentModel mCommunicationFragmentModel;
	private FragmentModel mVideoFragmentModel;
	private FragmentModel mSettingFragmentModel;

	private FragmentControlCenter() {
	}

	public static FragmentControlCenter getInstance(Context context) {
		if (instance == null) {
			instance = new FragmentControlCenter();
		}
		return instance;
	}

	public FragmentModel getInfoFragmentModel() {
		if (mInfoFragmentModel == null) {
			// Two calls return the same model, whose mFragment is the same InfoFragment; the other
			// getters work the same way.
			mInfoFragmentModel = new FragmentModel(new InfoFragment());
		}
		return mInfoFragmentModel;
	}

	public FragmentModel getStockFragmentModel() {
		if (mStockFragmentModel == null) {
			mStockFragmentModel = new FragmentModel(new StockFragment());
		}
		return mStockFragmentModel;
	}

	public FragmentModel getIPOFragmentModel() {
		if (mIPOFragmentModel == null) {
			mIPOFragmentModel = new FragmentModel(new IPOFragment());
		}
		return mIPOFragmentModel;
	}

	public FragmentModel getCommunicationFragmentModel() {
		if (mCommunicationFragmentModel == null) {
			mCommunicationFragmentModel = new FragmentModel(new CommunicationFragment());
		}
		return mCommunicationFragmentModel;
	}

	public FragmentModel getVideoFragmentModel() {
		if (mVideoFragmentModel == null) {
			mVideoFragmentModel = new FragmentModel(new VideoFragment());
		}
		return mVideoFragmentModel;
	}

	public FragmentModel getSettingFragmentModel() {
		if (mSettingFragmentModel == null) {
			mSettingFragmentModel = new FragmentModel(new SettingFragment());
		}
		return mSettingFragmentModel;
	}
}
