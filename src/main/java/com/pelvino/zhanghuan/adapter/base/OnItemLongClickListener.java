/*
 * Callback for an item long click that receives the model and its position.
 */
package com.pelvino.zhanghuan.adapter.base;

public interface OnItemLongClickListener<T> {

    void onLongClick(T model, int position);
}
