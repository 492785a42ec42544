/*
 * Lets the user edit the nickname, signature and head image of the User passed in the intent extra
 * "user", and sends each change to the server. Nickname and signature edits go through an input
 * dialog and one request. The head image goes from the gallery picker through downsampling and a
 * JPEG write under external storage, then to an upload whose returned string is sent in a second
 * logo-update request. Each request shows the container's loading state until its success or error
 * callback sets it back to CONTENT, and each success posts a ChangeDataEvent on the default
 * EventBus.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvafen.android.bitoutiao.App;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.model.ChangeDataEvent;
import com.dorvafen.android.bitoutiao.model.HttpResult;
import com.dorvafen.android.bitoutiao.model.User;
import com.dorvafen.android.bitoutiao.net.HttpCallBack;
import com.dorvafen.android.bitoutiao.net.HttpUtil;
import com.dorvafen.android.bitoutiao.utils.DCImageLoader;
import com.dorvafen.android.bitoutiao.utils.T;
import com.dorvafen.android.bitoutiao.utils.UriUtils;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity;
import com.dorvafen.lib.view.ContainerLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ChangeMineDataActivity extends BaseActivity {

    @BindView(R.id.container)
    ContainerLayout container;
    @BindView(R.id.ivHeadimg)
    ImageView ivHeadimg;
    @BindView(R.id.rlChangeHeadimg)
    RelativeLayout rlChangeHeadimg;
    @BindView(R.id.tvNick)
    TextView tvNick;
    @BindView(R.id.rlChangeNick)
    RelativeLayout rlChangeNick;
    @BindView(R.id.tvSign)
    TextView tvSign;
    @BindView(R.id.rlChangeSign)
    RelativeLayout rlChangeSign;
    private static final int REQUEST_ALBUM = 1; //从哪里回来  1 相册
    /**
     * Read from the intent in initViewAndData; if it is null, the views keep their layout
     * defaults. Successful nickname and signature edits write the new values back to it.
     */
    private User user;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_mine_data;
    }

    @Override
    public void initViewAndData() {
        showTitle(R.string.changedata);
        container.show(ContainerLayout.CONTENT);
        // The "user" extra must hold a serializable User; if the extra is missing, user is null.
        user = (User) getIntent().getSerializableExtra("user");
        if (user != null) {
            // Empty values fall back to the placeholder labels 昵称 and 个性签名.
            tvNick.setText(TextUtils.isEmpty(user.getNickname()) ? "昵称" : user.getNickname());
            tvSign.setText(TextUtils.isEmpty(user.getSignature()) ? "个性签名" : user.getSignature());
            // App.instance.datetime is passed to loadRound here, and uploadImg resets it after a
            // successful logo update before loading again.
            DCImageLoader.loadRound(this, user.getLogo(), ivHeadimg,R.mipmap.default_headimg_change,App.instance.datetime);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the external-storage request code is handled. The picker opens only when the first
        // result is granted; a denial does nothing here.
        if (requestCode == MyType.REQUESTPERMISSIONSEXTERNA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent, "选择照片"), REQUEST_ALBUM);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick({R.id.rlChangeHeadimg, R.id.rlChangeNick, R.id.rlChangeSign})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlChangeHeadimg:
                // The picker opens at once only when this helper returns false; otherwise the only
                // path to the picker is onRequestPermissionsResult with a granted result.
                if (!App.instance.initRequestEXTERNAPermissions(this)) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "选择照片"), REQUEST_ALBUM);
                }
                break;
            case R.id.rlChangeNick:
                changeNick();
                break;
            case R.id.rlChangeSign:
                changeSign();
                break;
        }
    }

    /**
     * Pre-fills the dialog with the current signature, or "" if it has none. On non-empty input it
     * sends only the signature, with null for the nickname; empty input shows a hint and makes no
     * request.
     */
    private void changeSign() {
        new MaterialDialog.Builder(this)
                .title("修改个性签名")
                .input("请输入个性签名", TextUtils.isEmpty(user.getSignature()) ? "" : user.getSignature(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        String signStr = input.toString();
                        if (TextUtils.isEmpty(signStr)) {
                            T.show("请输入要修改的个性签名");
                        } else {
                            updateNockNameOrSignature(null, signStr);
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * Same flow as changeSign, but for the nickname; null is passed for the signature.
     */
    private void changeNick() {
        new MaterialDialog.Builder(this)
                .title("修改昵称")
                .input("请输入昵称", TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        String nickStr = input.toString();
                        if (TextUtils.isEmpty(nickStr)) {
                            T.show("请输入要修改的昵称");
                        } else {
                            updateNockNameOrSignature(nickStr, null);
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * Path of the last head image written in onActivityResult; it stays null until a picked image
     * is decoded and saved. Every nickname or signature ChangeDataEvent includes it.
     */
    private String headimgPath;

    /**
     * Callers pass exactly one non-null value. On success, only a non-empty value is copied into
     * its TextView and into user, so the other field is left unchanged.
     */
    public void updateNockNameOrSignature(String nickname, String signature) {
        Call<HttpResult<Object>> httpResultCall = apiService.updateNockNameOrSignature(nickname, signature);
        HttpUtil.doRequest(httpResultCall, new HttpCallBack(this) {
            @Override
            protected void onStart() {
                // Stays in a loading state until onSuccess or onError sets the container back to
                // CONTENT.
                container.show(ContainerLayout.CONTENT, ContainerLayout.LOADING);
            }

            @Override
            protected void onSuccess(String msg, Object data) {
                T.show("修改成功");
                container.show(ContainerLayout.CONTENT);

                if (!TextUtils.isEmpty(signature)) {
                    tvSign.setText(signature);
                    user.setSignature(signature);
                }

                if (!TextUtils.isEmpty(nickname)) {
                    tvNick.setText(nickname);
                    user.setNickname(nickname);
                }
                // The event carries headimgPath, the changed value and null for the other, with
                // false as the last flag.
                EventBus.getDefault().post(new ChangeDataEvent(headimgPath,nickname,signature,false));
            }

            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                // Runs the base callback's error handling first, then leaves the loading state.
                super.onError(code, msg, showMsg);
                container.show(ContainerLayout.CONTENT);
            }
        });
    }

    /**
     * Only RESULT_OK is processed. A missing data intent shows a 没有数据 toast, and any request code
     * other than REQUEST_ALBUM is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String filePath = "";
            if (data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    Uri uri = Uri.parse(dataString);
                    // Resolves the content URI to a filesystem path that revitionImageSize opens
                    // directly; filePath stays "" if the intent has no data string.
                    filePath = UriUtils.uri2Path(this, uri);
                }
                switch (requestCode) {
                    case REQUEST_ALBUM:
                        // Creates the btoutiao folder under external storage if it is absent;
                        // mkdir makes only that last level, not any missing parents.
                        File tempFile = new File(Environment.getExternalStorageDirectory(), "/btoutiao/");
                        if (!tempFile.exists()) {
                            tempFile.mkdir();
                        }
                        tempFile = App.createFile(tempFile, "headimg", ".jpg");
                        // An empty path, from an unresolved URI, or an image that can't be read
                        // skips both saving and upload without any message.
                        Bitmap bitmap = revitionImageSize(filePath);
                        if (bitmap != null) {
                            // The file is written before headimgPath is set and before uploadImg
                            // reads it as the request body. An IOException in saveBitmapFile is
                            // not passed up, so the upload still goes ahead.
                            saveBitmapFile(bitmap, tempFile);
                            headimgPath = tempFile.getPath();
                            uploadImg(tempFile);
                        }
                        break;
                    default:
                        break;

                }

            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the image as one multipart form part named "image". On success, the returned string
     * goes to updateLogo, and only when that second request succeeds is the new logo shown and an
     * event posted. A failure at either step shows 上传失败 and sets the container back to CONTENT.
     */
    private void uploadImg(File tempFile) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), tempFile);
        builder.addFormDataPart("image", tempFile.getName(), imageBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        Call<HttpResult<String>> resultCall = apiService.uploadUserLogo(parts);
        HttpUtil.doRequest(resultCall, new HttpCallBack<String>(this) {
            @Override
            protected void onStart() {//上传图片
                container.show(ContainerLayout.CONTENT, ContainerLayout.LOADING);
            }

            @Override
            protected void onSuccess(String msg, String data) {
                // The loading state from the first request is cleared only in this nested
                // request's callbacks, because the outer onSuccess never restores CONTENT.
                Call<HttpResult<String>> httpResultCall = apiService.updateLogo(data);
                HttpUtil.doRequest(httpResultCall, new HttpCallBack<String>(ChangeMineDataActivity.this){
                    @Override
                    protected void onSuccess(String msg, String data) {
                        T.show("上传成功");
                        container.show(ContainerLayout.CONTENT);
                        // Sets the shared datetime to the current time before loadRound, so this
                        // load and any later one using App.instance.datetime get the new value.
                        App.instance.datetime = System.currentTimeMillis();
                        DCImageLoader.loadRound(ChangeMineDataActivity.this, data, ivHeadimg,R.mipmap.default_headimg_change,App.instance.datetime);
                        // Only the logo changed here, so the event's nickname and signature are
                        // empty strings, not null as in updateNockNameOrSignature.
                        EventBus.getDefault().post(new ChangeDataEvent(data,"","",false));
                    }

                    @Override
                    protected void onError(int code, String msg, boolean showMsg) {
                        T.show("上传失败");
                        container.show(ContainerLayout.CONTENT);
                    }
                });
            }

            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                T.show("上传失败");
                container.show(ContainerLayout.CONTENT);
            }
        });
    }

    /**
     * Decodes the file at a power-of-two sample size so that both sides fit within 1000 pixels. It
     * reads the file twice: once for the bounds only, then for the pixels. For example, a
     * 3000x2000 image gives 1500x1000 at i=1, which is still over on width, then 750x500 at i=2,
     * so inSampleSize is 4. An empty path or an IOException returns null.
     */
    public Bitmap revitionImageSize(String path) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                BufferedInputStream in = new BufferedInputStream(
                        new FileInputStream(new File(path)));
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds-only pass fills outWidth and outHeight without allocating pixels. The
                // stream is then reopened because this pass has consumed it.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);
                in.close();
                int i = 0;
                int size = 1000;
                while (true) {
                    // Each step of i halves both sides by shifting. A side of exactly 1000 already
                    // fits, so a 1000x800 image keeps i=0 and is decoded at full size.
                    if ((options.outWidth >> i <= size)
                            && (options.outHeight >> i <= size)) {
                        break;
                    }
                    i += 1;
                }
                in = new BufferedInputStream(
                        new FileInputStream(new File(path)));
                // 2 to the power i is the same factor as the shift count, so both decoded sides
                // end up at most 1000.
                options.inSampleSize = (int) Math.pow(2, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Writes at JPEG quality 100; a null bitmap or file does nothing.
     */
    public void saveBitmapFile(Bitmap bitmap, File file) {
        // Flushes before closing so buffered bytes reach the file. An IOException is only printed,
        // and the caller cannot tell that the write failed.
        if (bitmap != null && file != null) {
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                        file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
