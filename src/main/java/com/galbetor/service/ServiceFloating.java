/*
 * A background service that puts a draggable, partly see-through text label on top of other
 * windows and opens AskActivity when the label is tapped. onCreate builds the label, places it
 * near the lower right of the screen and adds it through the window manager. It then attaches a
 * touch listener that moves the window with the finger, and a click listener. onDestroy removes
 * the label from the window manager.
 */
package com.galbetor.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.galbetor.activity.AskActivity;
import com.galbetor.activity.R;

/**
 * 悬浮窗口服务
 */
public class ServiceFloating extends Service {
	private TextView ask_question;
	private WindowManager windowManager;
	@Override
	public IBinder onBind(Intent intent) {
		// No binder is offered, so clients cannot call into this service through a binding.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager=(WindowManager)getSystemService(WINDOW_SERVICE);
		ask_question=new TextView(this);
		ask_question.setText("问公司");
		ask_question.setTextColor(getResources().getColor(R.color.title_font_color));
		ask_question.setBackgroundResource(R.drawable.ask_bg_t);
		// An alpha of 200 out of 255 lets what lies under the label show faintly through its
		// background.
		ask_question.getBackground().setAlpha(200);
		ask_question.setTextSize(25);
		//设置布局参数
		final LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.TYPE_PHONE, 
				LayoutParams.FLAG_NOT_FOCUSABLE, 
				PixelFormat.TRANSLUCENT);
		// With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner, which the
		// placement and drag arithmetic below rely on.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// The label starts a tenth of the width in from the right edge and a third of the height
		// up from the bottom. On a 1080×1920 display x is 972 and y is 1280.
		DisplayMetrics dm = new DisplayMetrics();  
		windowManager.getDefaultDisplay().getMetrics(dm);
		int screenH = dm.heightPixels;
		int screenW=dm.widthPixels;
		//设置未显示此view的位置
		params.x = screenW - screenW / 10;  
		params.y = screenH - screenH / 3; 	
		// The view must already be attached before updateViewLayout can move it in the touch
		// listener.
		windowManager.addView(ask_question, params);
		try{
			ask_question.setOnTouchListener(new OnTouchListener() { 
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Raw screen coordinates are used because the view moves under the finger,
						// so coordinates relative to the view would shift during the drag.
						initialX = paramsF.x;
						initialY = paramsF.y;
						initialTouchX = event.getRawX();
						initialTouchY = event.getRawY();
						break;
					// The new position is the start position plus the finger's travel since the
					// press. If the start x is 972 and the finger moves from 1000 to 900, x
					// becomes 872.
					case MotionEvent.ACTION_MOVE:
						//使图标跟着手移动 
						paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);  
						paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);  
						windowManager.updateViewLayout(ask_question, paramsF);  
						break;
					case MotionEvent.ACTION_UP:
						break;
					}
					// Returning false leaves the event to the view's own handling, which is what
					// lets the click listener registered below still fire.
					return false;
				}
				private int initialX,initialY; 
				private float initialTouchX,initialTouchY; 
				// paramsF refers to the same LayoutParams object that was passed to addView, so
				// each drag changes that object and then reapplies it.
				private LayoutParams paramsF=params;
			}); 
		}catch(Exception e){};	
		//TextView添加监听
		ask_question.setOnClickListener(open);
	}
	private OnClickListener open=new OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent ServiceIntent = new Intent(getApplicationContext(), AskActivity.class);
			// NEW_TASK is needed to start an activity from the application context.
			// REORDER_TO_FRONT and SINGLE_TOP bring an existing AskActivity forward rather than
			// stacking a new one.
			ServiceIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(ServiceIntent);  
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The label is removed here so it does not stay on screen after the service is destroyed.
		if (ask_question != null) {
			windowManager.removeView(ask_question);
		}
	}

}
