package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.androidlib.app.ZMActivity;

/**
 * A screen that shows one page (a fragment named by its class, with its arguments) on phones. A page
 * that is an ExtListener gets the back key, the search key and touches outside first.
 */
public class SimpleActivity extends ZMActivity {
    private static final String ARG_FRAGMENT_CLASS = "fragmentClass";
    private static final String ARG_FRAGMENT_ARGS = "fragmentArgs";

    public interface ExtListener {
        boolean onBackPressed();

        boolean onSearchRequested();

        boolean onOutsideTouched();
    }

    /**
     * Opens the page for a result to the fragment. containerType, hideTitle and animType tell how the
     * page is framed (all pages are shown full screen here).
     */
    public static void show(@NonNull Fragment fragment, @NonNull String fragmentClass, @Nullable Bundle args,
                            int requestCode, int containerType, boolean hideTitle, int animType) {
        Intent intent = new Intent(fragment.requireContext(), SimpleActivity.class);
        intent.putExtra(ARG_FRAGMENT_CLASS, fragmentClass);
        intent.putExtra(ARG_FRAGMENT_ARGS, args);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragmentClass = getIntent().getStringExtra(ARG_FRAGMENT_CLASS);
        if (savedInstanceState != null || fragmentClass == null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClass);
        fragment.setArguments(getIntent().getBundleExtra(ARG_FRAGMENT_ARGS));
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, fragmentClass).commit();
    }

    @Nullable
    private ExtListener page() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment instanceof ExtListener ? (ExtListener) fragment : null;
    }

    @Override
    public void onBackPressed() {
        ExtListener page = page();
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSearchRequested() {
        ExtListener page = page();
        return page != null ? page.onSearchRequested() : super.onSearchRequested();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ExtListener page = page();
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE && page != null && page.onOutsideTouched()) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
