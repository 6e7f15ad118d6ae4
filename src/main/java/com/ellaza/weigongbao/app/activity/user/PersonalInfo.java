/*
 * Shows the signed-in user's profile from MyApp.userBean and lets the user change the avatar and
 * the company introduction, then save both to the server. For the avatar, the head row opens
 * CameraAlbumDialog. The camera or album result goes to a square 800x800 crop (request 5 or 6).
 * The cropped file is then read, decoded, re-encoded and sent by uploadImg, whose returned URL
 * replaces logo. The save button sends the introduction and logo. On success it copies the
 * returned fields into MyApp.userBean, persists them and closes the screen. mUri1 and mUri2 are
 * fixed cache-file targets shared by the launching methods and onActivityResult.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.bean.UserBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.chatuidemo.DemoHelper;
import com.ellaza.weigongbao.app.dialog.CameraAlbumDialog;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.dialog.MyDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.ClickUtil;
import com.ellaza.weigongbao.app.util.ImageUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.SharedPreferencesUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.util.Utils;
import com.ellaza.weigongbao.app.widget.circleimageview.RoundImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfo extends BaseActivity {

    private RelativeLayout rlayout_head, rlayout_nickname, rlayout_change_pass, rlayout_shopInfo;
    private RoundImageView img_head;
    private TextView tv_nickname, tv_mobile_phone;
    private EditText et_company_introduce;

    private LoadingDialog mLoadingDlg;
    private MyDialog myDialog;

    /**
     * Avatar URL sent on save. It starts as the stored user logo and is replaced by the URL
     * returned from each successful upload, so saving sends the new avatar even when the
     * introduction is unchanged.
     */
    private String logo;
    /**
     * Set true only after an avatar upload succeeds; it or a changed introduction makes leaving
     * the screen ask for confirmation first.
     */
    private boolean isEidt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);
        // A bundle is present only when the activity is recreated, for example after the system
        // destroyed it while the camera or crop screen was open. Restoring the Uris lets
        // onActivityResult read the same files again.
        if (savedInstanceState != null) {
            mUri1 = savedInstanceState.getParcelable("mUri1");
            mUri2 = savedInstanceState.getParcelable("mUri2");
        }
        // The right-hand title button's clicks arrive in RightOnCick below.
        initTitleBar("个人资料", "保存", R.drawable.bg_line_green_round_5);
        initViews();
        initDatas();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera, album or crop may outlive this instance; their files are read back on return.
        outState.putParcelable("mUri1", mUri1);
        outState.putParcelable("mUri2", mUri2);
    }

    @Override
    protected void initViews() {
        mLoadingDlg = new LoadingDialog(mContext);

        myDialog = new MyDialog(mContext);
        // This is the shared leave-confirmation dialog: its false button only dismisses it and
        // keeps the user here, while its true button closes the screen and drops unsaved edits.
        myDialog.setTwoBtnOut();
        myDialog.setMsg("确定不保存信息就离开？");
        myDialog.setOnFalseOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.setOnTrueOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                PersonalInfo.this.finish();
            }
        });
        rlayout_head = (RelativeLayout) findViewById(R.id.rlayout_head);
        rlayout_nickname = (RelativeLayout) findViewById(R.id.rlayout_nickname);
        rlayout_change_pass = (RelativeLayout) findViewById(R.id.rlayout_change_pass);
        rlayout_shopInfo = (RelativeLayout) findViewById(R.id.rlayout_shopInfo);

        img_head = (RoundImageView) findViewById(R.id.img_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_mobile_phone = (TextView) findViewById(R.id.tv_mobile_phone);
        et_company_introduce = (EditText) findViewById(R.id.et_company_introduce);

        rlayout_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraAlbumDialog.show();
                mCameraAlbumDialog.Camera();
            }
        });

        rlayout_shopInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInfo.this, OpenShopActivity.class);
                startActivity(intent);
            }
        });

        rlayout_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rlayout_change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInfo.this, ChangePassActivity.class);
                startActivity(intent);
            }
        });


        // The head row's listener uses mCameraAlbumDialog, so it is created here, before any click
        // can happen.
        initDialog();
    }

    @Override
    protected void initDatas() {
        // Called after initViews because it fills views that must already be found.
        logo = MyApp.userBean.getLogo();
        ImageLoader.getInstance().displayImage(logo, img_head);
        tv_nickname.setText(MyApp.userBean.getUserName());
        et_company_introduce.setText(MyApp.userBean.getCompanyContent());
        tv_mobile_phone.setText(MyApp.userBean.getCellPhone());
    }

    @Override
    protected void leftNavBack() {
        // Unsaved changes mean an uploaded avatar or introduction text that differs from the
        // stored one. For example, stored "abc" and typed "abcd" show the dialog, while retyping
        // "abc" leaves at once. onKeyDown applies the same test for the back key.
        if (isEidt || !et_company_introduce.getText().toString().equals(MyApp.userBean.getCompanyContent())) {
            myDialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void RightOnCick() {
        super.RightOnCick();
        // A click that ClickUtil.isFastDoubleClick(3000) reports as too quick is dropped, so
        // repeated taps do not send several save requests.
        if (!ClickUtil.isFastDoubleClick(3000))
            saveInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Handled on ACTION_DOWN and consumed by returning true, so the base class never
            // finishes the activity on its own. Only the confirmation dialog or this finish()
            // closes it.
            if (!isEidt && et_company_introduce.getText().toString().equals(MyApp.userBean.getCompanyContent())) {
                finish();
            } else {
                myDialog.show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void saveInfo() {
        mLoadingDlg.show();
        // logo is still the original URL unless an upload succeeded since the screen opened.
        AsyncHttpClientUtil.getInstance(mContext).SaveInfo(et_company_introduce.getText().toString(), logo, new DefaultAsyncCallback(PersonalInfo.this, mLoadingDlg) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    LogUtil.i("--------------用户信息：" + s);
                    JSONObject json = new JSONObject(s);
                    // Only code 200 updates the user. Other codes fall through to the message
                    // toast and leave the screen open.
                    if (json.getInt("code") == 200) {
                        String obj = json.getJSONObject("data").getString("obj");
                        UserBean bean = new Gson().fromJson(obj, UserBean.class);
                        MyApp.userBean.setLogo(bean.getLogo());
                        // The shop logo is set to the same returned user logo.
                        MyApp.userBean.setShoplogo(bean.getLogo());
                        MyApp.userBean.setCompanyContent(bean.getCompanyContent());

                        // Persisting under "USER_BEAN" keeps the updated profile after the app
                        // restarts. The chat user profile's avatar is then updated to match.
                        SharedPreferencesUtil.setObjectToShare(mContext, MyApp.userBean, "USER_BEAN");
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(MyApp.userBean.getLogo());
                        finish();
                    }

                    // The server message is toasted for any code when non-empty. A missing "msg"
                    // key throws JSONException, which the catch below absorbs.
                    if (!TextUtils.isEmpty(json.getString("msg")))
                        ToastTools.showShort(mContext, json.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // 相机或相册dialog
    private CameraAlbumDialog mCameraAlbumDialog;
    /**
     * Request codes for the camera and the album. The crop results use the literal codes 5
     * (camera) and 6 (album), so these four values must stay distinct.
     */
    private final int REQ_CAMERA = 1;
    private final int REQ_ALBUM = 2;
    /**
     * mUri1 is the camera's output file, which the crop later overwrites. mUri2 is the crop output
     * for album picks. Each is created once and reused, so every new photo overwrites the previous
     * file.
     */
    private Uri mUri1;
    private Uri mUri2;

    private void initDialog() {
        mCameraAlbumDialog = new CameraAlbumDialog(mContext);
        mCameraAlbumDialog.getWindow().setGravity(Gravity.CENTER);
        mCameraAlbumDialog.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到相机获取照片
                loadRealImgFromCamera();
                mCameraAlbumDialog.dismiss();
            }
        });
        mCameraAlbumDialog.setOnAlbumClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到相册获取照片
                loadImgFromAlbum();
                mCameraAlbumDialog.dismiss();
            }
        });
        mCameraAlbumDialog.setOnCancleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraAlbumDialog.dismiss();
            }
        });
    }

    /**
     * The upload only changes the displayed avatar and logo. The profile keeps the old avatar
     * until the user presses save. Code 301 sends the user to log in again and closes this screen,
     * while other codes toast the server message.
     */
    private void uploadImg(InputStream is) {
        mLoadingDlg.show();
        AsyncHttpClientUtil.getInstance(mContext).FixHeadImg(is, new DefaultAsyncCallback(PersonalInfo.this, mLoadingDlg) {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    LogUtil.i("--------------上传头像：" + t);
                    JSONObject json = new JSONObject(t);
                    int code = json.getInt("code");
                    if (code == 200) {
                        JSONObject obj = json.getJSONObject("data");
                        logo = obj.getString("logo");
                        ImageLoader.getInstance().displayImage(logo, img_head);

                        // Marks the avatar as edited, so leaving without saving now asks for
                        // confirmation even if the text is unchanged.
                        isEidt = true;
                    } else if (code == 301) {
                        loginAgain(mLoadingDlg);
                        finish();
                    } else {
                        Toast.makeText(PersonalInfo.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 从相机获取照片
    private void loadRealImgFromCamera() {
        // 激活相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Both the camera and crop files live in this app-owned cache directory.
        File file = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/ellaza/weigongbao/images/cache");
        // A Uri restored in onCreate is kept, so a capture finished after recreation is read from
        // the same file.
        if (mUri1 == null) {
            mUri1 = Uri.fromFile(new File(file, "cameraImg1.jpg"));
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri1);
        startActivityForResult(cameraIntent, REQ_CAMERA);
    }

    // 从相册获取照片
    private void loadImgFromAlbum() {
        Intent openAlbumIntent = new Intent();
        // Before KitKat ACTION_GET_CONTENT is used, otherwise ACTION_PICK; the earlier empty
        // Intent is always replaced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            openAlbumIntent = new Intent(Intent.ACTION_PICK);
        }
        openAlbumIntent.setType("image/*");
        File file = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/ellaza/weigongbao/images/cache");
        // The picker itself does not use mUri2. It is only prepared here as the destination for
        // the later crop in jiantu2.
        if (mUri2 == null) {
            mUri2 = Uri.fromFile(new File(file, "cameraImg2.jpg"));
        }
        startActivityForResult(openAlbumIntent, REQ_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CAMERA) {
                // The camera wrote the photo to mUri1, and it is cropped from there.
                jiantu(mUri1);
            } else if (requestCode == REQ_ALBUM) {
                Uri uri = data.getData();
                String img_path = "";
                // Before KitKat the file path is read from the DATA column of the returned content
                // Uri. Newer versions resolve it through Utils.getPath.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    img_path = actualimagecursor.getString(actual_image_column_index);
                    actualimagecursor.close();
                } else {
                    img_path = Utils.getInstance().getPath(PersonalInfo.this, uri);
                }
                // A pick without a file path is cropped from its own Uri.
                jiantu2(img_path != null ? Uri.fromFile(new File(img_path)) : uri);
            } else if (requestCode == 5) {
                // Reads the whole cropped file and decodes it. A file that does not decode gives a
                // null bitmap, and then nothing is uploaded.
                if (mUri1 != null) {
                    try {
                        byte[] byteData = getBytes(getContentResolver().openInputStream(mUri1));
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
                        if (bitmap != null) {
                            InputStream is = ImageUtil.bitmapToInputStream(bitmap);
                            // uploadImg receives only the re-encoded stream, so the bitmap is
                            // recycled right after the call.
                            uploadImg(is);
                            bitmap.recycle();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 6) {
                // Same read, decode and upload as for the camera crop, but from the album crop
                // file mUri2.
                if (mUri2 != null) {
                    try {
                        byte[] byteData = getBytes(getContentResolver().openInputStream(mUri2));
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
                        if (bitmap != null) {
                            InputStream is = ImageUtil.bitmapToInputStream(bitmap);
                            uploadImg(is);
                            bitmap.recycle();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 相机
    private void jiantu(Uri uri) {
        // Asks for a square (aspectX = aspectY = 1) crop scaled to 800x800 JPEG. With
        // "return-data" false, the result is the written file rather than a bitmap in the result
        // intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("scale", true);
        // The crop is written back over the camera's file, which requestCode 5 reads back.
        intent.putExtra("output", uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 5);
    }

    // 相册
    private void jiantu2(Uri uri) {
        // Same crop settings as jiantu. The input is the picked image, and the output is the
        // separate mUri2, so the picked source is not overwritten.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("scale", true);
        // The crop goes to mUri2, which requestCode 6 reads back.
        intent.putExtra("output", mUri2);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 6);
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and closes it.
     */
    private byte[] getBytes(InputStream is) throws IOException {
        // 1.创建一个内存输出流
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        // 2.定义一个读取的缓冲区
        byte[] buffer = new byte[1024]; // 1k
        // read returns the count actually read and -1 at the end, so only len bytes are copied.
        // For example, a 2500-byte file is copied as 1024, 1024 and 452 bytes.
        int len = 0;
        // 3.判断是否读到文件的尾部
        while ((len = is.read(buffer)) != -1) {
            // 4.把读取的数据写到内存输出流中
            outstream.write(buffer, 0, len);
        }
        // 5.关闭内存输出流
        outstream.close();
        is.close();
        // 6.返回输出流中的数据
        return outstream.toByteArray();
    }

}
