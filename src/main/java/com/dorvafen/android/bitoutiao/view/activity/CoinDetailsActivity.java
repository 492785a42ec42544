/*
 * Shows the detail screen for one coin. The header comes from the CoinData passed in the intent,
 * and two requests fill in the rest: one for the descriptive details and one for a price chart
 * over the time range picked from the tabs. The parallel lists xData and charData are refilled
 * from each chart response and read by the axis and marker formatters to turn an entry index into
 * a timestamp. timetype is set by the tab listener and used both for the request range and for the
 * x-axis label format. coinDetailsData gates every click handler. isCollection is set by the
 * collection lookup in onResume and flipped by each successful toggle.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dorvafen.android.bitoutiao.App;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.model.CoinChatData;
import com.dorvafen.android.bitoutiao.model.CoinData;
import com.dorvafen.android.bitoutiao.model.CoinDetailsData;
import com.dorvafen.android.bitoutiao.model.CollectionCoinUser;
import com.dorvafen.android.bitoutiao.model.HttpResult;
import com.dorvafen.android.bitoutiao.net.HttpCallBack;
import com.dorvafen.android.bitoutiao.net.HttpUtil;
import com.dorvafen.android.bitoutiao.utils.DCImageLoader;
import com.dorvafen.android.bitoutiao.utils.DateTimeUtil;
import com.dorvafen.android.bitoutiao.utils.T;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity;
import com.dorvafen.android.bitoutiao.widget.MyMarkerView;
import com.dorvafen.lib.view.ContainerLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * Acts as its own chart selection listener so that tapping a point recentres the chart on it.
 */
