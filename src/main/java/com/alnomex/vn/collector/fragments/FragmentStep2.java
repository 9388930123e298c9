/*
 * Shows the second screen of the collector flow and moves on to step 3 when the continue text is
 * tapped. After inflation, ButterKnife binds the description view and the click handler.
 */
package com.alnomex.vn.collector.fragments;

import app.core.modules.collector.callback.CollectorHost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnomex.vn.collector.activity.CollectorDataActivity;

import nhg.loyaltycard.R;

public class FragmentStep2 extends Fragment {
    @BindView(R.id.textview_des)
    public TextView textViewDescription;
    /**
     * Set by the owning screen; it must be a CollectorDataActivity, because clickContinue casts
     * it.
     */
    public CollectorHost host;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_scan_step2, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
    }

    @OnClick(R.id.textview_continue)
    public void clickContinue() {
        // With no host set, the tap does nothing.
        if (this.host != null) {
            ((CollectorDataActivity) this.host).showStep(3);
        }
    }
}
