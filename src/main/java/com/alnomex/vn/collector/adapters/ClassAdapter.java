/*
 * Lists school classes in a RecyclerView, one name label per row, and reports taps through a
 * listener the caller assigns. onCreateViewHolder inflates the item layout and wraps it in
 * ViewHolder. bind then reads the item at that position from the base adapter, shows its name and
 * installs the click handler.
 */
package com.alnomex.vn.collector.adapters;

import app.data.model.SchoolClass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseListAdapter;
import app.ui.base.BaseViewHolder;

import butterknife.BindView;

import com.alnomex.vn.collector.customview.CustomTextView;

import nhg.loyaltycard.R;

public class ClassAdapter extends BaseListAdapter {

    /**
     * Read on each tap rather than at bind time, so it can be set or swapped after rows are shown,
     * but it must be non-null before any row is tapped.
     */
    public OnClassClickListener listener;

    public ClassAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_class, parent, false);
        return new ViewHolder(view, context);
    }

    public interface OnClassClickListener {
        void onClassClick(SchoolClass schoolClass);
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.txtNameClass)
        public CustomTextView txtNameClass;

        public ViewHolder(View view, Context context) {
            super(view, context);
        }

        @Override
        public void bind(final int position) {
            final SchoolClass schoolClass = (SchoolClass) getItem(position);
            txtNameClass.setText(schoolClass.name);

            itemView.setOnClickListener(view ->
                    listener.onClassClick(schoolClass)
            );
        }

        @Override
        public void bindContent() {

        }
    }
}
