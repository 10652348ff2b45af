package com.oracle.apps.crm.mobile.android.common.renderer.output;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A filled circle with a short text (initials) centred on it, in white.
 */
public class TextDrawable extends ShapeDrawable {
    private final String _text;
    private final Paint _textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color) {
        super(new OvalShape());
        getPaint().setColor(color);
        // No intrinsic size (-1) rather than ShapeDrawable's 0, which an ImageView does not draw:
        // the circle then fills the view's bounds.
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        _text = text;
        _textPaint.setColor(Color.WHITE);
        _textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        _textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2.5f);
        // baseline so that the text is centred vertically
        float y = bounds.exactCenterY() - (_textPaint.descent() + _textPaint.ascent()) / 2;
        canvas.drawText(_text, bounds.exactCenterX(), y, _textPaint);
    }

    public static class Builder {
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}
