/*
 * Shows the player queue as rows of thumbnail and title, reading the very list the service appends
 * to, so notifyDataSetChanged is enough to refresh it. Rows are recycled through a tag holder that
 * caches their two views.
 */
package com.garnevan.browser.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevan.browser.R;
import com.garnevan.browser.util.VideoItem;

import java.util.ArrayList;

public class VideoListAdapter extends ArrayAdapter{

    private final Context context;
    /**
     * The caller's list, not a copy; the base ArrayAdapter gets the same list.
     */
    private final ArrayList items;

    public VideoListAdapter(Context context, ArrayList items) {
        super(context, R.layout.list_view, items);
        this.context = context;
        this.items = items;
    }

    public VideoItem getVideoItem(int position) {
        return (VideoItem) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideoItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index of the first element equal to this item, which for a distinct item
        // is its position; the same item queued twice gives both rows the lower index.
        return items.indexOf(getVideoItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        QueueItemHolder holder;
        View rowView = convertView;

        // Reuse the recycled row if there is one, otherwise inflate a new one
    	if (rowView == null) {
    		// Inflated without a parent; the ListView attaches the returned row itself.
    		rowView = inflater.inflate(R.layout.list_view, null);

            // Keep the row's views in a holder so they are not looked up again
            holder = new QueueItemHolder(this);
            holder.thumbnail = (ImageView) rowView.findViewById(R.id.video_thumbnail);
            holder.title = (TextView) rowView.findViewById(R.id.video_title);
            rowView.setTag(holder);
        } else {
            // A recycled row already carries its holder from when it was inflated, so findViewById
            // is skipped.
            holder = (QueueItemHolder) rowView.getTag();
        }

        VideoItem currentItem = getVideoItem(position);

        // Set thumbnail and title
        holder.thumbnail.setImageBitmap(currentItem.getThumbnail());
        holder.title.setText(currentItem.getTitle());

        return  rowView;
    }
}
