/*
 * create hands the Builder to the private constructor, which asks the holder for its view, drops
 * the title bar, applies the cancel flag and shapes the window; show, dismiss and isShowing pass
 * straight to the wrapped platform Dialog. setContentHolder has to be called before create, since
 * the constructor reads the holder at once.
 */
package com.ixmelix.GreenSmart.view.custompanle.dialogplus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog that shows a layout across the full width at the chosen edge of the screen, built with
 * DialogPlus.Builder. getHolderView gives the shown layout, to find its views in.
 */
public class DialogPlus {
    private final Dialog dialog;
    private final View holderView;

    public enum Gravity {
        BOTTOM
    }

    private DialogPlus(Builder builder) {
        // The holder keeps its inflated view, so getHolderView hands out the very view that is set
        // as content.
        holderView = builder.holder.getView(builder.context);
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(holderView);
        dialog.setCancelable(builder.cancelable);
        // With cancelable false, neither the back key nor a tap outside the window closes the
        // dialog.
        dialog.setCanceledOnTouchOutside(builder.cancelable);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width fills the screen and height follows the layout; BOTTOM, the only Gravity value and
        // the Builder's default, then pins the window to the lower edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (builder.gravity == Gravity.BOTTOM) {
            window.setGravity(android.view.Gravity.BOTTOM);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public View getHolderView() {
        return holderView;
    }

    public static class Builder {
        private final Context context;
        private ViewHolder holder;
        private boolean cancelable = true;
        private Gravity gravity = Gravity.BOTTOM;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentHolder(ViewHolder holder) {
            this.holder = holder;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public DialogPlus create() {
            return new DialogPlus(this);
        }
    }
}
