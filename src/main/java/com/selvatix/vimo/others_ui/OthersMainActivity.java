/*
 * Runs the app's "others" screen, whose click handlers open the store, a store review page, social
 * pages, a support email, a purchase restore, a license page and an exit confirmation. Each
 * handler first checks the inherited touch and finish flags, then disables touch and starts
 * another activity; onActivityResult turns touch back on for any returning request. When the exit
 * popup comes back with result code 0, the process is ended. In onCreate the screen registers
 * under itself with ObservingService for restore success and shows an alert only when the posted
 * data is this activity. A private list adapter renders rows of icons and text, with an SWF
 * animation in place of the icon at position 7.
 */
package com.selvatix.vimo.others_ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.inapp.IAPAlertMainActivity;
import com.selvatix.vimo.observe.ObservingService;
import com.selvatix.vimo.popup_ui.VimoAlertMainActivity;
import com.selvatix.vimo.store.StoreMainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OthersMainActivity extends VimoBaseActivity {
	private static final String TAG = "Vimo OthersMainActivity";

	/**
	 * Result code handed to the caller by finishAndGoBack when this screen closes through back or
	 * cancel.
	 */
	public static int OTHER_FINISH = 300;

	/**
	 * onActivityResult does not branch on this code or the one below; any return from these
	 * launches only re-enables touch.
	 */
	private int IAP_ALERT_REQUEST_CODE = 59345;
	private int REQUEST_CODE_NEXT_ACTIVITY = 58001;

	/**
	 * Assigned in initData; the observer from onCreate reads it only when a notification arrives.
	 */
	private OthersMainActivity me = null;

	//////////////////////////////////////////////////
	// override Interface
	//////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ObservingService.addObserver( this, "IAP_RESTORE_SUCCESS", new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// A notification posted with a null context reaches every registered context, so
				// comparing the data with this activity keeps the alert to the screen it was meant
				// for.
				if ( data != null && me.equals(data) ) {
					me.showVimoAlert( me.getResources().getString( R.string.inapp_restore_success ) );
				}
			}
		});
	}

	@Override
	protected void initData() {
		if (AppConfig.VimoOption_UserActionTracking) {
			AnswersHelper.currentContentView(AnswersHelper.SETTING);
		}

		// 초기화
		me = this;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_others_main;
	}

	@Override
	protected void getUIReferences() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Touch is re-enabled for every returning request, since each launch in this class
		// disabled it first.
		super.onActivityResult(requestCode, resultCode, data);

		// 다른 화면에서 돌아오면 터치를 다시 가능하게 한다.
		setTouchEnable(true);

		if(requestCode == REQUEST_CODE_EXIT_POPUP) {
			// For the exit popup a result code of 0 ends the app: the task moves to the
			// background, the process is killed, and System.exit follows as a further step.
			if(resultCode == 0) {
				// 앱을 종료한다.
				this.moveTaskToBack(true);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
			}
		}
	}

	/**
	 * Button order is exit, then no; the popup's answer comes back through onActivityResult under
	 * REQUEST_CODE_EXIT_POPUP.
	 */
	private void showExitPopup() {
		// 터치를 막는다.
		setTouchEnable(false);

		Intent popupIntent = new Intent(this, VimoAlertMainActivity.class);

		ArrayList<String> buttonList = new ArrayList<String>();
		buttonList.add(getResources().getString(R.string.common_exit));
		buttonList.add(getResources().getString(R.string.common_no));

		popupIntent.putExtra("INPUT_KEY_TITLE", getResources().getString(R.string.setting_exit_popup_title));
		popupIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);
		startActivityForResult(popupIntent, REQUEST_CODE_EXIT_POPUP);
	}

	@Override
	protected void addEvent() {
	}

	//////////////////////////////////////////////////
	// Implement Class
	//////////////////////////////////////////////////
	@Override
	public void onBackPressed() {
		// Back presses are ignored while touch is disabled, so a press during a launch or a
		// closing screen does nothing.
		if ( mIsEnableTouch ) {
			setTouchEnable(false);
			finishAndGoBack();
		}
	}

	/**
	 * Unlike the other handlers, this one does not check the touch or finish flags before closing.
	 */
	public void onCancelOnClick( View v ) {
		setTouchEnable(false);
		finishAndGoBack();
	}

	public void OnStoreClick( View view ) {
		if(mIsEnableTouch && !mFinish) {
			// 모든 동작의 기본은, 터치로 인해 다른 액티비티가 실행 되면, 무조건 터치를 막는다.
			setTouchEnable(false);

			Intent intent = new Intent(me, StoreMainActivity.class);
			startActivityForResult(intent, REQUEST_CODE_NEXT_ACTIVITY);

			// Called after starting the store so the slide-in applies to that transition.
			this.overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_stay_calm);
		}
	}

	public void OnReviewClick( View view ) {
		if(mIsEnableTouch && !mFinish) {
			// 모든 동작의 기본은, 터치로 인해 다른 액티비티가 실행 되면, 무조건 터치를 막는다.
			setTouchEnable(false);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("market://details?id=com.selvatix.vimo"));
			// If no app can handle the store URI nothing will return to onActivityResult, so touch
			// is turned back on here to keep the screen usable.
			try {
				startActivityForResult(intent, REQUEST_CODE_NEXT_ACTIVITY);
			} catch (ActivityNotFoundException e) {
				setTouchEnable(true);
			}
		}
	}

	public void OnVimoPageClick( View view ) {
		if(mIsEnableTouch && !mFinish) {
			// 모든 동작의 기본은, 터치로 인해 다른 액티비티가 실행 되면, 무조건 터치를 막는다.
			setTouchEnable(false);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page"));
			startActivityForResult(browserIntent, REQUEST_CODE_NEXT_ACTIVITY);
		}
	}

	public void OnVimoInstagramClick( View view ) {
		if(mIsEnableTouch && !mFinish) {
			// 모든 동작의 기본은, 터치로 인해 다른 액티비티가 실행 되면, 무조건 터치를 막는다.
			setTouchEnable(false);

			Uri uri = Uri.parse("http://instagram.com/example-app");
			Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

			startActivityForResult(likeIng, REQUEST_CODE_NEXT_ACTIVITY);
		}
	}

	public void OnEmailClick( View view ) {
		if(mIsEnableTouch && !mFinish) {
			// 모든 동작의 기본은, 터치로 인해 다른 액티비티가 실행 되면, 무조건 터치를 막는다.
			setTouchEnable(false);

			// Builds the OS part of the mail body: the release string, then " : NAME : sdk=N" for
			// each VERSION_CODES constant whose value equals SDK_INT, e.g. SDK_INT 28 gives
			// "android : 9 : P : sdk=28".
			StringBuilder builder = new StringBuilder();
			builder.append("android : ").append(Build.VERSION.RELEASE);

			Field[] fields = Build.VERSION_CODES.class.getFields();
			for (Field field : fields) {
				String fieldName = field.getName();
				int fieldValue = -1;

				try {
					// The fields are static, so the object argument is ignored; on any caught
					// exception fieldValue stays -1, which never matches a real SDK_INT.
					fieldValue = field.getInt(new Object());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				if (fieldValue == Build.VERSION.SDK_INT) {
					builder.append(" : ").append(fieldName).append(" : ");
					builder.append("sdk=").append(fieldValue);
				}
			}

			// Stays null when the package lookup fails, in which case the body is sent without the
			// "  Ver = <versionName> code = <versionCode>" part.
			String myVer = null;
			try {
				PackageInfo pInfo = me.getPackageManager().getPackageInfo(me.getPackageName(), 0);
				String version = pInfo.versionName;
				int verCode = pInfo.versionCode;
				myVer = "  Ver = " + version + " code = " + verCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.other_email_default_subject));

			if (myVer != null) {
				emailIntent.putExtra(Intent.EXTRA_TEXT, "Device : " + Build.MANUFACTURER + " " + Build.MODEL + "\n" + "OS : " + builder.toString() + myVer + "\n\n");
			} else {
				emailIntent.putExtra(Intent.EXTRA_TEXT, "Device : " + Build.MANUFACTURER + " " + Build.MODEL + "\n" + "OS : " + builder.toString() + "\n\n");
			}

			// If starting the mail app throws, an error alert is shown instead; touch stays off
			// until that alert returns and onActivityResult turns it back on.
			try {
				startActivityForResult(emailIntent, REQUEST_CODE_NEXT_ACTIVITY);
			} catch (Exception e) {
				e.printStackTrace();

				Intent warningIntent = new Intent(me, VimoAlertMainActivity.class);
				ArrayList<String> buttonList = new ArrayList<String>();
				buttonList.add(me.getResources().getString(R.string.common_ok));

				warningIntent.putExtra("INPUT_KEY_TITLE", me.getResources().getString(R.string.common_error));
				warningIntent.putExtra("INPUT_KEY_MESSAGE", me.getResources().getString(R.string.other_email_error_message));
				warningIntent.putExtra("INPUT_KEY_BUTTON_LIST", buttonList);
				startActivityForResult(warningIntent, REQUEST_CODE_NEXT_ACTIVITY);
			}
		}
	}

	public void OnRestoreClick( View view ) {
		if(mIsEnableTouch && !mFinish) {
			// 모든 동작의 기본은, 터치로 인해 다른 액티비티가 실행 되면, 무조건 터치를 막는다.
			setTouchEnable(false);

			Intent iapActivityIntent = new Intent(me, IAPAlertMainActivity.class);
			// Restore mode is requested by passing this marker as the product name; the success
			// alert for a restore comes from the observer registered in onCreate, not from
			// onActivityResult.
			iapActivityIntent.putExtra("INPUT_KEY_PRODUCT_NAME", "INPUT_KEY_RESTORE");
			startActivityForResult(iapActivityIntent, IAP_ALERT_REQUEST_CODE);
		}
	}

	public void OnCCClick( View view ) {
		if(mIsEnableTouch && !mFinish) {
			// 모든 동작의 기본은, 터치로 인해 다른 액티비티가 실행 되면, 무조건 터치를 막는다.
			setTouchEnable(false);

			Uri uri = Uri.parse("https://creativecommons.org/licenses/by/4.0/");
			Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

			startActivityForResult( likeIng, REQUEST_CODE_NEXT_ACTIVITY );
		}
	}

	public void OnAppExitClick( View view ) {
		if(mIsEnableTouch && !mFinish) {
			// 모든 동작의 기본은, 터치로 인해 다른 액티비티가 실행 되면, 무조건 터치를 막는다.
			setTouchEnable(false);

			showExitPopup();
		}
	}

	/**
	 * Shows a single-button alert whose return goes through REQUEST_CODE_NEXT_ACTIVITY, so closing
	 * it only re-enables touch.
	 */
	protected void showVimoAlert( String title ) {
		// 터치를 막는다.
		setTouchEnable(false);

		Intent vimoAlerttIntent = new Intent( this, VimoAlertMainActivity.class );

		ArrayList<String> buttonList = new ArrayList<String>();
		buttonList.add( this.getResources().getString(R.string.common_ok) );

		vimoAlerttIntent.putExtra("INPUT_KEY_TITLE", title );
		vimoAlerttIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);
		startActivityForResult(vimoAlerttIntent, REQUEST_CODE_NEXT_ACTIVITY );
	}

	/**
	 * Sets OTHER_FINISH with an empty intent before finish; the transition is overridden after
	 * finish so the screen slides down on exit.
	 */
	private void finishAndGoBack() {
		Intent intent = new Intent();
		setResult(OTHER_FINISH, intent);
		finish();
		this.overridePendingTransition(0, R.anim.screen_disappear_slide_down);
	}

	/////////////////////////////////////////////////
	// for other list
	////////////////////////////////////////////////

	private class OtherListAdapter extends BaseAdapter {
		private String TAG = "Vimo OtherListAdapter";

		private Context context;
		private LayoutInflater inflater;

		private ArrayList<Drawable> iconList;
		private ArrayList<String> textList;

		/**
		 * iconList and textList are read by the same position, and getCount uses the text list, so
		 * the icon list must hold at least as many entries.
		 */
		public OtherListAdapter(Context context, ArrayList<Drawable> iconList, ArrayList<String> textList) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);

			this.iconList = iconList;
			this.textList = textList;
		}

		@Override
		public int getCount() {
			return this.textList.size();
		}

		@Override
		public long getItemId(int position) {
			return (long) position;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as a boxed Integer rather than the row's text or icon.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses the ViewHolder stored in a recycled row's tag, so the view lookups and the
			// typeface are set only when a row is first inflated.
			ViewHolder viewHolder;

			if ( convertView == null ) {
				viewHolder = new ViewHolder();

				convertView = this.inflater.inflate(R.layout.other_list_item_layout, parent, false);
				viewHolder.iconIv = (ImageView) convertView.findViewById(R.id.img_iv);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.other_list_item_text);
				viewHolder.swfView = (SWFView) convertView.findViewById(R.id.fish_swf);
				viewHolder.textView.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());

				convertView.setTag( viewHolder );
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 위치 7 항목은 아이콘 대신 SWF 애니메이션을 보여준다.
			if ( position == 7) {
				// Row 7 hides the icon and shows the SWF view; every other row does the reverse,
				// which also resets a recycled row that was once row 7.
				viewHolder.iconIv.setVisibility( View.INVISIBLE );
				viewHolder.swfView.setVisibility( View.VISIBLE );

				// A null controller means this SWF view has never loaded the animation; once
				// loaded it loops and is not reloaded when the row is bound again.
				if(viewHolder.swfView.getSwfController() == null) {
					try {
						InputStream isFish = getAssets().open( "vimo.swf" );
						viewHolder.swfView.initWithInputStream(isFish);
						// The asset stream is closed right after the view is initialized from it;
						// if opening the asset fails, nothing is loaded and the next bind of row 7
						// tries again.
						isFish.close();
						viewHolder.swfView.getSwfController().setRepeat(true);
						viewHolder.swfView.getSwfController().start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} else {
				viewHolder.iconIv.setVisibility( View.VISIBLE );
				viewHolder.swfView.setVisibility( View.INVISIBLE );
			}

			// Text and icon are set for every row, including row 7, whose icon is assigned even
			// though it is hidden.
			viewHolder.textView.setText(this.textList.get(position));

			// The icon view's tag holds the row position it was last bound to.
			viewHolder.iconIv.setTag(position);
			viewHolder.iconIv.setImageDrawable( this.iconList.get(position) );

			return convertView;
		}

		/**
		 * Holds the cached child views of one row, stored as that row's tag.
		 */
		public class ViewHolder {
			public TextView textView;
			public ImageView iconIv;
			public SWFView swfView;
		}

	}
}
