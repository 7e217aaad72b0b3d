/*
 * Opens OrderDetailActivity for a tapped order and passes the order's id as the "order_id" extra.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final MyOrderActivity activity;

    OrderItemClickListener(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        activity.orders.get(pos);
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        // pos indexes activity.orders directly, so that list must match the adapter's rows; e.g.
        // tapping the third row sends orders.get(2).id.
        intent.putExtra("order_id", activity.orders.get(pos).id);
        activity.startActivity(intent);
    }

}
