/*
 * Backs a RecyclerView of follow-request messages whose rows can be swiped open to reveal a delete
 * button. Each list element is a JSONObject with a nested fromUser object, a msgId and a readFlag.
 * Binding fills in the avatar, the name and a fixed cause text, and tags both buttons with the
 * msgId so listeners know which message was acted on. Deleting notifies the item listener, then
 * removes the row from the list and from the swipe manager's records. Following only notifies the
 * follow listener and leaves the list unchanged.
 */
package com.peltano.DALTARIA.fragment.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.ImageLoadTool;
import com.peltano.DALTARIA.network.UrlUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends RecyclerSwipeAdapter<MessageAdapter.MessageViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
    private OnItemClickListener mOnItemClickListener;

    public interface OnFollowClickListener {
        void onAgreeFollow(View view);
    }
    private OnFollowClickListener mOnFollowClickListener;

    /**
     * Held by reference and changed in place when a row is deleted, so the caller's list shrinks
     * too.
     */
    private List<Object> mMessageList;

    public MessageAdapter(List<Object> messageList) {
        this.mMessageList = messageList;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.mSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.mDeleteBtn.setOnClickListener(v -> {
            mOnItemClickListener.onItemClick(v);
            // Forgets this row's open state in the swipe manager before the row disappears.
            mItemManger.removeShownLayouts(holder.mSwipeLayout);
            // position must be read before notifyItemRemoved, which invalidates it
            int adapterPosition = holder.getAdapterPosition();
            // The adapter position is -1 while the holder is detached or already being removed,
            // and then the delete is skipped.
            if (adapterPosition >= 0) {
                mMessageList.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
                // Rebinds the rows that shifted up so their content and swipe records line up with
                // their new positions; deleting row 1 of five calls this with (1, 4).
                notifyItemRangeChanged(adapterPosition, mMessageList.size());
                mItemManger.closeAllItems();
            }
        });
        holder.mFollow.setOnClickListener(v -> {
            mOnFollowClickListener.onAgreeFollow(v);
        });

        try {
            JSONObject jsonObject = (JSONObject) mMessageList.get(position);
            String figureUri = null;
            // picture is optional and checked first, while gender and name must exist, or the
            // JSONException handler cuts binding short.
            if(jsonObject.getJSONObject("fromUser").has("picture")) {
                figureUri = jsonObject.getJSONObject("fromUser").getString("picture");
            }
            String gender = jsonObject.getJSONObject("fromUser").getString("gender");
            if(!TextUtils.isEmpty(figureUri)) {
                ImageLoadTool.loadUserImage(holder.mIcon, UrlUtils.HEALTH_GLASS_SERVER_BASE_ADDR_UPL_FILE + figureUri);
            } else if("1".equals(gender)){
                holder.mIcon.setImageResource(R.mipmap.img_mine_male_def);
            } else if("0".equals(gender)){
                holder.mIcon.setImageResource(R.mipmap.img_mine_fema_def);
            }
            holder.mName.setText(jsonObject.getJSONObject("fromUser").getString("name"));
            holder.mCause.setText(R.string.func_mine_fllw_msgs_text_caus);
            holder.mFollow.setTag(jsonObject.get("msgId"));
            // A readFlag of 1 shows the read label in place of the follow button; any other value
            // shows the button.
            if (jsonObject.getInt("readFlag") == 1) {
                holder.mRead.setVisibility(View.VISIBLE);
                holder.mFollow.setVisibility(View.INVISIBLE);
            } else {
                holder.mRead.setVisibility(View.INVISIBLE);
                holder.mFollow.setVisibility(View.VISIBLE);
            }
            holder.mDeleteBtn.setTag(jsonObject.get("msgId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Lets the swipe manager restore this row's open or closed state for its position after
        // recycling.
        mItemManger.bindView(holder.itemView, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id, whatever the position.
        return R.id.item_follow_message_swipe;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnFollowClickListener(OnFollowClickListener onFollowClickListener) {
        this.mOnFollowClickListener = onFollowClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_follow_message_swipe)
        SwipeLayout mSwipeLayout;

        @BindView(R.id.delete_message)
        Button mDeleteBtn;

        @BindView(R.id.fllw_msgs_iv_icon)
        ImageView mIcon;

        @BindView(R.id.fllw_msgs_tv_name)
        TextView  mName;

        @BindView(R.id.fllw_msgs_tv_caus)
        TextView  mCause;

        @BindView(R.id.fllw_msgs_tv_read)
        TextView  mRead;

        @BindView(R.id.fllw_msgs_bn_fllw)
        Button    mFollow;

        MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
