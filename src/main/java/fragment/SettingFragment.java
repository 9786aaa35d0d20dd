/*
 * A settings screen shown inside MainActivity. On creation it takes the host activity and starts
 * the Umeng feedback and push agents. Once the activity exists, it sets the shared title bar,
 * finds three list views in the activity's layout and gives each an adapter built from a fixed
 * label array, all sharing one ImageDownloader. Taps on the second list open choice dialogs that
 * write a chosen index into static AppInfo fields, open push settings, or clean the cache in the
 * background. Taps on the third list open the feedback, about and tutorial screens.
 */
package fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galbetor.activity.SystemFeedBackActivity;
import com.galbetor.activity.TutorialActivity;
import com.galbetor.activity.R;
import com.galbetor.activity.SystemVersionInfoActivity;
import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.info.SystemSetListAdapter;
import com.galbetor.push.PushSettingActivity;
import com.galbetor.video.ImageDownloader;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

public class SettingFragment extends Fragment implements AppOper{
	
	public static final String FONT_SIZE = "font_size";
	/**
	 * Set in onCreate and used by nearly every later method, so it must not be touched before
	 * onCreate runs.
	 */
	private MainActivity mainActivity;
	
	private ListView SystemSetList1;
	private ListView SystemSetList2;
	private ListView SystemSetList3;
	private SystemSetListAdapter mSystemSetListAdapter1;
	private SystemSetListAdapter mSystemSetListAdapter2;
	private WebView mInfoConcentWebView;
	
	FeedbackAgent fb;

