/*
 * Plays a bundled intro video full screen, then either opens the guide screen or just closes,
 * depending on the configured intro order. processLogic sets up the player: once the video is
 * prepared, playback starts and a VIEDEO_JUMP message is scheduled on mHandler after the
 * configured delay. That message shows the skip button and attaches the swipe listener to the root
 * layout, so neither way of skipping works before the delay ends. Reaching the end of the video,
 * tapping the button and swiping far enough to the left all lead to startIntroActivity.
 */
package com.cydetia.view.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.login.view.CustomVideoView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.wcy.R;

import java.lang.reflect.Field;

public class IntroVideoActivity extends CydetiaBaseActivity implements View.OnTouchListener{

	/**
	 * Message code that onPrepared posts and mHandler handles to turn on skipping.
	 */
	private static final int VIEDEO_JUMP = 1;
	private CustomVideoView videoview;
	private TrackBackGroundButton intro_next;
	/**
	 * X position of the last ACTION_DOWN, compared with the ACTION_UP position to detect a
	 * leftward swipe.
	 */
	private int iCurrentx;
	private RelativeLayout rl_whole;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_intro_video);
		setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {
		intro_next = (TrackBackGroundButton) findViewById(R.id.intro_next);
		videoview = (CustomVideoView) findViewById(R.id.videoview);
		rl_whole = (RelativeLayout) findViewById(R.id.rl_whole);
	}

	@Override
	protected void processLogic() {

		// A raw resource named media is looked up; a result of 0 means it was not found, and then
		// no video source is set.
		int resId = ResourceUtils.getResourceID(mContext, "media", "raw", 0);

		if (resId != 0) {
			String videoUri = "android.resource://" + getPackageName() + "/" + resId;
			videoview.setVideoURI(Uri.parse(videoUri));
		}

		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				int width = mp.getVideoWidth();
				int height = mp.getVideoHeight();
				// Passes the clip's width and height to the view and requests a new layout pass
				// before playback starts.
				videoview.setMeasure(width, height);
				videoview.requestLayout();
				videoview.start();

				// The timing string is in seconds: "3" becomes a 3000 ms delay before skipping is
				// turned on, and an empty string turns it on at once; a non-numeric value makes
				// parseInt throw inside this callback.
				String intidelay = mContext.getResources().getString(R.string.intro_video_timing);

				if (StringUtil.isNotEmpty(intidelay)) {
					int delay = Integer.parseInt(intidelay);
					mHandler.sendEmptyMessageDelayed(VIEDEO_JUMP, delay * 1000);
				} else {
					mHandler.sendEmptyMessage(VIEDEO_JUMP);
				}
			}
		});

		// Playing to the end moves on in the same way as the skip button.
		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				startIntroActivity();
			}
		});

	}

	@Override
	protected void setListener() {
		intro_next.setOnClickListener(this);

	}
	/**
	 * Attached to rl_whole only after VIEDEO_JUMP; returning true for ACTION_DOWN is what keeps
	 * the rest of the gesture, including ACTION_UP, coming to this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			iCurrentx = (int) event.getX();
			break;
		// The distance is in pixels: down at x=800 and up at x=450 gives 350, which is over 300
		// and skips, while a rightward swipe gives a negative value and does nothing.
		case MotionEvent.ACTION_UP:
			// swipe left far enough to skip the video
			if (iCurrentx-event.getX() > 300) {
				startIntroActivity();
			}
			break;
		default:
			break;
		}
		
		return true;
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.intro_next) {
			startIntroActivity();
		}
	}

	/**
	 * With the intro order set to GuideThanVideo this screen only finishes; otherwise it starts
	 * IntroActivity with the background and image string arrays as extras, fades across and
	 * finishes, so going back does not return to the video.
	 */
	private void startIntroActivity() {

		if (Configuration.getIntroSort(mContext).equals("GuideThanVideo")) {
			finish();
		} else {
			Intent intent = new Intent(mContext, IntroActivity.class);
			String[] background = mContext.getResources().getStringArray(R.array.intro_background_array);
			String[] image = mContext.getResources().getStringArray(R.array.intro_image_array);

			intent.putExtra("background", background);
			intent.putExtra("image", image);

			this.startActivity(intent);
			// 过渡动画效果
			overridePendingTransition(R.anim.fade_in,
					R.anim.fade_out);
			finish();
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage can change
	 * views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case VIEDEO_JUMP:
				intro_next.setVisibility(View.VISIBLE);
				rl_whole.setOnTouchListener(IntroVideoActivity.this);
				break;
			default:
				break;
			}
		};
	};

	// 播放视频页不接受返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for back without calling super, so the base class never handles that key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 界面布局扩展到状态栏
	@Override
	public void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
			
			// On N and later the DecorView has its own semi-transparent status bar colour, which
			// this overwrites through reflection; any failure, such as the class or field not
			// existing, is ignored and that default stays.
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				 try {
				      Class decorViewClazz =Class.forName("com.android.internal.policy.DecorView");
				      Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
				      field.setAccessible(true);
				      field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
				    } catch (Exception e) {}
			}
			// Runs only on M and later, along with the translucent status bar flags.
			setStatusTextColor(true);
		}
	}

	@Override
	public String getPageID() {
		return null;
	}

}
