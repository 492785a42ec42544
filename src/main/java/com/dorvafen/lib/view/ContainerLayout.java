/*
 * Layers one content view with empty, error and loading views, and shows whichever states are
 * requested. The three extra layouts come from XML attributes or from default layouts. They are
 * inflated after the XML content, so child index equals the state constant. show() toggles each of
 * the four children by index and runs the spinner animation while LOADING is shown. A click on the
 * container retries only from a single ERROR or EMPTY state.
 */
package com.dorvafen.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.dorvafen.lib.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个统一表现层的界面管理器，每次都显示当前状态对应的子控件就好了。
 * 除了内容外还有3种状态，1：没数据 2：网络错误 3：正在加载，正在加载时会播放loading的动画
 * 子控件的顺序对应状态的值，当前状态也会存值
 */
public class ContainerLayout extends RelativeLayout {
    private int loadingViewId;
    private int emptyViewId;
    private int errorViewId;

    public ContainerLayout(Context context) {
        this(context, null);
    }

    public ContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray is recycled once the ids are read; a missing attribute falls back to the
        // matching default_* layout.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ContainerLayout, 0, 0);
        emptyViewId = typedArray.getResourceId(R.styleable.ContainerLayout_empty_layout, R.layout.default_empty_view);
        errorViewId = typedArray.getResourceId(R.styleable.ContainerLayout_error_layout, R.layout.default_error_view);
        loadingViewId = typedArray.getResourceId(R.styleable.ContainerLayout_loading_layout, R.layout.default_loading_view);
        typedArray.recycle();
    }

    Animation rotateAnimation;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //原来实现这些需要一个将resid 布局 也就是xml 变成view的一个工具
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        //需要将xml布局添加到当前的父容器里面
        layoutInflater.inflate(emptyViewId, this, true);
        layoutInflater.inflate(errorViewId, this, true);
        layoutInflater.inflate(loadingViewId, this, true);
        //动态加载动画
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate_anim);
        // Searched across the whole tree after inflation; the spinner is expected inside the
        // loading layout.
        ivLoadingOutside = findViewById(R.id.ivLoadingOutside);
        if (getChildCount() > 4) {
            throw new IllegalArgumentException("ContainerLayout can only has one child layout");
        }
        // Every child, content included, starts hidden until show() is called.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);

        }
    }

    public static final int CONTENT = 0;
    public static final int EMPTY = 1;
    public static final int ERROR = 2;
    public static final int LOADING = 3;
    @IntDef({CONTENT, EMPTY, ERROR, LOADING})
    @Retention(RetentionPolicy.SOURCE)
    public  @interface  State{}

    /**
     * Null until the first show() call.
     */
    public  Integer[] currentStates;//表示当前的状态

    /**
     * Several states can be shown at once: show(CONTENT, LOADING) makes children 0 and 3 visible,
     * hides 1 and 2, and starts the spinner. A null or empty call changes nothing. It must run
     * after onFinishInflate.
     */
    public void show(@State Integer... newStates) {
        if (newStates!=null&&newStates.length!=0){
            currentStates=newStates;//设置当前状态
            List<Integer> newStateList=new ArrayList<>();
            for (Integer newSate:newStates){
                newStateList.add(newSate);
            }
            for (int i=0;i<=LOADING;i++){
                if (newStateList.contains(i)){
                    getChildAt(i).setVisibility(View.VISIBLE);
                }else{
                    getChildAt(i).setVisibility(View.GONE);
                }
            }
            if (newStateList.contains(LOADING)){
                ivLoadingOutside.startAnimation(rotateAnimation);
            }else{
                ivLoadingOutside.clearAnimation();
            }
        }
    }

    private View ivLoadingOutside;

    public void setOnRetryListener(final OnRetryListener onRetryListener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没数据 网络错误的时候才可以重试
                if (onRetryListener!=null&&currentStates!=null){
                    // Only a lone ERROR or EMPTY qualifies; {ERROR, CONTENT} is ignored. Switching
                    // to LOADING before onRetry makes repeated taps do nothing until the state
                    // changes again.
                    if (currentStates.length==1&&(currentStates[0]==ERROR||currentStates[0]==EMPTY)){
                        show(ContainerLayout.LOADING);
                        onRetryListener.onRetry();
                    }
                }

            }
        });

    }

    public interface OnRetryListener {
        void onRetry();
    }
}
