/*
 * Completes sign-up after the phone step: the user picks an avatar and a nickname, and the next
 * button runs a chain of callbacks. checkNick runs the nickname check, then the avatar upload if a
 * picture was picked, then register with the phone, password and code from the incoming intent.
 * Any failure ends in failed(), which hides the progress dialog and shows the message. On success,
 * registered() starts the first-registration service once per device, applies the caller's "flag"
 * and closes the screen.
 */
package com.caltadex.track;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.global.Config;
import com.caltadex.track.service.LocationService;
import com.caltadex.track.service.NetworkService;
import com.caltadex.track.utils.RegisterUtils;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * 注册第二步: 头像与昵称。昵称经 /user/check_username 检查, 头像经 /user/upload_avatar 上传,
 * 然后 /user/register 注册; 新账号在本机的第一次注册时, 本机未登录时的记录归入新账号。
 */
public class SetupInfo extends BaseActivity implements View.OnClickListener {
    private static final int PICK_HEAD = 1;

    private EditText nickEdit;
    private ImageView head;
    /**
     * Set only after a picked image has been fully copied to the cache; null means no avatar, and
     * registration then sends an empty avatar URL.
     */
    private File headFile;
    private CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_pi);
        nickEdit = (EditText) findViewById(R.id.nickname);
        head = (ImageView) findViewById(R.id.head);
        head.setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // The loading dialog stays up while the network chain runs and is dismissed by failed() or
        // registered().
        dialog = new CustomDialog(this, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
        ((TextView) dialog.findViewById(R.id.message)).setText(R.string.loading);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head:
                // Any image type is accepted, and the pick returns to onActivityResult under
                // PICK_HEAD.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_HEAD);
                break;
            case R.id.next:
                String nick = nickEdit.getText().toString().trim();
                // The name is checked before the network, so an invalid nickname never reaches the
                // server; the dialog is shown only after both checks pass.
                if (!StringUtils.isValidName(nick)) {
                    Toast.makeText(this, R.string.invalid_nick, Toast.LENGTH_SHORT).show();
                } else if (!Config.checkNetwork(this)) {
                    Toast.makeText(this, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                } else {
                    dialog.show();
                    checkNick(nick);
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_HEAD || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // Every pick overwrites the same cache file, head.png, so only the latest picture is kept.
        File file = new File(getCacheDir(), "head.png");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop, and the try block
            // closes both streams.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            headFile = file;
            head.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkNick(final String nick) {
        RegisterUtils.checkNick(this, nick, new RegisterUtils.checkNickListener() {
            @Override
            public void onSuccess(String response) {
                // Without a picture the upload step is skipped.
                if (headFile == null) {
                    register(nick, "");
                    return;
                }
                RegisterUtils.uploadAvatar(SetupInfo.this, headFile, new RegisterUtils.uploadAvatarListener() {
                    @Override
                    public void onSuccess(String headUrl) {
                        // A success callback that reports a null URL counts as an upload failure,
                        // the same as onFailure.
                        if (headUrl == null) {
                            failed("头像上传失败");
                        } else {
                            register(nick, headUrl);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        failed("头像上传失败");
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                failed(throwable.getMessage());
            }
        });
    }

    private void register(String nick, String headUrl) {
        Intent intent = getIntent();
        // The phone, password and verification code come from the extras of the intent that opened
        // this screen.
        RegisterUtils.register(this, intent.getStringExtra("phone"), nick, intent.getStringExtra("pwd"),
                intent.getStringExtra("verify"), headUrl, new RegisterUtils.registerListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // The result is read as a string, so a numeric 1 also matches because
                            // getString converts it; any other result shows the server's error
                            // text, and a response that cannot be parsed shows the parse error.
                            if (!"1".equals(object.getString("result"))) {
                                failed(object.getString("error"));
                                return;
                            }
                        } catch (Exception e) {
                            failed(e.getMessage());
                            return;
                        }
                        registered();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        failed(throwable.getMessage());
                    }
                });
    }

    private void failed(String message) {
        dialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** The new uid is stored; the flag rules of a login follow. */
    private void registered() {
        dialog.dismiss();
        Toast.makeText(this, R.string.registe_info, Toast.LENGTH_SHORT).show();
        // The first-registration action goes to NetworkService only while the stored flag is set,
        // and the flag is cleared right after, so a later sign-up on this device skips it.
        if (Config.isFirstRegiste(this)) {
            startService(new Intent(this, NetworkService.class).setAction(NetworkService.ACTION_FIRST_REGISTE));
            Config.setFirstRegiste(this, false);
        }
        String flag = getIntent().getStringExtra("flag");
        // A "login" flag defers to the "home_setting" extra, which then decides where this screen
        // leads.
        if ("login".equals(flag)) {
            flag = getIntent().getStringExtra("home_setting");
        }
        // The accomplish check is reset on every registration, while the tag is set to "1" only
        // for the "accomplish" route.
        Config.getInstance().setAccomplishCheck(this, false);
        if ("accomplish".equals(flag)) {
            Config.getInstance().setAccomplishTag(this, "1");
        }
        // "home" opens MainActivity; no flag restarts LocationService by stopping and then
        // starting it; any other flag just closes this screen.
        if ("home".equals(flag)) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (StringUtils.isNullOrEmpty(flag)) {
            stopService(new Intent(this, LocationService.class));
            startService(new Intent(this, LocationService.class));
        }
        finish();
    }
}
