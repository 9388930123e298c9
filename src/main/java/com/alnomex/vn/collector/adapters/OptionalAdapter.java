/*
 * Shows a short list of People rows, each with an avatar and a name, and passes the tapped person
 * to a listener. onCreateViewHolder inflates the people row layout. bind casts the item at the
 * position to People and picks the avatar by position rather than by the person. It then sets the
 * name and installs a click handler that reads the listener at tap time.
 */
package com.alnomex.vn.collector.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseListAdapter;
import app.ui.base.BaseViewHolder;

import butterknife.BindView;

import com.alnomex.vn.collector.customview.CustomTextView;
import com.alnomex.vn.collector.entities.People;

import nhg.loyaltycard.R;

public class OptionalAdapter extends BaseListAdapter {

    public OnPersonClickListener listener;

    public OptionalAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_people, parent, false);
        return new ViewHolder(view, context);
    }

    public interface OnPersonClickListener {
        void onPersonClick(People person);
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.imgAvatar)
        public ImageView imgAvatar;

        @BindView(R.id.txtName)
        public CustomTextView txtName;

        public ViewHolder(View view, Context context) {
            super(view, context);
        }

        @Override
        public void bind(int position) {
            final People people = (People) getItem(position);
            // Positions 0, 1 and 2 map to the student, parent and teacher icons; any other
            // position sets no image at all.
            switch (position) {
                case 0:
                    imgAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_student));
                    break;
                case 1:
                    imgAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_parent_2));
                    break;
                case 2:
                    imgAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_teacher));
                    break;
            }
            txtName.setText(people.personName);

            // The listener must be assigned before the first tap, because it is read when the
            // click happens.
            itemView.setOnClickListener(view ->
                    listener.onPersonClick(people)
            );
        }

        @Override
        public void bindContent() {

        }
    }
}
