package com.peltano.DALTARIA.fragment.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.ImageLoadTool;
import com.peltano.DALTARIA.network.UrlUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Swipeable friend rows. Each item is a JSONObject of account/getFriendListWithSleepInfo: the
 * friend ("userId", "name", "gender", "picture") and, when known, the friend's latest night
 * ("sleepTime" in minutes, "sleepScore"). Swiping a row shows its delete button.
 */
public class FriendsAdapter extends RecyclerSwipeAdapter<FriendsAdapter.FriendViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private OnItemClickListener mOnItemClickListener;
    private List<Object> mFriends;

    public FriendsAdapter(List<Object> friends) {
        // Kept by reference: the caller refills this list and then calls notifyDataSetChanged.
        this.mFriends = friends;
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fllw_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        holder.mSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        JSONObject friend = (JSONObject) mFriends.get(position);
        String picture = friend.optString("picture");
        String gender = friend.optString("gender");
        if (!TextUtils.isEmpty(picture)) {
            ImageLoadTool.loadUserImage(holder.mIcon, UrlUtils.HEALTH_GLASS_SERVER_BASE_ADDR_UPL_FILE + picture);
        } else {
            // Always set, so a recycled row never keeps another friend's picture.
            holder.mIcon.setImageResource("0".equals(gender) ? R.mipmap.img_mine_fema_def : R.mipmap.img_mine_male_def);
        }
        holder.mName.setText(friend.optString("name"));
        if (friend.has("sleepTime")) {
            int minutes = friend.optInt("sleepTime");
            holder.mSleep.setText(holder.itemView.getContext().getString(R.string.func_mine_fllw_text_slps,
                    minutes / 60, minutes % 60, friend.optInt("sleepScore")));
        } else {
            holder.mSleep.setText(R.string.func_mine_fllw_text_nslp);
        }
        // The listener sends the delete for the friend whose id is the button's tag; the caller
        // then reloads the whole list, so the row is only closed here.
        holder.mDeleteBtn.setTag(friend.opt("userId"));
        holder.mDeleteBtn.setOnClickListener(v -> {
            mItemManger.closeAllItems();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v);
            }
        });
        // Registers the row with the swipe manager, so its open state follows the position.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mFriends == null ? 0 : mFriends.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.item_fllw_friend_swipe;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    static class FriendViewHolder extends RecyclerView.ViewHolder {
        final SwipeLayout mSwipeLayout;
        final Button mDeleteBtn;
        final ImageView mIcon;
        final TextView mName;
        final TextView mSleep;

        FriendViewHolder(View itemView) {
            super(itemView);
            mSwipeLayout = itemView.findViewById(R.id.item_fllw_friend_swipe);
            mDeleteBtn = itemView.findViewById(R.id.fllw_friend_bn_dele);
            mIcon = itemView.findViewById(R.id.fllw_friend_iv_icon);
            mName = itemView.findViewById(R.id.fllw_friend_tv_name);
            mSleep = itemView.findViewById(R.id.fllw_friend_tv_slps);
        }
    }
}
