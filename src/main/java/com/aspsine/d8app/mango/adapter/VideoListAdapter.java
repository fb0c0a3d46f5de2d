/*
 * Shows video cards in a RecyclerView, one inflated fragment_video_list row per item, from a
 * shared list that may hold NewVideo or VideoRank data beans. onCreateViewHolder inflates a row
 * and MyViewHolder caches its child views. onBindViewHolder fills the title, upload time,
 * duration, view count and cover from whichever bean type sits at the position, then sets a random
 * avatar. Card taps go back to the owner through callBack with the adapter position read at tap
 * time. The list is kept by reference, so the owner changes it and then calls the matching notify
 * method.
 */
package com.aspsine.d8app.mango.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.d8app.mango.R;
import com.aspsine.d8app.mango.model.NewVideo;
import com.aspsine.d8app.mango.model.httppostdata.VideoRank;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Random;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyViewHolder> {
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context context;
    /**
     * Raw list shared with the caller; each element's type is checked at bind time, so the two
     * bean types can be mixed.
     */
    private List list;
    /**
     * Receives card taps; onClick calls it without a null check, so it must be set.
     */
    private callBack callBack;

    /**
     * Stores the arguments as given; the list is not copied, so the owner's later changes show up
     * after a notify call.
     */
    public VideoListAdapter(Context context, List list, VideoListAdapter.callBack callBack) {
        this.context = context;
        this.list = list;
        this.callBack = callBack;
    }

    /**
     * Inflates with attachToRoot false so RecyclerView attaches the row itself while the parent's
     * layout params still apply.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_video_list, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Runs on every rebind of a recycled holder, so every view it touches is set again here for
     * the new item.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Each bind replaces the previous listener; the position is read when tapped, not at bind
        // time, so rows moved or inserted since binding report where they are now.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("cccc", "onClick: "+holder.getAdapterPosition());
                // While the list is being refreshed the position is unknown and the tap is dropped
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    callBack.callMetod(v, holder.getAdapterPosition());
                }
            }
        });

        // An item that is neither bean type sets no text or cover, so a recycled row keeps the
        // values of its previous item.
        if (list.get(position) instanceof NewVideo.VideosBean.DataBean){
            NewVideo.VideosBean.DataBean guess = (NewVideo.VideosBean.DataBean) list.get(position);
            holder.upload_time.setText(guess.getTimeout());
            holder.title.setText(guess.getTitle());
            holder.totalTime.setText(guess.getDuration());
            // For NewVideo beans the cover comes from origin_href, while VideoRank beans use
            // thumb_href below.
            String address = guess.getOrigin_href();
                Uri  uri = Uri.parse(address);
                SimpleDraweeView draweeView = (SimpleDraweeView) holder.video_cover;
                draweeView.setImageURI(uri);
            // Joins the play count with a fixed suffix, e.g. 120 becomes "120次观看".
            holder.watch_num.setText(guess.getPlay_count() + "次观看");
        }else if (list.get(position) instanceof VideoRank.DataBean){
            VideoRank.DataBean guess = (VideoRank.DataBean) list.get(position);
            holder.upload_time.setText(guess.getTimeout());
            holder.title.setText(guess.getTitle());
            holder.totalTime.setText(guess.getDuration());
            holder.watch_num.setText(guess.getPlay_count() + "次观看");
            String address = guess.getThumb_href();
            Uri  uri = Uri.parse(address);
            SimpleDraweeView draweeView = (SimpleDraweeView) holder.video_cover;
            draweeView.setImageURI(uri);
        }


        // Pick one of ten avatar images at random
        int number = new Random().nextInt(10) + 1;
        // Fallback before the switch; nextInt(10) + 1 gives 1 to 10 and each value has a case,
        // e.g. 7 picks head_7.
        Uri headUri = Uri.parse("res://com.aspsine.swipetoloadlayout.demo/" + R.mipmap.head_1);
        switch (number){
            case 1:
                headUri = Uri.parse("res://com.aspsine.swipetoloadlayout.demo/" + R.mipmap.head_1);
                break;
            case 2:
                headUri = Uri.parse("res://com.aspsine.swipetoloadlayout.demo/" + R.mipmap.head_2);
                break;
            case 3:
                headUri = Uri.parse("res://com.aspsine.swipetoloadlayout.demo/" + R.mipmap.head_3);
                break;
            case 4:
                headUri = Uri.parse("res://com.aspsine.swipetoloadlayout.demo/" + R.mipmap.head_4);
                break;
            case 5:
                headUri = Uri.parse("res://com.aspsine.swipetoloadlayout.demo/" + R.mipmap.head_5);
                break;
            case 6:
                headUri = Uri.parse("res://com.aspsine.swipetoloadlayout.demo/" + R.mipmap.head_6);
                break;
            case 7:
                headUri = Uri.parse("res://com.aspsine.swipetoloadlayout.demo/" + R.mipmap.head_7);
                break;
            case 8:
                headUri = Uri.parse("res://com.aspsine.swipetoloadlayout.demo/" + R.mipmap.head_8);
                break;
            case 9:
                headUri = Uri.parse("res://com.aspsine.swipetoloadlayout.demo/" + R.mipmap.head_9);
                break;
            case 10:
                headUri = Uri.parse("res://com.aspsine.swipetoloadlayout.demo/" + R.mipmap.head_10);
                break;
        }
        // The holder declares these as ImageView, so the layout must use SimpleDraweeView here or
        // the cast throws. A fresh number is drawn on every bind, so a row can show a different
        // avatar after being scrolled back into view.
        SimpleDraweeView draweeHeadView = (SimpleDraweeView) holder.upload_head;
        draweeHeadView.setImageURI(headUri);
    }

    /**
     * Read straight from the shared list, so the count changes as soon as the owner edits it.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Delegates to the default, so every row has view type 0 and uses one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Delegates to the default, which returns RecyclerView.NO_ID; items have no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Looks up each child view once when a row is created, so bindings reuse the references
     * instead of searching the tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private TextView title;
        private TextView upload_time;
        private TextView watch_num;
        /**
         * Cast to SimpleDraweeView at bind time, like upload_head, so the layout must use that
         * widget under both ids.
         */
        private ImageView video_cover;
        private TextView totalTime;
        private ImageView upload_head;


        public MyViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.video_card);
            title = (TextView) itemView.findViewById(R.id.video_title);
            upload_time = (TextView) itemView.findViewById(R.id.video_upload_time);
            watch_num = (TextView) itemView.findViewById(R.id.video_times);
            video_cover = (ImageView) itemView.findViewById(R.id.video_cover);
            totalTime = (TextView) itemView.findViewById(R.id.video_time);
            upload_head = (ImageView) itemView.findViewById(R.id.upload_head);
        }
    }

    /**
     * Implemented by the owner to handle a card tap; position indexes the same list the adapter
     * was given.
     */
    public interface callBack {
        void callMetod(View view, int position);
    }
}
