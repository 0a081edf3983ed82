/*
 * Shows a web page for the saved `url` with a spinner until it finishes loading, plus OK and
 * cancel buttons that report to the host activity through `Callback`. The `url` field is written
 * into the saved state and read back from it by Icepick, so it survives recreation. It must be set
 * before `onCreateView` runs, because that method loads it straight away. `onCreate` restores that
 * state and then binds the host activity as `callback`. It throws if the host activity does not
 * implement `Callback`, so the fragment can only live in such an activity. `onClick` picks the
 * callback method by the id of the clicked button.
 */
package net.torberia.common;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import icepick.Icepick;
import icepick.State;

import net.torberia.R;

public class ProductDetailFragment  extends Fragment implements View.OnClickListener {

    /*
     * VIEWS
     */
    public WebView webView;
    public Button cancelButton;
    public Button okButton;
    public ProgressBar progressBar;

    /*
     * DATA
     */
    @State public String url;

    /*
     * CALLBACK
     */
    public interface Callback {
        void onProceedToNext();
        void onCancelProductDetail();
    };
    /**
     * Set only in `onCreate` from the host activity, so the button handlers depend on `onCreate`
     * having run first.
     */
    public Callback callback;

    public void onClickCancelButton(View view) {
        callback.onCancelProductDetail();
    }
    public void onClickOkButton(View view) {
        callback.onProceedToNext();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the `@State` fields, here only `url`, into the bundle so the restore in
        // `onCreate` can bring them back.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before `url` is read in `onCreateView`, so a recreated fragment reloads the same
        // page.
        Icepick.restoreInstanceState(this, savedInstanceState);

        Activity activity = this.getActivity();
        // The activity is cast to `Callback` below, so any other host fails here with
        // `IllegalStateException` instead of a `ClassCastException` later.
        if(activity == null || !(activity instanceof Callback)) {
            throw new IllegalStateException();
        }
        callback = (Callback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_product_detail, container, false);

        // views
        webView = rootView.findViewById(R.id.webView);
        cancelButton = rootView.findViewById(R.id.cancelButton);
        okButton = rootView.findViewById(R.id.okButton);
        progressBar = rootView.findViewById(R.id.progressBar);

        // initialize view
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // The callback may fire after the view fields are gone, so it returns when the bar
                // is missing.
                if (progressBar == null) {
                    return;
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);

        // data binding
        progressBar.setVisibility(View.VISIBLE);
        // The spinner is made visible just before this load, and the `onPageFinished` handler
        // above hides it again.
        webView.loadUrl(url);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, and the id decides which callback method runs; clicks
        // on any other id do nothing.
        switch (v.getId()) {
            case R.id.cancelButton:
                if (callback == null) {
                    return;
                }
                callback.onCancelProductDetail();
                break;
            case R.id.okButton:
                if (callback == null) {
                    return;
                }
                callback.onProceedToNext();
                break;
        }
    }
}
