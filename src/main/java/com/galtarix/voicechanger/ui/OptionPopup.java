/*
 * A popup list anchored to a view, built from EffectItem rows added one at a time. Tapping a row
 * reports its position and id to the item listener, then closes the popup unless that item reports
 * itself selected. showAt measures the content and picks a horizontal position that keeps it on
 * screen. It opens above or below the anchor, on whichever side has more room, and shrinks the
 * scroll area when the list would not fit. It then shows the arrow under the anchor's centre.
 * itemSelected is set by a row tap and cleared by showAt, and it decides whether a dismissal is
 * passed on to the dismiss listener.
 */
package com.galtarix.voicechanger.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtarix.voicechanger.R;

import java.util.ArrayList;
import java.util.List;

public class OptionPopup extends BasePopup implements PopupWindow.OnDismissListener {

    public interface OnItemClickListener {
        void onItemClick(OptionPopup popup, int position, int id);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public OnItemClickListener itemClickListener;

    private OnDismissListener dismissListener;

    /**
     * True when the popup was closed by a row tap; onDismiss then skips the dismiss listener.
     */
    public boolean itemSelected;

    private LayoutInflater inflater;

    private View rootView;

    private ViewGroup tracksContainer;

    private ImageView arrowDown;

    private ImageView arrowUp;

    private ScrollView scrollView;

    private int gravity;
    private int itemCount;
    private int viewIndex;
    private int themeMode;
    /**
     * Taken from the first measurement in showAt and reused afterwards, so rows added after the
     * first show do not change the width used for placement.
     */
    private int cachedWidth = 0;

    private List<EffectItem> options = new ArrayList<>();

    public OptionPopup(Context context, int themeID) {
        super(context);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Content is inflated here, so tracksContainer exists and rows can be added as soon as the
        // constructor returns.
        setContentLayout(R.layout.popup_1);
        this.gravity = Gravity.RIGHT;
        itemCount = 0;
        themeMode = themeID;
    }

