/*
 * Draws invite progress from two setter-supplied values: the accepted count and the ascending
 * reward targets. All geometry derives from the view's size. The radius is a sixth of the height
 * and the line sits at a third of it. Dots sit at the end of each equal step, and the orange fill
 * length is interpolated between the targets around the current count. The setters only store
 * values, which take effect at the next draw.
 */
package com.qualevel.gamesdk.crop.facebook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite progress: one dot per reward target, evenly spaced on a line, labelled with the target;
 * the line fills up to the accepted invite count and reached dots turn orange.
 */
public class DotProgressBar extends View {

    private int currentInvitedNum;
    private List<Double> awardNumList = new ArrayList<Double>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentInvitedNum(int currentInvitedNum) {
        this.currentInvitedNum = currentInvitedNum;
    }

    public void setAwardNumList(List<Double> awardNumList) {
        this.awardNumList = awardNumList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = awardNumList.size();
        if (count == 0) {
            return;
        }
        // The label baseline at y + 4 × radius equals h/3 + 2h/3, which is the bottom edge of the
        // view.
        float radius = getHeight() / 6f;
        float y = getHeight() / 3f;
        float left = radius;
        // The last dot lands at left + step × count, that is width − radius, so it fits inside the
        // right edge.
        float step = (getWidth() - 2 * radius) / count;
        // Filled length: whole steps for reached targets, plus the part of the next step.
        float filled = 0;
        double previous = 0;
        // Traced with targets [5, 10, 20], count 7 and width 320: radius 10 gives step 100. Target
        // 5 is reached, so filled is 100. For target 10, 100 × (7−5)/(10−5) = 40 more, so the line
        // fills to x = 150, between the dots at 110 and 210.
        for (Double target : awardNumList) {
            if (currentInvitedNum >= target) {
                filled += step;
            } else if (target > previous) {
                filled += step * (float) ((currentInvitedNum - previous) / (target - previous));
                break;
            }
            previous = target;
        }
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, y, left + step * count, y, paint);
        paint.setColor(Color.rgb(255, 140, 0));
        canvas.drawLine(left, y, left + filled, y, paint);
        paint.setTextSize(radius * 2);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            double target = awardNumList.get(i);
            float x = left + step * (i + 1);
            paint.setColor(currentInvitedNum >= target ? Color.rgb(255, 140, 0) : Color.LTGRAY);
            canvas.drawCircle(x, y, radius, paint);
            paint.setColor(Color.DKGRAY);
            // Labels drop any fraction, so a target of 2.5 shows as 2.
            canvas.drawText(String.valueOf((int) target), x, y + radius * 4, paint);
        }
    }
}
