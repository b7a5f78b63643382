package com.ixmelix.GreenSmart.view.custompanle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.util.ScreenUtils;

/**
 * One button on the custom remote panel: its picture with the title over the lower part. The
 * position (left and top margin) and size it is given are written back to its
 * CustomPanelButtonBean, the position as a fraction of the screen size.
 */
public class CustomButtonView extends RelativeLayout {
    private CustomPanelButtonBean buttonBean;
    private ImageView imageView;
    private TextView tvTitle;

    public CustomButtonView(Context context, CustomPanelButtonBean buttonBean) {
        super(context);
        this.buttonBean = buttonBean;
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(tvTitle, titleParams);
        showImage();
        tvTitle.setText(buttonBean.getName());
    }

    public CustomPanelButtonBean getButtonBean() {
        return buttonBean;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * For a transparent button, shows its picture and title (true) or leaves only an invisible
     * touch area (false). Other buttons always show both.
     */
    public void isDispalyAplhaButton(boolean display) {
        if (!buttonBean.isAlpha()) {
            return;
        }
        showImage();
        imageView.setVisibility(display ? VISIBLE : INVISIBLE);
        tvTitle.setText(display ? buttonBean.getName() : "");
    }

    /** The picture is the ImageView's background, where a newly picked picture is also put. */
    private void showImage() {
        if (TextUtils.isEmpty(buttonBean.getImg())) {
            return;
        }
        byte[] bytes = Base64.decode(buttonBean.getImg(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null) {
            imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params.width > 0) {
            buttonBean.setWidth(params.width);
        }
        if (params.height > 0) {
            buttonBean.setHeight(params.height);
        }
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams margin = (MarginLayoutParams) params;
            buttonBean.setX((float) margin.leftMargin / ScreenUtils.getScreenWidth(getContext()));
            buttonBean.setY((float) margin.topMargin / ScreenUtils.getScreenHeight(getContext()));
        }
    }
}
