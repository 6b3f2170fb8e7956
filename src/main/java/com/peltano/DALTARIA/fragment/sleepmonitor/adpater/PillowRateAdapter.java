/*
 * Lists heart-rate readings, one row per RateDetail, each showing a formatted time and the rate
 * value. getView reuses rows through a ViewHolder tag and picks the time format from the app's
 * language setting. The constructor's list is used as given and must not be null, because getCount
 * reads its size.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.adpater;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.typeface.FontText;
import com.peltano.DALTARIA.entity.common.RateDetail;

import java.util.List;
import java.util.Locale;

public class PillowRateAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<RateDetail> mRateDate;

    public PillowRateAdapter(Context context, List<RateDetail> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mRateDate = list;
    }

    @Override
    public int getCount() {
        return mRateDate.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and caches both text views in its tag. Recycled rows
        // read the views back from that tag, so the tag must be set before the row is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_pager_rate_list, parent, false);
            holder = new ViewHolder();
            holder.rateTime = convertView.findViewById(R.id.view_pager_rate_ls_time);
            holder.rateValue = convertView.findViewById(R.id.view_pager_rate_ls_rata);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The stored time is multiplied by 1000 to get milliseconds. The fixed pattern then yields
        // an 11-character string such as "03-07 22:15", and the substrings below index into it by
        // position.
        String currTime = (String) DateFormat.format("MM-dd HH:mm", mRateDate.get(position).getTime() * 1000L);
        Locale languageType = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        if(Locale.CHINA.getLanguage().equals(languageType.getLanguage()) &&
                Locale.CHINA.getCountry().equals(languageType.getCountry())){
            // For Chinese (China) the example becomes " 3" (the month, parsed and padded to two
            // places) + month text + "07" + day text + a tab + "22:15". Any other language shows
            // only "22:15".
            String rateTimeStr = String.format(Locale.US,"%2d",Integer.parseInt(currTime.substring(0,2)))+
                    context.getResources().getString(R.string.func_mcob_month_rate)+currTime.substring(3,5)+
                    context.getResources().getString(R.string.func_mcob_day_rate)+"\t"+currTime.substring(6,currTime.length());
            holder.rateTime.setText(rateTimeStr);
        }else {
            holder.rateTime.setText(currTime.substring(6,currTime.length()));
        }
        holder.rateValue.setText(String.valueOf(mRateDate.get(position).getHeartRate()));
        return convertView;
    }

    private class ViewHolder {
        private TextView rateTime;
        private FontText rateValue;
    }
}
