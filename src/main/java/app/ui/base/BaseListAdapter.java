/*
 * Base RecyclerView adapter that keeps its rows in the items list, reports the same view type for
 * every row and leaves binding to the holder. Subclasses must create holders that extend
 * BaseViewHolder, because onBindViewHolder casts to that type.
 */
package app.ui.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    public Context context;
    public LayoutInflater inflater;
    public List<T> items;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (items != null) {
            count += items.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position + 0);
    }

    public T getItem(int position) {
        // A position past the end returns null, but a negative position still throws from
        // List.get.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void setItems(final List<T> seats) {
        // Copying first keeps this correct when the caller passes the adapter's own items list.
        // Without the copy, clear would empty that list before addAll runs.
        final List<T> copy = new ArrayList<>(seats);
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

}
