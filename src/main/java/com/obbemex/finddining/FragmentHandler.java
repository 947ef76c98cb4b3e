/*
 * Base fragment that gives subclasses a Volley request queue, tagged JSON requests, and a way to
 * swap a content view for a loading or empty placeholder in the same parent. The placeholder
 * methods share parent and replaceView. Adding either placeholder first removes the other, hides
 * replaceView and attaches the placeholder at full size, and removing it shows replaceView again.
 * A placeholder is created only while its field is null, so repeated add calls do nothing until
 * the matching remove. While resumed, the fragment is a sticky subscriber on the application bus,
 * which is how subclass onEvent methods receive posts.
 */
package com.obbemex.finddining;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import interfaces.FragmentViewSwap;

import misc.GenUtil;
import misc.VolleyJSONObjectRequest;
import misc.VolleyRequestQueue;

public class FragmentHandler extends Fragment {
    /**
     * Every request built by getActivityJsonRequest carries this tag, and cancelAllRequest matches
     * on it.
     */
    private static final String REQUEST_TAG = "JSONObjectRequest";
    private RequestQueue mRequestQueue;

    private LinearLayout loadingView;
    private LinearLayout emptyView;
    private ViewGroup parent;
    private View replaceView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = VolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
    }

    /**
     * Default bus handler for CharSequence events; it does nothing unless a subclass overrides it.
     */
    public void onEvent(CharSequence sequence) {
    }

    public RequestQueue getActivityRequestQueue() {
        return mRequestQueue;
    }

    public VolleyJSONObjectRequest getActivityJsonRequest(String url, Class objectClass, Response.Listener responseListener, Response.ErrorListener responseErrorListener) {
        VolleyJSONObjectRequest jsonObjectRequest = new VolleyJSONObjectRequest(url, objectClass, null, responseListener, responseErrorListener);
        jsonObjectRequest.setTag(REQUEST_TAG);
        // With caching on, Volley may answer a repeated URL from its cache.
        jsonObjectRequest.setShouldCache(true);
        return jsonObjectRequest;
    }

    public void cancelAllRequest() {
        // The queue stays null until onCreate or onResume sets it. cancelAll drops every request
        // in this queue that carries the tag, whichever fragment made it.
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(REQUEST_TAG);
    }

    public void addLoadingView(View replaceView) {
        try {
            removeEmptyView();
            if (loadingView == null) {
                // If replaceView has no parent, the placeholder is stored but never attached and
                // replaceView stays visible; removeLoadingView clears it later.
                parent = (ViewGroup) replaceView.getParent();
                loadingView = (LinearLayout) View.inflate(getActivity(), R.layout.loading, null);
                this.replaceView = replaceView;
                if (parent != null) {
                    replaceView.setVisibility(View.GONE);
                    parent.addView(loadingView);
                    // The layout params are set after adding so that the placeholder fills the
                    // parent.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    loadingView.setLayoutParams(layoutParams);
                    parent.findViewById(R.id.loading_image).startAnimation(GenUtil.initRotationSettings());
                }
            }
        } catch (NullPointerException e) {
            GenUtil.Log(e);
        }
    }

    /**
     * Same steps as the one-argument version, plus the placeholder's title text.
     */
    public void addLoadingView(View replaceView, String text) {
        try {
            removeEmptyView();
            if (loadingView == null) {
                parent = (ViewGroup) replaceView.getParent();
                loadingView = (LinearLayout) View.inflate(getActivity(), R.layout.loading, null);
                TextView title = (TextView) loadingView.findViewById(R.id.title);
                title.setText(text);
                this.replaceView = replaceView;
                if (parent != null) {
                    replaceView.setVisibility(View.GONE);
                    parent.addView(loadingView);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    loadingView.setLayoutParams(layoutParams);
                    parent.findViewById(R.id.loading_image).startAnimation(GenUtil.initRotationSettings());
                }
            }
        } catch (NullPointerException e) {
            GenUtil.Log(e);
        }
    }

    public void removeLoadingView() {
        try {
            // Both fields must be set. parent may be null when the placeholder was never attached.
            if (loadingView != null && replaceView != null) {
                if (parent != null) parent.removeView(loadingView);
                loadingView = null;
                replaceView.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            GenUtil.Log(e);
        }
    }

    public void addEmptyView(View replaceView, String text) {
        // Any loading placeholder is removed first, so the two placeholders never show together.
        removeLoadingView();
        if (emptyView == null) {
            parent = (ViewGroup) replaceView.getParent();
            emptyView = (LinearLayout) View.inflate(getActivity(), R.layout.empty_view, null);
            TextView messageText = (TextView) emptyView.findViewById(R.id.text);
            messageText.setText(text);
            this.replaceView = replaceView;
            if (parent != null) {
                replaceView.setVisibility(View.GONE);
                parent.addView(emptyView);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                emptyView.setLayoutParams(layoutParams);
            }
        }
    }

    public void removeEmptyView() {
        if (emptyView != null && replaceView != null) {
            if (parent != null) parent.removeView(emptyView);
            emptyView = null;
            replaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration delivers the latest sticky event of each subscribed type at once, so
        // a subclass also sees posts made before it resumed.
        MainApplication.getBus().registerSticky(this);
        if (mRequestQueue == null)
            mRequestQueue = VolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
        ((FragmentViewSwap) getActivity()).showActionBar();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so no events arrive while the fragment is
        // paused.
        MainApplication.getBus().unregister(this);
        super.onPause();
    }
}
