/*
 * Runs a compose screen where the user writes a titled post, attaches up to nine pictures and a
 * location, then sends it to a server. Pictures live in the static Bimp lists, which are shared
 * with the gallery, camera and preview screens: drr holds picked paths, bmp holds the decoded
 * bitmaps, path holds the display paths, and max counts how many drr entries are already decoded.
 * Each onResume starts a worker thread that decodes new drr entries and posts message 1 so the
 * grid redraws. A one-shot AMap fix fills the location label, and tapping the label opens a place
 * picker that can replace it. Publishing validates the form, builds the request on a worker thread
 * and hands it to the main-thread handler as message 200. Back, the back key and a successful post
 * all clear the Bimp lists so the next compose starts empty.
 */
package com.caltadex.track;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.photo.Bimp;
import com.caltadex.track.photo.FileUtils;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.ImageUtil;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.MyGradView;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields that the click handlers write and the publish worker thread later
 * reads, so the order of these steps matters.
 */
public class NearMood extends BaseActivity {

	private MyGradView map_rizhi_pic_gridview;
	private final static String TAG = NearMood.class.getName();
	private MyGridViewAdapter adapter;
	/**
	 * Filled from the trimmed edit texts only when Finish is tapped, then read by publishTopic's
	 * worker thread.
	 */
	private String content = "";
	private String titleContent = "";
	private EditText map_rizhi_edit, ed_title_edit;
	private int first;
	private TextView myLoction;
	/**
	 * Length caps: 2000 characters for the body and 22 for the title, enforced by the two
	 * TextWatchers in setInfo.
	 */
	private int num = 2000, titelNum = 22;
	private String cTime, cDate;
	/**
	 * Comma-joined copy of Bimp.path, rebuilt by loading() after each decoded picture and reset to
	 * empty whenever the shared state is cleared.
	 */
	private String img;
	/**
	 * Set by the location callback. district, city, latitude and longitude are also passed to the
	 * place picker.
	 */
	private String address = "", district = "", city = "";
	// 声明mlocationClient对象
	private AMapLocationClient mLocationClient = null;
	/**
	 * Sent as the "site" parameter. It comes from the location fix or, later, from the place
	 * picker's result.
	 */
	private String location;
	private double longitude;
	private double latitude;
	private String street;
	private ImageView im_tuoyuan;
	private ImageView im_biaozhu;
	private CustomDialog dialog;
	private Button cancelBtn;
	private Button photoBtn;
	private Button cameraBtn;
	private ImageView iv_button;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String cover;
	private String picsBase64 = "";
	private View view_bg;
	private int topicTitleLength;
	private LinearLayout click;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output file so that a photo result arriving after the activity was
		// recreated can still be added. onSaveInstanceState writes this key.
		if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
			tempFile = new File(savedInstanceState.getString("tempFile"));
		}
		setContentView(R.layout.near_mood);
		getIntent();
		// Must run before the location client starts, because the callback writes into myLoction.
		initViews();
		// 声明定位回调监听器
		AMapLocationListener mLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				Log.i("pmzpmz", "3333334");
				if (amapLocation != null) {
					// Only a zero error code updates the fields. Otherwise latitude and longitude
					// stay 0 and address stays empty.
					if (amapLocation.getErrorCode() == 0) {
						amapLocation.getLocationType();// 获取当前定位结果来源
						latitude = amapLocation.getLatitude();// 获取纬度
						longitude = amapLocation.getLongitude();// 获取经度
						amapLocation.getAccuracy();// 获取精度信息
						address = amapLocation.getAddress();
						amapLocation.getCountry();// 国家信息
						amapLocation.getProvince();// 省信息
						city = amapLocation.getCity();// 城市信息
						district = amapLocation.getDistrict();// 城区信息
						street = amapLocation.getStreet();// 街道信息
						amapLocation.getStreetNum();// 获取街道门牌号信息
						amapLocation.getCityCode();// 城市编码
						amapLocation.getAdCode();// 地区编码

						// 保留城区之前的部分，再拼接街道
						int districtIndex = address.indexOf(district);
						String adress = districtIndex >= 0 ? address.substring(0, districtIndex) : address;
						address = adress + street;
						location = address;
						// An empty result shows a prompt inviting the user to tap and choose a
						// place.
						if (address.equals("")) {
							myLoction.setText("未知位置，点击选择地点");
							Log.i("pmzpmz", "333333999");
						} else {
							myLoction.setText(address);
						}
					}
				}
			}
		};
		// 初始化定位
		mLocationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);

		// The listener must already be set, because initLocation starts the fix immediately.
		initLocation();
		// setInfo creates the adapter, which onResume uses right after onCreate returns.
		setInfo();
	}

	private void initViews() {
		// Progress dialog shown for the whole publish round trip and dismissed on every outcome.
		dialog = new CustomDialog(NearMood.this, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText("正在发表");
		View view = findViewById(R.id.setting_title);
		final TextView right = (TextView) view.findViewById(R.id.right);
		right.setText("完成");
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
				// Disabled and dimmed so repeated taps cannot send twice. Each failure path below,
				// and publishFailed, turns it back on.
				right.setEnabled(false);
				right.setTextColor(0xaaffffff);
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}

				// Trimmed, so text made only of whitespace counts as empty.
				content = map_rizhi_edit.getText().toString().trim();
				titleContent = ed_title_edit.getText().toString().trim();
				if (!titleContent.equals("")) {
					// 发表
					try {
						// A titled post needs body text or at least one picture, and an empty
						// string from getTopicPic is treated as no pictures. If that call throws,
						// the exception is caught and the post goes on to the title check.
						if (StringUtils.getTopicPic(Bimp.bmp).equals("") && !titleContent.equals("")
								&& content.equals("")) {
							dialog.dismiss();
							Toast.makeText(NearMood.this, "内容和图片不能同时为空", Toast.LENGTH_SHORT).show();
							right.setEnabled(true);
							right.setTextColor(0xffffffff);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The title must be 4 to 22 characters after trimming; for example "abc" is
					// rejected here. The upper bound is enforced while typing.
					if (titleContent.length() < 4) {
						dialog.dismiss();
						Toast.makeText(NearMood.this, "标题长度不能少于4个字", Toast.LENGTH_SHORT).show();
						right.setEnabled(true);
						right.setTextColor(0xffffffff);
					} else {
						// Only checks connectivity here. The actual request is sent later, when
						// the handler receives message 200.
						if (Config.checkNetwork(NearMood.this)) {
							publishTopic();
						} else {
							dialog.dismiss();
							right.setEnabled(true);
							right.setTextColor(0xffffffff);
							Toast.makeText(NearMood.this, "网络不给力哟！", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					dialog.dismiss();
					Toast.makeText(NearMood.this, "请添加标题", Toast.LENGTH_SHORT).show();
					right.setEnabled(true);
					right.setTextColor(0xffffffff);
				}
			}
		});
		TextView back = (TextView) view.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the shared picture state so the next compose screen starts empty, the
				// same reset done in onBackPressed and after a successful post.
				img = "";
				Bimp.bmp.clear();
				Bimp.drr.clear();
				Bimp.max = 0;
				Bimp.path.clear();
				finish();
			}
		});

		map_rizhi_edit = (EditText) findViewById(R.id.map_rizhi_edit);
		ed_title_edit = (EditText) findViewById(R.id.ed_title_edit);
		map_rizhi_pic_gridview = (MyGradView) findViewById(R.id.map_rizhi_pic_gridview);
		myLoction = (TextView) findViewById(R.id.map_rizhi_texi_qidian2);
		myLoction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转
				Intent intent = new Intent(NearMood.this, ShenBianSearch.class);
				intent.putExtra("district", district);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("city", city);
				// Request code 5 is handled in onActivityResult, where the picked place replaces
				// the location.
				startActivityForResult(intent, 5);
			}
		});
		view_bg = findViewById(R.id.view_bg);
		im_biaozhu = (ImageView) findViewById(R.id.im_biaozhu);
		im_tuoyuan = (ImageView) findViewById(R.id.im_tuoyuan);
		iv_button = (ImageView) findViewById(R.id.iv_button);

		// Guide path: the overlay images stay visible and view_bg is made focusable and clickable
		// so it catches touches until iv_button hides all four views.
		if (Config.getInstance().isPublichStart(this) == "yes") {
			Config.getInstance().setisPublichStart(this);
			view_bg.setFocusable(true);
			view_bg.setClickable(true);
			iv_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					im_biaozhu.setVisibility(View.GONE);
					im_tuoyuan.setVisibility(View.GONE);
					iv_button.setVisibility(View.GONE);
					view_bg.setVisibility(View.GONE);
					view_bg.setFocusable(false);
					view_bg.setClickable(false);
				}
			});
		} else {
			// No guide: the overlays are hidden at once and view_bg stops catching touches.
			im_biaozhu.setVisibility(View.GONE);
			im_tuoyuan.setVisibility(View.GONE);
			iv_button.setVisibility(View.GONE);
			view_bg.setVisibility(View.GONE);
			view_bg.setFocusable(false);
			view_bg.setClickable(false);
		}
	}

	/**
	 * Requests a single high-accuracy fix with address details and mock locations disabled, so the
	 * listener is expected to run once per screen.
	 */
	private void initLocation() {
		// 声明AMapLocationClientOption对象
		AMapLocationClientOption mLocationOption = null;
		// 初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		/*
		 * 设置是否返回地址信息
		 */
		mLocationOption.setNeedAddress(true);
		/**
		 * 设置是否只定位一次
		 */
		mLocationOption.setOnceLocation(true);
		/**
		 * 设置是否强制刷新WIFI
		 */
		mLocationOption.setWifiActiveScan(true);
		/**
		 * 设置是否允许模拟位置
		 */
		mLocationOption.setMockEnable(false);
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}

	private void setInfo() {
		// Trims input past num characters. Pasting 5 characters with the cursor ending at 2005
		// gives excess 5, so [2000, 2005) is deleted and the cursor is put at 2000. This removes
		// the characters just before the cursor.
		map_rizhi_edit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The toast fires only when the length lands exactly on the limit.
				if (map_rizhi_edit.getText().length() == num) {
					Toast.makeText(getApplicationContext(), "输入字数已达到" + num + "字", Toast.LENGTH_SHORT).show();
				}
				selectionStart = map_rizhi_edit.getSelectionStart();
				selectionEnd = map_rizhi_edit.getSelectionEnd();
				if (temp.length() > num) {
					int excess = temp.length() - num;
					int tempSelection = selectionStart - excess;
					s.delete(tempSelection, selectionEnd);
					// setText fires this watcher again, but the length is now within the limit, so
					// no further delete happens.
					map_rizhi_edit.setText(s);
					map_rizhi_edit.setSelection(tempSelection);
				}
			}
		});
		// Same truncation as the body watcher, with titelNum (22) as the limit.
		ed_title_edit.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence tem;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tem = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (ed_title_edit.getText().length() == titelNum) {
					Toast.makeText(getApplicationContext(), "输入字数已达到" + titelNum + "字", Toast.LENGTH_SHORT).show();
				}
				selectionStart = ed_title_edit.getSelectionStart();
				selectionEnd = ed_title_edit.getSelectionEnd();
				if (tem.length() > titelNum) {
					int excess = tem.length() - titelNum;
					int tempSelection = selectionStart - excess;
					s.delete(tempSelection, selectionEnd);
					ed_title_edit.setText(s);
					ed_title_edit.setSelection(tempSelection);
				}
			}
		});
		// The adapter reads the static Bimp lists directly, so any change to them shows up on the
		// next refresh.
		adapter = new MyGridViewAdapter(this);
		map_rizhi_pic_gridview.setAdapter(adapter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		// Called before super so that paths added to Bimp.drr while away, by the gallery screen or
		// the camera result (onActivityResult runs before onResume), are decoded now.
		adapter.update();
		super.onResume();
	}

	/**
	 * Grid over Bimp.bmp that adds a trailing "add" tile while there is room for more pictures.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflate;

		public MyGridViewAdapter(Context context) {
			this.context = context;
			inflate = LayoutInflater.from(context);
		}

		/**
		 * Returns pictures plus one add tile below nine. For example, 3 pictures give 4 cells and
		 * 9 pictures give 9 cells with no add tile.
		 */
		public int getCount() {
			if (Bimp.bmp.size() < 9) {
				return Bimp.bmp.size() + 1;
			} else {
				return Bimp.bmp.size();
			}

		}

		public void update() {
			loading();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				if (convertView == null) {
					convertView = inflate.inflate(R.layout.map_rizhi_pic_item, null);
					holder = new ViewHolder();
					holder.avatar = (ImageView) convertView.findViewById(R.id.selectfriends_item_avatar);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				if (Bimp.bmp.size() < 9) {
					// While under nine, the cell at index bmp.size() is the add tile, and it opens
					// the camera/gallery/cancel sheet.
					if (position == Bimp.bmp.size()) {

						holder.avatar
								.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.add));
						holder.avatar.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								final Dialog dialog = new Dialog(NearMood.this, R.style.customAlertDialog);
								LayoutInflater inflater = LayoutInflater.from(NearMood.this);
								// 获得相机此布局
								View view = inflater.inflate(R.layout.pop, null);
								cameraBtn = (Button) view.findViewById(R.id.camerabtn);
								photoBtn = (Button) view.findViewById(R.id.photobtn);
								cancelBtn = (Button) view.findViewById(R.id.cancelbtn);
								Window window = dialog.getWindow();
								window.setWindowAnimations(R.style.pop_anim);
								window.setGravity(Gravity.BOTTOM);
								setDialogListener(dialog);
								dialog.setContentView(view);
								dialog.show();

							}
						});
					} else {
						if (Bimp.path.get(position).contains("http://")) {
							imageLoader.displayImage(Bimp.path.get(position), holder.avatar, options);
						} else {
							holder.avatar.setImageBitmap(Bimp.bmp.get(position));
						}
						holder.avatar.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// Opens the picture preview at the tapped index, with a fade
									// transition.
									Intent intent = new Intent(NearMood.this, BuildMoodPics.class);
									intent.putExtra("position", position);
									startActivity(intent);
									overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
					}
				} else {
					if (Bimp.path.get(position).contains("http://")) {
						imageLoader.displayImage(Bimp.path.get(position), holder.avatar, options);
					} else {
						holder.avatar.setImageBitmap(Bimp.bmp.get(position));
					}
					holder.avatar.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent intent = new Intent(NearMood.this, BuildMoodPics.class);
								intent.putExtra("position", position);
								startActivity(intent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Wires the three buttons that the add-tile click has just inflated, so it must run after
		 * they are assigned.
		 */
		private void setDialogListener(final Dialog dialog) {
			cameraBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The camera is not launched from this click. Message 2 goes to the adapter's
					// handler, which waits 250 ms and then calls photo().
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
			});
			photoBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The gallery screen fills Bimp.drr, and those paths are decoded on the next
					// onResume.
					Intent intent = new Intent(NearMood.this, PhotoAct.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		/**
		 * Created with the adapter on the main thread. Message 1 refreshes the grid and message 2
		 * starts the camera.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				case 2:
					try {
						Thread.sleep(250);
						photo();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * A worker thread walks Bimp.drr from index Bimp.max to the end, decoding one path per
		 * pass. It posts message 1 after each picture and once more when max catches up with
		 * drr.size().
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					try {
						while (true) {
							if (Bimp.max == Bimp.drr.size()) {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								break;
							} else {
								try {
									String path = Bimp.drr.get(Bimp.max);
									Config.debug(TAG, path);
									// The decoded bitmap is appended to bmp, so bmp index i
									// corresponds to drr entry i.
									Bitmap bm = Bimp.revitionImageSize(path);
									Bimp.bmp.add(bm);
									// Save name is the file name without its extension plus the
									// index. For example, "/x/a.jpg" at max 2 is saved as "a2".
									String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))
											+ Bimp.max;
									FileUtils.saveBitmap(bm, "" + newStr);
									Bimp.max += 1;
									// Rebuilds img from every display path: ["p1","p2"] gives
									// "p1,p2", and cover is "p1".
									if (Bimp.drr.size() != 0 && Bimp.bmp.size() != 0 && Bimp.path.size() != 0) {
										cover = Bimp.path.get(0);
										String imgString = "";
										for (int i = 0; i < Bimp.path.size(); i++) {
											String end = Bimp.path.get(i);
											if (i < Bimp.path.size() - 1) {
												imgString += end + ",";
											} else {
												imgString += end;
											}
										}

										img = imgString;
									}
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								} catch (IOException e) {
									e.printStackTrace();
									// Dropping the failed entry keeps max pointing at the next
									// path, so the loop moves on instead of retrying the same
									// file.
									Bimp.drr.remove(Bimp.max);
								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		class ViewHolder {
			ImageView avatar;
		}
	}

	/**
	 * Main-thread handler: message 200 carries the RequestParams built by publishTopic's worker
	 * and sends the HTTP post from here.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				HttpRestClient.post("http://api.wodeluapp.com/note/add", (RequestParams) msg.obj,
						new TextHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString,
									Throwable throwable) {
								// Transport failure shows the network toast and lets the user
								// press Finish again.
								publishFailed("网络不给力哟！");
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								try {
									// The body must be JSON with "result" and "error" string keys,
									// where "1" means success. A missing key throws JSONException
									// and leads to the generic failure toast.
									JSONObject json = new JSONObject(responseString);
									String result = json.getString("result");
									String error = json.getString("error");
									if (result.equals("1")) {
										dialog.dismiss();
										Toast.makeText(NearMood.this, "发布成功", Toast.LENGTH_SHORT).show();
										// On success the shared picture state is cleared and the
										// caller receives RESULT_OK.
										img = "";
										Bimp.bmp.clear();
										Bimp.drr.clear();
										Bimp.max = 0;
										Bimp.path.clear();
										setResult(RESULT_OK);
										finish();
									} else {
										publishFailed(error);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									publishFailed("发布失败");
								}

							}
						});
				break;
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	});

	/**
	 * 发布没有成功: 关掉进度框, 完成按钮可以再点
	 */
	private void publishFailed(String error) {
		dialog.dismiss();
		// The Finish button is looked up again because the reference in initViews is local to that
		// method.
		TextView right = (TextView) findViewById(R.id.setting_title).findViewById(R.id.right);
		right.setEnabled(true);
		right.setTextColor(0xffffffff);
		Toast.makeText(NearMood.this, error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 发布活动
	 */
	private void publishTopic() {
		final User user = User.getInstance();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The topic id comes from the launching intent, and -1 is sent when it is absent.
				int topicId = getIntent().getIntExtra("topicId", -1);
				RequestParams params = new RequestParams();
				params.put("token", user.getToken(NearMood.this));
				params.put("topicid", topicId);
				params.put("longitude", longitude);
				params.put("latitude", latitude);
				params.put("site", location);
				params.put("content", content);
				params.put("title", titleContent);
				try {
					// Pictures are encoded from Bimp.bmp by StringUtils. On IOException the "pics"
					// parameter is left out.
					params.put("pics", StringUtils.getTopicPic(Bimp.bmp));
				} catch (IOException e) {
					e.printStackTrace();
				}
				params.put("imei", Config.getDeviceId(NearMood.this));
				params.put("platform", "android");
				Message message = new Message();
				message.what = 200;
				message.obj = params;
				// Hands the finished parameters back to the main thread, where message 200 sends
				// the request.
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Sub-directory passed to ImageUtil.createFile for camera output files.
	 */
	private static final String DIRPATH = "/Mood/Camera";
	/**
	 * Value 0, which is the request code matched by case 0 in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	File tempFile = null;

	/**
	 * Starts the camera only when external storage is mounted, asking it to write the photo into
	 * tempFile. Otherwise a toast asks the user to check the SD card.
	 */
	public void photo() {
		try {
			if (ImageUtil.isMounted()) {
				tempFile = ImageUtil.createFile(this, DIRPATH);
				if (tempFile != null) {
					Uri imageUri = Uri.fromFile(tempFile);
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					openCameraIntent.putExtra("return-data", true);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
				}
			} else
				Toast.makeText(this, "请检查SD卡", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tempFile != null) {
			// Keeps the camera output path across recreation. onCreate reads it back.
			outState.putString("tempFile", tempFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Adds the camera photo while fewer than nine paths are queued. The onResume that
			// follows decodes it into the grid.
			if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
				Bimp.drr.add(tempFile.getAbsolutePath());
			}
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				// The picker's "location" extra replaces both the label and the site value that
				// will be sent.
				location = data.getStringExtra("location");
				myLoction.setText(location);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same reset of the shared picture state as the title bar's back button.
		img = "";
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		Bimp.path.clear();
		finish();
	}
}
