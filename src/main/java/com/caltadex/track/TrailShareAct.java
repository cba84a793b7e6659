/*
 * Shows a preview of a footprint-map or mood-diary image and shares it to QZone, Sina Weibo,
 * WeChat friends or WeChat Moments through ShareSDK. Callers set the static info and path before
 * the activity starts: info picks the caption and which preview view is shown, and path is either
 * a remote address or a local file. A share-button click records a tag in share. A remote image is
 * shared at once, while a local image is first uploaded as base64 to get a picture url. If the
 * platform is not yet authorized, showUser starts authorization, and handleMessage finishes the
 * share using the stored tag.
 */
package com.caltadex.track;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.global.Config;
import com.caltadex.track.global.ShareTool;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.ImageUtil;
import com.caltadex.track.utils.RoundCornerImageView;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.ToastUtil;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.ShareBottom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享预览Activity
 * 
 */
public class TrailShareAct extends BaseActivity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {

	// 返回按钮
	private LinearLayout back;
	// 标题名
	private TextView titleName;
	// 传递过来的分享内容类型
	public static String info = "";
	// 分享图片
	public static String path = "";

	/**
	 * Share tag: "" until a button is pressed, then "w_friend", "w_", "qq_kongjian" or "weibo";
	 * onResume and handleMessage branch on it.
	 */
	private String share;
	/**
	 * Picture address passed to ShareTool: the remote path itself, or the picurl returned by the
	 * upload.
	 */
	private String url = "";
	private String wapurl = "http://www.trailshare.example";
	private String title = "我的路";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CustomDialog dialog;

	/**
	 * Codes posted through UIHandler from the ShareSDK listener callbacks to handleMessage.
	 */
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;

	/**
	 * QZone, SinaWeibo, Wechat and WechatMoments handles; each click handler fetches its handle
	 * again when isValid() is false.
	 */
	private Platform platform;
	private Platform platform1;
	private Platform platform2;
	private Platform platform4;
	// 分享概要
	private String summary = "";
	// 本地分享图片文件
	private File tempFile = null;
	// 分享到微信好友的图片
	private Bitmap bp = null;

