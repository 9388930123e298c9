package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import app.ui.ViewBinderMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the mapper list and resolves bindings by layout id. Both lookups always return null,
 * with or without a tag.
 */
public class AppDataBinderMapper extends DataBinderMapper {
    public static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> databinderList;
        // Returns a new list each call, in a fixed order: DataBinderMapperImpl first, then ViewBinderMapper.
        databinderList = new ArrayList<>(2);
        databinderList.add(new DataBinderMapperImpl());
        databinderList.add(new ViewBinderMapper());
        return databinderList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get gives 0 for an unmapped id, so unknown layouts skip the tag check.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /** This mapper has no layouts of its own, so no tag names one. */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    /** Its variables are those of the mappers it lists; only id 0, every variable, is named here. */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }
}
