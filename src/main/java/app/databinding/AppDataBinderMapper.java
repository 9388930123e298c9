package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import f.k.d;
import f.k.f_2;
import f.k.l.b.a_2;

import app.ui.ViewBinderMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the mapper list and resolves bindings by layout id. Both lookups always return null,
 * with or without a tag.
 */
public class AppDataBinderMapper extends d {
    public static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public List<d> a() {
        ArrayList<d> databinderList;
        // Returns a new list each call, in a fixed order: a_2 first, then ViewBinderMapper.
        databinderList = new ArrayList<>(2);
        databinderList.add(new a_2());
        databinderList.add(new ViewBinderMapper());
        return databinderList;
    }

    @Override
    public ViewDataBinding b(f_2 bindingComponent, View view, int layoutId) {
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
    public ViewDataBinding c(f_2 bindingComponent, View[] views, int layoutId) {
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

}
