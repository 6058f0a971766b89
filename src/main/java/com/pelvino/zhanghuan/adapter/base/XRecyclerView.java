/*
 * Wraps any adapter so that row 0 is a header view and the last row is a footer text, and shifts
 * the inner adapter's positions and change notices by one. When scrolling comes to rest with the
 * footer in view, onLoadMore is called once. The loading flag then blocks further calls until
 * refreshComplete or noMoreLoading clears it, and noMore stops further calls until a later
 * refreshComplete or reset. The footer text follows the same states: loading, no more, or empty.
 */
package com.pelvino.zhanghuan.adapter.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView that wraps its adapter with a refresh header row (position 0) and a load-more footer row (last),
 * and asks its LoadingListener for the next page when the list is scrolled to the footer.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * Negative view types for the two added rows; an inner adapter must not use -5 or -6, or its
     * rows would be built as the header or the footer.
     */
    private static final int TYPE_HEADER = -5, TYPE_FOOTER = -6;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    /**
     * True from the moment onLoadMore is called until refreshComplete, noMoreLoading or reset;
     * while it is set, scrolling starts no new load.
     */
    private boolean loading;
    /**
     * While this is set, onScrollStateChanged returns at once, so no more pages are asked for.
     */
    private boolean noMore;
    /** Set by noMoreLoading during the current load: refreshComplete keeps the end only then. */
    private boolean noMoreNow;
    private final TextView footer;
    private final View header;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new View(context);
        // Zero height, so the header row holds position 0 but takes no space.
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The header row shows a refresh indicator only while pull-to-refresh is enabled. */
    public void setPullRefreshEnabled(boolean enabled) {
        header.setVisibility(enabled ? VISIBLE : GONE);
    }

    /** Leaves the header row empty; it still takes position 0. */
    public void clearHeader() {
        header.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Ends a load; one that did not reach the end (page 1 again after a refresh) clears an earlier "no more". */
    public void refreshComplete() {
        loading = false;
        noMore = noMoreNow;
        noMoreNow = false;
        footer.setText(noMore ? "没有更多了" : "");
    }

    public void noMoreLoading() {
        loading = false;
        noMore = noMoreNow = true;
        footer.setText("没有更多了");
    }

    /**
     * Clears the end and loading states for a list that starts over; unlike refreshComplete it
     * ignores noMoreNow, which stays as it was.
     */
    public void reset() {
        noMore = false;
        loading = false;
        footer.setText("");
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each adapter that is set gets a fresh WrapAdapter; null stays null, so the list is
        // simply cleared.
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A load can start only when a scroll comes to rest, a listener is set, no load is running
        // and the end has not been reached.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loading || noMore) return;
        LayoutManager manager = getLayoutManager();
        int last;
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch too; any other
        // layout manager never loads more.
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            // The array has one entry per span; the last entry is taken as the last visible
            // position, and an empty array gives -1, which starts no load.
            last = positions.length == 0 ? -1 : positions[positions.length - 1];
        } else {
            return;
        }
        // More than two rows means the inner adapter has at least one item. The footer is the last
        // row, so a load starts once it is in view. Example: ten items make twelve rows, and a
        // load starts when row 11 is visible.
        if (manager.getItemCount() > 2 && last >= manager.getItemCount() - 1) {
            loading = true;
            footer.setText("正在加载...");
            loadingListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    // Inner position p is row p + 1 here, because the header takes row 0.
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    // A move is passed on as a full refresh rather than as shifted positions.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_HEADER;
            // The header and footer checks come first, so an inner adapter never sees position 0
            // or the last row; every other row reaches it one lower.
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return inner.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_HEADER ? header : footer;
                // The list keeps one header view and one footer view, and a view can have only one
                // parent, so the view is detached before a new holder wraps it.
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                return new ViewHolder(view) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header and footer rows have nothing to bind; only inner rows are bound, at their
            // inner position.
            if (position > 0 && position < getItemCount() - 1) inner.onBindViewHolder(holder, position - 1);
        }

        @Override
        public int getItemCount() {
            // Two extra rows, the header and the footer, are added even when the inner adapter is
            // empty.
            return inner.getItemCount() + 2;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            // Only a grid that still uses the default lookup gets this one, so a lookup set before
            // the adapter is attached is kept as it was.
            if (manager instanceof GridLayoutManager && ((GridLayoutManager) manager).getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The header and the footer each fill a whole row; every inner item takes
                        // one span.
                        return position == 0 || position == getItemCount() - 1 ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
