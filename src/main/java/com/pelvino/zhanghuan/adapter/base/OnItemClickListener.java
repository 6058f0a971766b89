/*
 * Callback for an item click that receives the clicked model and its position.
 */
package com.pelvino.zhanghuan.adapter.base;

public interface OnItemClickListener<T> {

    void onClick(T model, int position);
}
