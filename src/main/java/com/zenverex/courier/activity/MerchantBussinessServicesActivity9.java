/*
 * Lets a merchant enter a business licence number and upload five store photos during
 * registration. A tap on a photo row saves the target file name and preference key into the
 * "BussinessPictureName" preferences, then opens the photo picker. onActivityResult reads them
 * back to crop and upload the image. A successful upload stores the returned address under that
 * key in "Merchant" and posts the key to myHandler, which redraws the matching ImageView.
 * checkInfo saves the licence number, marks this step as filled in and returns result code 1.
 */
package com.zenverex.courier.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.zenverex.courier.R;
import com.zenverex.courier.utils.Contonts;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.ImageFactory;
import com.zenverex.courier.utils.ImageUploadUtil;
import com.zenverex.courier.utils.ImageUtil;
import com.zenverex.courier.utils.SelectTwoDialog;
import com.zenverex.courier.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class MerchantBussinessServicesActivity9 extends BaseActivity
{

	private Button btn_confirm;

	private EditText et_bussiness;
	// 照片上传部分
	private SharedPreferences sp;
	private ImageView iv_bussiness;
	private ImageView iv_store_tzy;
	private ImageView iv_store_syt;
	private ImageView iv_store_mt;
	private ImageView iv_store_n;
	/**
	 * Local path of the last image sent for upload; set before each upload and read by setIvImage
	 * when the success message arrives.
	 */
	private String imageUrl;
	private ImageUtil imageUtil;
	private String TAG = "MerchantBussiness >>";
	/**
	 * Directory prefix that the file names stored in sp are appended to, so the picture and crop
	 * files for "bussiness.jpg" live at urlPath + "bussiness.jpg".
	 */
	private String urlPath = Contonts.getUrl();

	// 图片上传成功后刷新对应的图片
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Message what 4 carries the Merchant key of the image just uploaded; the five calls
			// below each compare it to their own key, so only one view changes.
			switch (msg.what)
			{

				case 4:
					SharedPreferences merchant_sp = getSharedPreferences("Merchant", MODE_PRIVATE);
					setIvImage("businessLicenseImgUrl", "bussiness.jpg", (String) msg.obj, merchant_sp, iv_bussiness, R.mipmap.your_pictures);
					setIvImage("courierImgUrl", "store_tzy.jpg", (String) msg.obj, merchant_sp, iv_store_tzy, R.mipmap.your_pictures);
					setIvImage("checkoutCounterImgUrl", "store_syt.jpg", (String) msg.obj, merchant_sp, iv_store_syt, R.mipmap.your_pictures);
					setIvImage("merchantImgUrl", "store_mt.jpg", (String) msg.obj, merchant_sp, iv_store_mt, R.mipmap.your_pictures);
					setIvImage("shopIndoorSceneImgUrl", "store_n.jpg", (String) msg.obj, merchant_sp, iv_store_n, R.mipmap.your_pictures);
					break;
			}
		}
	};

	private Dialog upload_dialog;

	// 用于判断取那一张图片显示
	private void setIvImage(String key, String name, String targetKey, SharedPreferences merchant_sp, ImageView iv, int nullImgId)
	{
		// Example: after an upload for "checkoutCounterImgUrl", only the third call in the handler
		// passes this check, so only iv_store_syt is redrawn; a null imageUrl leaves the view
		// untouched.
		if (targetKey.equals(key))
		{
			if (null != imageUrl)
			{
				// Prefers the freshly picked local file, scaled through ImageFactory.ratio with
				// 500 and 360; the stored remote address and then the placeholder are fallbacks
				// when no bitmap is produced.
				Bitmap photo = ImageFactory.ratio(imageUrl, 500, 360);
				if (photo != null)
					iv.setImageBitmap(photo);
				else
				{
					String sp_name = merchant_sp.getString(key, "");
					if (!sp_name.equals(""))
					{
						ImageLoader.getInstance().displayImage(sp_name, iv);
					}
					else
					{
						iv.setImageDrawable(getResources().getDrawable(nullImgId));
					}
				}
			}
		}

	}
	/**
	 * Shows the stored remote image for a Merchant key, or the placeholder resource when the key
	 * is missing or empty.
	 */
	private void setIvSpImg(String name, SharedPreferences merchant_sp, ImageView iv, int nullImgId)
	{
		String sp_name = merchant_sp.getString(name, "");
		if (!sp_name.equals(""))
		{
			ImageLoader.getInstance().displayImage(sp_name, iv);
		}
		else
		{
			iv.setImageDrawable(getResources().getDrawable(nullImgId));
		}
	}

	private String setIvUrl(String name, SharedPreferences merchant_sp)
	{
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_bussiness_upload9);
		initView();
	}

	private void initView()
	{

		// The null checks keep the existing preferences and ImageUtil if initView runs again;
		// ImageUtil is built with sp.
		if (sp == null)
		{
			sp = getSharedPreferences("BussinessPictureName", MODE_PRIVATE);
		}
		if (imageUtil == null)
		{
			imageUtil = new ImageUtil(this, sp);
		}
		upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.txt_title_name)).setText("营业执照与许可证");

		findViewById(R.id.rl_bussiness).setOnClickListener(this);
		findViewById(R.id.rl_store_tzy).setOnClickListener(this);
		findViewById(R.id.rl_store_syt).setOnClickListener(this);
		findViewById(R.id.rl_store_mt).setOnClickListener(this);
		findViewById(R.id.rl_store_n).setOnClickListener(this);

		iv_bussiness = (ImageView) findViewById(R.id.iv_bussiness);

		iv_store_tzy = (ImageView) findViewById(R.id.iv_store_tzy);
		iv_store_syt = (ImageView) findViewById(R.id.iv_store_syt);
		iv_store_mt = (ImageView) findViewById(R.id.iv_store_mt);
		iv_store_n = (ImageView) findViewById(R.id.iv_store_n);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		et_bussiness = (EditText) findViewById(R.id.et_bussiness);
		initDialog();

		SharedPreferences merchant_sp = getSharedPreferences("Merchant", MODE_PRIVATE);
		// Restores what was saved before. When "state" is true, the confirm button is hidden, so
		// checkInfo cannot be reached from this screen.
		if (null != merchant_sp)
		{
			if (merchant_sp.getBoolean("state", false))
			{
				btn_confirm.setVisibility(View.GONE);
			}
			et_bussiness.setText(merchant_sp.getString("businessLicense", ""));
			setIvSpImg("businessLicenseImgUrl", merchant_sp, iv_bussiness, R.mipmap.your_pictures);
			setIvSpImg("shopIndoorSceneImgUrl", merchant_sp, iv_store_n, R.mipmap.your_pictures);
			setIvSpImg("checkoutCounterImgUrl", merchant_sp, iv_store_syt, R.mipmap.your_pictures);
			setIvSpImg("courierImgUrl", merchant_sp, iv_store_tzy, R.mipmap.your_pictures);
			setIvSpImg("merchantImgUrl", merchant_sp, iv_store_mt, R.mipmap.your_pictures);
		}
	}

	@Override
	public void onClick(View v)
	{
		findViewById(R.id.rl_store_tzy).setOnClickListener(this);
		findViewById(R.id.rl_store_syt).setOnClickListener(this);
		findViewById(R.id.rl_store_mt).setOnClickListener(this);
		findViewById(R.id.rl_store_n).setOnClickListener(this);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		anim.start();
		// An editor is taken on every click, but only the photo cases write to it.
		SharedPreferences.Editor editor = sp.edit();
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;

			case R.id.btn_confirm:
				checkInfo();
				break;
			case R.id.rl_bussiness:
				// Each photo case commits its file name and Merchant key before the picker opens.
				// Keeping them in preferences lets onActivityResult read them back even if the
				// activity was recreated while the camera or album was open.
				editor.putString("name", "bussiness.jpg");
				editor.putString("key", "businessLicenseImgUrl");
				editor.commit();
				Util.showSelectPhoto(MerchantBussinessServicesActivity9.this);
				break;
			case R.id.rl_store_tzy:
				editor.putString("name", "store_tzy.jpg");
				editor.putString("key", "courierImgUrl");
				editor.commit();
				Util.showSelectPhoto(MerchantBussinessServicesActivity9.this);
				break;
			case R.id.rl_store_syt:
				editor.putString("name", "store_syt.jpg");
				editor.putString("key", "checkoutCounterImgUrl");
				editor.commit();
				Util.showSelectPhoto(MerchantBussinessServicesActivity9.this);
				break;
			case R.id.rl_store_mt:
				editor.putString("name", "store_mt.jpg");
				editor.putString("key", "merchantImgUrl");
				editor.commit();
				Util.showSelectPhoto(MerchantBussinessServicesActivity9.this);
				break;
			case R.id.rl_store_n:
				editor.putString("name", "store_n.jpg");
				editor.putString("key", "shopIndoorSceneImgUrl");
				editor.commit();
				Util.showSelectPhoto(MerchantBussinessServicesActivity9.this);
				break;
		}
	}

	private void checkInfo()
	{
		String bussiness_no = et_bussiness.getText().toString().trim();
		SharedPreferences vip = getSharedPreferences("Merchant", MODE_PRIVATE);
		// A blank or whitespace-only number is rejected with a toast, and nothing is saved.
		if (bussiness_no.length() < 1)
		{
			Toast("请填写营业执照注册号");
		}
		else
		{
			SharedPreferences merchant = getSharedPreferences("Merchant", MODE_PRIVATE);
			SharedPreferences.Editor me = merchant.edit();
			me.putString("businessLicense", bussiness_no);
			me.commit();
			// Records that this registration step is filled in, under "CheckBussinessServices" in
			// "MerchantRegisterState".
			SharedPreferences state = getSharedPreferences("MerchantRegisterState", MODE_PRIVATE);
			SharedPreferences.Editor se = state.edit();
			se.putString("CheckBussinessServices", "已填写");
			se.commit();
			Toast("保存成功");
			Intent intent = new Intent();
			// The caller receives result code 1 with extra "state" true; the photos are saved
			// separately when each upload succeeds.
			intent.putExtra("state", true);
			setResult(1, intent);
			finish();
		}
	}

	private Dialog takePictureDialog;

	/**
	 * 选择提示框
	 */
	private void initDialog()
	{
		// Two-choice dialog: the first option opens the album and the second the camera, both
		// through imageUtil, and each dismisses the dialog first.
		takePictureDialog = new SelectTwoDialog(MerchantBussinessServicesActivity9.this, "相册", "拍照", R.style.Dialog, new SelectTwoDialog.selectTwoDialogListener()
		{
			@Override
			public void onclick(View view)
			{
				switch (view.getId())
				{
					case R.id.tv_pop_select_two_one:
						takePictureDialog.dismiss();
						imageUtil.startAlbum();
						break;
					case R.id.tv_pop_select_two_two:
						takePictureDialog.dismiss();
						imageUtil.startTakePicture();
						break;
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// With no external storage mounted, every result, including a finished crop, is ignored
		// after the toast.
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			Toast("请检查是否插入SD卡");
		}
		else
		{
			String name = sp.getString("name", "");
			String key = sp.getString("key", "");
			switch (requestCode)
			{
				// Camera result: the photo is expected at urlPath + name and is passed on to
				// cropping only when the capture returned RESULT_OK.
				case 1:
					// 拍照
					File picture = new File(urlPath + name);
					if (resultCode == RESULT_OK)
						imageUtil.startCrop(Uri.fromFile(picture), false);
					break;
				case 2:
					// 选取图片后裁剪
					if (data != null)
					{
						// Album result: the picked content Uri is cropped; a null Intent, as when
						// picking is cancelled, does nothing.
						imageUtil.startCrop(data.getData(), true);
					}
					break;
				// Crop result. The upload runs only when the crop succeeded and the cropped file
				// exists; otherwise nothing happens and no dialog is shown.
				case 3:
					try
					{
						// 判断照片是否存在
						File imagePath = new File(urlPath + name);
						if (resultCode == RESULT_OK && imagePath.exists())
						{
							upload_dialog.show();
							// Set before the upload starts so that the handler can show the local
							// file once the success message arrives.
							imageUrl = urlPath + name;
							// 开始上传
							Bitmap photo = BitmapFactory.decodeFile(urlPath + name);
							ImageUploadUtil.doUploadRegisters(photo, new SaveCallback()
							{
								@Override
								public void onProgress(String arg0, int arg1, int arg2)
								{
									Log.e("uploadInBackground", arg2 + "--->" + arg0 + "---->" + arg1);
								}

								@Override
								public void onFailure(String arg0, OSSException arg1)
								{
									Log.e("uploadInBackground", "上传失败" + arg0 + "Exception:" + arg1);
									upload_dialog.dismiss();
								}

								@Override
								public void onSuccess(String url)
								{
									Log.e("上传成功", "当前图片：" + key + " 图片地址:" + "http://images.oss.example/" + url);
									SharedPreferences preferences = getSharedPreferences("Merchant", MODE_PRIVATE);
									SharedPreferences.Editor mEditor = preferences.edit();
									// The stored value is the fixed image host prefix plus the
									// path the upload returns, and it is the address setIvSpImg
									// loads on the next visit.
									mEditor.putString(key, "http://images.oss.example/" + url);
									mEditor.commit();
									upload_dialog.dismiss();
									// The key travels to myHandler as msg.obj, so the view refresh
									// runs on the thread that created the handler rather than
									// inside the upload callback.
									Message message = new Message();
									message.what = 4;
									message.obj = key;
									myHandler.sendMessage(message);
								}
							});
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case 110:
					// 从相册返回来的数据
					if (data != null)
					{
						// Multi-select result under "select_result"; only the first path is used,
						// and a null or empty list does nothing.
						List<String> path = data.getStringArrayListExtra("select_result");
						if (path != null && path.size() > 0)
						{
							try
							{
								// Unlike the crop case, this path uploads the scaled bitmap
								// straight from the picked file without cropping, and the catch
								// below closes the dialog if preparing the upload throws.
								upload_dialog.show();
								imageUrl = path.get(0);
								Bitmap photo = ImageFactory.ratio(imageUrl, 500, 360);
								ImageUploadUtil.doUploadRegisters(photo, new SaveCallback()
								{
									@Override
									public void onProgress(String arg0, int arg1, int arg2)
									{
										Log.e("uploadInBackground", arg2 + "--->" + arg0 + "---->" + arg1);
									}

									@Override
									public void onFailure(String arg0, OSSException arg1)
									{
										Log.e("uploadInBackground", "上传失败" + arg0 + "Exception:" + arg1);
										upload_dialog.dismiss();
									}

									@Override
									public void onSuccess(String url)
									{
										// Same success handling as the crop case: save the address
										// under key, close the dialog and post the key to
										// myHandler.
										Log.e("上传成功", "当前图片：" + key + " 图片地址:" + "http://images.oss.example/" + url);
										SharedPreferences preferences = getSharedPreferences("Merchant", MODE_PRIVATE);
										SharedPreferences.Editor mEditor = preferences.edit();
										mEditor.putString(key, "http://images.oss.example/" + url);
										mEditor.commit();
										upload_dialog.dismiss();
										Message message = new Message();
										message.what = 4;
										message.obj = key;
										myHandler.sendMessage(message);
									}
								});
							}
							catch (Exception e)
							{
								e.printStackTrace();
								upload_dialog.dismiss();
							}
						}
					}
					break;
			}
		}
	}
}
