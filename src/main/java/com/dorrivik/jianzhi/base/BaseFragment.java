/*
 * Base fragment that inflates its layout through initView and delays initData and reSetAdapter
 * until two things are true: the view exists and the fragment has been told it is visible to the
 * user. onViewCreated sets one flag and setUserVisibleHint sets the other, and whichever of the
 * two arrives second with both flags true runs the load. onDestroyView clears the created flag, so
 * a visibility change after teardown loads nothing. isPaused and isViewDestroyed let callers ask,
 * through isOnResumeGetDataAble, whether data should be fetched again when the fragment returns.
 */
package com.dorrivik.jianzhi.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrivik.jianzhi.util.LogUtils;

/**
 * description：基类
 */

public abstract class BaseFragment extends Fragment {

    protected View view;

    protected boolean isPaused;

    /**
     * Returns true only after onPause has run while the view still exists. Nothing in this class
     * clears isPaused except onDestroyView, so once set it stays true through later resumes of the
     * same view.
     */
    public boolean isOnResumeGetDataAble(){
        return !isViewDestroyed && isPaused;
    }

    protected boolean isViewDestroyed;//view已经销毁

    protected Bundle bundle;

    protected Context context;

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @SuppressLint("FragmentApi")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored because setUserVisibleHint gets no saved state of its own and passes this field
        // to initData. onActivityCreated, onCreateView and onViewCreated each overwrite it with
        // the state they receive.
        this.bundle = savedInstanceState;
        context=getActivity();
    }

    @SuppressLint("FragmentApi")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.bundle=savedInstanceState;
    }

    @SuppressLint("FragmentApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.bundle=savedInstanceState;
        view = initView(inflater, container, savedInstanceState);
        return view;
    }

    @SuppressLint("FragmentApi")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bundle=savedInstanceState;
        isCreated = true;
        if (isVisibled) {
            LogUtils.e("[initData]","[onViewCreated]");
            initData(savedInstanceState);
            reSetAdapter();
        }
        // Cleared after the load, so isOnResumeGetDataAble already reports false during initData
        // on a recreated view.
        isViewDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewDestroyed = true;
        isPaused = false;
        // Resetting isCreated means a later visible hint will not call initData on a destroyed
        // view until onViewCreated runs again.
        isCreated = false;
    }

    private boolean isCreated;
    private boolean isVisibled;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibled = isVisibleToUser;
        // Each visible hint that arrives after view creation reruns initData and reSetAdapter, so
        // repeated hints load repeatedly. A hint that arrives before the view exists only records
        // isVisibled for onViewCreated to act on.
        if (isCreated && isVisibled) {
            LogUtils.e("[initData]","[setUserVisibleHint]");
            initData(bundle);
            reSetAdapter();
        }
    }

    /**
     * 重置adapter 数据等
     */
    protected abstract void reSetAdapter();


    /**
     * Optional listener for subclasses to report load progress. It stays null until setCallback,
     * and nothing in this class invokes it.
     */
    protected Callback callback;
    public void setCallback(Callback callback){
        this.callback=callback;
    }
    public interface Callback{
        void beforeGetData();
        void getDataSuccess();
        void getDataFailure();
    }


    /**
     * 初始化全局的视图，加载布局
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    public abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * 初始化本地数据
     * @param savedInstanceState
     */
    protected abstract void initData(@Nullable Bundle savedInstanceState);

}
