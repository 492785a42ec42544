/*
 * Binds MyDetailsWebViewActivity's views once the base class has bound its own. The constructor
 * looks up the required WebView and ContainerLayout by id and assigns them to the activity's
 * fields. It also attaches a debounced click listener to the back view that calls onViewClicked.
 * unbind reverses this and may run only once.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity_ViewBinding;
import com.dorvafen.lib.view.ContainerLayout;

public class MyDetailsWebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyDetailsWebViewActivity target;

  /**
   * Kept only so unbind can detach the click listener from the back view.
   */
  private View view2131230782;

  @UiThread
  public MyDetailsWebViewActivity_ViewBinding(MyDetailsWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDetailsWebViewActivity_ViewBinding(MyDetailsWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.webDetails = Utils.findRequiredViewAsType(source, R.id.webDetails, "field 'webDetails'", WebView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ContainerLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2131230782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyDetailsWebViewActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webDetails = null;
    target.container = null;

    view2131230782.setOnClickListener(null);
    view2131230782 = null;

    super.unbind();
  }
}
