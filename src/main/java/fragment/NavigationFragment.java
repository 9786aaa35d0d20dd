/*
 * Bottom navigation bar built on a RadioGroup of six buttons. Checking a button marks it as
 * selected, then asks the host MainActivity to switch its content to the matching FragmentModel
 * from FragmentControlCenter. updateBtnStatus works the other way: it checks the button that
 * matches a given model's fragment. selectedBtn holds the one button whose selected state is set,
 * so the highlight moves with each change.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galbetor.activity.R;

public class NavigationFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{

	/**
	 * Obtained in onCreate, before the views exist, so it is ready for any checked change.
	 */
	private FragmentControlCenter mControlCenter;
	private RadioGroup m_radioGroup;
	
	private RadioButton selectedBtn;
	private View mView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mControlCenter = FragmentControlCenter.getInstance(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the views are found through mView rather than the
		// activity.
		mView = inflater.inflate(R.layout.navigation_channel_layout,null);
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews();
	}
	private void setupViews(){
		
		m_radioGroup =  (RadioGroup) mView.findViewById(R.id.nav_radiogroup);
		((RadioButton)m_radioGroup.getChildAt(0)).toggle();
		
		// The first button is checked above, before the listener is attached below, so the initial
		// check does not call switchContent.
		selectedBtn = (RadioButton) m_radioGroup.getChildAt(0);
		selectedBtn.setSelected(true);
		
		m_radioGroup.setOnCheckedChangeListener(this);
	}
	
	/**
	 * RadioGroup.check fires onCheckedChanged only when the checked id changes, so this also calls
	 * the matching go method and switchContent again. A fragment of another type, or a null one,
	 * leaves the bar as it is.
	 */
	public void updateBtnStatus(FragmentModel fmm){
		if (fmm.mFragment instanceof InfoFragment) {
			RadioButton btn =  (RadioButton) m_radioGroup.findViewById(R.id.imageButton_cinfo);
			m_radioGroup.check(btn.getId());
		}
		else if(fmm.mFragment instanceof CommunicationFragment){
			RadioButton btn =  (RadioButton) m_radioGroup.findViewById(R.id.imageButton_communication);
			m_radioGroup.check(btn.getId());
		}
		else if(fmm.mFragment instanceof StockFragment){
			RadioButton btn =  (RadioButton) m_radioGroup.findViewById(R.id.imageButton_stock);
			m_radioGroup.check(btn.getId());
		}
		else if(fmm.mFragment instanceof VideoFragment){
			RadioButton btn =  (RadioButton) m_radioGroup.findViewById(R.id.imageButton_video);
			m_radioGroup.check(btn.getId());
		}
		else if(fmm.mFragment instanceof SettingFragment){
			RadioButton btn =  (RadioButton) m_radioGroup.findViewById(R.id.imageButton_setting);
			m_radioGroup.check(btn.getId());
		}
		else if(fmm.mFragment instanceof IPOFragment){
			RadioButton btn =  (RadioButton) m_radioGroup.findViewById(R.id.imageButton_ipo);
			m_radioGroup.check(btn.getId());
		}
	}
	
	/**
	 * Selected state is separate from checked state. Clearing the previous button first keeps
	 * exactly one button highlighted.
	 */
	private void updateStatus(RadioButton btn){
		if (selectedBtn != null) {
			selectedBtn.setSelected(false);
		}
		btn.setSelected(true);
		selectedBtn = btn;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		RadioButton btn = (RadioButton) m_radioGroup.findViewById(id);
		updateStatus(btn);
		switch (id) {
		case R.id.imageButton_cinfo:
			
			goInfoFragment();
			break;
		case R.id.imageButton_stock:
			
			goStockFragment();
			break;
		case R.id.imageButton_ipo:
			
			goIPOFragment();
			break;
		case R.id.imageButton_communication:
			goCommunicationFragment();
			break;
		case R.id.imageButton_video:
			goVideoFragment();
			break;
		case R.id.imageButton_setting:
			goSettingFragment();
			break;
		default:
			break;
		}
		
	}
	private void goInfoFragment()
    {
		// getActivity is null once the fragment is detached, and hosts other than MainActivity are
		// ignored, so the click then only moves the highlight.
		if (getActivity() != null) {
	    	FragmentModel fm = mControlCenter.getInfoFragmentModel();
	    	if (getActivity() instanceof MainActivity) {
				MainActivity ma = (MainActivity) getActivity();
				ma.switchContent(fm);
			}
		}
    }
	private void goCommunicationFragment()
    {
		if (getActivity() != null) {
	    	FragmentModel fm = mControlCenter.getCommunicationFragmentModel();
	    	if (getActivity() instanceof MainActivity) {
				MainActivity ma = (MainActivity) getActivity();
				ma.switchContent(fm);
			}
		}
    }
	private void goStockFragment()
    {
		if (getActivity() != null) {
	    	FragmentModel fm = mControlCenter.getStockFragmentModel();
	    	if (getActivity() instanceof MainActivity) {
				MainActivity ma = (MainActivity) getActivity();
				ma.switchContent(fm);
			}
		}
    }
	private void goVideoFragment()
    {
		if (getActivity() != null) {
	    	FragmentModel fm = mControlCenter.getVideoFragmentModel();
	    	if (getActivity() instanceof MainActivity) {
				MainActivity ma = (MainActivity) getActivity();
				ma.switchContent(fm);
			}
		}
    }
	private void goSettingFragment()
    {
		if (getActivity() != null) {
	    	FragmentModel fm = mControlCenter.getSettingFragmentModel();
	    	if (getActivity() instanceof MainActivity) {
				MainActivity ma = (MainActivity) getActivity();
				ma.switchContent(fm);
			}
		}
    }
	private void goIPOFragment()
    {
		if (getActivity() != null) {
	    	FragmentModel fm = mControlCenter.getIPOFragmentModel();
	    	if (getActivity() instanceof MainActivity) {
				MainActivity ma = (MainActivity) getActivity();
				ma.switchContent(fm);
			}
		}
    }
	@Override
	public void onClick(View v) {
		
	}
}
