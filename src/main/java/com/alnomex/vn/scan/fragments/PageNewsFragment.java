/*
 * Shows one news item: the title, datetime and content of the CompanyNews placed in news are
 * written into three text views that ButterKnife binds in bindViews.
 */
package com.alnomex.vn.scan.fragments;

import app.ui.base.BaseFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnomex.vn.rtspserversdk.entities.CompanyNews;

import nhg.loyaltycard.R;

public class PageNewsFragment extends BaseFragment{

    @BindView(R.id.textview_title)
    public TextView textViewTitle;
    @BindView(R.id.textview_datetime)
    public TextView textViewDateTime;
    @BindView(R.id.textview_description)
    public TextView textViewDescription;

    /**
     * Must be assigned before the view is created. onViewCreated reads it only once, so a later
     * assignment does not update the page, and null leaves the layout's own text in place.
     */
    public CompanyNews news;

    @Override
    public int getLayoutId() {
        return R.layout.item_notification_scan;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void bindViews(View view) {
        // BaseFragment binds no views itself; onViewCreated below reads the bound text views.
        ButterKnife.bind(this, view);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (news != null){
            textViewTitle.setText(news.getTitle());
            textViewDateTime.setText(news.getDatetime());
            textViewDescription.setText(news.getContent());
        }
    }
}
