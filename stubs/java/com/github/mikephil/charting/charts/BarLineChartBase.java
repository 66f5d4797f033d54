// Stand-in for MPAndroidChart 1.x BarLineChartBase: the chart settings the app calls and a plain drawing of its lines.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public abstract class BarLineChartBase extends View {
    public enum BorderPosition {
        LEFT, BOTTOM
    }

    protected LineData mData;
    private String mDescription = "Description";
    private String mUnit = "";
    private String mNoDataTextDescription;
    private boolean mStartAtZero = true;
    private boolean mDrawYValues = true;
    private boolean mDrawBorder = true;
    private boolean mInvertYAxis;
    private boolean mHighlightEnabled = true;
    private boolean mHighlightIndicatorEnabled = true;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private BorderPosition[] mBorderPositions = {BorderPosition.BOTTOM, BorderPosition.LEFT};
    private ValueFormatter mValueFormatter;
    private MarkerView mMarkerView;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mPhaseX = 1f;
    private int mHighlightIndex = -1;
    private final XLabels mXLabels = new XLabels();
    private final YLabels mYLabels = new YLabels();
    private final Legend mLegend = new Legend();
    private final Paint mBorderPaint = new Paint();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(2f);
        mValuePaint.setColor(Color.rgb(63, 63, 63));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(9f * mDensity);
    }

    public void setData(LineData data) {
        mData = data;
        mHighlightIndex = -1;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public XLabels getXLabels() {
        return mXLabels;
    }

    public YLabels getYLabels() {
        return mYLabels;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
    }

    public void setDrawBorder(boolean enabled) {
        mDrawBorder = enabled;
    }

    public void setBorderPositions(BorderPosition[] positions) {
        mBorderPositions = positions;
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    public void setInvertYAxisEnabled(boolean enabled) {
        mInvertYAxis = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        mHighlightIndicatorEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public void setValueTypeface(Typeface t) {
        mValuePaint.setTypeface(t);
    }

    /** Smallest zoom on each axis; the chart is drawn stretched by it (1 = the whole data fits). */
    public void setScaleMinima(float scaleXmin, float scaleYmin) {
        mScaleX = Math.max(1f, scaleXmin);
        mScaleY = Math.max(1f, scaleYmin);
        invalidate();
    }

    /** Draws the lines from left to right over the given milliseconds. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Writes the chart as a PNG to external storage + pathOnSD + "/" + title + ".png", as the
     * library does (pathOnSD is appended without a separator). Returns false when it fails.
     */
    public boolean saveToPath(String title, String pathOnSD) {
        try {
            Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            canvas.drawColor(Color.WHITE);
            draw(canvas);
            File file = new File(Environment.getExternalStorageDirectory().getPath() + pathOnSD + "/" + title + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream stream = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 40, stream);
            stream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled here: the drag, scale and pinch-zoom flags are stored but never
        // read, so this stub never pans or zooms on a gesture as the library does.
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mHighlightEnabled) {
            int count = mData.getXVals().size();
            float step = count > 1 ? contentWidth() * mScaleX / (count - 1) : 0;
            int index = step == 0 ? 0 : Math.round((event.getX() - left()) / step);
            // a second tap on the same value removes the highlight
            mHighlightIndex = (index == mHighlightIndex || index < 0 || index >= count) ? -1 : index;
            invalidate();
        }
        return true;
    }

    private float left() {
        return 40 * mDensity;
    }

    private float top() {
        return 15 * mDensity;
    }

    private float contentWidth() {
        return getWidth() - left() - 15 * mDensity;
    }

    private float contentHeight() {
        return getHeight() - top() - 45 * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTypeface(null);
        mTextPaint.setTextSize(12f * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (mData == null || mData.getXVals().isEmpty()) {
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            if (mNoDataTextDescription != null) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + 16 * mDensity, mTextPaint);
            }
            return;
        }
        // This stub draws no grid lines and no grid background, which the library draws by
        // default.
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                yMin = Math.min(yMin, e.getVal());
                yMax = Math.max(yMax, e.getVal());
            }
        }
        if (yMin > yMax) {
            yMin = 0;
            yMax = 1;
        }
        if (mStartAtZero) {
            yMin = Math.min(0, yMin);
            yMax = Math.max(0, yMax);
        }
        if (yMax == yMin) {
            yMax = yMin + 1;
        }
        float range = (yMax - yMin) / mScaleY;
        int count = mData.getXVals().size();
        float step = count > 1 ? contentWidth() * mScaleX / (count - 1) : 0;
        float bottom = top() + contentHeight();

        // y labels on the left
        DecimalFormat format = new DecimalFormat("0.##");
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setTypeface(mYLabels.getTypeface());
        mTextPaint.setTextSize(mYLabels.getTextSize() * mDensity);
        // Labels are spread evenly from yMin to the top of the range. For example, values from 0
        // to 10 with six labels give 0, 2, 4, 6, 8 and 10. The library instead rounds the step to
        // a round number, so its labels can differ.
        int labels = mYLabels.getLabelCount();
        for (int i = 0; i < labels; i++) {
            float value = yMin + range * i / (labels - 1);
            canvas.drawText(format.format(value) + mUnit, left() - 4 * mDensity, yPos(value, yMin, range) + 4 * mDensity, mTextPaint);
        }

        // x labels, skipping some so that they keep spaceBetweenLabels characters apart
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(mXLabels.getTypeface());
        mTextPaint.setTextSize(mXLabels.getTextSize() * mDensity);
        float labelWidth = mTextPaint.measureText("0") * mXLabels.getSpaceBetweenLabels();
        for (String label : mData.getXVals()) {
            labelWidth = Math.max(labelWidth, mTextPaint.measureText(label) + mTextPaint.measureText("0") * mXLabels.getSpaceBetweenLabels());
        }
        int every = step == 0 ? 1 : Math.max(1, (int) Math.ceil(labelWidth / step));
        float labelY = mXLabels.getPosition() == XLabels.XLabelPosition.TOP ? top() - 4 * mDensity : bottom + mTextPaint.getTextSize() + 2 * mDensity;
        for (int i = 0; i < count; i += every) {
            canvas.drawText(mData.getXVals().get(i), left() + i * step, labelY, mTextPaint);
        }

        if (mDrawBorder) {
            List<BorderPosition> borders = Arrays.asList(mBorderPositions);
            float right = left() + contentWidth();
            if (borders.contains(BorderPosition.LEFT)) canvas.drawLine(left(), top(), left(), bottom, mBorderPaint);
            if (borders.contains(BorderPosition.BOTTOM)) canvas.drawLine(left(), bottom, right, bottom, mBorderPaint);
        }

        // one line per data set, as far as the x animation has come
        float lastX = (count - 1) * mPhaseX;
        for (LineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            float px = 0, py = 0;
            boolean first = true;
            for (Entry e : set.getYVals()) {
                if (e.getXIndex() > lastX) break;
                float x = left() + e.getXIndex() * step;
                float y = yPos(e.getVal(), yMin, range);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else if (set.isDrawCubicEnabled()) {
                    // Each curve segment takes its control points from its own two ends only,
                    // while the library also uses the neighbouring entries, so the curves differ
                    // in shape.
                    float dx = (x - px) * set.getCubicIntensity();
                    path.cubicTo(px + dx, py, x - dx, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                px = x;
                py = y;
            }
            if (first) continue;
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(set.getLineWidth() * mDensity);
            mLinePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, mLinePaint);
            if (set.isDrawFilledEnabled()) {
                float startX = left() + set.getYVals().get(0).getXIndex() * step;
                path.lineTo(px, bottom);
                path.lineTo(startX, bottom);
                path.close();
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setAlpha(85);
                canvas.drawPath(path, mLinePaint);
            }
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(set.getColor());
            for (Entry e : set.getYVals()) {
                if (e.getXIndex() > lastX) break;
                float x = left() + e.getXIndex() * step;
                float y = yPos(e.getVal(), yMin, range);
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(x, y, set.getCircleSize() * mDensity, mLinePaint);
                }
                if (mDrawYValues) {
                    String text = mValueFormatter != null ? mValueFormatter.getFormattedValue(e.getVal()) : format.format(e.getVal());
                    canvas.drawText(text + mUnit, x, y - (set.getCircleSize() + 3) * mDensity, mValuePaint);
                }
            }
        }

        drawHighlight(canvas, step, yMin, range, bottom);
        drawLegendAndDescription(canvas);
    }

    private float yPos(float value, float yMin, float range) {
        float fraction = (value - yMin) / range;
        return mInvertYAxis ? top() + fraction * contentHeight() : top() + (1 - fraction) * contentHeight();
    }

    private void drawHighlight(Canvas canvas, float step, float yMin, float range, float bottom) {
        if (mHighlightIndex < 0) return;
        List<LineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getYVals()) {
                if (e.getXIndex() != mHighlightIndex) continue;
                float x = left() + e.getXIndex() * step;
                float y = yPos(e.getVal(), yMin, range);
                if (mHighlightIndicatorEnabled) {
                    mLinePaint.setColor(sets.get(i).getHighLightColor());
                    mLinePaint.setStrokeWidth(mDensity);
                    canvas.drawLine(x, top(), x, bottom, mLinePaint);
                }
                if (mMarkerView != null) {
                    mMarkerView.refreshContent(e, i);
                    mMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
                    mMarkerView.draw(canvas, x, y);
                }
                return;
            }
        }
    }

    private void drawLegendAndDescription(Canvas canvas) {
        float y = getHeight() - 8 * mDensity;
        float x = left();
        float form = mLegend.getFormSize() * mDensity;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTypeface(mLegend.getTypeface());
        mTextPaint.setTextSize(mLegend.getTextSize() * mDensity);
        for (LineDataSet set : mData.getDataSets()) {
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStyle(Paint.Style.FILL);
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, y - form / 2, form / 2, mLinePaint);
            } else {
                canvas.drawRect(x, y - form, x + form, y, mLinePaint);
            }
            x += form + 4 * mDensity;
            mTextPaint.setColor(mLegend.getTextColor());
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, y, mTextPaint);
            x += mTextPaint.measureText(label) + 10 * mDensity;
        }
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTypeface(null);
        mTextPaint.setTextSize(9f * mDensity);
        canvas.drawText(mDescription, getWidth() - 10 * mDensity, y, mTextPaint);
    }
}
