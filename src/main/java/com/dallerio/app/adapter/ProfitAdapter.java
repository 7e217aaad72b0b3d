/*
 * Lists profit records, each row showing a nickname, a fixed recharge label, the time and a points
 * label with the record's points appended. A row view is reused when the list view supplies one,
 * but its child views are looked up again on every call.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.model.entity.ProfitBean;

import java.util.ArrayList;

public class ProfitAdapter extends BaseAdapter {

    private ArrayList<ProfitBean> profits;
    private Context context;

    public ProfitAdapter(Context context, ArrayList<ProfitBean> profits) {
        this.profits = profits;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks for a row.
        if (profits != null) {
            return profits.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (profits != null) {
            return profits.get(position);
        } else {
            return null;
        }
    }

    /**
     * The position doubles as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_profit, parent, false);

        }
        // These lookups repeat on each bind because no holder is cached on the row.
        TextView user_name = (TextView) convertView .findViewById(R.id.user_name);
        TextView recharge_item = (TextView) convertView .findViewById(R.id.recharge_item);
        TextView item_status = (TextView) convertView .findViewById(R.id.item_status);
        TextView item_time = (TextView) convertView .findViewById(R.id.item_time);
        user_name.setText(profits.get(position).nickname);
        recharge_item.setText(context.getString(R.string.profit_member_recharge));
        item_time.setText(profits.get(position).addtime);
        // The status text is the withdraw-points label followed directly by the points value, with
        // no separator added.
        item_status.setText(context.getString(R.string.profit_withdraws_points)
                + profits.get(position).points);
        return convertView;
    }

}