public class CoinDetailsActivity extends BaseActivity implements OnChartValueSelectedListener {
    @BindView(R.id.ivCoinLogo)
    ImageView ivCoinLogo;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvCoinPrice)
    TextView tvCoinPrice;
    @BindView(R.id.tvRiseAndFall)
    TextView tvRiseAndFall;
    @BindView(R.id.tvMarketValue)
    TextView tvMarketValue;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.lineChart)
    LineChart mChart;
    @BindView(R.id.tabtime)
    TabLayout tabtime;
    @BindView(R.id.tvFullname)
    TextView tvFullname;
    @BindView(R.id.tvBriefIntroduction)
    TextView tvBriefIntroduction;
    @BindView(R.id.tvCname)
    TextView tvCname;
    @BindView(R.id.tvEname)
    TextView tvEname;
    @BindView(R.id.tvRanking)
    TextView tvRanking;
    @BindView(R.id.tvOfficialNetwork)
    TextView tvOfficialNetwork;
    @BindView(R.id.tvWhitepaper)
    TextView tvWhitepaper;
    /**
     * Chart points, one per price sample; each entry's x is its index in this list, not a time.
     */
    List<Entry> charData;
    /**
     * Timestamps parallel to charData: xData.get(i) is the time of charData.get(i), so formatters
     * map an x value back to a time through this list.
     */
    List<Long> xData;
    @BindView(R.id.ivCollection)
    ImageView ivCollection;
    @BindView(R.id.container)
    ContainerLayout container;

    /**
     * Tab labels; the listener matches the selected tab's text against these entries by position,
     * so their order fixes which range each tab requests.
     */
    private String[] tabtimeStr = {"日", "周", "月", "季度", "半年", "年","全部"};

    /**
     * Range bounds sent with the chart request as millisecond strings; both empty means the full
     * history.
     */
    private String from = "", to = "";
    /**
     * Shared by the chart request range and the x-axis label format, so labels follow the tab that
     * produced the current data.
     */
    private String timetype = "year";
    private MyMarkerView mv;
    private CoinData coinData;
    /**
     * Stays 0 when the intent carries no coin, and every request is still sent with that id.
     */
    private int coinId=0;
    /**
     * Only reflects the server after onResume's lookup or a successful toggle; the icon is kept in
     * step with it.
     */
    private boolean isCollection = false;
    private CoinDetailsData coinDetailsData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coindetails;
    }

    @Override
    public void initViewAndData() {
        container.show(ContainerLayout.CONTENT);
        // Retry reloads the details and the chart, but not the collection state.
        container.setOnRetryListener(new ContainerLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                getDetailsData();
                getChartData();
            }
        });
        showTitle("详情");
        // Every header field below is filled only from this extra; without it the header keeps its
        // layout defaults.
        coinData = (CoinData) getIntent().getSerializableExtra(MyType.COIN);
        if (coinData != null) {
            coinId = coinData.getId();
            BigDecimal price = coinData.getRmbPrice();
            if (price == null) {
                price = new BigDecimal("0");
            }
            // compareTo ignores scale, so a price of "0.00" also counts as zero and shows "--"
            // rather than a zero amount.
            if (new BigDecimal("0").compareTo(price)==0) {
                tvCoinPrice.setText("--");
            } else {
                // Trailing zeros are stripped and plain notation is forced, so 12.3400 shows as
                // "￥12.34" and 1E+3 as "￥1000".
                tvCoinPrice.setText("￥" + price.stripTrailingZeros().toPlainString());
            }

            BigDecimal riseFall;
            if (coinData.getOneDayRiseFall() == null) {
                riseFall = new BigDecimal("0");
            } else {
                riseFall = coinData.getOneDayRiseFall();
            }
            // Only a negative change is red with no extra sign, since the value carries its own
            // minus; zero and positive values get green and a "+" prefix.
            if (new BigDecimal("0").compareTo(riseFall)>0) {
                tvRiseAndFall.setTextColor(getResources().getColor(R.color.risefall_red));
                tvRiseAndFall.setText(App.instance.getRiseAndFallStr("", riseFall));
            } else {
                tvRiseAndFall.setTextColor(getResources().getColor(R.color.risefall_green));
                tvRiseAndFall.setText(App.instance.getRiseAndFallStr("+", riseFall));
            }


            BigDecimal circulationNum = coinData.getCirculationNum();
            if (circulationNum == null) {
                circulationNum = new BigDecimal("0");
            }
            // The market value label shows the circulation amount, with null treated as 0.
            tvMarketValue.setText(App.getStringMoney("￥", circulationNum));

            String logo = coinData.getLogo();
            if (!TextUtils.isEmpty(logo)) {
                DCImageLoader.load(this, logo, ivCoinLogo);
            }
            tvName.setText(TextUtils.isEmpty(coinData.getEnName())?"--":coinData.getEnName());
        }
        // The lists must exist before any chart response arrives, because onSuccess adds to them
        // without creating them.
        xData = new ArrayList<>();
        charData = new ArrayList<>();
        // Setting up the tabs selects the last tab, which already starts a chart request through
        // the listener before the explicit getChartData below.
        initTabdata();
        initLineChar();
        getDetailsData();
        getChartData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //收藏数据
        Call<HttpResult<CollectionCoinUser>> httpResultCall = apiService.selectCustomerCollectionByuserId();
        // Runs on every resume, so the collection icon is refreshed after returning from login or
        // another screen.
        HttpUtil.doRequest(httpResultCall, new HttpCallBack<CollectionCoinUser>(this) {
            @Override
            protected void onSuccess(String msg, CollectionCoinUser data) {

                container.show(ContainerLayout.CONTENT);
                // The coin id is matched as a string against the user's collected ids.
                if (data.getCoinids().contains(""+coinId)) {
                    isCollection = true;
                    ivCollection.setImageResource(R.mipmap.collections);
                } else {
                    isCollection = false;
                    ivCollection.setImageResource(R.mipmap.collection);
                }
            }

            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                container.show(ContainerLayout.CONTENT);
            }
        });
    }

    /**
     * Loads the descriptive fields and stores the result in coinDetailsData, which the click
     * handlers need before they do anything.
     */
    private void getDetailsData() {
        Call<HttpResult<CoinDetailsData>> coinDetailsInfo = apiService.coinDetailsInfo(coinId + "");
        HttpUtil.doRequest(coinDetailsInfo, new HttpCallBack<CoinDetailsData>(this) {
            @Override
            protected void onStart() {
                // CONTENT with LOADING is shown at the start of each request, and CONTENT on
                // success. getDetailsData switches to ERROR on failure, which is where the retry
                // listener reloads both requests.
                container.show(ContainerLayout.CONTENT, ContainerLayout.LOADING);
            }

            @Override
            protected void onSuccess(String msg, CoinDetailsData data) {
                container.show(ContainerLayout.CONTENT);
                coinDetailsData = data;
                // Missing text fields show "--", while the website and white paper fields below
                // show "无"; the click handler treats "无" as absent.
                tvFullname.setText(TextUtils.isEmpty(data.getFullEnName())?"--":data.getFullEnName());
                tvBriefIntroduction.setText(TextUtils.isEmpty(data.getDesc())?"--":data.getDesc());
                tvCname.setText(TextUtils.isEmpty(data.getCnName())?"--":data.getCnName());
                tvEname.setText(TextUtils.isEmpty(data.getEnName())?"--":data.getEnName());
                tvRanking.setText(data.getRank()+"");
                tvOfficialNetwork.setText(TextUtils.isEmpty(data.getOfficialWebsite())?"无":data.getOfficialWebsite());
                tvWhitepaper.setText(TextUtils.isEmpty(data.getWhitePaperUrl())?"无":data.getWhitePaperUrl());
            }

            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                super.onError(code, msg, showMsg);
                container.show(ContainerLayout.ERROR);
            }
        });
    }

    /**
     * Adds one tab per label and registers the listener before selecting a tab, so that selection
     * runs the listener and loads the chart.
     */
    private void initTabdata() {
        for (String str : tabtimeStr) {
            tabtime.addTab(tabtime.newTab().setText(str));
        }
        tabtime.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // to is always "now" in milliseconds, and from is derived from the same instant,
                // so both bounds refer to one moment.
                Date date = new Date();
                to = date.getTime() + "";
                // Each branch sets timetype before computing from, because the same key chooses
                // the range start here and the label format later.
                if (tab.getText().toString().equals(tabtimeStr[0])) {
                    timetype = "day";
                    from = DateTimeUtil.getAppointTime(date, timetype) + "";

                } else if (tab.getText().toString().equals(tabtimeStr[1])) {
                    timetype = "week";
                    from = DateTimeUtil.getAppointTime(date, timetype) + "";

                } else if (tab.getText().toString().equals(tabtimeStr[2])) {
                    timetype = "month";
                    from = DateTimeUtil.getAppointTime(date, timetype) + "";

                } else if (tab.getText().toString().equals(tabtimeStr[3])) {
                    timetype = "quarter";
                    from = DateTimeUtil.getAppointTime(date, timetype) + "";

                } else if (tab.getText().toString().equals(tabtimeStr[4])) {
                    timetype = "halfayear";
                    from = DateTimeUtil.getAppointTime(date, timetype) + "";

                } else if (tab.getText().toString().equals(tabtimeStr[5])) {
                    timetype = "year";
                    from = DateTimeUtil.getAppointTime(date, timetype) + "";

                }else if (tab.getText().toString().equals(tabtimeStr[6])) {
                    // "全部" clears both bounds for the whole history but keeps the yearly label
                    // format, so its labels look the same as those of the "年" tab.
                    timetype = "year";
                    to="";
                    from="";
                }

                // Each selection replaces the chart; there is no check that an earlier request has
                // finished, so responses fill the shared lists in arrival order.
                getChartData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first added tab starts out selected, so selecting the last one counts as a change
        // and fires onTabSelected for "全部".
        tabtime.getTabAt(tabtimeStr.length-1).select();
    }

    /**
     * Configures the chart once: horizontal-only scaling, a marker that shows the full date,
     * bottom axis labels and a single left value axis.
     */
    private void initLineChar() {
        mChart.setOnChartValueSelectedListener(this);
        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setDragDecelerationFrictionCoef(0.9f);
        mChart.setDragEnabled(true);
        mChart.setAutoScaleMinMaxEnabled(true);
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mv = new MyMarkerView(this, new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String timeStamp = "";
                if (xData != null && xData.size() > 0) {
                    // The x value is cast to an index and reduced modulo the list size, so any x
                    // maps to a valid sample; with 10 samples, x = 12 shows the time of sample 2.
                    Long aLong = xData.get((int) value % xData.size());
                    timeStamp = DateTimeUtil.timeStamp2Date(aLong, false);
                }
                return timeStamp;
            }
        });
        mv.setChartView(mChart);
        mChart.setMarker(mv);
        mChart.setPinchZoom(true);
        mChart.setBackgroundColor(getResources().getColor(R.color.colorLittleGrey));
        // This first animation runs on an empty chart; initChartData animates again once data is
        // set.
        mChart.animateX(2500);
        mChart.setNoDataText("暂无数据");

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(10f);
        l.setTextColor(ColorTemplate.getHoloBlue());
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(getResources().getColor(R.color.colorBlack999));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // Roughly five labels across the bottom; the formatter below turns each x position into a
        // time string.
        xAxis.setLabelCount(5);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String timeStamp = "";

                if (xData != null && xData.size() > 0) {
                    Long aLong = xData.get((int) value % xData.size());
                    // Labels use timetype, so switching tabs changes the label format along with
                    // the range.
                    timeStamp =DateTimeUtil.getAppointTimeStr(aLong,timetype);
                }
                return timeStamp;
            }
        });
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis is kept, matching the data set's LEFT dependency in initChartData.
        rightAxis.setEnabled(false);
    }

    /**
     * 最大缩放倍数
     */
    private float culcMaxscale(float count) {
        // The maximum horizontal zoom grows linearly with the point count: 127 points allow 5x,
        // and 254 points allow 10x. It is never below 1, so a short series still fills the chart.
        return Math.max(1, count / 127 * 5);
    }

    private void getChartData() {
        // from and to are whatever the last tab selection left, so a retry repeats the current
        // range.
        Call<HttpResult<CoinChatData>> httpResultCall = apiService.coinChart(coinId + "", from, to);
        HttpUtil.doRequest(httpResultCall, new HttpCallBack<CoinChatData>(this) {
            @Override
            protected void onStart() {
                container.show(ContainerLayout.CONTENT, ContainerLayout.LOADING);
            }

            @Override
            protected void onSuccess(String msg, CoinChatData data) {

                container.show(ContainerLayout.CONTENT);
                // Both lists are cleared before the null check, so a null response empties the
                // data while the chart still draws its last data set.
                if (xData != null) {
                    xData.clear();
                }
                if (charData != null) {
                    charData.clear();
                }
                if (data != null) {
                    List<List<BigDecimal>> price_usd = data.getPrice_usd();
                    if (price_usd != null && price_usd.size() > 0) {
                        for (int i = 0; i < price_usd.size(); i++) {
                            List<BigDecimal> list = price_usd.get(i);
                            // Each sample is a pair: index 0 is the timestamp, parsed as a long
                            // through its plain string, so it must be integral, e.g. 1.5E+12
                            // becomes "1500000000000"; index 1 is the price.
                            xData.add(Long.parseLong(list.get(0).stripTrailingZeros().toPlainString()));
                            // x is the loop index, so samples are evenly spaced on screen whatever
                            // the time gaps between them.
                            charData.add(new Entry(i, Float.parseFloat(list.get(1).stripTrailingZeros().toPlainString())));
                        }
                        initChartData();
                    } else {
                        // An empty series clears the chart, so it shows the "暂无数据" text instead of
                        // the previous range's line.
                        mChart.clear();
                        mChart.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                super.onError(code, msg, showMsg);
                // A chart failure returns to CONTENT instead of the error state, so only a failed
                // details request offers a retry.
                container.show(ContainerLayout.CONTENT);
            }
        });


    }

    /**
     * Every click is ignored until the details request has filled coinDetailsData.
     */
    @OnClick({R.id.ivCollection, R.id.tvOfficialNetwork, R.id.tvWhitepaper})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        if (coinDetailsData != null) {
            switch (view.getId()) {
                case R.id.ivCollection:
                    // The collection toggle runs only if the login check passes.
                    if (isLoginOrToLogin()) {
                        collection();
                    }

                    break;
                case R.id.tvOfficialNetwork:
                    String officialWebsite = coinDetailsData.getOfficialWebsite();
                    // "无" is the placeholder the details callback shows, so it is rejected the
                    // same way as an empty address.
                    if (TextUtils.isEmpty(officialWebsite) || "无".equals(officialWebsite)) {
                        T.show("无官网详情");
                        return;
                    }
                    intent.setClass(this, MyDetailsWebViewActivity.class);
                    intent.putExtra(MyType.WEBTITLE, coinDetailsData.getEnName() + "官网");
                    intent.putExtra(MyType.WEBURL, officialWebsite);
                    startActivity(intent);
                    break;
                case R.id.tvWhitepaper:
                    // The title and address are put on the intent before the check, but it is only
                    // started when the address is usable.
                    intent.putExtra(MyType.WEBTITLE, coinDetailsData.getEnName() + "白皮书");
                    String whitePaperUrl = coinDetailsData.getWhitePaperUrl();
                    intent.putExtra(MyType.WEBURL, whitePaperUrl);
                    if (TextUtils.isEmpty(whitePaperUrl) || "无".equals(whitePaperUrl)) {
                        T.show("无白皮书详情");
                        return;
                    } else {
                        // Addresses ending in ".pdf" open in the PDF viewer, and all other
                        // addresses open in the web view.
                        if (whitePaperUrl.endsWith(".pdf")) {
                            intent.setClass(this, PdfViewActivity.class);

                        } else {
                            intent.setClass(this, MyDetailsWebViewActivity.class);
                        }
                        startActivity(intent);
                    }
                    break;
            }
        }
    }


    /**
     * Sends a single toggle request for this coin; the server response carries no new state, so
     * the result is taken from isCollection as it was before the call.
     */
    private void collection() {
        Call<HttpResult<Object>> httpResultCall = apiService.updateCustomerCollectionByuserId(coinId);
        HttpUtil.doRequest(httpResultCall, new HttpCallBack(this) {
            @Override
            protected void onStart() {
                container.show(ContainerLayout.CONTENT, ContainerLayout.LOADING);
            }

            @Override
            protected void onSuccess(String msg, Object data) {
                container.show(ContainerLayout.CONTENT);
               // The flag, icon and toast flip from the previous state, so a toggle made elsewhere
               // is only picked up on the next onResume.
               if (isCollection) {
                  T.show("取消成功");
                  isCollection = false;
                  ivCollection.setImageResource(R.mipmap.collection);
                }else{
                  T.show("收藏成功");
                  isCollection = true;
                  ivCollection.setImageResource(R.mipmap.collections);
                }
            }

            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                super.onError(code, msg, showMsg);
                container.show(ContainerLayout.CONTENT);

            }
        });

    }

    private void initChartData() {
        // Builds the one data set from charData; it is built again from scratch on every
        // successful chart load.
        LineDataSet set1 = new LineDataSet(charData, "价格（美元）");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ColorTemplate.getHoloBlue());
        set1.setCircleColor(ColorTemplate.getHoloBlue());
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setDrawCircleHole(false);
        set1.setDrawFilled(true);
        set1.setDrawValues(false);
        set1.setDrawCircles(false);
        // Circles and value labels are turned off, so the filled curve alone shows the price and
        // the marker gives exact values.
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        LineData data = new LineData(set1);
        data.setValueTextColor(ColorTemplate.getHoloBlue());
        data.setValueTextSize(9f);
        // notifyDataSetChanged after setData recomputes the axis ranges for the new series before
        // the animation.
        mChart.setData(data);
        mChart.notifyDataSetChanged();
        mChart.animateX(2500);
        progressBar.setVisibility(View.GONE);
        ViewPortHandler viewPortHandler = mChart.getViewPortHandler();
        // The zoom limit is set after the data, from the sample count: 127 samples allow 5x and
        // fewer than about 26 stay at 1x.
        viewPortHandler.setMaximumScaleX(culcMaxscale(xData.size()));
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Centres the view on the tapped point over 500 ms, using the axis its data set depends on
        // so the y value is placed correctly.
        mChart.centerViewToAnimated(e.getX(), e.getY(), mChart.getData().getDataSetByIndex(h.getDataSetIndex()).getAxisDependency(), 500);
    }

    @Override
    public void onNothingSelected() {

    }
}
