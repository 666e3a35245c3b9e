/*
 * Image view that paints a state icon in its bottom-left corner and a black label strip with white
 * text beside it, or hides itself when the state is EMPTY. The icon's size is read from the
 * decoded bitmap on each draw and decides where the strip and text go. The icon must therefore be
 * drawn before the label.
 */
package com.qualevel.gamesdk.crop.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qualevel.gamesdk.util.ResourceUtils;

/**
 * The paint and bitmaps are created inside onDraw, so the lint warning about allocations while
 * drawing is silenced.
 */
@SuppressLint("DrawAllocation")
public class CustomImageView extends ImageView {

    private Context mContext;

    /**
     * 自定义状态：选中状态，普通状态，不显示状态
     */
    public enum State {
        SELECTED, NORMAL, EMPTY
    }

    /**
     * 自定义图标的宽度及纵坐标
     */
    private int iconWidth;
    private int iconY;

    /**
     * 自定义标签的文字
     */
    private String name;

    /**
     * 默认当前状态
     */
    private State state;

    /**
     * 唯一标识
     */
    private String uid;

    /**
     * 在列表中的位置
     */
    private int index;

    /**
     * 初始化
     */
    private void init() {
        // getHeight() is still 0 during construction, so iconY starts at -24. Both values are
        // placeholders that the icon methods overwrite before textPaint uses them.
        setClickable(true);
        setFocusable(true);
        iconWidth = 24;
        iconY = getHeight() - iconWidth;
        state = State.NORMAL;
        name = "name";
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The icon is drawn before the text. For a 40-pixel icon in a 200-pixel-high view, iconY
        // becomes 160. The strip then spans from x 40, y 160 to the bottom-right corner, and the
        // text baseline sits at x 45, y 195.
        switch (state) {
            case SELECTED:
                setVisibility(View.VISIBLE);
                selectedIcon(canvas);
                textPaint(canvas);
                break;

            case NORMAL:
                setVisibility(View.VISIBLE);
                norIcon(canvas);
                textPaint(canvas);
                break;

            case EMPTY:
                // EMPTY draws nothing extra and makes the view invisible, while it keeps its space
                // in the layout.
                setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 文字标签绘制
     *
     * @param canvas
     */
    private void textPaint(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        //根据选中，未选中的图标宽高，绘制相应文字标签背景的显示位置
        canvas.drawRect(iconWidth, iconY, getWidth(), getHeight(), p);

        p.reset();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeWidth(3);
        p.setTextSize(18);
        p.setColor(Color.WHITE);
        canvas.drawText(name, iconWidth + 5, getHeight() - 5, p);

    }

    /**
     * 未选中状态时左下角图标绘制
     *
     * @param canvas
     */
    private void norIcon(Canvas canvas) {
        // The drawable is looked up by name, decoded on every draw and recycled once painted. Its
        // width also serves as its height, so the icon sits flush with the bottom edge.
        Bitmap b = BitmapFactory.decodeResource(getResources(), ResourceUtils.getDrawableId(mContext, "ujoy_select_normal"));
        iconWidth = b.getWidth();
        iconY = getHeight() - iconWidth;
        canvas.drawBitmap(b, 0, iconY, null);
        b.recycle();
    }

    /**
     * 选中状态时左下角图标绘制
     *
     * @param canvas
     */
    private void selectedIcon(Canvas canvas) {
        Bitmap b = BitmapFactory.decodeResource(getResources(), ResourceUtils.getDrawableId(mContext, "ujoy_select_press"));
        iconWidth = b.getWidth();
        iconY = getHeight() - iconWidth;
        canvas.drawBitmap(b, 0, iconY, null);
        b.recycle();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