	private ImageDownloader imageDownloader;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.activity_setting, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupviews();
	}
	/**
	 * findTitleVies must run first because titleTV and mTitleBackButtonTextView are read straight
	 * afterwards. FindViews must run before InitData, which uses the list fields.
	 */
	private void setupviews() {
		mainActivity.findTitleVies();
		mainActivity.titleTV.setText("设  置");

		mainActivity.mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mainActivity.mTitleBackButtonTextView.setBackgroundResource(R.drawable.menu_slider);
		mainActivity.mTitleBackButtonTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainActivity.toggle();
			}
		});
		FindViews();
		InitData();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 Log.d(FONT_SIZE, "onCreate");
		super.onCreate(savedInstanceState);
		// The cast assumes the host is always MainActivity; any other host throws
		// ClassCastException here.
		mainActivity = (MainActivity) this.getActivity();
		setUpUmengFeedback();
	}
	

	private final String [] mSystemSetListNameArray1 = 
		{"登录/注销", "提醒设置","提醒消息"};
	
	/**
	 * Array order fixes the click positions: 0 font size, 2 refresh rate, 3 push settings, 4 clear
	 * cache. Position 1 has no click case. Positions 0 and 2 also index AppInfo.mSelectItemArray
	 * for their dialog choices.
	 */
	private final String [] mSystemSetListNameArray2 = 
		{"正文字体","2G/3G网络浏览视频",
			"行情刷新频率","推送设置","手动清理缓存"};
	private final String [] mSystemSetListNameArray3 = 
		{"意见反馈","关于全景","功能说明"};
	
	public void setUpUmengFeedback(){
		fb = new FeedbackAgent(mainActivity);
		fb.sync();
		fb.openAudioFeedback();
		fb.openFeedbackPush();
		PushAgent.getInstance(mainActivity).enable();
	}
	/**
	 * The views are looked up through the activity, not the inflated fragment view, so this only
	 * works once the fragment's layout is attached. That is why it is reached from
	 * onActivityCreated.
	 */
	private void FindViews(){
		SystemSetList1 = (ListView)mainActivity.findViewById(R.id.SystemSetListView1);
		SystemSetList2 = (ListView)mainActivity.findViewById(R.id.SystemSetListView2);
		SystemSetList3 = (ListView)mainActivity.findViewById(R.id.SystemSetListView3);
	}

	
	private void InitData(){
		// 系统设置模块的工具栏索引
		mainActivity.mToolsBarIndex = mainActivity.TOOLS_BAR_ID_5;
		
		imageDownloader = new ImageDownloader(getActivity());
		
		mSystemSetListAdapter1 = new SystemSetListAdapter(getActivity(), mSystemSetListNameArray1, imageDownloader);
		mSystemSetListAdapter2 = new SystemSetListAdapter(getActivity(), mSystemSetListNameArray2, imageDownloader);
		SystemSetListAdapter aSystemSetListAdapter3 = new SystemSetListAdapter(getActivity(), mSystemSetListNameArray3, imageDownloader);
		
		SystemSetList1.setAdapter(mSystemSetListAdapter1);
		SystemSetList2.setAdapter(mSystemSetListAdapter2);
		SystemSetList3.setAdapter(aSystemSetListAdapter3);
		
		// The fragment implements AppOper, so this adapter can report actions back through
		// OnAction.
		mSystemSetListAdapter2.setListener(this);
		
		
		// The first list still gets an adapter but stays hidden, so its login and notice rows
		// never appear.
		SystemSetList1.setVisibility(View.GONE);
		
		mainActivity.GetVideoTip();
		
		SystemSetList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch(position){
				case 0:
					// Passing position 0 makes the dialog list AppInfo.mSelectItemArray[0]. The
					// stored font size index is pre-checked.
					showAlertColor(position,AppInfo.mCurInfoFontSize);
					break;
				case 2:
					showAlertReflesh(position, AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX);
					break;
				case 3:
					startActivity(new Intent(getActivity(),PushSettingActivity.class));
					break;
				case 4:
					new CleanDataAsyncTask().execute();
					break;
				}
			}
		});
		SystemSetList3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			if(position==0){
		    	Intent intent = new Intent();
				intent.setClass(getActivity(), SystemFeedBackActivity.class);
				FeedbackAgent feedbackAgent = new FeedbackAgent(getActivity());
				// A new FeedbackAgent is built on each tap, and its default conversation id is
				// handed to the feedback screen under the key "conversation_id".
				String conversationId = feedbackAgent.getDefaultConversation().getId();
				intent.putExtra("conversation_id",conversationId);
				startActivity(intent);
			}else if(position==1){
				startActivity(new Intent(getActivity(),SystemVersionInfoActivity.class));
			}else if(position==2){
				//功能说明
				startActivity(new Intent(getActivity(),TutorialActivity.class));
			}
			}
		});
		imageDownloader.ShowCasheTime();
	}

	/**
	 * 对话框中当前选中的条目
	 */
	public int tempSelect = 0;
	/**显示字体大小选择对话框*/
	private void showAlertColor(int position,int defaltSelect){
		// tempSelect is reset to the stored value each time a dialog opens. Radio taps only change
		// tempSelect; only the confirm button writes AppInfo and saves it. Example: stored 1, user
		// taps 2, then cancels, so AppInfo keeps 1.
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		
		tempSelect = defaltSelect;
		builder.setSingleChoiceItems(AppInfo.mSelectItemArray[position], tempSelect,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int item)
			{
				tempSelect = item;
			}
		});
		// API 10 及以下按钮位置相反
		if(Build.VERSION.SDK_INT>10){
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					AppInfo.mCurInfoFontSize = tempSelect;
					mainActivity.SaveInfoFontSize();
					mSystemSetListAdapter2.notifyDataSetChanged();
                    Log.d(FONT_SIZE, "showAlertColor+确定 tempSelect:" + tempSelect);
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(FONT_SIZE, "showAlertColor+取消 tempSelect:" + tempSelect);
				}
			});
			
			AlertDialog dialog = builder.create();
			dialog.show();
		}else{
			// On API 10 and below the labels are swapped, so confirm sits in the negative slot and
			// cancel in the positive one. Both branches do the same work on confirm.
			builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(FONT_SIZE, "showAlertColor+取消 tempSelect:" + tempSelect);
				}
			});
			builder.setNegativeButton("确认",new DialogInterface.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppInfo.mCurInfoFontSize = tempSelect;
					mainActivity.SaveInfoFontSize();
					mSystemSetListAdapter2.notifyDataSetChanged();
					Log.d(FONT_SIZE, "showAlertColor+确定 tempSelect:" + tempSelect);
				}
			});
			
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Same pattern as the font dialog, but it uses mSelectItemArray[position] (position 2).
	 * Confirm stores the index in QUOTE_AUTOREFLESH_TIME_INDEX and has the activity save it. The
	 * empty cancel handler just closes the dialog.
	 */
	private void showAlertReflesh(int position,int defaltSelect){
		AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
	
	    tempSelect = defaltSelect;
		dialog.setSingleChoiceItems(AppInfo.mSelectItemArray[position], tempSelect,new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog,int item)
			{
			   tempSelect = item;
			}
		});
	    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		 	   @Override
			   public void onClick(DialogInterface dialog, int which) {
		 		    AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX = tempSelect;
			        mainActivity.SaveAutoRefleshTime();
			        mSystemSetListAdapter2.notifyDataSetChanged();
		   } 
	    });
	    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	      @Override
		  public void onClick(DialogInterface dialog, int which) {
	      } 
	    });
	    dialog.show();

	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground. The wait dialog
	 * is shown before the clean and closed after it. The second list's adapter is refreshed so its
	 * rows redraw. The null result is ignored.
	 */
	private class CleanDataAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			SetshowWait();
		}
		@Override
		protected void onPostExecute(String result) {
			mainActivity.closeWait();
			mSystemSetListAdapter2.notifyDataSetChanged();
			mainActivity.showErrorDialog("成功清理缓存");
		}

		@Override
		protected String doInBackground(String... params) {
			imageDownloader.CleanAllData();
			return null;
		}
	}
	
	/**
	 * A new progress dialog is created only when none is stored or the stored one is hidden, so
	 * repeated taps don't stack dialogs. It can be cancelled with back but not by touching
	 * outside.
	 */
	public void SetshowWait() {
		if(mainActivity.dialog == null
				|| !mainActivity.dialog.isShowing()) {
			// 显示Wait
			mainActivity.dialog = ProgressDialog.show(mainActivity, "", "正在清理缓存...", true, true);
			mainActivity.dialog.setCanceledOnTouchOutside(false);
		}
	}
	
	@Override
	public void OnAction(int type, Object arg) {

		// Type 0 from the second list's adapter makes the activity save its video tip setting; any
		// other type is ignored.
		if(type==0){
			mainActivity.SaveVideoTip();
		}
		
	}
	
	
}
