/*
 * Feeds a ListView with one row per user, where each list element is a JSONObject holding avatar,
 * gender, nickname and relation fields. Rows are recycled through a ViewHolder kept in the row's
 * tag. Taps on a row's follow button go to the listener set by setOnItemClickListener, and the row
 * position is stored in the button's tag.
 */
package com.peltano.DALTARIA.fragment.mine.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.ImageLoadTool;
import com.peltano.DALTARIA.network.UrlUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
    private OnItemClickListener mOnItemClickListener;

    /**
     * Elements are cast to JSONObject when a row is bound, so every entry must be one.
     */
    private List<Object> mData = null;

    public FollowAdapter(List<Object> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return this.mData == null ? 0 : this.mData.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mData == null ? null : this.mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fllw_user, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.mIcon   = (ImageView)convertView.findViewById(R.id.fllw_user_tv_icon);
            holder.mName   = (TextView)convertView.findViewById(R.id.fllw_user_tv_name);
            holder.mNotify = (TextView)convertView.findViewById(R.id.fllw_user_tv_noti);
            holder.mRead   = (TextView)convertView.findViewById(R.id.fllw_user_tv_read);
            holder.mFollow = (Button)convertView.findViewById(R.id.fllw_user_bn_fllw);
            // The listener is created once per inflated row, so it cannot capture a position; the
            // receiver reads the button's tag, which binding sets later.
            holder.mFollow.setOnClickListener(v -> {
                mOnItemClickListener.onItemClick(v);
            });
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();
        try {
            if(holder == null) return convertView;
            JSONObject jsonObject = (JSONObject)this.mData.get(position);
            String figureUri = jsonObject.getString("figure");
            String gender = jsonObject.getString("gender");
            // An uploaded picture path is appended to the server upload base address. Without one,
            // gender "1" gives the male placeholder, "0" gives the female one, and any other value
            // leaves the image untouched.
            if(!TextUtils.isEmpty(figureUri)) {
                ImageLoadTool.loadUserImage(holder.mIcon, UrlUtils.HEALTH_GLASS_SERVER_BASE_ADDR_UPL_FILE + figureUri);
            } else if("1".equals(gender)){
                holder.mIcon.setImageResource(R.mipmap.img_mine_male_def);
            } else if("0".equals(gender)){
                holder.mIcon.setImageResource(R.mipmap.img_mine_fema_def);
            }
            holder.mName.setText(jsonObject.getString("nickname"));
            holder.mNotify.setVisibility(View.INVISIBLE);
            // A relation of 2 or more shows the read label and hides the follow button; a missing
            // or lower relation shows the button and tags it with the position.
            if(jsonObject.has("relation") && jsonObject.getInt("relation") >= 2) {
                if(jsonObject.getInt("relation") >= 2) {
                    holder.mRead.setVisibility(View.VISIBLE);
                    holder.mFollow.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.mRead.setVisibility(View.INVISIBLE);
                holder.mFollow.setVisibility(View.VISIBLE);
                holder.mFollow.setTag(position);
            }
        } catch (JSONException e) {
            // getString and getInt throw when a key is absent, so a row lacking a field is left
            // partly bound and the list still renders.
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView mIcon;
        TextView  mName;
        TextView  mNotify;
        TextView  mRead;
        Button    mFollow;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
