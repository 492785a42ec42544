/*
 * Binds Guide items into rows of title, content and image. A title with a link opens that link in
 * MyDetailsWebViewActivity. Tapping an image that has a URL asks whether to save it as a QR code.
 * On confirm, Glide downloads it as a bitmap, BitmapUtils stores it in the gallery, and a toast
 * reports the outcome.
 */
package com.dorvafen.android.bitoutiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.model.Guide;
import com.dorvafen.android.bitoutiao.utils.BitmapUtils;
import com.dorvafen.android.bitoutiao.utils.T;
import com.dorvafen.android.bitoutiao.view.activity.MyDetailsWebViewActivity;

import java.util.List;

public class CommunityAdapter extends BaseRecyclerViewAdapter<Guide> {
    public CommunityAdapter(Context context, List<Guide> datas, int... layoutResIds) {
        super(context, datas, layoutResIds);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Guide data, int position) {
        holder.setText(R.id.tvTitle,data.getTitle());
        holder.setText(R.id.tvContent,data.getContent());
        holder.loadImage(R.id.ivImg,data.getPicurl());

        // Titles with a link are blue and open the web page on tap. Titles without one are black
        // and open nothing, even on a recycled row.
        if(  !TextUtils.isEmpty(data.getLink())){
            holder.setTextColor(R.id.tvTitle,R.color.colorPrimaryBule);
            holder.setOnClickListener(R.id.tvTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到网页
                    Intent intent = new Intent(context, MyDetailsWebViewActivity.class);
                    intent.putExtra(MyType.WEBURL, data.getLink());
                    intent.putExtra(MyType.WEBTITLE, data.getTitle());
                    context.startActivity(intent);
                }
            });
        }else{
            holder.setTextColor(R.id.tvTitle,R.color.colorBlack333);
            // Passing null clears a listener left over from an earlier item bound to this recycled
            // row.
            holder.setOnClickListener(R.id.tvTitle, null);
        }

        // The handler is set on every row, but when picurl is empty the tap does nothing.
        holder.setOnClickListener(R.id.ivImg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !TextUtils.isEmpty(data.getPicurl()) ){
                    // The negative button carries the save action and the positive button cancels.
                    // Swapping the labels without swapping the callbacks would invert what the
                    // dialog does.
                    new MaterialDialog.Builder(context)
                            .title("提醒")
                            .content("是否保存二维码")
                            .negativeText("保存")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Loads the bitmap again from its URL, asynchronously.
                                    // onResourceReady runs only after a successful load, so a
                                    // failed download shows no toast.
                                    Glide.with(context)
                                            .asBitmap()
                                            .load(data.getPicurl())
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    // The toast reflects saveImageToGallery's return
                                                    // value: true means saved, false means failed.
                                                    if (BitmapUtils.saveImageToGallery(context, resource)) {
                                                        T.show("二维码保存成功");
                                                    } else {
                                                        T.show("二维码保存失败");
                                                    }
                                                }
                                            });
                                }
                            }).positiveText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
