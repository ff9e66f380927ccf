/*
 * Lets the user build a square picture and share it as a PNG through the system chooser. The
 * picture is either an image returned for the PICK or CAPTURE request or, with no photo, one of
 * several swipeable stock backgrounds, with the current time laid over it. initViews wires the
 * buttons. The capture button leads to onActivityResult, which runs AddPictureTask to decode the
 * image off the UI thread and show it, hiding the stock pager. The done button runs
 * GenerateShareContentTask: it draws the content to a bitmap on the UI thread, writes a file in
 * the background, then opens the chooser and finishes. Both tasks share mProgressDialog, created
 * in onPreExecute only when none is showing and cleared by cancelProgressDialog.
 */
package com.selvebex.tonyalarm.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.tonyalarm.LoginActivity;
import com.selvebex.tonyalarm.R;
import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalarm.utils.AlarmUtils;
import com.selvebex.tonyalarm.utils.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ShareActivity extends Activity {
	/**
	 * Request codes passed to the image intents; onActivityResult accepts either one.
	 */
	protected static final int PICK = 0;
	protected static final int CAPTURE = 1;
	protected ImageView mShareLogoPhoto;
	private ViewPager mShareLogoEmpty;
	ShareBackgroundEditorView mShareBackgroundView;
	private ViewGroup mShareContent;
	private TextView mCurrentTime;
	private View mShareButton;
	private ProgressDialog mProgressDialog = null;
	private EmptyLogoPagerAdapter mEmptyLogoPagerAdapter;
	private ImageButton mCaptureButton;
	private ImageButton mCancelButton;
	private View mShareGuide;
	
	/**
	 * The first touch on the guide overlay hides it and clears the first-entry flag, so initViews
	 * will not show it again; returning false leaves the touch unconsumed for the view's own
	 * handling.
	 */
	private View.OnTouchListener mOnGuideTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mShareGuide != null) {
				mShareGuide.setVisibility(View.GONE);
			}
			UiConfig.setFirstEntryShare(false);
			return false;
		}
	};
	
	private View.OnClickListener mCapturePictureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageUtils.captureImage(ShareActivity.this, CAPTURE);
		}
	};
	/**
	 * Restarts the login screen as a fresh task; the CLEAR_TASK and CLEAR_TOP flags drop this
	 * activity's task, so Back cannot return here.
	 */
	private View.OnClickListener mCancelShareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ShareActivity.this,
					LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	};
	
	private View.OnClickListener mDoneButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doneEditAndShare();
		}
	};

	/**
	 * Returns at once; the share intent is sent later from the task's onPostExecute.
	 */
	private void doneEditAndShare() {
		new GenerateShareContentTask().execute();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		if (savedInstanceState == null) {
			initViews();
		}else {
			// Restored from saved state: go back to the login screen instead
			Intent intent = new Intent(this,LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Adding these flags on each resume lets the screen appear over the lock screen and
		// dismiss the keyguard; OR-ing makes repeated resumes harmless.
		params.flags = params.flags|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		win.setAttributes(params);
	}
	protected void initViews() {
		mShareBackgroundView = (ShareBackgroundEditorView) findViewById(R.id.share_background);
		mShareContent = (ViewGroup)findViewById(R.id.share_content);
		mCaptureButton = (ImageButton) findViewById(R.id.share_capture);
		mCaptureButton.setOnClickListener(mCapturePictureClickListener);
		mCancelButton = (ImageButton) findViewById(R.id.share_cancel);
		mCancelButton.setOnClickListener(mCancelShareClickListener);
		mShareButton = findViewById(R.id.share_button);
		mShareButton.setOnClickListener(mDoneButtonClickListener);
		mShareLogoEmpty = (ViewPager) findViewById(R.id.share_logo_empty);
		mShareLogoPhoto = (ImageView) findViewById(R.id.share_logo_photo);
		mCurrentTime = (TextView) findViewById(R.id.alarm_time);
		mCurrentTime.setText(AlarmUtils.getCurrentTimeString());
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		// The content is a square as wide as the screen minus padding on both sides; for example,
		// a width of 1080 and padding of 40 give 1080 - 80 = 1000 pixels per side.
		int shareContentSize = outMetrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.share_content_padding)*2;
		// One LayoutParams object is applied to both the pager and the background view, so both
		// get the same square size; the cast requires a RelativeLayout parent.
		RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) mShareBackgroundView.getLayoutParams();
		contentLp.width = shareContentSize;
		contentLp.height = shareContentSize;
		mShareLogoEmpty.setLayoutParams(contentLp);
		mShareBackgroundView.setLayoutParams(contentLp);
		mEmptyLogoPagerAdapter = new EmptyLogoPagerAdapter(this);
		mShareLogoEmpty.setAdapter(mEmptyLogoPagerAdapter);
		mShareGuide = findViewById(R.id.share_guide);
		mShareGuide.setOnTouchListener(mOnGuideTouch);
		if (UiConfig.isFirstEntryShare()) {
			mShareGuide.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying data is handled, whatever resultCode is; a null Uri clears the
		// background image but leaves the pager's visibility unchanged.
		if ((requestCode == PICK || requestCode == CAPTURE)
				&& (null != data)) {
			Uri imageUri = data.getData();
			if (imageUri != null) {
				new AddPictureTask().execute(imageUri);
			} else {
				mShareBackgroundView.setImage(null);
			}
		}
	}

	/**
	 * Supplies the stock backgrounds shown while no photo is set, one page per drawable in
	 * mLogoIds.
	 */
	private class EmptyLogoPagerAdapter extends PagerAdapter{
		private ArrayList<Integer> mLogoIds = new ArrayList<Integer>();
		private Context mContext;
		public EmptyLogoPagerAdapter(Context context) {
			mLogoIds.add(R.drawable.share_bg_trainning);
			mLogoIds.add(R.drawable.share_bg_run);
			mLogoIds.add(R.drawable.share_bg_bicycle);
			mContext = context;
		}
		@Override
		public int getCount() {
			return mLogoIds.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Identity comparison works because instantiateItem returns the ImageView itself as
			// the page key.
			return view == obj;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(mContext);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			iv.setImageResource(mLogoIds.get(position));
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.addView(iv, 0);
			return iv;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
	}

	private class AddPictureTask extends AsyncTask<Uri, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
			// Reuses a dialog that is already showing, so back-to-back tasks do not stack dialogs.
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				mProgressDialog = showProgressBar();
			}
		}

		@Override
		protected Bitmap doInBackground(Uri... params) {
			if (params.length < 0) {
				return null;
			} else {
				Uri uri = params[0];
				// The background view's current size is passed to ImageUtils.getBitmap as the
				// maximum width and height; a 1000x1000 view yields bounds of 1000 and 1000.
				int maxWidth = mShareBackgroundView.getWidth();
				int maxHeight = mShareBackgroundView.getHeight();
				Bitmap result  = ImageUtils.getBitmap(ShareActivity.this, uri, maxWidth, maxHeight);
				// Null and recycled bitmaps both count as failure, so onPostExecute shows the
				// stock pager again.
				if (result == null || result.isRecycled()) {
					result = null;
				}
				return result;
			}
		}
		
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// The dialog is closed on both success and failure.
			cancelProgressDialog();
			if (null != result ) {
				mShareBackgroundView.setImage(result);
				mShareLogoEmpty.setVisibility(View.GONE);
			} else {
				mShareLogoEmpty.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * The arguments make the dialog indeterminate and not cancelable by the user, so it stays
	 * until cancelProgressDialog runs.
	 */
	private ProgressDialog showProgressBar() {
		ProgressDialog progressDialog = ProgressDialog.show(this,
				null, getResources().getString(R.string.loading),
				true, false);
		progressDialog.show();

		return progressDialog;
	}

	/**
	 * Nulling the field lets the next task's onPreExecute create a new dialog.
	 */
	private void cancelProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			mProgressDialog = null;
		}
	}
	
	private class GenerateShareContentTask extends AsyncTask<Void, Void, Uri>{
		Bitmap backgroundBitmap ;
		@Override
		protected void onPreExecute() {
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				mProgressDialog = showProgressBar();
				// The canvas bitmap is only created when no dialog was showing. Otherwise it stays
				// null, doInBackground returns null and onPostExecute does nothing.
				backgroundBitmap = Bitmap.createBitmap(mShareContent.getWidth(), mShareContent.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas contentCanvas = new Canvas(backgroundBitmap);
				// This captures the content at its laid-out size, including the photo, background
				// and time, on the UI thread that owns the views.
				mShareContent.draw(contentCanvas);
			}
		}

		/**
		 * mkdir creates only the last directory level; the File is returned whether or not
		 * creation succeeded.
		 */
		private File getSdCardShareDir() {
			File shareDir = new File("/sdcard/AddingShare");
			if (!shareDir.exists()){
				shareDir.mkdir();
			}
			return shareDir;
		}
		@Override
		protected Uri doInBackground(Void... params) {
			if (params.length < 0 || backgroundBitmap == null) {
				return null;
			} else {
				Uri result = null;
				
				File shareFolder = getSdCardShareDir();
				// The file name is fixed, so each share overwrites the previous picture.
				File shareFile = new File(shareFolder, "/addingshare.png");
				try (BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(shareFile))) {
					// PNG is lossless, and Bitmap.compress ignores the quality value for this
					// format.
					backgroundBitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
					bos.flush();
				} catch (Exception e) {
					return result;
				}
				result = Uri.fromFile(shareFile);
				return result;
			}
		}
	
		@Override
		protected void onPostExecute(Uri resultFileUri) {
			if (backgroundBitmap == null) return;
			// Recycling is safe here because doInBackground has already finished writing the
			// bitmap; this frees its pixel memory.
			backgroundBitmap.recycle();
			cancelProgressDialog();
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM,resultFileUri);
			shareIntent.setType("image/png");
			// The chooser lets the user pick the receiving app; the activity finishes right after
			// launching it.
			startActivity(Intent.createChooser(shareIntent, "TonyAlarm share picture"));
			finish();
		}
	}
}
