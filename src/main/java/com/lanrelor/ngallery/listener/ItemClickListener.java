package com.lanrelor.ngallery.listener;

/**
 * Told when a list row is clicked or long-clicked, with the row's view and adapter position.
 */
public interface ItemClickListener {

    void onItemClick(Object view, int position);

    void onItemLongClick(Object view, int position);
}
