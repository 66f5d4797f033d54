// Stand-in for MPAndroidChart 1.x MarkerView: a layout drawn over the highlighted value.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {
    private float mXOffset;
    private float mYOffset;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
    }

    /** Shift of the marker from the touched point, e.g. (-width / 2, -height) centres it above. */
    public void setOffsets(float x, float y) {
        mXOffset = x;
        mYOffset = y;
    }

    /** Called with the highlighted entry before the marker is drawn. */
    public abstract void refreshContent(Entry e, int dataSetIndex);

    public void draw(Canvas canvas, float posx, float posy) {
        posx += mXOffset;
        posy += mYOffset;
        canvas.translate(posx, posy);
        draw(canvas);
        canvas.translate(-posx, -posy);
    }
}
