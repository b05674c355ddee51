/*
 * Base of the SDK's fragments. It inflates getLayoutRes() and keeps the root for findViewById,
 * keeps the activity from onAttach for callbacks that arrive late or on worker threads, and
 * reports visibility through onVisible: true once when the fragment is first shown, after the
 * subclass's onViewCreated has bound its views, and then on every show. The loading
 * methods go through LoadingProvider and may be called from any thread.
 */
package com.torlevia.gameplatformsdk.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlevia.gameplatformsdk.utils.LoadingProvider;

/**
 * Fragment基类 {@link BaseFragment}
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach and kept after onDetach, so late callbacks can still use it.
     */
    protected Activity activity;
    private View rootView;
    /**
     * False until the first onVisible(true) of this instance.
     */
    private boolean shownOnce;

    protected abstract int getLayoutRes();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutRes(), container, false);
        return rootView;
    }

    /**
     * Looks in this fragment's layout; null before onCreateView.
     */
    public <T extends View> T findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    /**
     * The first resume comes after onViewCreated and onActivityCreated; a fragment added hidden
     * waits for its first show instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!shownOnce && !isHidden()) {
            shownOnce = true;
            onVisible(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            shownOnce = true;
            onVisible(true);
        }
    }

    /**
     * Called with true when the fragment is first shown and on every show; a hide reports nothing,
     * as the subclasses reload or re-route whenever it is called. Subclasses override it and call
     * super.
     */
    protected void onVisible(boolean visible) {

    }

    /**
     * The loading dialog over this fragment's activity window.
     */
    public void showLoading() {
        LoadingProvider.get().showLoadingInFragment(activity);
    }

    /**
     * The loading dialog in the middle of the screen.
     */
    public void showLoadingAtScreenCenter() {
        LoadingProvider.get().showLoading(activity);
    }

    public void dismiss() {
        LoadingProvider.get().hideLoading();
    }

    /**
     * Starts the class from the activity kept in onAttach, on its main thread, so a login
     * callback on a worker thread can call it and it still works after this fragment is detached.
     */
    public void startActivity(final Class<?> cls) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, cls));
            }
        });
    }
}
