/*
 * A dropdown adapter whose rows all come from filteredItems, while items is only read by the
 * filter. Each getFilter call builds a new Filter. Its performFiltering scans items for matches,
 * and publishResults swaps in the new list and refreshes the dropdown. Until the first filter pass
 * publishes, getCount is zero, so the dropdown shows no rows.
 */
package app.base.common.collector.adapter;

import app.data.model.Staff;
import app.util2.VietnameseChars;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.alnomex.vn.collector.adapters.ViewHolderStaff;

import java.util.ArrayList;
import java.util.List;

/**
 * Staff suggestions of the collector's name field. items holds every staff member; filteredItems
 * those whose name contains the typed text (case and Vietnamese accents ignored), which the
 * dropdown shows. A pick puts the staff member's name in the field.
 */
public class PeopleListAdapter extends BaseAdapter implements Filterable {
    public Context context;
    public int resource;
    public List<Staff> items;
    /**
     * Starts empty and is replaced whole by publishResults, never edited in place.
     */
    public List<Staff> filteredItems = new ArrayList<>();

    public PeopleListAdapter(Context context, int resource, List<Staff> items) {
        this.context = context;
        this.resource = resource;
        this.items = items;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Staff getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever a new filter result reorders the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolderStaff holder;
        // A new row is inflated once and keeps its holder in the tag; a recycled row reuses that
        // holder.
        if (view == null) {
            view = View.inflate(context, resource, null);
            holder = new ViewHolderStaff(context, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolderStaff) view.getTag();
        }
        Staff staff = getItem(position);
        holder.textViewCareerName.setText(staff.name);
        holder.textViewCareerId.setText(staff.uid);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Staff> matches = new ArrayList<>();
                // The typed text and every name go through the same removeAccents and toLowerCase,
                // so only normalised forms are compared: typing "AN" matches a name "Tran" because
                // "tran" contains "an". A null constraint becomes "", which every string contains,
                // so then every named staff member matches.
                String key = constraint == null ? "" : VietnameseChars.removeAccents(constraint.toString()).toLowerCase();
                for (Staff staff : items) {
                    // Staff with a null name are never offered, whatever the key.
                    if (staff.name != null && VietnameseChars.removeAccents(staff.name).toLowerCase().contains(key)) {
                        matches.add(staff);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs performFiltering on a worker thread and this method on the UI
                // thread, so the list that getView reads only changes here.
                filteredItems = (List<Staff>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((Staff) resultValue).name;
            }
        };
    }
}
