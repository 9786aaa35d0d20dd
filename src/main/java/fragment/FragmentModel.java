package fragment;

import android.support.v4.app.Fragment;

/**
 * One section of the main menu: the fragment MainActivity shows for it.
 */
public class FragmentModel {

	public Fragment mFragment;

	public FragmentModel(Fragment fragment) {
		mFragment = fragment;
	}
}
