// Stand-in for the app's modified copy of material-calendarview (package materialcalendarview,
// not available here): marks a day with a round dot behind its number, filled when smile is
// non-zero (a lit day), a ring when smile is 0. The radius is kept within the day's cell.
package materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;

public class DotSpan implements LineBackgroundSpan {
    private final float radius;
    private final int color;
    private final int smile;

    public DotSpan(float radius, int color, int smile) {
        this.radius = radius;
        this.color = color;
        this.smile = smile;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        Rect cell = canvas.getClipBounds();
        float r = Math.min(radius, Math.min(cell.width(), cell.height()) / 2f);
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(color);
        paint.setStyle(smile != 0 ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, r, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
