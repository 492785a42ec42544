/*
 * Connects a CoinDetailsActivity's view fields to the views in its layout and sends clicks on
 * three of them to the activity's onViewClicked, then undoes all of it in unbind. The one-argument
 * constructor searches the window's decor view, and the two-argument one does the lookups. It
 * keeps each clickable view in its own field so unbind can detach that view's listener later. The
 * superclass is bound first and unbound last. unbind may run only once per instance; a second call
 * throws.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity_ViewBinding;
import com.dorvafen.lib.view.ContainerLayout;

public class CoinDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind; a null here is how unbind tells that the bindings are
   * already cleared.
   */
  private CoinDetailsActivity target;

  /**
   * Holds the ivCollection view only so unbind can remove its click listener; the other two view
   * fields do the same for tvOfficialNetwork and tvWhitepaper.
   */
  private View view2131230867;

  private View view2131231062;

  private View view2131231075;

  @UiThread
  public CoinDetailsActivity_ViewBinding(CoinDetailsActivity target) {
    // The decor view is the search root, so the activity's content must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoinDetailsActivity_ViewBinding(final CoinDetailsActivity target, View source) {
    // The base class binds its own fields first; unbind reverses this by calling super last.
    super(target, source);

    this.target = target;

    View view;
    target.ivCoinLogo = Utils.findRequiredViewAsType(source, R.id.ivCoinLogo, "field 'ivCoinLogo'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvFullname = Utils.findRequiredViewAsType(source, R.id.tvFullname, "field 'tvFullname'", TextView.class);
    target.tvCoinPrice = Utils.findRequiredViewAsType(source, R.id.tvCoinPrice, "field 'tvCoinPrice'", TextView.class);
    // The view is fetched once as a plain View and then cast, so the same object can fill the
    // field, be kept for unbind and get the listener; the description string names both uses for
    // the error message.
    view = Utils.findRequiredView(source, R.id.ivCollection, "field 'ivCollection' and method 'onViewClicked'");
    target.ivCollection = Utils.castView(view, R.id.ivCollection, "field 'ivCollection'", ImageView.class);
    view2131230867 = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked, which
    // receives the clicked view so it can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRiseAndFall = Utils.findRequiredViewAsType(source, R.id.tvRiseAndFall, "field 'tvRiseAndFall'", TextView.class);
    target.tabtime = Utils.findRequiredViewAsType(source, R.id.tabtime, "field 'tabtime'", TabLayout.class);
    // The field mChart is bound to the id lineChart; the names differ, so search for the id when
    // changing the layout.
    target.mChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'mChart'", LineChart.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvBriefIntroduction = Utils.findRequiredViewAsType(source, R.id.tvBriefIntroduction, "field 'tvBriefIntroduction'", TextView.class);
    target.tvCname = Utils.findRequiredViewAsType(source, R.id.tvCname, "field 'tvCname'", TextView.class);
    target.tvEname = Utils.findRequiredViewAsType(source, R.id.tvEname, "field 'tvEname'", TextView.class);
    target.tvRanking = Utils.findRequiredViewAsType(source, R.id.tvRanking, "field 'tvRanking'", TextView.class);
    target.tvMarketValue = Utils.findRequiredViewAsType(source, R.id.tvMarketValue, "field 'tvMarketValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvOfficialNetwork, "field 'tvOfficialNetwork' and method 'onViewClicked'");
    target.tvOfficialNetwork = Utils.castView(view, R.id.tvOfficialNetwork, "field 'tvOfficialNetwork'", TextView.class);
    view2131231062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWhitepaper, "field 'tvWhitepaper' and method 'onViewClicked'");
    target.tvWhitepaper = Utils.castView(view, R.id.tvWhitepaper, "field 'tvWhitepaper'", TextView.class);
    view2131231075 = view;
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
    CoinDetailsActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of nulling fields on a
    // dead activity twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCoinLogo = null;
    target.tvName = null;
    target.tvFullname = null;
    target.tvCoinPrice = null;
    target.ivCollection = null;
    target.tvRiseAndFall = null;
    target.tabtime = null;
    target.mChart = null;
    target.progressBar = null;
    target.tvBriefIntroduction = null;
    target.tvCname = null;
    target.tvEname = null;
    target.tvRanking = null;
    target.tvMarketValue = null;
    target.tvOfficialNetwork = null;
    target.tvWhitepaper = null;
    target.container = null;

    // Each listener captures target, so removing it stops the views from keeping the activity
    // reachable after unbind.
    view2131230867.setOnClickListener(null);
    view2131230867 = null;
    view2131231062.setOnClickListener(null);
    view2131231062 = null;
    view2131231075.setOnClickListener(null);
    view2131231075 = null;

    // Called last so the base class clears its bindings only after this class is done with target.
    super.unbind();
  }
}
