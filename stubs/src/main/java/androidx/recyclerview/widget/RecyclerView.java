// Stand-in for RecyclerView (androidx.recyclerview): a framework ListView that shows every item
// of its Adapter in order, scrollable. A bridging BaseAdapter asks the Adapter for a fresh holder
// of the item's view type on every row and binds it; nothing is recycled.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {

    public Adapter<?> adapter;
    public LayoutManager layoutManager;
    public BaseAdapter bridge;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setItemsCanFocus(true);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
    }

    public void setAdapter(final Adapter<?> newAdapter) {
        adapter = newAdapter;
        bridge = newAdapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return newAdapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return bind(newAdapter, position, parent);
            }
        };
        super.setAdapter(bridge);
    }

    private static <VH extends ViewHolder> View bind(Adapter<VH> adapter, int position, ViewGroup parent) {
        VH holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Override
    protected void layoutChildren() {
        // Items added to the list without a notification are picked up instead of failing.
        if (bridge != null && bridge.getCount() != getCount()) {
            bridge.notifyDataSetChanged();
        }
        super.layoutChildren();
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    public abstract static class ViewHolder {

        public final View itemView;
        /** The adapter position this holder was last bound to. */
        public int position = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** getAdapterPosition(). */
        public int e() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }
}
