/*
 * Lists schools as rows, each with its name and a horizontal nested list of its classes.
 * onCreateViewHolder inflates the row layout. bind casts the item at the position to School,
 * builds a fresh ClassAdapter for its classes, and chains that adapter's tap callback to this
 * adapter's listener. A class tap in any nested row therefore reaches the one
 * OnGradeClickListener.
 */
package com.alnomex.vn.collector.adapters;

import app.data.model.School;
import app.data.model.SchoolClass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseListAdapter;
import app.ui.base.BaseViewHolder;

import butterknife.BindView;

import com.alnomex.vn.collector.customview.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import nhg.loyaltycard.R;

public class GradeAdapter extends BaseListAdapter {

    public OnGradeClickListener listener;

    public GradeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_grade, parent, false);
        return new ViewHolder(view, context);
    }

    public interface OnGradeClickListener {
        /**
         * Reports the class tapped inside a nested row, not a tap on the grade row itself.
         */
        void onClassClick(SchoolClass schoolClass);
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.txtNameGrade)
        public CustomTextView txtNameGrade;

        @BindView(R.id.rcvClass)
        public RecyclerView rcvClass;

        public List<SchoolClass> classItems = new ArrayList<>();

        public ViewHolder(View view, Context context) {
            super(view, context);
        }

        @Override
        public void bind(int position) {
            final School school = (School) getItem(position);
            // Makes the row visible on every bind, whatever state a recycled view had.
            itemView.setVisibility(View.VISIBLE);
            txtNameGrade.setText(school.name);

            List<SchoolClass> classes = school.schoolClasses;
            ClassAdapter adapter = new ClassAdapter(context);
            // A null class list throws here, before the nested adapter is set up.
            classItems.addAll(classes);
            adapter.setItems(classes);
            // Looks up the outer listener only when a class is tapped, so it must be set by then.
            adapter.listener = schoolClass ->
                    listener.onClassClick(schoolClass);
            // Each bind replaces the nested list's layout manager and adapter, so a recycled row
            // shows only the current school's classes.
            rcvClass.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rcvClass.setAdapter(adapter);
        }

        @Override
        public void bindContent() {

        }
    }
}
