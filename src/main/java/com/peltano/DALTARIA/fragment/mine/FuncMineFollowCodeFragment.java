/*
 * Builds the invitation QR code when the view is created. The link prefix from UrlUtils plus the
 * stored user id is encoded by ZXing into a bit matrix, which is turned pixel by pixel into a
 * bitmap and set on the layout's image view. No events are handled, and back goes through the
 * activity.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.network.UrlUtils;

/**
 * Invitation code: a QR code of "daltaria://addfriend/userid/<the user's id>", the link that the
 * follow screens' scanner hands to FuncMineFollowFindFragment to send a friend request.
 */
public class FuncMineFollowCodeFragment extends BaseFragment {
    /**
     * The side of the code in dp; it is converted with AppUtils.dp2px against the activity before
     * encoding.
     */
    private static final int CODE_SIZE_DP = 240;

    @BindView(R.id.back_ib)
    ImageButton mBackBtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;

    public FuncMineFollowCodeFragment() {
        // Required empty public constructor
    }

    public static FuncMineFollowCodeFragment newInstance(String param1, String param2) {
        FuncMineFollowCodeFragment fragment = new FuncMineFollowCodeFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_func_mine_fllw_code, container, false);
        setUnBinder(ButterKnife.bind(this, root));
        mTitleTv.setText(R.string.func_mine_fllw_code_text_code);

        // With a stored id of 42 the encoded text is the prefix followed by "42"; a null id would
        // be encoded as "null".
        String link = UrlUtils.HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW_BY_USRID + PrfUtils.get(PrfUtils.KEY_USER_ID);
        Bitmap code = encode(link, AppUtils.dp2px(mActivity, CODE_SIZE_DP));
        // If encoding fails, the image view keeps whatever image the layout set.
        if (code != null) {
            ((ImageView) root.findViewById(R.id.func_mine_fllw_code_iv_code)).setImageBitmap(code);
        }
        return root;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String event, BaseResponse response, Object... args) {

    }

    @Override
    public boolean onBackPressed() {
        // Nothing is consumed here, so the host handles the press.
        return false;
    }

    @OnClick({R.id.back_ib})
    void onViewsClick(View view) {
        if (view.getId() == R.id.back_ib) {
            mActivity.onBackPressed();
        }
    }

    /**
     * Black modules on white, size x size pixels; null if the text can't be encoded.
     */
    private static Bitmap encode(String text, int size) {
        try {
            // ZXing returns a matrix at least the requested size, and larger when the code needs
            // more room, so the real width and height are read back below.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The fill is row-major at index y * width + x, so with a width of 720 the
                    // module at x 5, y 2 lands at index 1445.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // WriterException is the only exception caught; it is printed and null is returned.
            e.printStackTrace();
            return null;
        }
    }
}
