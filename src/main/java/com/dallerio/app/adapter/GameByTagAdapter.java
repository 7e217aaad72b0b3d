/*
 * Feeds a list of games into rows whose views are held by GameListItemHolder, passing itself so
 * the holder can read the adapter's image options, item listener and expand flags. A null game
 * list becomes an empty one, and expandedStates keeps one open-or-closed flag per position, which
 * refresh resizes when the list size changes. getView recycles rows and keeps the holder under
 * R.id.Tag_First, so the plain tag can carry the app id.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.model.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表适配器
 * 
 */
public class GameByTagAdapter extends BaseAdapter {

    /**
     * Never null after construction; the caller's list reference is kept, so refresh sees changes
     * made to that list.
     */
    private List<GameInfo> games;
    /**
     * Taken from the parent the first time getView runs, and null until a row has been built.
     */
    Context context;

    /**
     * Uses the same bounds check as getGame, so out-of-range positions return null.
     */
    @Override
    public Object getItem(int position) {
        return getGame(position);
    }

    /**
     * Shared by all rows: a placeholder while loading, memory and disk caching, power-of-two
     * downsampling, and RGB_565, which stores two bytes per pixel without alpha.
     */
    DisplayImageOptions imageOptions = new Builder()
    .showImageOnLoading(R.drawable.bg_icon_on_loading)
    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

    GameItemActionListener itemListener;
    boolean expandable = false;
    /**
     * One flag per row. It may lag behind the list until refresh runs, so readers check its length
     * first.
     */
    boolean[] expandedStates;
    private boolean showGiftButton = false;
    private boolean showRaidersButton = false;

    public GameByTagAdapter(List<GameInfo> games, GameItemActionListener itemListener, boolean expandable, boolean showGiftButton, boolean showRaidersButton) {
        this.games = games == null ? new ArrayList<GameInfo>() : games;
        this.itemListener = itemListener;
        this.expandable = expandable;
        this.showGiftButton = showGiftButton;
        this.showRaidersButton = showRaidersButton;
        // The list is non-null after the line above, so the flags start sized to the list, all
        // false.
        if (this.games != null) {
            expandedStates = new boolean[this.games.size()];
        }
    }

    public void refresh() {
        if (games != null) {
            // Passes the same list to GameDownloadHelper.fillGameNames before the redraw.
            GameDownloadHelper.fillGameNames(games);
            if (games != null && games.size() > 0) {
                // Resized only for a non-empty list whose size differs, and a resize drops every
                // expanded flag.
                if (expandedStates == null || games.size() != expandedStates.length) {
                    expandedStates = new boolean[games.size()];
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return games.size();
    }

    public GameInfo getGame(int position) {
        // Returns null outside 0..count-1, and getView then binds a null game.
        return (position >= 0 && position < getCount()) ? games.get(position) : null;
    }

    /**
     * 获取视图效果
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        GameInfo gameInfo = getGame(position);

        GameListItemHolder holder = null;
        // Per-row view setup happens only when a row is inflated, because expandable and
        // showRaidersButton are fixed for the adapter's life.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_game_by_tag, null);
            holder = new GameListItemHolder(this, convertView);
            convertView.setTag(R.id.Tag_First, holder);

            holder.expandToggleButton.setVisibility(expandable ? View.VISIBLE : View.GONE);
            holder.uninstallButton.setVisibility(showRaidersButton ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder = (GameListItemHolder) convertView.getTag(R.id.Tag_First);
        }

        if (gameInfo != null) {
            // The plain tag holds the app id, or -1 when there is no game at the position.
            convertView.setTag(gameInfo.getAppId());
        } else {
            convertView.setTag(-1);
        }

        holder.bind(gameInfo);
        // Rows past the end of the flags keep whatever expand state their recycled view had.
        if (expandedStates != null && expandedStates.length > position) {
            holder.expandableLayout.setVisibility(expandedStates[position] ? View.VISIBLE : View.GONE);
            holder.expandToggleButton.setBackgroundResource(expandedStates[position] ? R.drawable.bg_expandable_toggle_btn_up : R.drawable.bg_expandable_toggle_btn_down);
        }
        // The holder's toggle handler reads this position to flip the matching flag.
        holder.expandToggleButton.setTag(position);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