	// 放分享预览图片
	private RoundCornerImageView img_share1;
	private ImageView img_share;
	// 底部分享栏
	private ShareBottom bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zujishare);

		// The upload dialog is built first because share_pic, the upload callbacks and
		// handleMessage all show or dismiss it.
		dialog = new CustomDialog(this, 220, 160, R.layout.dialog,
				R.style.MyDialogStyle);
		((TextView) dialog.findViewById(R.id.message)).setText("正在上传");

		// initSDK must run before setInfo, which calls ShareSDK.getPlatform; onDestroy balances it
		// with stopSDK.
		ShareSDK.initSDK(this);
		// init finds the views and sets summary and title; setInfo then loads into those views,
		// and onClick() binds listeners to bottom, so this order is required.
		init();
		setInfo();
		onClick();
	}

	/**
	 * 初始化点击事件和标题
	 */
	private void init() {
		try {
			share = "";
			View view = findViewById(R.id.setting_title);
			back = (LinearLayout) view.findViewById(R.id.back);
			titleName = (TextView) view.findViewById(R.id.title);
			titleName.setText("分享预览");
			back.setOnClickListener(this);
			img_share1 = (RoundCornerImageView) findViewById(R.id.img_share1);
			img_share = (ImageView) findViewById(R.id.img_share);

			bottom = (ShareBottom) findViewById(R.id.bottom1);

			// Any info other than these two strings keeps summary "" and title "我的路" and leaves
			// both preview views as the layout declares them.
			if (info.equals("足迹地图")) {
				summary = "秀一秀我的足迹地图";
				title = "足迹地图";
				img_share.setVisibility(View.VISIBLE);
				img_share1.setVisibility(View.GONE);

			} else if (info.equals("心情日记")) {
				summary = "分享一下我的心情日记";
				title = "心情日记";
				img_share1.setVisibility(View.VISIBLE);
				img_share.setVisibility(View.GONE);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置标题和预览图片等
	 */
	private void setInfo() {
		try {
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			platform = ShareSDK.getPlatform(TrailShareAct.this, QZone.NAME);
			platform1 = ShareSDK.getPlatform(TrailShareAct.this,
					SinaWeibo.NAME);
			platform2 = ShareSDK.getPlatform(TrailShareAct.this, Wechat.NAME);
			platform4 = ShareSDK.getPlatform(TrailShareAct.this,
					WechatMoments.NAME);
			// With an empty path nothing is displayed and tempFile stays null, so a later upload
			// attempt only shows the "无分享图片" toast.
			if (path != null && !path.equals("")) {
				if (path.contains("http://")) {
					if (info.equals("足迹地图")) {
						imageLoader.displayImage(path, img_share, options);

					} else if (info.equals("心情日记")) {
						imageLoader.displayImage(path, img_share1, options);

					}
				} else {
					tempFile = new File(path);

					if (info.equals("足迹地图")) {
						imageLoader.displayImage(
								ImageDownloader.Scheme.FILE.wrap(path), img_share, options);
					} else if (info.equals("心情日记")) {
						imageLoader.displayImage(
								ImageDownloader.Scheme.FILE.wrap(path), img_share1,
								options);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// 从微信返回时关闭上传dialog
		if (share.equals("w_friend") || share.equals("w_")) {
			dialog.dismiss();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Releases the ShareSDK state started by initSDK in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * 将要分享的图片通过base64编码上传
	 * 
	 * @param platform
	 *            分享平台
	 * @param share
	 *            分享类型
	 * @throws FileNotFoundException
	 */
	private void share_pic(final Platform platform, final String share)
			throws FileNotFoundException {
		// tempFile is non-null only when setInfo saw a local path, so this branch uploads only
		// local images.
		if (tempFile != null)
		{
		 dialog.show();
		 RequestParams params = new RequestParams();
			// The form carries userid, the base64 image, the device id and a fixed platform value
			// of "android".
			params.put("userid", Config.getInstance().getUid(TrailShareAct.this));
			byte[] buffer = null;
			try {
				FileInputStream fin = new FileInputStream(tempFile);
				// Reads the whole file with a single read sized by available(); if reading fails,
				// the upload dialog is closed and nothing is uploaded.
				buffer = new byte[fin.available()];
				fin.read(buffer);
				fin.close();
			} catch (Exception e1) {
				e1.printStackTrace();
				dialog.dismiss();
				return;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				dialog.dismiss();
				return;
			}
			// The raw file bytes are sent as base64 text, which makes the field about four thirds
			// the size of the file.
			params.put("pic", ImageUtil.encodeToBase64(buffer));
			params.put("imei", Config.getDeviceId(TrailShareAct.this));
			params.put("platform", "android");
			HttpRestClient.post("http://api.trailshare.example/share/pic", params,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {

							// The handler expects JSON shaped like
							// {"result":"1","error":...,"data":{"picurl":...}}; an empty body only
							// closes the dialog.
							Config.debug("", response);
							JSONObject localJSONObject1;
							try {
								if (!StringUtils.isNullOrEmpty(response)) {
									localJSONObject1 = new JSONObject(response);
									// Both keys are read with getString before result is checked,
									// so a reply without "error" throws JSONException and just
									// dismisses the dialog.
									String result = localJSONObject1
											.getString("result");
									String error = localJSONObject1
											.getString("error");
									if (result.equals("1")) {

										JSONObject data_obj = localJSONObject1
												.getJSONObject("data");
										url = data_obj.getString("picurl");
										ShareTool share_obj=new ShareTool(
												TrailShareAct.this);
										Config.debug("", url + "==========");
										// Here share is the method parameter, not the field. Click
										// handlers pass "" when the platform is not authorized, so
										// this branch authorizes and handleMessage shares later
										// using the field's tag and the url stored above.
										if (share.equals(""))
										{
											// 未授权时先授权，授权成功后再分享
											authorize(platform);

										} else if (share.equals("w_friend")) {
											dialog.dismiss();
											share_obj.share(
													platform,
													title, wapurl,
													summary, url,
													null);
										} else if (share.equals("w_")) {
											// WeChat-friend shares also send the local file
											// decoded into bp. For an info value other than the
											// two known ones, bp keeps whatever it held before.
											dialog.dismiss();
											if (info.equals("足迹地图")) {
												bp = BitmapFactory
														.decodeFile(path);
											} else if (info.equals("心情日记")) {
												bp = BitmapFactory
														.decodeFile(path);
											}
											Log.e("test", String.valueOf(bp)
													+ "");
											Log.e("test", path);
											share_obj.share(
													platform,
													title, wapurl,
													summary, url, bp);

										} else if (share.equals("qq_kongjian")) {
											dialog.dismiss();
											share_obj.share(
													platform,
													title, wapurl,
													summary, url, null);

										} else if (share.equals("weibo")) {
											dialog.dismiss();
											// Weibo does not share directly; it opens the editable
											// dialog, which sends when the user presses send.
											sinaWebDialog(share_obj);
										}
									} else {
										ToastUtil.creatToast(
												TrailShareAct.this, error).show();
										dialog.dismiss();
									}
								} else {
									dialog.dismiss();
								}
							} catch (JSONException e) {

								dialog.dismiss();
								e.printStackTrace();
							} catch (Exception e) {
								dialog.dismiss();
								e.printStackTrace();
							} catch (OutOfMemoryError e) {
								dialog.dismiss();
								e.printStackTrace();
							}

						}

						// Any HTTP failure only closes the dialog; nothing is shared and no
						// message is shown.
						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {

							dialog.dismiss();
						}

					});

		}

		else {
			ToastUtil.creatToast(this, "无分享图片").show();
		}
	}

	/** 授权 */
	private void authorize(Platform plat) {
		if (plat == null) {

			return;
		}
		// The activity receives the outcome through onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		// Requesting user info with a null account makes ShareSDK authorize first if needed; its
		// result comes back under ACTION_USER_INFOR.
		plat.showUser(null);
	}

	@Override
	public void onError(Platform paramPlatform, int paramInt,
			Throwable paramThrowable) {

		// Only the user-info action counts as authorization. removeAccount drops the stored
		// credentials, so the next click takes the unauthorized path again.
		if (paramInt == Platform.ACTION_USER_INFOR) {
			paramPlatform.removeAccount();
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		paramThrowable.printStackTrace();
	}

	@Override
	public void onCancel(Platform paramPlatform, int paramInt) {

		if (paramInt == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform paramPlatform, int paramInt,
			HashMap<String, Object> paramHashMap) {

		// Success is not handled here; handleMessage decides what to share from the share field.
		if (paramInt == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {

		case MSG_AUTH_CANCEL: {
			dialog.dismiss();
			Toast.makeText(this, "授权取消", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			dialog.dismiss();
			Toast.makeText(this, "授权错误", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
			// 隐藏Dialog
			dialog.dismiss();
			try {
				// Dispatch uses the field tag set by the click handler. "w_friend" goes to
				// platform4 (WechatMoments), and the final else covers "w_" with platform2
				// (Wechat) and bp.
				if (share.equals("weibo")) {
					ShareTool share_obj=new ShareTool(TrailShareAct.this);
					sinaWebDialog(share_obj);

				} else if (share.equals("qq_kongjian")) {
					ShareTool share_obj=new ShareTool(TrailShareAct.this);
					share_obj.share(platform, title, wapurl, summary, url,
							null);

				} else if (share.equals("w_friend")) {
					ShareTool share_obj=new ShareTool(TrailShareAct.this);
					share_obj.share(platform4, title, wapurl,
							summary, url, null);

				} else {
					ShareTool share_obj=new ShareTool(TrailShareAct.this);
					// After an authorization that followed a remote-path click, bp has not been
					// set by this flow and is null unless an earlier upload stored a bitmap.
					share_obj.share(platform2, title, wapurl, summary, url,
							bp);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
			break;
		}
		// Returning false reports the message as not consumed by this callback.
		return false;
	}


	/**
	 * 分享
	 */
	public void onClick() {
		// 分享朋友圈
		bottom.setOnShareFriendClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The WeChat buttons stop here when the client check fails; the QQ and Weibo
					// buttons skip this check.
					if (!ShareTool.isAvilibleWechat(TrailShareAct.this,
							"YOUR_WECHAT_APP_ID")) {
						Toast.makeText(TrailShareAct.this, "微信客户端未安装",
								Toast.LENGTH_SHORT).show();
						return;

					} else {
						boolean isConnected = Config
								.checkNetwork(TrailShareAct.this);
						// 网络状态判断
						if (isConnected) {
							// The tag is stored before any branching so that onResume and
							// handleMessage see it even when sharing waits for upload or
							// authorization.
							share = "w_friend";
							// 已授权时直接分享
							if (platform4.isValid()) {
								ShareTool share_obj=new ShareTool(TrailShareAct.this);
								// A remote image needs no upload; its address is used directly as
								// the picture url.
								if (path.contains("http://")) {
									url = path;
									share_obj.share(
											platform4,
											title, wapurl,
											summary, url, null);

								} else {
									share_pic(platform4, share);
								}

							} else {
								// An invalid handle is fetched again before authorizing. Passing
								// "" to share_pic makes the upload callback authorize instead of
								// sharing.
								platform4 = ShareSDK.getPlatform(
										TrailShareAct.this, WechatMoments.NAME);
								if (path.contains("http://")) {
									url = path;
									authorize(platform4);
								} else {
									share_pic(platform4, "");
								}
							}

						} else {
							Toast.makeText(TrailShareAct.this, "无法连接到网络，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

		// 分享微信好友
		bottom.setOnShareWechatFavoriteClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (!ShareTool.isAvilibleWechat(TrailShareAct.this,
							"YOUR_WECHAT_APP_ID")) {
						Toast.makeText(TrailShareAct.this, "微信客户端未安装",
								Toast.LENGTH_SHORT).show();

						return;

					} else {
						boolean isCoonected = Config
								.checkNetwork(TrailShareAct.this);
						// 网络状态判断
						if (isCoonected) {
							// Same flow as the Moments button, but with the "w_" tag and the
							// Wechat handle; a local image is also attached as a bitmap after
							// upload.
							share = "w_";
							// 已授权时直接分享
							if (platform2.isValid()) {
								ShareTool share_obj=new ShareTool(TrailShareAct.this);
								if (path.contains("http://")) {
									url = path;
									share_obj.share(
											platform2,
											title, wapurl,
											summary, url, null);

								} else {
									share_pic(platform2, share);
								}

							} else {
								platform2 = ShareSDK.getPlatform(
										TrailShareAct.this, Wechat.NAME);
								if (path.contains("http://")) {
									url = path;
									authorize(platform2);
								} else {
									share_pic(platform2, "");
								}
							}

						} else {
							Toast.makeText(TrailShareAct.this, "无法连接到网络，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

		// 分享QQ
		bottom.setOnShareQQClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					boolean isCoonected = Config
							.checkNetwork(TrailShareAct.this);
					// 网络状态判断
					if (isCoonected) {
						// The QZone button follows the same remote, upload and authorize branches
						// with the "qq_kongjian" tag.
						share = "qq_kongjian";
						// 已授权时直接分享
						if (platform.isValid()) {
							ShareTool share_obj=new ShareTool(TrailShareAct.this);
							if (path.contains("http://")) {
								url = path;
								share_obj.share(
										platform, title,
										wapurl, summary,
										url, null);
							} else {
								share_pic(platform, share);
							}

						} else {
							platform = ShareSDK.getPlatform(TrailShareAct.this,
									QZone.NAME);
							if (path.contains("http://")) {
								url = path;
								authorize(platform);
							} else {
								share_pic(platform, "");
							}
						}

					} else {
						Toast.makeText(TrailShareAct.this, "无法连接到网络，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// 分享新浪微博
		bottom.setOnShareSinaClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					boolean isCoonected = Config
							.checkNetwork(TrailShareAct.this);
					// 网络状态判断
					if (isCoonected) {
						share = "weibo";
						// 已授权时直接分享
						if (platform1.isValid()) {
							ShareTool share_obj = new ShareTool(TrailShareAct.this);
							if (!path.contains("http://")) {
								share_pic(platform1, share);
							}
						}
						// 未授权时先授权
						else {
							platform1 = ShareSDK.getPlatform(
									TrailShareAct.this, SinaWeibo.NAME);
							// Without authorization, a remote path is authorized directly and ends
							// in handleMessage's weibo branch, which also opens the edit dialog.
							if (path.contains("http://")) {
								url = path;
								authorize(platform1);
							} else {
								share_pic(platform1, "");
							}

						}

					} else {
						Toast.makeText(TrailShareAct.this, "无法连接到网络，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 显示新浪微博Dialog
	 * 
	 * @param share_obj
	 *            分享工具
	 */
	private void sinaWebDialog(final ShareTool share_obj) {
		// Builds a custom AlertDialog that shows the image and lets the user edit the post text,
		// prefilled with summary, before sending through platform1.
		View view = getLayoutInflater().inflate(R.layout.sinaweibo, null);
		AlertDialog.Builder sina_dialog = new AlertDialog.Builder(this);
		sina_dialog.setView(view);
		View view_title = view.findViewById(R.id.sinaweibo_share);
		ImageView sinaweibo = (ImageView) view
				.findViewById(R.id.imageView_send_sinaweibo);
		final EditText editText_send = (EditText) view
				.findViewById(R.id.edit_send_sinaweibo);
		editText_send.setText(summary);
		// decodeFile returns null when path is not a readable local image, such as a remote
		// address, and the preview then stays empty.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		sinaweibo.setImageBitmap(bitmap);
		LinearLayout back = (LinearLayout) view_title.findViewById(R.id.back);
		final LinearLayout send = (LinearLayout) view_title
				.findViewById(R.id.send);

		// show() returns the dialog so that both buttons can close it.
		final Dialog dialog_dismiss = sina_dialog.show();
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The edited text replaces summary, and path goes in the slot where other shares
				// pass the uploaded url.
				share_obj.share(platform1, title, wapurl,
						editText_send.getText().toString(), path, null);
				dialog_dismiss.dismiss();

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_dismiss.dismiss();

			}
		});
	}

}
