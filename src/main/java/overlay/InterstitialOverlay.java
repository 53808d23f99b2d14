/*
 * Builds a full-size FrameLayout holding one centred close button and routes taps to an
 * OverlayListener. The constructor chooses the button image from the string flag read for Xe.S0.
 * It sizes and pads the button from OverlayParams in dp. When the long flag read for Xe.T0 is
 * positive, it fades the button in over that many milliseconds. setCloseButtonHidden later toggles
 * the button and stops any fade. A tap on the button or anywhere on the layout calls onCloseClick.
 */
package overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import ads.integration.AdLog;

import client.ClientApi;
import client.ConfigFlags;
import platform.PlatformCheck;
import res.CloseDrawables;
import runtime.AdRuntime;
import util.ClientUtils;

import com.google.android.gms.internal.ads.Xe;

public final class InterstitialOverlay extends FrameLayout implements View.OnClickListener {
    private final OverlayListener closeListener;
    private final ImageButton closeButton;

    public InterstitialOverlay(Context context, OverlayParams overlayParams, OverlayListener listener) {
        super(context);
        this.closeListener = listener;
        // The layout itself is clickable, so a tap anywhere on the overlay reaches onClick, not
        // only a tap on the button.
        setOnClickListener(this);

        // 初始化关闭按钮，设置背景为透明
        this.closeButton = new ImageButton(context);
        // Runs after closeButton is assigned, because updateCloseButtonImage writes the image into
        // that field.
        updateCloseButtonImage();
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnClickListener(this);
        ClientApi.getUtils();
        int leftPad = ClientUtils.dpToPx(context, overlayParams.paddingLeft);
        ClientApi.getUtils();
        // Top padding is always zero, and the button height below adds only the bottom padding.
        int topPad = ClientUtils.dpToPx(context, 0);
        ClientApi.getUtils();
        int rightPad = ClientUtils.dpToPx(context, overlayParams.paddingRight);
        ClientApi.getUtils();
        int bottomPad = ClientUtils.dpToPx(context, overlayParams.paddingBottom);
        this.closeButton.setPadding(leftPad, topPad, rightPad, bottomPad);
        closeButton.setContentDescription("Interstitial close button");
        ClientApi.getUtils();
        // Padding is included in the box: width is size + left + right and height is size +
        // bottom, in dp. For example, size 32 with padding 8 gives 48 × 40 dp. Gravity.CENTER
        // centres the box.
        int closeWidth = ClientUtils.dpToPx(context, overlayParams.size + overlayParams.paddingLeft + overlayParams.paddingRight);
        ClientApi.getUtils();
        int closeHeight = ClientUtils.dpToPx(context, overlayParams.size + overlayParams.paddingBottom);
        this.addView(closeButton, new FrameLayout.LayoutParams(closeWidth, closeHeight, Gravity.CENTER));
        // Used as the fade duration in milliseconds. Zero or a negative value returns early,
        // leaving the button fully opaque with no animation.
        long closeShowDelay = (Long) ConfigFlags.getInstance().read(Xe.T0);
        if (closeShowDelay <= 0L) {
            return;
        }

        // 根据配置决定是否为淡入动画设置监听
        CloseFadeListener animListener = (Boolean) ConfigFlags.getInstance().read(Xe.U0) ? new CloseFadeListener(this) : null;
        // Alpha starts at 0, so the button fades from invisible to opaque over closeShowDelay ms.
        closeButton.setAlpha(0.0F);
        closeButton.animate().alpha(1.0F).setDuration(closeShowDelay).setListener(animListener);
    }

    /**
     * Static package-level access to the private button.
     */
    static ImageButton getCloseButton(InterstitialOverlay overlay) {
        return overlay.closeButton;
    }

    private final void updateCloseButtonImage() {
        String imageType = (String) ConfigFlags.getInstance().read(Xe.S0);

        // 检查平台版本且图片类型有效，选择合适图片或默认图片
        // Any of these cases falls back to btn_dialog: an unsupported platform, an empty or
        // "default" type, null resources, an unknown type, or a missing drawable.
        if (!PlatformCheck.isSupported() || TextUtils.isEmpty(imageType) || "default".equals(imageType)) {
            this.closeButton.setImageResource(android.R.drawable.btn_dialog);
            return;
        }
        Resources resources = AdRuntime.getInstance().getResources();
        if (resources == null) {
            this.closeButton.setImageResource(android.R.drawable.btn_dialog);
            return;
        }
        Drawable closeDrawable = null;
        // A NotFoundException is caught and leaves closeDrawable null, so the null check below
        // picks btn_dialog.
        try {
            if ("white".equals(imageType)) {
                closeDrawable = resources.getDrawable(CloseDrawables.closeWhite);
            } else if ("black".equals(imageType)) {
                closeDrawable = resources.getDrawable(CloseDrawables.closeBlack);
            }
        } catch (Resources.NotFoundException notFoundException) {
            AdLog.warn("Close button resource not found, falling back to default.");
        }
        if (closeDrawable == null) {
            this.closeButton.setImageResource(android.R.drawable.btn_dialog);
        } else {
            this.closeButton.setImageDrawable(closeDrawable);
            // Only the configured drawable gets the CENTER scale type; the btn_dialog fallback
            // keeps the button's own scale type.
            this.closeButton.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    public final void setCloseButtonHidden(boolean hidden) {
        if (hidden) {
            // 隐藏关闭按钮，有动画则取消动画
            closeButton.setVisibility(View.GONE);
            // Re-reads the same flag as the constructor: when no fade was started there, there is
            // no animation to stop.
            if ((Long) ConfigFlags.getInstance().read(Xe.T0) <= 0L) return;
            // Cancelling leaves alpha at its current value. A button hidden mid-fade therefore
            // stays partly transparent when it is shown again.
            this.closeButton.animate().cancel();
            this.closeButton.clearAnimation();
            return;
        }

        // 显示关闭按钮
        this.closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClick(View view) {
        // 触发关闭监听
        OverlayListener listener = this.closeListener;
        // With a null listener, clicks do nothing.
        if (listener != null) {
            listener.onCloseClick();
        }
    }
}