    public void addOption(EffectItem option) {
        options.add(option);
        Drawable icon = option.getIcon();
        View itemLayout = inflater
                .inflate(R.layout.item_dialog_option, null);

        ImageView im = itemLayout
                .findViewById(R.id.iv_icon);
        TextView txtTitle = itemLayout
                .findViewById(R.id.tvAction);

        // theme 0 shows the title as a color swatch instead of text
        if (themeMode == 0) {
            txtTitle.setText("");
            // In this mode the title must be a color string Color.parseColor accepts, such as
            // #RRGGBB; anything else throws IllegalArgumentException.
            txtTitle.setBackgroundColor(Color.parseColor(option.getTitle()));
        } else {
            txtTitle.setText(option.getTitle());
        }


        if (icon != null) {
            im.setImageDrawable(icon);
        } else {
            im.setVisibility(View.GONE);
        }
        // Copied into finals so each row's listener keeps the values it was added with; itemCount
        // has moved on by tap time.
        final int position = itemCount;
        final int actionId = option.getId();
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( itemClickListener != null){
                    itemClickListener.onItemClick(OptionPopup.this, position, actionId);
                }

                // Read after the listener has run. A row whose item reports selected leaves the
                // popup open and itemSelected unchanged.
                if (!getOption(position).isSelected()) {
                    itemSelected = true;
                    dismiss();
                }
            }
        });

        itemLayout.setFocusable(true);
        itemLayout.setClickable(true);

        // Rows go in the order added, ahead of any children the inflated layout already had in the
        // container.
        tracksContainer.addView(itemLayout, viewIndex);
        itemCount++;
        viewIndex++;
    }

    public EffectItem getOption(int index) {
        return options.get(index);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setContentLayout(int layoutResId) {

        // Replaces the root and its child references; rows added earlier stay in the old
        // container.
        rootView = inflater.inflate(layoutResId, null);
        tracksContainer = rootView.findViewById(R.id.tracks);
        arrowDown = rootView.findViewById(R.id.arrow_down);
        arrowUp = rootView.findViewById(R.id.arrow_up);
        scrollView = rootView.findViewById(R.id.scroller);


        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(rootView);
    }

    public void showAt(View anchorView) {
        show();

        // Reset so that, if no row is tapped during this showing, the dismissal reaches the
        // dismiss listener.
        itemSelected = false;
        int xPos, yPos, arrowPos;

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchorView.getWidth(), location[1] + anchorView.getHeight());

        rootView
                .measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = rootView.getMeasuredHeight();


        if (cachedWidth == 0) {
            cachedWidth = rootView.getMeasuredWidth();
        }

        int windowWidth = windowManager.getDefaultDisplay().getWidth();
        int windowHeight = windowManager.getDefaultDisplay().getHeight();

        // Overflow on the right lines up the popup's right edge with the anchor's. Example: screen
        // 1080, anchor at 900 and 100 wide, popup 300. Since 900 + 300 > 1080, x = 900 - 200 =
        // 700, and the arrow sits at 950 - 700 = 250.
        if ((anchorRect.left + cachedWidth) > windowWidth) {
            xPos = anchorRect.left - (cachedWidth - anchorView.getWidth());
            xPos = (xPos < 0) ? 0 : xPos;

            arrowPos = anchorRect.centerX() - xPos;

        } else {
            // Centred on an anchor wider than the popup, else at the anchor's left edge.
            xPos = anchorRect.left;
            // Example: anchor at 100 and 400 wide, popup 300. The centre is 300, so x = 300 - 150
            // = 150.
            if (anchorView.getWidth() > cachedWidth) {
                int halfWidth = cachedWidth / 2;
                xPos = anchorRect.centerX() - halfWidth;
            }

            arrowPos = anchorRect.centerX() - xPos;
        }

        // True when more screen lies above the anchor than below it; a tie opens below.
        boolean onTop = anchorRect.top > windowHeight - anchorRect.bottom;

        if (onTop) {
            // Too tall for the space above: the scroll area is cut to the anchor's top minus its
            // height, and the popup is pinned 15 px from the top.
            if (rootHeight > anchorRect.top) {
                scrollView.getLayoutParams().height = anchorRect.top - anchorView.getHeight();
                yPos = 15;
            } else {
                // Fits above, so the bottom edge meets the anchor's top. For example, top 800 and
                // height 300 give y 500.
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            yPos = anchorRect.bottom;

            // Below the anchor, the scroll area is capped at the height from the anchor's bottom
            // to the screen's bottom.
            if (rootHeight > windowHeight - anchorRect.bottom) {
                scrollView.getLayoutParams().height = windowHeight - anchorRect.bottom;
            }
        }

        // A popup above the anchor uses the down arrow, pointing at the anchor. arrowPos is
        // measured from the popup's left edge.
        showArrow(((onTop) ? R.id.arrow_down : R.id.arrow_up), arrowPos);
        alignArrow(windowWidth, anchorRect.centerX(), onTop);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
    }

    private void alignArrow(int windowWidth, int xPos, boolean onTop) {

        int arrowWidth = arrowUp.getMeasuredWidth();
        int arrowPos = xPos - arrowWidth / 2;
        if (this.gravity != Gravity.RIGHT) {
            return;
        }
        int margin = windowWidth / 4;
    }

    @SuppressLint("WrongConstant")
    private void showArrow(int whichArrow, int requestedX) {
        final View showArrow = (whichArrow == R.id.arrow_up) ? arrowUp : arrowDown;
        final View hideArrow = (whichArrow == R.id.arrow_up) ? arrowDown : arrowUp;

        // The up arrow's width is used for both arrows.
        final int arrowWidth = arrowUp.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();

        // Centres the arrow on requestedX. For example, 250 with a 40 px arrow gives a left margin
        // of 230.
        param.leftMargin = requestedX - arrowWidth / 2;

        // INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
        hideArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDismiss() {
        // A dismissal that follows a row tap is not reported. Any other dismissal goes to
        // dismissListener when one is set.
        if (!itemSelected) {
            if( dismissListener != null){
                dismissListener.onDismiss();
            }
        }
    }
}
