/*
 * Settings screen with rows for clearing the cache, sending feedback, opening the user agreement
 * and checking for a new version, plus a tv_out view that is shown only while MyApp.u is non-null.
 * Every tap goes through onClick. The cache row opens a confirmation dialog built in initViews.
 * The agreement and version rows send requests through AsyncHttpClientUtil and pass loadingDialog
 * into DefaultAsyncCallback. A version reply is parsed by doRes into a VersionBean and shown by
 * popUpdateAppWindow, whose buttons run one of two downloadApk overloads on a worker thread. Those
 * threads pass the APK to installApk and report back through handler with message codes 1 and -1.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.InnerWebActivity;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.bean.VersionBean;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.dialog.MyDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.DataCleanManager;
import com.ellaza.weigongbao.app.util.DownLoadManager;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.widget.keyvaluerow.KeyValueRow;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Confirmation dialog for clearing the cache. It is created and wired once in initViews and
     * reused on every tap of row_cache.
     */
    private MyDialog dialog;
    /**
     * A single spinner shared by the agreement request, the version request and loginAgain.
     */
    private LoadingDialog loadingDialog;
    private KeyValueRow row_advice, row_cache, row_agreement, row_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, because initViews looks up every row by id.
        setContentView(R.layout.activity_set);
        initTitleBar("设置");
        initViews();
        initDatas();
        // When MyApp.u is null the tv_out view is removed from the layout, so the tv_out branch of
        // onClick can fire only while it is set.
        if (MyApp.u == null) {
            findViewById(R.id.tv_out).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        dialog = new MyDialog(mContext);
        loadingDialog = new LoadingDialog(mContext);
        dialog.setMsg("确定要清除缓存？");
        dialog.setTwoBtnOut();
        // This listener runs only on a later tap, by which time row_cache has been assigned
        // further down, so it never sees a null row.
        dialog.setOnTrueOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除缓存
                DataCleanManager.clearAllCache(mContext);
                // The label is set to a fixed "0KB" instead of reading the size again from
                // DataCleanManager.
                row_cache.setKeyRight("0KB");
                dialog.dismiss();
            }
        });
        dialog.setOnFalseOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        findViewById(R.id.tv_out).setOnClickListener(this);
        row_cache = (KeyValueRow) findViewById(R.id.row_cache);
        row_cache.setKey("清除缓存");
        row_cache.setImg(R.drawable.ico_setting_01);
        // getTotalCacheSize can throw. The exception is only logged, and the row is left with no
        // size text.
        try {
            row_cache.setKeyRight(DataCleanManager
                    .getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        row_cache.setOnClickListener(this);
        row_advice = (KeyValueRow) findViewById(R.id.row_advice);
        row_advice.setKey("意见反馈");
        row_advice.setImg(R.drawable.ico_suggestions);
        row_advice.setOnClickListener(this);
        row_agreement = (KeyValueRow) findViewById(R.id.row_agreement);
        row_agreement.setKey("用户协议");
        row_agreement.setImg(R.drawable.ico_setting_02);
        row_agreement.setOnClickListener(this);
        row_version = (KeyValueRow) findViewById(R.id.row_version);
        row_version.setKey("版本信息");
        row_version.setImg(R.drawable.ico_setting_03);
        row_version.setOnClickListener(this);
        // If getVersionName throws, the row simply has no right-hand text.
        try {
            row_version
                    .setKeyRight("当前版本v" + MyApp.getInstance().getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initDatas() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.row_advice:
                startActivity(new Intent(mContext, AdviceSendActivity.class));
                break;
            case R.id.row_cache:
                dialog.show();//清除缓存
                break;
            case R.id.row_agreement:
                userservice();
                break;
            case R.id.row_version:
                // checkVersion receives the version name string from MyApp. If reading it throws,
                // no request is sent and nothing is shown.
                try {
                    checkVersion(MyApp.getInstance().getVersionName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_out:
                loginAgain(loadingDialog);
                break;
        }

    }

    /**
     * 用户协议
     */
    private void userservice() {
        // The spinner is shown before the request and handed to DefaultAsyncCallback together with
        // the context.
        loadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).userService(
                new DefaultAsyncCallback(mContext, loadingDialog) {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            LogUtil.i("服务和条款:" + result);
                            JSONObject json = new JSONObject(result);
                            // Only code 200 navigates. Any other code, or a missing code, data or
                            // link key (JSONException), leaves the user here with only a log
                            // entry.
                            if (json.getInt("code") == 200) {
                                String link = json.getJSONObject("data").getString("link");
                                Intent intent = new Intent(mContext, InnerWebActivity.class);
                                intent.putExtra("KEY_URL", link);
                                intent.putExtra("KEY_TITLE", "用户协议");
                                // The link and title travel as the KEY_URL and KEY_TITLE extras,
                                // which InnerWebActivity loads.
                                SetActivity.this.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 检查版本更新
     *
     * @param version 当前版本code
     */
    private void checkVersion(final String version) {
        loadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).checkVersion(version,
                new DefaultAsyncCallback(mContext, loadingDialog) {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        doRes(result, version);
                    }
                });
    }

    private void doRes(String result, String version) {
        try {
            LogUtil.i("版本更新:" + result);
            JSONObject json = new JSONObject(result);
            // A non-200 reply shows the server's msg as a toast. A JSON error on either path is
            // only logged.
            if (json.getInt("code") == 200) {
                // flag 0 选择更新 1 强制更新
                String data = json.getString("data");
                // data is read as raw text and decoded by Gson, so it must be JSON object text
                // that matches VersionBean's fields.
                VersionBean versionBean = new Gson().fromJson(data, VersionBean.class);
                String link = versionBean.getLink();
                // A null link means there is nothing to download, so no dialog appears and the
                // user gets no feedback.
                if (link != null) {
                    popUpdateAppWindow(versionBean);
                }
            } else {
                Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 展示更新框
    private void popUpdateAppWindow(final VersionBean versionBean) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_scroll_txt, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(v);
        builder.setTitle("提醒");
        ((TextView) v.findViewById(R.id.updatetv)).setText(versionBean.getContent());
        // flag 0 is an optional update, with a download button and a dismiss button. flag 1 is
        // forced: it has only the download button and setCancelable(false), so back or an outside
        // tap cannot close it. Any other flag shows the notes with no buttons.
        if (versionBean.getFlag() == 0) {
            builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The optional path uses the String overload, which does not show the dialog
                    // again after the installer starts.
                    downloadApk(versionBean.getLink());
                }
            }).setNegativeButton("暂不升级", null);
        } else if (versionBean.getFlag() == 1) {
            builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The forced path uses the VersionBean overload. It posts message 1, so
                    // handler reopens this same non-cancelable dialog after the installer is
                    // launched.
                    downloadApk(versionBean);
                }
            });
            builder.setCancelable(false);
        }

        builder.show();
    }

    // 下载结果
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    VersionBean versionBean = (VersionBean) msg.obj;
                    // 下载后再次弹出更新框
                    popUpdateAppWindow(versionBean);
                    break;
                case -1:
                    Toast.makeText(mContext, "抱歉，下载新版本失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void downloadApk(final String link) {
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        // Horizontal style. The same dialog object is passed to DownLoadManager.getFileFromServer.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.show();
        // The download runs off the UI thread. A failure in getFileFromServer, sleep or installApk
        // lands in the catch, which posts what -1.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(link,
                            progressDialog);
                    // Fixed three-second pause between the download returning and the installer
                    // being launched.
                    sleep(3000);
                    installApk(file);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // 下载apk失败
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

        }.start();

    }

    /**
     * Same flow as the String overload, with two differences. For flag 1 the progress dialog
     * cannot be cancelled. After installApk returns without throwing, it posts what 1 with the
     * bean so handler shows the update dialog again.
     */
    private void downloadApk(final VersionBean versionBean) {
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        if (versionBean.getFlag() == 1) {
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(versionBean
                            .getLink(), progressDialog);
                    sleep(3000);
                    installApk(file);
                    progressDialog.dismiss();

                    Message msg = new Message();
                    msg.obj = versionBean;
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // 下载apk失败
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

        }.start();
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
