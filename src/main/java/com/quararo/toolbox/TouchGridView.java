package com.quararo.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class TouchGridView extends View {
    private final Paint line = new Paint(), on = new Paint(), off = new Paint();
    /** One flag per cell, index r*cols+c. Sized anew in onSizeChanged, so every cell can light. */
    private boolean[] lit = new boolean[480];
    private int cols = 16, rows = 30;
    public TouchGridView(Context c){ super(c);
        line.setColor(0x33FFFFFF); line.setStrokeWidth(2f); line.setStyle(Paint.Style.STROKE);
        on.setColor(0x66C6F44E); off.setColor(0x00000000); }
    @Override protected void onSizeChanged(int w,int h,int ow,int oh){ super.onSizeChanged(w,h,ow,oh);
        // Cells are about 72 px, with at least 4 per axis. For example, a width of 1080 gives 15
        // columns. A resize starts a fresh, unlit grid of the new size.
        cols = Math.max(4, w/72); rows = Math.max(4, h/72); lit = new boolean[cols*rows]; }
    @Override protected void onDraw(Canvas cv){
        int cw = getWidth()/cols, ch = getHeight()/rows;
        for(int r=0;r<rows;r++) for(int cIdx=0;cIdx<cols;cIdx++){
            Rect rc = new Rect(cIdx*cw, r*ch, (cIdx+1)*cw, (r+1)*ch);
            int i = r*cols+cIdx;
            cv.drawRect(rc, lit[i] ? on : off);
            cv.drawRect(rc, line);
        }
    }
    /**
     * Returning true keeps MOVE events coming, so a drag lights every cell it crosses. Lit cells
     * stay lit until a resize.
     */
    @Override public boolean onTouchEvent(MotionEvent e){
        int cw = getWidth()/cols, ch = getHeight()/rows;
        int c = (int)(e.getX()/cw), r = (int)(e.getY()/ch);
        if(c>=0 && r>=0 && c<cols && r<rows){ lit[r*cols+c]=true; invalidate(); }
        return true;
    }
}
