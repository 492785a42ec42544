/*
 * Connects ChangeMineDataActivity's view fields to views under a given root and sends clicks on
 * the three edit rows to its onViewClicked. The constructor finds each view by id as a required
 * view, casts it to the field's type, and keeps the three clickable rows so their listeners can be
 * removed later. unbind clears every field and listener and may run only once; a second call
 * throws IllegalStateException. The base binding is set up first and released last.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity_ViewBinding;
import com.dorvafen.lib.view.ContainerLayout;

public class ChangeMineDataActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private ChangeMineDataActivity target;

  /**
   * The row views are kept only so that unbind can detach their click listeners.
   */
  private View rlChangeHeadimgView;
  private View rlChangeNickView;
  private View rlChangeSignView;

  @UiThread
  public ChangeMineDataActivity_ViewBinding(ChangeMineDataActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeMineDataActivity_ViewBinding(final ChangeMineDataActivity target, View source) {
    super(target, source);

    this.target = target;

    target.ivHeadimg = Utils.findRequiredViewAsType(source, R.id.ivHeadimg, "field 'ivHeadimg'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.rlChangeHeadimg, "field 'rlChangeHeadimg' and method 'onViewClicked'");
    target.rlChangeHeadimg = Utils.castView(view, R.id.rlChangeHeadimg, "field 'rlChangeHeadimg'", RelativeLayout.class);
    rlChangeHeadimgView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before passing the click on to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tvNick, "field 'tvNick'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlChangeNick, "field 'rlChangeNick' and method 'onViewClicked'");
    target.rlChangeNick = Utils.castView(view, R.id.rlChangeNick, "field 'rlChangeNick'", RelativeLayout.class);
    rlChangeNickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tvSign, "field 'tvSign'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlChangeSign, "field 'rlChangeSign' and method 'onViewClicked'");
    target.rlChangeSign = Utils.castView(view, R.id.rlChangeSign, "field 'rlChangeSign'", RelativeLayout.class);
    rlChangeSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ContainerLayout.class);
  }

  @Override
  public void unbind() {
    ChangeMineDataActivity target = this.target;
    // The target is read and set to null before the fields are cleared, so a repeated unbind fails
    // at once instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeadimg = null;
    target.rlChangeHeadimg = null;
    target.tvNick = null;
    target.rlChangeNick = null;
    target.tvSign = null;
    target.rlChangeSign = null;
    target.container = null;

    // Removes each row's listener so the view no longer holds a reference back to the activity
    // through the click handler.
    rlChangeHeadimgView.setOnClickListener(null);
    rlChangeHeadimgView = null;
    rlChangeNickView.setOnClickListener(null);
    rlChangeNickView = null;
    rlChangeSignView.setOnClickListener(null);
    rlChangeSignView = null;

    super.unbind();
  }
}
