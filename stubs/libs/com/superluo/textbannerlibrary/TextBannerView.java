// Stand-in of TextBannerView (superluo textbannerlibrary) written for this project.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text that steps through a list of texts every 3 s while attached; a click on the
 * text calls ITextBannerItemClickListener.onItemClick(text, index).
 */
public class TextBannerView extends FrameLayout {

    private static final int INTERVAL = 3000;

    private final TextView textView;
    private final List<String> mDatas = new ArrayList<>();
    private ITextBannerItemClickListener mListener;
    private int mPosition;
    private boolean mAttached;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                show((mPosition + 1) % mDatas.size());
                postDelayed(mStep, INTERVAL);
            }
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    /**
     * No XML attribute is read here, and texts swap without the ViewFlipper animation of the
     * library, whose interval, text colour and size come from its attributes.
     */
    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF333333);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mPosition < mDatas.size()) {
                    mListener.onItemClick(mDatas.get(mPosition), mPosition);
                }
            }
        });
    }

    public void setDatas(List<String> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        show(0);
        restart();
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        mListener = listener;
    }

    private void show(int position) {
        mPosition = position;
        textView.setText(position < mDatas.size() ? mDatas.get(position) : "");
    }

    private void restart() {
        removeCallbacks(mStep);
        if (mAttached && mDatas.size() > 1) {
            postDelayed(mStep, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        removeCallbacks(mStep);
        super.onDetachedFromWindow();
    }
}
