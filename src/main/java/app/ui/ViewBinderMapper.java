/*
 * Turns a layout's inflated root view into its binding object for the stream screens' four
 * layouts: getDataBinder maps the resource layout id to a local number, checks the root's tag and
 * constructs the matching binding class. getLayoutId goes the other way, from tag to resource
 * layout id, and convertBrIdToString names binding variables by id. Both lookup tables are filled
 * once in static blocks, before any of these methods can run.
 */
package app.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.stream.core.main.R;
import app.ui.binding.CameraBinding;
import app.ui.binding.ContainerBinding;
import app.ui.binding.PeerLayoutBinding;
import app.ui.binding.VideoRendererBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the bindings of the camera stream screens' layouts: a layout's root must carry the tag
 * "layout/<name>_0", which is how its binding is found.
 */
public class ViewBinderMapper extends DataBinderMapper {
    /**
     * The local numbers start at 1 so that SparseIntArray.get, which returns 0 for a missing key,
     * lets 0 mean "not one of these layouts".
     */
    private static final int LAYOUT_ACTIVITYSTREAM = 1;
    private static final int LAYOUT_FRAGMENTCAMERA = 2;
    private static final int LAYOUT_LAYOUTPEER = 3;
    private static final int LAYOUT_VIEWPEER = 4;

    /**
     * Keyed by resource layout id from app.stream.core.main.R. The capacity of 4 matches the four
     * layouts put in below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);
    /**
     * Only getLayoutId reads this map; getDataBinder checks tags with literal strings of its own,
     * so a renamed tag must be changed in both places.
     */
    private static final Map<String, Integer> LAYOUT_IDS_BY_TAG = new HashMap<>();

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_stream, LAYOUT_ACTIVITYSTREAM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_camera, LAYOUT_FRAGMENTCAMERA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_peer, LAYOUT_LAYOUTPEER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_peer, LAYOUT_VIEWPEER);
        LAYOUT_IDS_BY_TAG.put("layout/activity_stream_0", R.layout.activity_stream);
        LAYOUT_IDS_BY_TAG.put("layout/fragment_camera_0", R.layout.fragment_camera);
        LAYOUT_IDS_BY_TAG.put("layout/layout_peer_0", R.layout.layout_peer);
        LAYOUT_IDS_BY_TAG.put("layout/view_peer_0", R.layout.view_peer);
    }

    /** The names of the bindings' variables, by variable id. */
    private static final SparseArray<String> BR_NAMES = new SparseArray<>(6);

    static {
        // Index 0 is "_all"; the other names follow in alphabetical order, each at its own
        // variable id.
        BR_NAMES.put(0, "_all");
        BR_NAMES.put(1, "camera");
        BR_NAMES.put(2, "me");
        BR_NAMES.put(3, "peer");
        BR_NAMES.put(4, "room");
        BR_NAMES.put(5, "video");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id that is not in the table gives 0, which skips the switch and returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // For one of these four layouts a missing tag is an error, and the method throws
            // instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYSTREAM:
                    // The tag must equal the exact string. A root tagged "layout/view_peer_0"
                    // inside fragment_camera, or a tag that is not a String, throws
                    // IllegalArgumentException.
                    if ("layout/activity_stream_0".equals(tag)) {
                        // The binding classes are not named after their layouts: activity_stream
                        // gives ContainerBinding, fragment_camera gives CameraBinding, layout_peer
                        // gives PeerLayoutBinding and view_peer gives VideoRendererBinding.
                        return new ContainerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_stream is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTCAMERA:
                    if ("layout/fragment_camera_0".equals(tag)) {
                        return new CameraBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_camera is invalid. Received: " + tag);
                case LAYOUT_LAYOUTPEER:
                    if ("layout/layout_peer_0".equals(tag)) {
                        return new PeerLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_peer is invalid. Received: " + tag);
                case LAYOUT_VIEWPEER:
                    if ("layout/view_peer_0".equals(tag)) {
                        return new VideoRendererBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_peer is invalid. Received: " + tag);
            }
        }
        // Null tells the caller that this mapper does not handle the layout id.
        return null;
    }

    /** None of these layouts is a merge layout, so there is nothing to bind from several roots. */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0 without a map lookup.
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LAYOUT_IDS_BY_TAG.get(tag);
        // Any other unlisted tag also gives 0; for example "layout/view_peer_1" is not in the map.
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id outside 0 to 5.
        return BR_NAMES.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The base adapters mapper is the only dependency listed, so lookups it handles can be
        // reached through this mapper.
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
