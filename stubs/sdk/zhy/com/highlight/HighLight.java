// Stand-in for the HighLight guide-mask library (zhy.com.highlight, not available here): a
// semi-transparent mask over the activity's content with a clear hole over each target view and
// a tip layout placed by the caller's OnPosCallback. A tap on the mask removes it.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HighLight {

    public interface OnPosCallback {
        /**
         * rightMargin and bottomMargin are the target's distances from the right and bottom edges
         * of the content area, rectF its bounds in that area; fill marginInfo to place the tip.
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /** Where the tip goes: a non-zero right (bottom) margin anchors it to the right (bottom) edge. */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static class Tip {
        View target;
        int layoutId;
        OnPosCallback callback;
    }

    private final Activity activity;
    private final List<Tip> tips = new ArrayList<>();
    private final List<RectF> holes = new ArrayList<>();
    private FrameLayout mask;

    public HighLight(Context context) {
        activity = (Activity) context;
    }

    public HighLight addHighLight(View target, int tipLayoutId, OnPosCallback callback) {
        Tip tip = new Tip();
        tip.target = target;
        tip.layoutId = tipLayoutId;
        tip.callback = callback;
        tips.add(tip);
        return this;
    }

    public void show() {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        mask = new FrameLayout(activity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                canvas.save();
                for (RectF hole : holes) {
                    canvas.clipRect(hole, Region.Op.DIFFERENCE);
                }
                canvas.drawColor(0xB3000000);
                canvas.restore();
                super.dispatchDraw(canvas);
            }
        };
        int[] origin = new int[2];
        content.getLocationInWindow(origin);
        for (Tip tip : tips) {
            int[] at = new int[2];
            tip.target.getLocationInWindow(at);
            RectF rect = new RectF(at[0] - origin[0], at[1] - origin[1],
                    at[0] - origin[0] + tip.target.getWidth(), at[1] - origin[1] + tip.target.getHeight());
            holes.add(rect);
            MarginInfo info = new MarginInfo();
            tip.callback.getPos(content.getWidth() - rect.right, content.getHeight() - rect.bottom, rect, info);
            View tipView = LayoutInflater.from(activity).inflate(tip.layoutId, mask, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipView.getLayoutParams();
            params.leftMargin = (int) info.leftMargin;
            params.topMargin = (int) info.topMargin;
            params.rightMargin = (int) info.rightMargin;
            params.bottomMargin = (int) info.bottomMargin;
            params.gravity = (info.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                    | (info.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
            mask.addView(tipView, params);
        }
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        content.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        ((ViewGroup) mask.getParent()).removeView(mask);
    }
}
