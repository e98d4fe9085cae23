/*
 * Wraps a PopupWindow that dismisses itself when a touch lands outside it. Subclasses call
 * setContentView, may set background and override prepare, then call show. show checks for
 * content, runs prepare, and configures the window as wrap-content, focusable and
 * outside-touchable. show itself does not place the window on screen.
 */
package com.galtarix.voicechanger.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup {
    protected View contentView;
    protected Drawable background = null;
    protected PopupWindow popupWindow;
    protected WindowManager windowManager;

    public BasePopup(Context context) {
        popupWindow = new PopupWindow(context);
        // ACTION_OUTSIDE closes the popup and consumes the event; every other touch returns false
        // and goes on to the content.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Dismiss touching on outside view
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        // prepare runs before background is read, so an override can still set the background
        // here.
        prepare();
        if (background == null) {
            // With no background set, an empty BitmapDrawable is used so the window still has a
            // non-null background.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }

    /**
     * Empty hook for subclasses, called by show before the window is configured.
     */
    public void prepare() {
    }
}
