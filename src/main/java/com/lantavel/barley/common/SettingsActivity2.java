/*
 * Abstract base for settings screens. onCreate inflates settings_layout, wires the toolbar back
 * arrow to onBackPressed, and creates the fragment manager and tracking list that the fragment
 * methods use, so those methods only work after onCreate. Subclasses place fragments into
 * R.id.settings_content, and each call commits its own transaction.
 */
package com.lantavel.barley.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantavel.barley.common.base.BaseActivity;

import java.util.ArrayList;

public abstract class SettingsActivity2 extends BaseActivity {

    private FragmentManager mFragmentManager;
    private Toolbar mToolbar;
    private TextView mToolbarTitleView;

    /**
     * Holds only fragments added through addFragment. showFragment uses it to add a fragment once
     * before showing it; replaceFragment does not update it.
     */
    private ArrayList<Fragment> mFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.return_icon);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        mToolbarTitleView = (TextView) findViewById(R.id.toolbar_title);

        mFragmentManager = getFragmentManager();
        mFragmentList = new ArrayList<>();
    }

    public void addFragment(Fragment fragment) {
        if (fragment != null) {
            mFragmentManager.beginTransaction()
                    .add(R.id.settings_content, fragment)
                    .commit();
            mFragmentList.add(fragment);
        }
    }

    public void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            mFragmentManager.beginTransaction()
                    .replace(R.id.settings_content, fragment)
                    .commit();
        }
    }

    public void showFragment(Fragment fragment) {
        if (fragment != null) {
            // On the first call the fragment is added and then shown; later calls only show it.
            if (!mFragmentList.contains(fragment)) {
                addFragment(fragment);
            }
            mFragmentManager.beginTransaction().show(fragment).commit();
        }
    }

    public void hideFragment(Fragment fragment) {
        if (fragment != null) {
            mFragmentManager.beginTransaction().hide(fragment).commit();
        }
    }

    protected void setActionBarTitle(String title) {
        // Null or empty titles are ignored, leaving the previous title in place.
        if (!TextUtils.isEmpty(title)) {
            mToolbarTitleView.setText(title);

        }
    }

    public void setActionBarOverFlowIcon(Drawable icon) {
        // Nothing changes when this is called before onCreate sets the toolbar, or with a null
        // icon.
        if (mToolbar != null && icon != null) {
            mToolbar.setOverflowIcon(icon);
        }
    }

}
