/*
 * Stand-in for NineGridImageLayout (com.howshea.basemodule.component.viewGroup), a view of a base module that no
 * registry serves. Lays out up to 9 ImageViews in a grid (3 columns; 2 for four images; one image alone gets
 * two cells' width and the height width / ratio); the caller's loader fills them and taps go to its listener.
 * Written in Java so that Kotlin callers can use both `spacing = n` and `setSpacing(n)`.
 */
package com.howshea.basemodule.component.viewGroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridImageLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ImageLoader {
        void loadImage(ImageView imageView, String url);
    }

    private static final int MAX = 9;
    private int spacing;
    private float ratio = 1f;
    private final List<String> urls = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public NineGridImageLayout(Context context) {
        this(context, null);
    }

    public NineGridImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSpacing() {
        return spacing;
    }

    /** Gap between cells, in pixels. */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        requestLayout();
    }

    /** Shows the first 9 urls; ratio is width / height of a single image. Call loadImages afterwards. */
    public void setData(List<String> data, float ratio) {
        urls.clear();
        urls.addAll(data.subList(0, Math.min(MAX, data.size())));
        this.ratio = ratio;
        while (getChildCount() > urls.size()) removeViewAt(getChildCount() - 1);
        while (getChildCount() < urls.size()) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onItemClick(v, indexOfChild(v));
            });
            addView(imageView);
        }
        requestLayout();
    }

    public void onItemClick(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Hands each shown ImageView and its url to the loader. */
    public void loadImages(ImageLoader loader) {
        for (int i = 0; i < urls.size(); i++) loader.loadImage((ImageView) getChildAt(i), urls.get(i));
    }

    private int columns() {
        int n = getChildCount();
        return n == 1 ? 1 : n == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int n = getChildCount();
        int cell = (width - getPaddingLeft() - getPaddingRight() - 2 * spacing) / 3;
        int childWidth = n == 1 ? 2 * cell + spacing : cell;
        int childHeight = n == 1 ? (int) (childWidth / ratio) : cell;
        for (int i = 0; i < n; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        int rows = (n + columns() - 1) / columns();
        int height = n == 0 ? 0 : rows * childHeight + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columns) * (child.getMeasuredWidth() + spacing);
            int top = getPaddingTop() + (i / columns) * (child.getMeasuredHeight() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
