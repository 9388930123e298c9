/*
 * Base row holder. Its constructor binds the subclass's ButterKnife-annotated views from itemView,
 * and bind ignores the position and calls the subclass's bindContent.
 */
package app.ui.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public Context context;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    public void bind(int position) {
        bindContent();
    }

    public abstract void bindContent();
}
