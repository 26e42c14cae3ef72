/*
 * Runs the launch screen that gates entry to the game behind an optional notice dialog, a user and
 * privacy agreement and a runtime permission request, then hands off to a game activity that a
 * subclass builds. onCreate sets up an immersive full-screen layout, wires the agreement views and
 * calls jump2Game, which leads to startGameActivity; that either shows the agreement dialog or
 * posts HANDLE_JUMP_GAME to the static handler. The handler, the checkbox click and the permission
 * callbacks all end in realStartGameActivity, which starts the built intent and finishes this
 * activity. Agreement is stored as 0 or 1 in a private preferences file. isProtocolTextClickable
 * is shared by the click listeners, the handler and onResume, and holds back launches while an
 * agreement page is open.
 */
package com.lannoria.gamelib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lannoria.common.utils.PermissionAlert;
import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.common.utils.ZGAndroidUtils;
import com.lannoria.common.view.UserPrivacyAgreementAlert;
import com.lannoria.gamelib.function.activity.LannoRiaWebActivity;
import com.lannoria.gamelib.plugin.sdk.ThirdSdkPush;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.report.ReportManager;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BasePrefsUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public abstract class ZenLoginActivity extends Activity
{
    /////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////// Field /////////////////////////////////////////////

    private final static String SP_TAG_HUAWEI_PERMISSION_LAST_REQUEST_TIME = "PERMISSION_REQUEST_TIME";
    /**
     * Key under which the agreement flag is stored; its value is USER_AGREE_PROTOCOL_TAG (1) or
     * USER_NOT_AGREE_PROTOCOL_TAG (0).
     */
    private final static String SP_TAG_PRIVACY_AGREEMENT_STATUE = "HAD_AGREED";
    protected static final String TAG = "ZenLoginActivity";
    protected static String mIsFromThirdSDKGameHall = "";

    protected Activity mActivity;
    private ImageView mUserAgreeIv;
    private TextView mUserProtocolTv, mPrivacyProtocolTv;
    private LinearLayout mProtocolLayout;
    private VideoView mVideoView;
    private RelativeLayout mRootView;
    private static final int USER_NOT_AGREE_PROTOCOL_TAG = 0;
    private static final int USER_AGREE_PROTOCOL_TAG = 1;

    private static final int HANDLE_JUMP_GAME = 0;
    private boolean isCanJumpGameActivity = true;
    /**
     * Cleared when an agreement page is opened or the permission stage begins, and set back to
     * true in every onResume; while false, a HANDLE_JUMP_GAME message does not start the game and
     * repeat taps on the agreement texts are ignored.
     */
    private boolean isProtocolTextClickable = true;

    /**
     * Holds the activity through a WeakReference, so a pending delayed message does not keep a
     * destroyed activity alive; a message arriving after the activity is gone or finishing is
     * dropped.
     */
    static class ZenLoginHandler extends Handler {
        private final WeakReference<ZenLoginActivity> mActivity;

        public ZenLoginHandler(ZenLoginActivity activity) {
            this.mActivity = new WeakReference<ZenLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ZenLoginActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                ZGLog.i(TAG, "Activity is Null or isFinishing!!");
                return;
            }
            ZGLog.i(TAG, "isProtocolTextClickable:" + activity.isProtocolTextClickable + " isNotNeedUserAgree:" + activity.isNotNeedUserAgree());
            switch (msg.what) {
                case HANDLE_JUMP_GAME:
                    // Plugin init runs for every HANDLE_JUMP_GAME message that reaches this point,
                    // even when the checks below then hold back the launch.
                    GameSDKJava.sGameApp.doPlguinInit();

                    if (activity.isProtocolTextClickable && activity.isNotNeedUserAgree()) {
                        activity.realStartGameActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static, so it is replaced by each new instance in onCreate; later messages target whichever
     * activity created it last.
     */
    private static  ZenLoginHandler zenLoginHandler;




    /////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////// Override Method ////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The two arrays are parallel: argument types and argument values in the same order,
        // passed with the method name to ThirdSdkPush.invoke.
        Class<?>[] argsClass = new Class[] {  Bundle.class, Intent.class};
        Object[] args = new Object[] { savedInstanceState, getIntent()};
        if(getIntent().getExtras() != null){
            Log.e("sandro", "intent = " + getIntent().getExtras().getString("title"));
            Log.e("sandro", "intent = " + getIntent().getExtras().getString("text"));
        }
        new ThirdSdkPush().invoke("onCreate",argsClass,args);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                        // hide nav bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                        // hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN

                        // sticky immersive mode
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        ZGAndroidUtils.setDisplayCutoutMode(getWindow());
        mActivity = this;
        setContentView(R.layout.lannoria_login_activivty_protocol_layout);

        initView();

        // Must be created before jump2Game, because startGameActivity can post to it at once
        // through notNeedAgreement.
        zenLoginHandler = new ZenLoginHandler(this);
        jump2Game();
    }

    protected void jump2Game() {
        // The notice dialog is shown only when base info is loaded and enables it; on confirm the
        // "isFirstTips" flag is stored as false before continuing, and on cancel the activity
        // finishes without starting the game.
        if (GameSDKJava.sGameBaseInfo != null && GameSDKJava.sGameBaseInfo.isOpenPermissionDialog()) {
            AndroidUtils.showAlertDialog(this, R.string.permission_dialog_title, R.string.permission_dialog_message,
                    (dialog, which) -> {
                        SharedPreferences sp = getSharedPreferences("Permission_Tips", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isFirstTips", false);
                        editor.apply();

                        dialog.dismiss();
                        startGameActivity();
                    },
                    (dialog, which) -> finish());
        } else {
            startGameActivity();
        }

    }

    protected void startGameActivity() {
        ZGLog.i(TAG, "startGameActivity");
        // For example, a first launch with nothing stored reads 0, so needAgreement runs unless
        // the config hides the privacy dialog.
        if (isNotNeedUserAgree()) {
            notNeedAgreement();
        } else {
            needAgreement();
        }
    }

    private void notNeedAgreement() {
        ZGLog.i(TAG, "notNeedAgreement");
        // The checkbox image mirrors the agreement state: selected when agreement is already
        // recorded or not required, default when it must still be asked.
        mUserAgreeIv.setImageResource(R.drawable.lannoria_icon_check_selected);
        zenLoginHandler.sendEmptyMessage(HANDLE_JUMP_GAME);
    }

    private void needAgreement() {
        ZGLog.i(TAG, "needAgreement");
        mUserAgreeIv.setImageResource(R.drawable.lannoria_icon_check_default);
        showUserPrivacyDialog();
    }

    private void initView() {
        mRootView = findViewById(R.id.login_activity_roomview);
        // 隐私协议相关
        mProtocolLayout = findViewById(R.id.lannoria_prompt_linearlayout);
        mProtocolLayout.setVisibility(View.GONE);
        mUserAgreeIv = findViewById(R.id.lannoria_prompt_check_img);
        mUserProtocolTv = findViewById(R.id.tv_user_agreement);
        mPrivacyProtocolTv = findViewById(R.id.tv_privacy_agreement);
        // Tapping the checkbox records agreement and launches straight away, without going through
        // the handler or the isProtocolTextClickable check.
        mUserAgreeIv.setOnClickListener(v -> {
            ZGLog.i(TAG, "click mUserAgreeIv");
            saveIntInCurrentSp(SP_TAG_PRIVACY_AGREEMENT_STATUE, USER_AGREE_PROTOCOL_TAG);
            mUserAgreeIv.setImageResource(R.drawable.lannoria_icon_check_selected);
            realStartGameActivity();
        });
        mUserProtocolTv.setOnClickListener(v -> {
            ZGLog.i(TAG, "展示用户协议 isProtocolTextClickable:" + isProtocolTextClickable);
            // The guard stops a double tap from opening two pages. Opening the page also resets
            // stored agreement to 0, so when the user returns, onResume schedules no automatic
            // jump unless the config hides the dialog.
            if (isProtocolTextClickable) {
                isProtocolTextClickable = false;

                mUserAgreeIv.setImageResource(R.drawable.lannoria_icon_check_default);
                saveIntInCurrentSp(SP_TAG_PRIVACY_AGREEMENT_STATUE, USER_NOT_AGREE_PROTOCOL_TAG);
                Intent intent = new Intent(this, LannoRiaWebActivity.class);
                intent.putExtra("protocol", "userAgreement");
                startActivity(intent);
            }
        });
        mPrivacyProtocolTv.setOnClickListener(v -> {
            ZGLog.i(TAG, "展示隐私协议 isProtocolTextClickable:" + isProtocolTextClickable);
            if (isProtocolTextClickable) {
                isProtocolTextClickable = false;

                mUserAgreeIv.setImageResource(R.drawable.lannoria_icon_check_default);
                saveIntInCurrentSp(SP_TAG_PRIVACY_AGREEMENT_STATUE, USER_NOT_AGREE_PROTOCOL_TAG);
                Intent intent = new Intent(this, LannoRiaWebActivity.class);
                intent.putExtra("protocol", "privacyAgreement");
                startActivity(intent);
            }
        });
    }

    private void showUserPrivacyDialog() {
        ZGLog.i(TAG, "showUserPrivacyDialog");
        // The four callbacks are, in order: disagree, agree, show user agreement and show privacy
        // agreement. Disagree opens a second dialog whose first action kills the whole process and
        // whose second shows this dialog again.
        UserPrivacyAgreementAlert.UserPrivacyAgreementDialog(this,
                // 点击不同意
                () -> UserPrivacyAgreementAlert.ReconfirmDialog(this,
                        () -> {
                            // 点击不同意后弹出的不同意退出页面
                            android.os.Process.killProcess(android.os.Process.myPid());
                        },
                        // 重新再弹出用户协议隐私协议指引弹框
                        this::showUserPrivacyDialog
                ),
                () -> {
                    ZGLog.i(TAG, "同意 不处理");
                    mUserAgreeIv.setImageResource(R.drawable.lannoria_icon_check_selected);
                    saveIntInCurrentSp(SP_TAG_PRIVACY_AGREEMENT_STATUE, USER_AGREE_PROTOCOL_TAG);
                    // Launch goes through the handler, so it happens only if
                    // isProtocolTextClickable is still true when the message is handled.
                    zenLoginHandler.sendEmptyMessage(HANDLE_JUMP_GAME);
                },
                () -> {
                    ZGLog.i(TAG, "展示用户协议");
                    // Unlike the on-screen text listeners, these dialog links do not reset the
                    // stored agreement flag.
                    if (isProtocolTextClickable) {
                        isProtocolTextClickable = false;

                        Intent intent = new Intent(this, LannoRiaWebActivity.class);
                        intent.putExtra("protocol", "userAgreement");
                        startActivity(intent);
                    }
                },
                () -> {
                    ZGLog.i(TAG, "展示隐私协议");
                    if (isProtocolTextClickable) {
                        isProtocolTextClickable = false;

                        Intent intent = new Intent(this, LannoRiaWebActivity.class);
                        intent.putExtra("protocol", "privacyAgreement");
                        startActivity(intent);
                    }
                });
    }

    protected void showPermissionDialog() {
        ZGLog.i(TAG, "showPermissionDialog 隐私协议阶段已完成 开始申请权限");
        // Clearing the flag makes a queued HANDLE_JUMP_GAME message skip the launch, and makes the
        // next onResume post a delayed jump if agreement is already recorded.
        isProtocolTextClickable = false;

        String[] permissions = buildPermissionList();
        // If every listed permission is already held, the request is skipped and the game starts
        // at once.
        if (PermissionUtils.hasPermissions(this, permissions)) {
            realStartGameActivity();
        } else {
            PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(String[] perms) {
                    ZGLog.i(TAG, "onPermissionsGranted" + Arrays.toString(perms));
                    realStartGameActivity();
                }

                // 被拒绝权限时弹窗
                @Override
                public void onPermissionsDenied(String[] perms) {
                    ZGLog.e(TAG, ("onPermissionsDenied" + Arrays.toString(perms)));
                    dealWithPermissionDenied(perms, this);
                }
            }, permissions);
        }
    }

    /**
     * 处理权限弹窗被拒绝的情况,用于动态添加权限或者修改被拒绝的行为下的处理方式
     *
     * @param perms    权限的str数组
     * @param callback PermissionCallbacks的实现类
     */
    protected void dealWithPermissionDenied(String[] perms, PermissionUtils.PermissionCallbacks callback) {
        String storagePermission = "android.permission.READ_EXTERNAL_STORAGE";
        boolean storagePermissionExist = false;
        boolean storagePermissionState = false;
        // Only READ_EXTERNAL_STORAGE is examined; any other denied permission never changes the
        // outcome.
        for (int i = 0; i < perms.length; i++) {
            //判断是否有读写权限
            if (perms[i].equals(storagePermission)) {
                //如果有读写权限，判断是否需要向玩家解释权限用途
                storagePermissionState = PermissionUtils.shouldShowRequestPermissionRationale(mActivity, perms[i]);
                storagePermissionExist = true;
            }
        }
        ZGLog.e(TAG, (Arrays.asList("storagePermExist", storagePermissionExist, "storagePermState", storagePermissionState)).toString());
        //仅在首次拒绝存储权限时再次提示或跳转系统设置，其余情况直接进入游戏
        boolean firstTry = BasePrefsUtils.getInstance().getInt("zg_first_try", 0) == 0;
        // The prompt appears at most once while "zg_first_try" persists, because the flag is saved
        // as 1 before any dialog opens. Example: denied [READ_EXTERNAL_STORAGE] on the first try
        // with rationale true shows the tips dialog with the same callback; with rationale false
        // it opens the settings prompt; denied [CAMERA] goes straight to the game.
        if (storagePermissionExist && firstTry) {
            BasePrefsUtils.getInstance().saveInt("zg_first_try", 1);

            if (storagePermissionState) {
                //此处为弹窗解释并且让玩家再次点击权限弹窗
                PermissionAlert.showPermissionDialogTips(mActivity, getResources().getString(R.string.permission_desc), callback, perms);

            } else {
                //此处为跳转到系统授权界面
                // 手动申请权限的弹窗
                PermissionAlert.jumpSettings(mActivity, getResources().getString(R.string.permission_desc), new PermissionAlert.Callback() {

                    // Both outcomes of the settings prompt continue into the game, so refusing
                    // there does not block entry.
                    @Override
                    public void onFinish() {
                        realStartGameActivity();
                    }

                    @Override
                    public void onCancel(String content) {
                        realStartGameActivity();
                    }
                });
            }
        } else {
            realStartGameActivity();
        }
    }

    protected void realStartGameActivity() {
        Log.i(TAG, "realStartGameActivity 跳转GameActivity");
        ReportManager.getInstance().eventReport(5, 5002, "");
        // A null intent from the subclass means nothing is started, but finish still runs, so the
        // login screen always closes here.
        Intent intent = buildGameIntent();
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    /**
     * Subclasses supply the game activity intent; returning null ends the launch flow with no new
     * activity.
     */
    protected abstract Intent buildGameIntent();

    protected int getIntInCurrentSp(String key) {
        SharedPreferences preferences = getSharedPreferences("ZG_" + "USER_PRIVACY_AGREEMENT_STATUE", MODE_PRIVATE);
        // Defaults to USER_NOT_AGREE_PROTOCOL_TAG, so a key never written counts as not agreed.
        return preferences.getInt(key, USER_NOT_AGREE_PROTOCOL_TAG);
    }

    /**
     * Writes to the same "ZG_USER_PRIVACY_AGREEMENT_STATUE" file that getIntInCurrentSp reads;
     * apply() stores asynchronously, but the in-memory value is visible to reads at once.
     */
    protected void saveIntInCurrentSp(String key, int value) {
        SharedPreferences settings = getSharedPreferences("ZG_" + "USER_PRIVACY_AGREEMENT_STATUE", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets PermissionUtils call the granted or denied callback set up in
        // showPermissionDialog.
        PermissionUtils.dealRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 添加权限需要完成的功能，子类还可根据自身业务重写此方法
     *
     * @return 权限申请需要操作的功能
     */
    protected abstract String[] buildPermissionList();

    @Override
    protected void onResume() {
        super.onResume();
        ZGLog.i("ZenLoginActivity", "onResume");

        // The flag is false only after an agreement page or the permission stage was opened.
        // Coming back with agreement recorded schedules the jump 2000 ms later; the first onResume
        // after onCreate schedules nothing, because the flag starts as true.
        if (!isProtocolTextClickable && isNotNeedUserAgree()) {
            zenLoginHandler.sendEmptyMessageDelayed(HANDLE_JUMP_GAME, 2000);
        }
        isProtocolTextClickable = true;
    }

    private boolean isNotNeedUserAgree() {
        // True when the config hides the privacy dialog or the stored flag equals 1; any other
        // stored value, including the default 0, requires agreement.
        return ZGBaseConfigHelper.getInstance().getBaseInfo().isHidePrivacyDialog() || getIntInCurrentSp(SP_TAG_PRIVACY_AGREEMENT_STATUE) == USER_AGREE_PROTOCOL_TAG;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest launch intent
        // instead of the one from onCreate.
        setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared while the activity is stopped and set again in onRestart.
        isCanJumpGameActivity = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isCanJumpGameActivity = true;
    }
}
