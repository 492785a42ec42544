package com.dorvafen.android.bitoutiao.view.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dorvafen.android.bitoutiao.net.ApiService;
import com.dorvafen.android.bitoutiao.net.RetrofitHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment counterpart of BaseActivity: inflates getLayoutId, binds the views, then hands off
 * to initDataAndView. It joins the default EventBus in onStart when canReceiveEvent returns true
 * and leaves it in onDestroy.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected ApiService apiService;

    public abstract int getLayoutId();

    public abstract void initDataAndView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        context = getActivity();
        apiService = RetrofitHelper.getDefault();
        ButterKnife.bind(this, view);
        initDataAndView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (canReceiveEvent() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected boolean canReceiveEvent() {
        return false;
    }

    /**
     * BaseActivity's rule, asked of the hosting activity.
     */
    public boolean isLoginOrToLogin() {
        return ((BaseActivity) getActivity()).isLoginOrToLogin();
    }
}
