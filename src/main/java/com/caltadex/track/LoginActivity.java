/*
 * Signs a user in by phone number and password or through the third-party login view, then syncs
 * that user's data before the screen closes. Both login paths post the returned UserData to
 * mhandler, whose callback runs loginSucceed on the main thread. loginSucceed registers the push
 * alias, acts on the launch "flag" extra, starts a fog download and turns untagged address records
 * or server events into local Event rows. When the download reports back through update, the
 * activity either offers to import local fog dots through showDialog or goes straight to
 * getAccountInfo, which stores the account details and then finishes or asks a third-party user to
 * bind a phone.
 */
package com.caltadex.track;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.AddressBean;
import com.caltadex.track.entity.Connection;
import com.caltadex.track.entity.Event;
import com.caltadex.track.entity.ServiceEvent;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.UserInfo;
import com.caltadex.track.global.Config;
import com.caltadex.track.service.LocationService;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DateUtils;
import com.caltadex.track.utils.DownloadUtils;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.LoginUtils;
import com.caltadex.track.utils.MD5;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.ThirdLoginView;
import com.caltadex.track.wxapi.PhoneBind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Observer {
    private static final String TAG = LoginActivity.class.getName();

    private LinearLayout back;
    private EditText phoneEdit, pwdEdit;
    private Button loginBtn;
    private TextView forgetPwd, registe;

    private CustomDialog dialog;
    private AlertDialog phone_bind_dialog;

    private Handler handler;

    private String[] picsTag;
    private List<Event> allNews;
    private String uid, token;

    /**
     * Per-address flag used by loginSucceed: it is reset to true for each address and set to false
     * when any stored Event already has that address's timestamp, so no duplicate Event is saved.
     */
    private boolean isadd = true;
    /**
     * Per-item flag used by getEvent's response handler: it is reset to true for each server item
     * and set to false when a stored Event shares the item's dateline, so that item is skipped.
     */
    private boolean isapp = true;
    /**
     * imei is filled in init from Config.getDeviceId and sent with the phone login and the account
     * lookup; from is only compared with "Wechat" in onResume.
     */
    private String imei = "", from = "";
    /**
     * Tag text for the server item being converted in getEvent: "未标注" when the item's status is
     * "0", otherwise "已标注".
     */
    private String statu;
    private Context mcontext;  //上下文
    boolean saved = false;

    private List<Connection> conn_list = new ArrayList<>();
    /**
     * Holds one server item's picture paths joined with "~"; it is set back to null at the start
     * of each item, so an item without pictures never reuses the previous item's paths.
     */
    private StringBuilder sb = null;
    /**
     * Picture paths collected for the current server item; it is cleared after a save, after a
     * skipped duplicate and after a failed item, so each item starts empty.
     */
    private List<String> strList;

    /**
     * Address records loaded for the logged-in uid in loginSucceed; when the list is empty, events
     * are fetched from the server instead of being built from these records.
     */
    private List<AddressBean> listPlace = new ArrayList<>();
    /**
     * Message code that tells mhandler's callback to run loginSucceed with the UserData carried in
     * message.obj.
     */
    private static final int LOGIN_SUCCED = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }
    };
    private boolean is = true;
    /**
     * The field initializer runs while the activity is constructed, so the handler binds to that
     * thread's looper, the main thread for a framework-created activity; login callbacks post here
     * so that loginSucceed and its UI work run on that thread.
     */
    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            boolean ret = false;
            // Only LOGIN_SUCCED is handled; returning false for other codes lets the Handler fall
            // back to its own handleMessage.
            if (message.what == LOGIN_SUCCED) {
                UserInfo.UserData ud = (UserInfo.UserData) message.obj;
                loginSucceed(ud);
                ret = true;
            }
            return ret;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        mcontext = this;
        // Lookup table for event icons: getEvent uses the server's numeric icon as an index, so
        // icon "0" maps to "event/01" and icon "17" maps to "event/18".
        picsTag = new String[]{"event/01", "event/02", "event/03", "event/04", "event/05", "event/06", "event/07", "event/08", "event/09", "event/10", "event/11", "event/12", "event/13", "event/14", "event/15", "event/16", "event/17", "event/18"};
        // init only builds objects that do not depend on the layout, so it can run before
        // setContentView; initView must come after setContentView because it looks up views in
        // R.layout.enter.
        init();
        setContentView(R.layout.enter);
        initView();

    }

    private void init() {
        ShareSDK.initSDK(this);
        Platform[] platforms = ShareSDK.getPlatformList(this);
        // Logs the name of each platform the share SDK has registered; the loop has no other
        // effect.
        for (int i = 0; i < platforms.length; i++) {
            Config.debug(TAG, platforms[i].getName());
        }

        imei = Config.getDeviceId(this);

        // Shared progress dialog: it is shown when a phone or third-party login starts, dismissed
        // on login failure, before showDialog, and when the account lookup fails.
        dialog = new CustomDialog(this, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
        TextView mMessage = (TextView) dialog.findViewById(R.id.message);
        mMessage.setTextSize(12);
        mMessage.setText("正在登录,数据同步中......");

    }

    private void initView() {
        try {
            back = (LinearLayout) findViewById(R.id.back);
            phoneEdit = (EditText) findViewById(R.id.phonenum);
            pwdEdit = (EditText) findViewById(R.id.password);
            loginBtn = (Button) findViewById(R.id.login);
            forgetPwd = (TextView) findViewById(R.id.forgetpwd);
            registe = (TextView) findViewById(R.id.register);

            back.setOnClickListener(this);
            loginBtn.setOnClickListener(this);
            forgetPwd.setOnClickListener(this);
            registe.setOnClickListener(this);
            ThirdLoginView thirdLoginView = (ThirdLoginView) findViewById(R.id.thirdLoginView);
            // The third-party view reports start, success and failure; success is routed through
            // mhandler exactly like a phone-number login, so both paths end in loginSucceed.
            thirdLoginView.setLoginListener(new ThirdLoginView.LoginListener() {
                @Override
                public void onStart() {
                    dialog.show();
                }

                @Override
                public void onSuccess(UserInfo.UserData userData) {
                    Message msg = new Message();
                    msg.what = LOGIN_SUCCED;
                    msg.obj = userData;
                    mhandler.sendMessage(msg);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    dialog.dismiss();
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                }

            });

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
            case R.id.login:
                // A login request is sent only when Config.checkNetwork passes; otherwise the user
                // sees a short toast and nothing else happens.
                if (Config.checkNetwork(this))
                    login();
                else
                    Toast.makeText(this, "无法连接到网络，请稍后再试", Toast.LENGTH_SHORT).show();
                break;
            case R.id.register:
                if (!Config.checkNetwork(this)) {
                    Toast.makeText(this, "无法连接到网络，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                // Opens registration with "flag" set to "login" and forwards this screen's own
                // "flag" extra as "home_setting", then finishes, so this screen is not left on the
                // back stack.
                Intent registeIntent = new Intent(this, RegisteActivity.class);
                registeIntent.putExtra("flag", "login");
                registeIntent.putExtra("home_setting", getIntent().getStringExtra("flag"));
                startActivity(registeIntent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.forgetpwd:
                if (!Config.checkNetwork(this)) {
                    Toast.makeText(this, "无法连接到网络，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                // Unlike registration, this branch does not finish, so leaving the
                // password-recovery screen returns to this login screen.
                Intent findIntent = new Intent(this, FindPWDActivity.class);
                findIntent.putExtra("name", "找回密码");
                startActivity(findIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }

    /**
     * 手机号码登录
     */
    private void login() {

        // Checks are done in a fixed order: empty phone, phone format, empty password, password
        // format. Each failed check shows the centered custom toast with its own message and
        // returns before any request is sent.
        final String phone = phoneEdit.getText().toString().trim();
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, null);
        final TextView text = (TextView) layout.findViewById(R.id.tv_toast);
        final Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        if (StringUtils.isNullOrEmpty(phone)) {
            text.setText(getString(R.string.input_phone));
            toast.setView(layout);
            toast.show();
            return;
        }
        if (!StringUtils.isMobileNO(phone)) {
            text.setText("手机号码无效");
            toast.setView(layout);
            toast.show();
            return;
        }

        String pwd = pwdEdit.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(pwd)) {
            text.setText("请输入密码");
            toast.setView(layout);
            toast.show();
            return;
        }
        if (!StringUtils.isValidPWD(pwd)) {
            text.setText("密码不符合格式");
            toast.setView(layout);
            toast.show();
            return;
        }

        dialog.show();
        // The password is hashed with MD5 before it is passed to LoginUtils.login together with
        // the phone number and imei; the progress dialog stays up until success moves on or
        // failure dismisses it.
        LoginUtils.login(this, phone, MD5.getMD5(pwd), imei, new LoginUtils.PhoneNumberLoginListener() {
            @Override
            public void onSuccess(UserInfo.UserData userData) {
                Message msg = new Message();
                msg.what = LOGIN_SUCCED;
                msg.obj = userData;
                mhandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(LoginActivity.this, throwable.getMessage(), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });

    }


    private void unionId(Platform plat, final String from) {
        String token = plat.getDb().getToken();
        String openId = plat.getDb().getUserId();
        LoginUtils.getUnionId(token, openId, new LoginUtils.getUnionIdListener() {

            @Override
            public void onSuccess(String status) {
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("unionId", throwable.toString());
            }
        });
    }

    /**
     * Runs on the main thread through mhandler. It binds the push alias to the login token, then
     * handles the launch flag, then starts the fog download whose completion drives update, then
     * seeds local Event rows for this uid.
     */
    private void loginSucceed(final UserInfo.UserData userData) {
        JPushInterface.setAlias(this, userData.getToken(), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        // The accomplish check is always reset to false, and the accomplish tag is set to "1" only
        // when the activity was started with flag "accomplish".
        Config.getInstance().setAccomplishCheck(this, false);
        if (getIntent().getStringExtra("flag") != null && getIntent().getStringExtra("flag").equals("accomplish"))
            Config.getInstance().setAccomplishTag(this, "1");
        String flag = getIntent().getStringExtra("flag");
        // Flag "home" opens MainActivity, and any other non-empty flag does nothing more here.
        // With no flag, the caller receives RESULT_OK, and LocationService is stopped and then
        // started, so a running instance is created again rather than only receiving another start
        // request.
        if (!StringUtils.isNullOrEmpty(flag)) {
            if ("home".equals(flag)) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
        } else {
            this.getCallingActivity();
            this.setResult(RESULT_OK);
            stopService(new Intent(this, LocationService.class));
            startService(new Intent(this, LocationService.class));
        }
        // This activity observes the download; update is called when the fog download for uid
        // ends, and from there the flow continues to showDialog or getAccountInfo.
        DownloadUtils downloadUtils = new DownloadUtils();
        downloadUtils.addObserver(this);
        uid = userData.getUserid();

        downloadUtils.downloadFog(this, uid, "0");

        // token, uid and allNews must be assigned before getEvent runs, because its request sends
        // token and its response handler tags new rows with uid and checks them against allNews.
        token = userData.getToken();
        allNews = DataSupport.findAll(Event.class);
        listPlace = DBUtils.quaryAddressPosition(uid);
        if (listPlace == null || listPlace.size() == 0) {
            getEvent();
        } else {
            if (listPlace.size() > 0) {
                for (int i = 0; i < listPlace.size(); i++) {
                    isadd = true;
                    // Only addresses tagged "未标注" become Events. For example, an address with
                    // timestamp 1000 is skipped when any stored Event also has timestamp 1000.
                    if (listPlace.get(i).getTag().equals("未标注")) {
                        long timestamp = listPlace.get(i).getTimestamp();
                        if (allNews != null && allNews.size() > 0) {
                            for (int j = 0; j < allNews.size(); j++) {
                                long dateline = allNews.get(j).getTimestamp();
                                if (timestamp == dateline) {
                                    isadd = false;
                                }
                            }
                        }
                        if (isadd) {
                            AddressBean addressBean = listPlace.get(i);
                            String address = addressBean.getAddress();
                            String tag = addressBean.getTag();
                            long timestamp1 = addressBean.getTimestamp();
                            double latitude = addressBean.getLatitude();
                            double longitude = addressBean.getLongitude();
                            Event event = new Event();
                            event.setTag(tag);
                            event.setAddress(address);
                            event.setLatitude(latitude);
                            event.setLongitude(longitude);
                            event.setMod(0);
                            event.setUid(userData.getUserid());
                            event.setTimestamp(timestamp1);
                            event.save();
                        }
                    }
                }
            }
        }

    }

    /**
     * Fetches account details for the stored uid. It saves the "connection" list and "city" into
     * User, then either finishes or, for a third-party user whose "phone" value is an empty
     * string, shows the phone-binding prompt.
     */
    public void getAccountInfo() {
        LoginUtils.getAccountInfo(this, User.getInstance().getUid(this), imei, new LoginUtils.getInfoListener() {
            @Override
            public void onSuccess(Map<String, Object> dataMap) {
                // The value under "connection" is cast without a check, so LoginUtils must put a
                // List of Connection there.
                List<Connection> conn = (List<Connection>) dataMap.get("connection");
                // 设置connection

                User.getInstance().setConnection(LoginActivity.this, conn);
                String city = String.valueOf(dataMap.get("city"));
                Log.e("Login Actitity", "city" + city);
                User.getInstance().setCity(LoginActivity.this, city);
                /**
                 * 第三方登录传入的手机号
                 */
                if (User.getInstance().isThirdLogin(LoginActivity.this)) {
                    // String.valueOf turns a missing "phone" entry into the text "null", which is
                    // not equal to "", so in that case the activity finishes instead of prompting.
                    String phone = String.valueOf(dataMap.get("phone"));
                    if (phone.equals("")) {
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        phoneBindDialog();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable throwble) {
                Log.e("LoginActivity", "getInfo error:" + throwble.toString());
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "服务器错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 手机号码绑定dialog
     */
    private void phoneBindDialog() {
        View view = getLayoutInflater().inflate(R.layout.phone_bind_finish_dialog, null);
        phone_bind_dialog = new AlertDialog.Builder(this).create();
        phone_bind_dialog.setView(view);
        phone_bind_dialog.show();
        TextView biaoti = (TextView) view.findViewById(R.id.phone_bind_tishi);
        biaoti.setText("手机绑定提示");
        TextView xiangqing = (TextView) view.findViewById(R.id.phone_bind_xiangqing);
        xiangqing.setText("绑定手机号能有效的保证您的数据安全");

        Button hebing = (Button) view.findViewById(R.id.now_hebing);
        hebing.setText("立即绑定");

        Button cancle = (Button) view.findViewById(R.id.no_hebing);
        cancle.setText("暂不需要");

        hebing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network connection, this screen closes and PhoneBind opens; without one,
                // only a toast is shown and the activity stays open. In both cases the dialog is
                // dismissed.
                if (Config.checkNetwork(LoginActivity.this)) {
                    finish();
                    startActivity(new Intent(LoginActivity.this, PhoneBind.class));
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                }
                phone_bind_dialog.dismiss();
            }

        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_bind_dialog.dismiss();
                finish();
            }
        });


    }

    /**
     * 登录成功后是否把本地数据导入
     */
    private void showDialog() {
        // Asks whether fog dots stored under uid "-1" should be moved to the logged-in account.
        // Both answers mark the import as done with Config.setDataImport, so update does not offer
        // it again, and both continue to getAccountInfo.
        View view = getLayoutInflater().inflate(R.layout.phone_bind_finish_dialog, null);
        final AlertDialog jiluDialog = new AlertDialog.Builder(this).create();
        jiluDialog.setView(view);
        jiluDialog.show();
        TextView biaoti = (TextView) view.findViewById(R.id.phone_bind_tishi);
        biaoti.setText("提示");
        TextView xiangqing = (TextView) view.findViewById(R.id.phone_bind_xiangqing);
        xiangqing.setText("是否把本地数据导入此账号？");

        Button hebing = (Button) view.findViewById(R.id.now_hebing);
        hebing.setPadding(70, 10, 70, 10);
        hebing.setText("是");

        Button cancle = (Button) view.findViewById(R.id.no_hebing);
        cancle.setPadding(70, 10, 70, 10);
        cancle.setText("否");

        hebing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jiluDialog.dismiss();
                String userid = Config.getInstance().getUid(LoginActivity.this);
                Log.i("userid_data", "" + DBUtils.fogDotsCount(userid));
                // A separate progress dialog, distinct from the field of the same name, is shown
                // around the transfer. Because the transfer call returns before dismiss runs, the
                // dialog closes as soon as the dots have moved.
                final CustomDialog dialog = new CustomDialog(LoginActivity.this, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
                TextView mMessage = (TextView) dialog.findViewById(R.id.message);
                mMessage.setTextSize(12);
                mMessage.setText("正在导入,请稍等......");
                dialog.show();
                // Moves every fog dot stored under uid "-1" to the uid currently held by Config;
                // fogDotsCount is logged beforehand only for tracing.
                DBUtils.transferFogDots("-1", Config.getInstance().getUid(LoginActivity.this));
                Config.setDataImport(LoginActivity.this, true);
                dialog.dismiss();
                getAccountInfo();
            }

        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jiluDialog.dismiss();
                Config.setDataImport(LoginActivity.this, true);
                Log.e("dataimport", "isdataimate: " + Config.isDataImport(LoginActivity.this));
                getAccountInfo();
            }
        });
    }

    public void onResume() {
        // The shared progress dialog is dismissed on resume only when from equals "Wechat".
        if (from != null && !from.equals("") && from.equals("Wechat")) {
            dialog.dismiss();
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Finishing first and setting the slide-right transition gives the back key the same exit
        // animation as the back button in onClick.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * Called when the fog download ends. arg must be a non-null Boolean, because it is unboxed
     * here; false only produces a failure toast, and the import decision still runs.
     */
    @Override
    public void update(Observable o, Object arg) {
        Log.e("login ac", "dev 下载完成");
        // Removing all observers makes this a one-shot callback, so later notifications from the
        // same DownloadUtils cannot start the import or account flow a second time.
        o.deleteObservers();
        boolean downloaded = (Boolean) arg;
        if (!downloaded) {
            Toast.makeText(LoginActivity.this, "迷雾下载失败", Toast.LENGTH_SHORT).show();
        }

        boolean dotsImport = false;
        boolean flag = false;
        boolean dataImport = false;
        // A non-zero count of dots under uid "-1" means there is local data that could be
        // imported.
        long maxfogdots = DBUtils.fogDotsCount("-1");
        if (maxfogdots != 0) {
            dotsImport = true;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // today is formatted as yyyy-MM-dd in the device's default time zone and compared with the
        // date Config stores for the current uid; flag is set only when DateUtils.compare_date
        // returns 0.
        String today = formatter.format(Calendar.getInstance().getTime());
        if (DateUtils.compare_date(today, Config.getInstance().getData(this, Config.getInstance().getUid(this))) == 0) {
            flag = true;
        }
        if (!Config.isDataImport(this)) {
            dataImport = true;
        }

        Log.e("config", "" + dataImport + flag);
        // The import dialog needs all three conditions. For example, with 5 dots under "-1", a
        // matching date and no earlier import, the dialog appears; if any one condition fails, the
        // account lookup starts directly.
        if (dotsImport && flag && dataImport) {
            dialog.dismiss();
            showDialog();
        } else {
            getAccountInfo();
        }
    }

    /**
     * Downloads this user's events and saves each new one as a local Event. It runs only when the
     * user has no stored address records, and it reads the token, uid and allNews already set by
     * loginSucceed.
     */
    private void getEvent() {
        strList = new ArrayList<String>();
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("imei", Config.getDeviceId(this));
        params.put("platform", "android");
        // lasttime is always sent as 0 from this method.
        params.put("lasttime", 0);
        HttpRestClient.post("http://api.service.example/event/lists", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "网络数据请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!StringUtils.isNullOrEmpty(responseString)) {
                    Log.e("xyz", responseString + "s111111111111111111111");
                }
                try {
                    if (responseString != null && !responseString.equals("")) {
                        //服务端返回的事件数据集合
                        ServiceEvent getEventBean = FastJsonTools.parseObject(responseString, ServiceEvent.class);
                        Log.e("xyz", getEventBean + "s");
                        if (getEventBean != null) {
                            int result = getEventBean.getResult();
                            // Items are processed only when result equals 1; any other result
                            // shows the "事件数据为空" toast, and a null parse result does nothing.
                            if (result == 1) {
                                List<ServiceEvent.DataBean> data = getEventBean.getData();
                                if (data.size() > 0) {
                                    for (int j = 0; j < data.size(); j++) {
                                        // Each item has its own try block, so a bad number or icon
                                        // index in one item is logged, strList is cleared, and the
                                        // loop moves on to the next item.
                                        try {
                                        isapp = true;
                                        sb = null;
                                        ServiceEvent.DataBean dataBean = data.get(j);
                                        String latitude = dataBean.getLatitude();
                                        String longitude = dataBean.getLongitude();
                                        String site = dataBean.getSite();
                                        String title = dataBean.getTitle();
                                        String summary = dataBean.getSummary();
                                        String icon = dataBean.getIcon();
                                        String dateline = dataBean.getDateline();
                                        String status = dataBean.getStatus();
                                        String staytime = dataBean.getStaytime();
                                        Log.e("xyz", data.get(j).getPics() + "data.get(j).getPics()");
                                        if (data.get(j).getPics() != null && data.get(j).getPics().size() != 0) {
                                            List<ServiceEvent.DataBean.PicsBean> pics = data.get(j).getPics();
                                            for (int d = 0; d < pics.size(); d++) {
                                                String localpic = pics.get(d).getPic();
                                                strList.add(localpic);
                                            }
                                            // Picture paths are joined with "~" and the trailing
                                            // separator is removed, so "a.jpg" and "b.jpg" become
                                            // "a.jpg~b.jpg".
                                            if (strList.size() > 0) {
                                                sb = new StringBuilder();
                                                for (String bs : strList) {
                                                    sb.append(bs).append("~");
                                                }
                                                if (sb.length() > 0) {
                                                    sb.deleteCharAt(sb.length() - 1);
                                                }
                                            }
                                        }

                                        // Only status "0" counts as untagged; every other value,
                                        // including an empty string, is tagged "已标注". A null
                                        // status throws and is caught for that item.
                                        if (status.equals("0")) {
                                            statu = "未标注";
                                        } else {
                                            statu = "已标注";
                                        }
                                        // dateline, icon and staytime are parsed before the
                                        // duplicate check, so a non-numeric value causes the item
                                        // to be skipped even if it would have been a duplicate.
                                        String date_yyyy_mm_dd_mm_ss = DateUtils.getDate_yyyy_MM_dd_mm_ss(Long.parseLong(dateline));
                                        String date_yyyy_mm_dd = DateUtils.getDate_yyyy_MM_dd(Long.parseLong(dateline));
                                        // The icon selects a picsTag entry. For example, icon "3"
                                        // gives "event/04", while a value outside 0 to 17 throws
                                        // and the item is skipped.
                                        int ic = Integer.parseInt(icon);
                                        String s1 = picsTag[ic];
                                        long l = Long.parseLong(staytime);
                                        String time = DateUtils.getTime(l);
                                        // Duplicates are found by comparing each stored Event's
                                        // timestamp with dateline, using the allNews list loaded
                                        // before the request was sent.
                                        for (Event allNew : allNews) {
                                            if (allNew.getTimestamp() == Long.parseLong(dateline)) {
                                                isapp = false;
                                                strList.clear();
                                            }
                                        }
                                        if (isapp) {
                                            Event event = new Event();
                                            event.setLongitude(Double.parseDouble(longitude));
                                            event.setLatitude(Double.parseDouble(latitude));
                                            event.setStaytime(Long.parseLong(staytime));
                                            event.setHour(time);
                                            event.setContent(summary);
                                            event.setTitle(title);
                                            event.setDate(date_yyyy_mm_dd);
                                            event.setData(date_yyyy_mm_dd_mm_ss);
                                            event.setAddress(site);
                                            event.setAddchange(site);
                                            event.setTimestamp(Long.parseLong(dateline));
                                            event.setTag(statu);
                                            event.setMod(0);
                                            event.setUid(uid);
                                            Log.e("xyz",uid+"uid.size");
                                            event.setUrl(s1);
                                            // sb is null when the item has no pictures, and in
                                            // that case the local URL is stored as an empty
                                            // string; otherwise the joined path string is stored.
                                            if (sb == null || sb.equals("")) {
                                                event.setLocalurl("");
                                            } else {
                                                event.setLocalurl(sb.toString());
                                            }
                                            event.save();
                                            strList.clear();
                                        }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            strList.clear();
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "事件数据为空", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
