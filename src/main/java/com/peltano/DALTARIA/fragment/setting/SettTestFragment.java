/*
 * Drives a Bluetooth test screen. When the adapter is on, it asks BleService to scan, lists each
 * distinct reported device, and on a tap stops the scan and asks the service to connect. Results
 * arrive as local broadcasts that one receiver dispatches to private handlers for scan results,
 * service discovery and characteristic notifications. After discovery it writes a notification
 * setting to one characteristic and opens a fresh log file. Each later notification is parsed into
 * a map, appended to mData and written as a CSV line, and both ListViews read the shared lists
 * mDevi and mData directly.
 */
package com.peltano.DALTARIA.fragment.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.GlaUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.service.BleService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SettTestFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    /**
     * Name sent as EXTRA_DEVS_NAME with the scan request; the fragment itself never compares
     * device names against it.
     */
    private static final String SCAN_DEV_NAME = "Polar H7 BF51221B";//设备名称
    /**
     * Sent as EXTRA_SCAN_TOUT with the scan request; the fragment never uses it otherwise.
     */
    private static final int SCAN_RLS_TOUT = 20000;
    /**
     * Root view from onCreateView; the receiver and the handlers look up both ListViews through
     * it, so they rely on the view having been created.
     */
    private View mRoot;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Deduplicates scan results: each one is a two-entry HashMap, and HashMap equality compares
     * contents, so a device reported again with the same name and address adds nothing.
     */
    private HashSet<Object> mDevices;
    /**
     * List backing the devices ListView; it is rebuilt from mDevices on each result, so its order
     * follows HashSet iteration, not arrival order.
     */
    private LinkedList<Object> mDevi;
    /**
     * List backing the readings ListView, with one map per parsed notification; it is cleared on
     * ACTION_DISC_DEV and at each service discovery.
     */
    private LinkedList<Object> mData;
    /**
     * Directory and file name of the current reading log, both set in discoveryService; until then
     * they are null, which keeps notifyChange from writing to any file.
     */
    private String mPath;
    private String mFile;
    /**
     * Receives the BleService broadcasts registered in onCreate; only four of the registered
     * actions are acted on, the rest are just logged, and a null intent is ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                LogHelper.d(String.format("BroadcastReceiver: Action: %s", action));

                // All three collections are emptied together so the set and the displayed device
                // list stay in step, then both lists are refreshed.
                if (BleService.ACTION_DISC_DEV.equals(action)) {
                    mDevices.clear();
                    mDevi.clear();
                    mData.clear();

                    ((DevicesAdapter) ((ListView) mRoot.findViewById(R.id.sett_polr_lv_devs)).getAdapter()).notifyDataSetChanged();
                    ((DataAdapter) ((ListView) mRoot.findViewById(R.id.sett_polr_lv_logs)).getAdapter()).notifyDataSetChanged();
                }

                if (BleService.ACTION_SCAN_RES.equals(action)) {
                    scanRes(intent);
                }

                if (BleService.ACTION_SERV_DIS.equals(action)) {
                    discoveryService();
                }

                if (BleService.ACTION_NTFY_CHG.equals(action)) {
                    notifyChange(intent);
                }
            }
        }
    };

    public SettTestFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SettTestFragment.
     */
    public static SettTestFragment newInstance(String param1, String param2) {
        SettTestFragment fragment = new SettTestFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on the application-wide LocalBroadcastManager here and removed in onDestroy,
        // so the receiver stays active for the fragment's whole life, including while its view is
        // being recreated.
        IntentFilter fItFilter = new IntentFilter();
        fItFilter.addAction(BleService.ACTION_FUNC_ENA);
        fItFilter.addAction(BleService.ACTION_FUNC_DIS);
        fItFilter.addAction(BleService.ACTION_DISC_DEV);
        fItFilter.addAction(BleService.ACTION_SCAN_BGN);
        fItFilter.addAction(BleService.ACTION_SCAN_END);
        fItFilter.addAction(BleService.ACTION_SCAN_RES);
        fItFilter.addAction(BleService.ACTION_SERV_DIS);
        fItFilter.addAction(BleService.ACTION_NTFY_CHG);
        fItFilter.addAction(BleService.ACTION_READ_DEV);
        fItFilter.addAction(BleService.ACTION_WRIT_DEV);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(mBroadcastReceiver, fItFilter);

        BluetoothManager fBluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        assert fBluetoothManager != null;
        mBluetoothAdapter = fBluetoothManager.getAdapter();

        // Created here rather than in onCreateView so the lists survive view recreation and the
        // adapters built there wrap these same instances.
        mDevices = new HashSet<>();
        mDevi = new LinkedList<>();
        mData = new LinkedList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_sett_polr, container, false);

        // With Bluetooth off, only the warning is shown and no scan is requested; the lists are
        // still set up, empty.
        if (!mBluetoothAdapter.isEnabled()) {
            TextView text = mRoot.findViewById(R.id.sett_polr_tv_warn);
            text.setText("!! Bluetooth Functionality Is Disabled !!");
            text.setVisibility(View.VISIBLE);
        } else {

            ((TextView) mRoot.findViewById(R.id.sett_polr_tv_warn)).setVisibility(View.GONE);

            // The scan start goes to BleService as a startService command, carrying the name and
            // timeout as extras.
            Intent sIntent = new Intent(mActivity, BleService.class).setAction(BleService.ACTION_SCAN_BGN)
                    .putExtra(BleService.EXTRA_DEVS_NAME, SCAN_DEV_NAME)
                    .putExtra(BleService.EXTRA_SCAN_TOUT, SCAN_RLS_TOUT);
            mActivity.startService(sIntent);
        }

        ListView list = mRoot.findViewById(R.id.sett_polr_lv_devs);
        // Adapters keep references to mDevi and mData rather than copies, so later changes to
        // those lists appear after notifyDataSetChanged.
        list.setAdapter(new DevicesAdapter(mDevi));
        list.setOnItemClickListener(this);

        list = mRoot.findViewById(R.id.sett_polr_lv_logs);
        list.setAdapter(new DataAdapter(mData));

        return mRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate and matches its lifetime, which is why it is not
        // done in onDestroyView.
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Each row item is a map built by scanRes, so the address is read back with the same key. The
     * scan is stopped before the connect command is sent, and both commands go to the service in
     * that order.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String addr = (String) ((Map) AppUtils.cast(parent.getItemAtPosition(position)))
                .get(BleService.EXTRA_DEVS_ADDR);

        LogHelper.d(String.format("Selected device address: %s", addr));

        Intent sIntent = new Intent(mActivity, BleService.class).setAction(BleService.ACTION_SCAN_END);
        mActivity.startService(sIntent);

        sIntent = new Intent(mActivity, BleService.class).setAction(BleService.ACTION_CONN_DEV)
                .putExtra(BleService.EXTRA_DEVS_ADDR, addr);
        mActivity.startService(sIntent);
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String action, BaseResponse response, Object... obj) {

    }

    /**
     * Turns one scan result into a name/address map, adds it to the set, then rebuilds the display
     * list whole. For example, a device reported three times yields one map, so Total stays at 1
     * after the first report; a null name or address is stored as is.
     */
    private void scanRes(Intent intent) {

        String name = intent.getStringExtra(BleService.EXTRA_DEVS_NAME);
        String addr = intent.getStringExtra(BleService.EXTRA_DEVS_ADDR);
        LogHelper.d(String.format("Name:%s, address:%s", name, addr));

        Map<String, Object> item = new HashMap<>(2);
        item.put(BleService.EXTRA_DEVS_NAME, name);
        item.put(BleService.EXTRA_DEVS_ADDR, addr);

        mDevices.add(item);
        mDevi.clear();
        mDevi.addAll(mDevices);
        LogHelper.d(String.format(Locale.ENGLISH, "Total:%d", mDevices.size()));

        ((DevicesAdapter) ((ListView) mRoot.findViewById(R.id.sett_polr_lv_devs)).getAdapter()).notifyDataSetChanged();
        ((DataAdapter) ((ListView) mRoot.findViewById(R.id.sett_polr_lv_logs)).getAdapter()).notifyDataSetChanged();
    }

    /**
     * Sends ACTION_WRIT_NTF with the value true for the same service/characteristic UUID pair that
     * notifyChange accepts, then starts a new reading session.
     */
    private void discoveryService() {
        Intent sIntent = new Intent(mActivity, BleService.class).setAction(BleService.ACTION_WRIT_NTF)
                .putExtra(BleService.EXTRA_SERV_UUID, "0000180d-0000-1000-8000-00805f9b34fb")
                .putExtra(BleService.EXTRA_CHAR_UUID, "00002a37-0000-1000-8000-00805f9b34fb")
                .putExtra(BleService.EXTRA_DEVS_DATA, true);
        mActivity.startService(sIntent);

        /*FIXME: clean data. */
        mData.clear();
        ((DataAdapter) ((ListView) mRoot.findViewById(R.id.sett_polr_lv_logs)).getAdapter()).notifyDataSetChanged();

        long now = System.currentTimeMillis();
        File dirDown = AppUtils.getDirDown(mActivity);
        assert dirDown != null;
        mPath = dirDown.getAbsolutePath() + File.separator;
        // The name is the local date, '@', the epoch milliseconds and .log.txt, as in
        // yyyy-MM-dd@<millis>.log.txt, so two discoveries on the same day still get different
        // files.
        mFile = DateFormat.format("yyyy-MM-dd", now) + "@" + String.valueOf(now) + ".log.txt";
        try {
            // Opening in append mode and closing at once creates an empty file or leaves an
            // existing one as it is. A failure is only printed, and mPath and mFile stay set, so
            // each later write tries the same file again.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(mPath + mFile, true), "ISO8859-1"));
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one characteristic notification; only the service/characteristic pair written in
     * discoveryService is parsed, and anything else is ignored.
     */
    private void notifyChange(Intent intent) {
        String sev = intent.getStringExtra(BleService.EXTRA_SERV_UUID);
        String chr = intent.getStringExtra(BleService.EXTRA_CHAR_UUID);

        /*FIXME: Only for Heart Rate Monitoring. */
        if ("0000180d-0000-1000-8000-00805f9b34fb".equals(sev) &&
                "00002a37-0000-1000-8000-00805f9b34fb".equals(chr)) {
            byte[] data = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA);
            LogHelper.i(String.format("ntfy data @%s @%s = %s",
                    intent.getStringExtra(BleService.EXTRA_CHAR_UUID),
                    intent.getStringExtra(BleService.EXTRA_SERV_UUID),
                    Arrays.toString(data)));

            try {
                // offs is the read cursor. Each copyOfRange call reads offs before the inner offs
                // += size runs, so it copies [offs, offs+size) and leaves offs at the next field.
                // For example, flags 0x19 gives FLG from byte 0, a two-byte HRM from 1..3, EEX
                // from 3..5 and RRI from 5..7.
                int offs = 0, size = 1;
                Map<String, Object> value = new HashMap<>(4);

                value.put("FLG", GlaUtils.decArr2intVal(Arrays.copyOfRange(data, offs, offs +=
                        size), size));

                // bit 0 of the flags selects an 8-bit or 16-bit heart rate value
                size = (data[0] & 1) == 0 ? 1 : 2;
                value.put("HRM", GlaUtils.decArr2intVal(Arrays.copyOfRange(data, offs, offs +=
                        size), size));

                // Bit 3 (value 8) announces a two-byte field stored as EEX; it lies before RRI, so
                // it must be consumed first to keep the cursor right.
                if ((data[0] & 8) == 8) {
                    size = 2;
                    value.put("EEX", GlaUtils.decArr2intVal(Arrays.copyOfRange(data, offs, offs +=
                            size), size));
                }

                // Bit 4 (value 16) announces RR data, of which only the first two bytes are read
                // into RRI. For example, flags 0x10 put a one-byte HRM at byte 1 and RRI at bytes
                // 2..4.
                if ((data[0] & 16) == 16) {
                    size = 2;
                    value.put("RRI", GlaUtils.decArr2intVal(Arrays.copyOfRange(data, offs, offs +=
                            size), size));
                }

                LogHelper.i(String.format("ntfy valu = %s", value.toString()));
                // The row is added before the file write, so a failed write still leaves the
                // reading displayed.
                mData.add(value);
                ((DataAdapter) ((ListView) mRoot.findViewById(R.id.sett_polr_lv_logs)).getAdapter()).notifyDataSetChanged();

                // Writes one CSV line per reading: epoch milliseconds, HRM, then RRI or nothing, a
                // trailing comma and CRLF, as in <millis>,72,, when no RRI was present. The file
                // is reopened in append mode for every line and closed in finally.
                if (!TextUtils.isEmpty(mPath) && !TextUtils.isEmpty(mFile)) {
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(mPath + mFile, true), "ISO8859-1"));
                    try {
                        writer.write(String.valueOf(System.currentTimeMillis())
                                + "," + String.valueOf(value.get("HRM"))
                                + "," + (value.containsKey("RRI") ? String.valueOf(value.get("RRI")) : "")
                                + ",\r\n");
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false, whereas the web fragment returns true only after stepping back through its
     * own history.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Cached child views of one device row, stored as the row's tag so a recycled row skips
     * findViewById.
     */
    private class DevicesViewHolder {
        TextView mName;
        TextView mAddress;
    }

    /**
     * Adapter over the shared device list; it holds the list reference it was given, so the
     * fragment must notify it after changing mDevi.
     */
    private class DevicesAdapter extends BaseAdapter {
        private List<Object> mData = null;

        DevicesAdapter(List<Object> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            // A null list shows as empty.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so a row's id can change when the list is rebuilt.
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Only a fresh row is inflated and given a holder; a recycled view already carries one
            // in its tag.
            if (null == view) {
                DevicesViewHolder vHolder = new DevicesViewHolder();
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_pllw_devs,
                        viewGroup, false);

                vHolder.mName = view.findViewById(R.id.item_pllw_devs_tv_name);
                vHolder.mAddress = view.findViewById(R.id.item_pllw_devs_tv_addr);

                view.setTag(vHolder);
            }

            DevicesViewHolder vHolder = (DevicesViewHolder) view.getTag();
            if (vHolder != null)
                try {
                    // An item that is not the expected map is printed and leaves the row's text as
                    // it was.
                    Map<String, Object> data = (Map) AppUtils.cast(mData.get(i));

                    vHolder.mName.setText((String) data.get(BleService.EXTRA_DEVS_NAME));
                    vHolder.mAddress.setText((String) data.get(BleService.EXTRA_DEVS_ADDR));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            return view;
        }
    }

    /**
     * Cached text views for the four reading fields of one log row.
     */
    private class DataViewHolder {
        TextView mFlg;
        TextView mHrm;
        TextView mRRi;
        TextView mEEx;
    }

    /**
     * Adapter over the shared readings list; each item is the map built by notifyChange, keyed FLG
     * and HRM, with EEX and RRI as optional keys.
     */
    private class DataAdapter extends BaseAdapter {
        private List<Object> mData = null;

        DataAdapter(List<Object> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (null == view) {
                DataViewHolder vHolder = new DataViewHolder();
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_polr_data,
                        viewGroup, false);

                vHolder.mFlg = view.findViewById(R.id.item_polr_data_tv_flg);
                vHolder.mHrm = view.findViewById(R.id.item_polr_data_tv_hrm);
                vHolder.mEEx = view.findViewById(R.id.item_polr_data_tv_eex);
                vHolder.mRRi = view.findViewById(R.id.item_polr_data_tv_rri);

                view.setTag(vHolder);
            }

            DataViewHolder vHolder = (DataViewHolder) view.getTag();
            if (vHolder != null)
                try {
                    Map<String, Object> data = (Map) AppUtils.cast(mData.get(i));
                    // Each field is set only when its key exists, since EEX and RRI are absent
                    // whenever their flag bits are clear.
                    if (data.containsKey("FLG"))
                        vHolder.mFlg.setText(String.format("0x%08x", (int) (Integer) data.get("FLG")));
                    if (data.containsKey("HRM"))
                        vHolder.mHrm.setText(String.valueOf(data.get("HRM")));
                    if (data.containsKey("EEX"))
                        vHolder.mEEx.setText(String.valueOf(data.get("EEX")));
                    if (data.containsKey("RRI"))
                        vHolder.mRRi.setText(String.valueOf(data.get("RRI")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            return view;
        }
    }
}
