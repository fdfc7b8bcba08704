// Replacement for MaterialShowcaseView (not served): a see-through overlay laid over the whole
// activity in the mask colour, with a clear circle around the target view. It takes no touches,
// so the gesture under it goes on. Builder.show() shows it; build() gives it, and hide() removes it.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

public class MaterialShowcaseView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int[] mOffset = new int[2];
    private View mTarget;

    public MaterialShowcaseView(Context context) {
        super(context);
        mPaint.setColor(0xdd000000);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        if (mTarget != null && mTarget.getWidth() > 0) {
            int[] at = new int[2];
            mTarget.getLocationInWindow(at);
            getLocationInWindow(mOffset);
            float cx = at[0] - mOffset[0] + mTarget.getWidth() / 2f;
            float cy = at[1] - mOffset[1] + mTarget.getHeight() / 2f;
            mPath.addCircle(cx, cy, Math.max(mTarget.getWidth(), mTarget.getHeight()) * 0.6f, Path.Direction.CW);
        }
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mPath, mPaint);
    }

    /** Takes the overlay off the screen. */
    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private final MaterialShowcaseView mView;

        public Builder(Activity activity) {
            mActivity = activity;
            mView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            mView.mTarget = target;
            return this;
        }

        public Builder setMaskColour(int colour) {
            mView.mPaint.setColor(colour);
            return this;
        }

        public MaterialShowcaseView build() {
            return mView;
        }

        /** Lays the overlay over the activity's window. */
        public MaterialShowcaseView show() {
            if (mView.getParent() == null) {
                ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
                decor.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return mView;
        }
    }
}
