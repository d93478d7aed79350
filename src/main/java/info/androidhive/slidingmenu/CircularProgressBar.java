/*
 * A ProgressBar drawn as a full background circle plus an arc that grows clockwise from the top,
 * with title and subtitle text centred inside. Colours, stroke width and texts come from the
 * CircularProgressBar styleable attributes, with defaults where an attribute is absent, and max is
 * set to 100. onMeasure keeps the view square, and onDraw sizes the ring and text from that side.
 * animateProgressTo drives setProgress with a ValueAnimator and reports each step to a listener.
 */
package info.androidhive.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ralvebex.r3d2_trial.R;

/**
 * A ProgressBar drawn as a ring, with a title and a subtitle in its middle.
 */
public class CircularProgressBar extends ProgressBar {

	/**
	 * onAnimationStart is called before the animator starts, onAnimationProgress on every update,
	 * and onAnimationFinish on the update that reaches the end value.
	 */
	public interface ProgressAnimationListener {
		void onAnimationStart();

		void onAnimationFinish();

		void onAnimationProgress(int progress);
	}

	private String title = "";
	private String subTitle = "";
	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint subTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar);
		// getDimension returns pixels, so the default stroke is 10 px.
		float stroke = a.getDimension(R.styleable.CircularProgressBar_strokeWidth, 10);
		ring.setColor(a.getColor(R.styleable.CircularProgressBar_backgroundColor, Color.LTGRAY));
		progressPaint.setColor(a.getColor(R.styleable.CircularProgressBar_progressColor, Color.rgb(28, 188, 211)));
		titlePaint.setColor(a.getColor(R.styleable.CircularProgressBar_titleColor, Color.DKGRAY));
		subTitlePaint.setColor(a.getColor(R.styleable.CircularProgressBar_subtitleColor, Color.GRAY));
		// Without an attribute the text stays "", so drawText is never given null.
		if (a.getString(R.styleable.CircularProgressBar_title) != null) {
			title = a.getString(R.styleable.CircularProgressBar_title);
		}
		if (a.getString(R.styleable.CircularProgressBar_subtitle) != null) {
			subTitle = a.getString(R.styleable.CircularProgressBar_subtitle);
		}
		a.recycle();
		for (Paint p : new Paint[] { ring, progressPaint }) {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(stroke);
		}
		titlePaint.setTextAlign(Paint.Align.CENTER);
		subTitlePaint.setTextAlign(Paint.Align.CENTER);
		setMax(100);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Insetting by the full stroke width keeps the stroke, which is centred on the bounds,
		// inside the view.
		float inset = ring.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		bounds.set(inset, inset, size - inset, size - inset);
		canvas.drawArc(bounds, 0, 360, false, ring);
		// 270 degrees is the top. The sweep is 360 × progress / max, so 25 of 100 sweeps 90
		// degrees to the right side; the float 360f avoids integer division.
		canvas.drawArc(bounds, 270, 360f * getProgress() / getMax(), false, progressPaint);
		titlePaint.setTextSize(size / 5);
		subTitlePaint.setTextSize(size / 10);
		// The y value is the text baseline. For a side of 300 the title is 60 px at baseline 150,
		// and the subtitle is 30 px at baseline 200.
		canvas.drawText(title, size / 2, size / 2, titlePaint);
		canvas.drawText(subTitle, size / 2, size / 2 + size / 6, subTitlePaint);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the smaller of the two default sizes, so the ring fits both ways.
		int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		setMeasuredDimension(size, size);
	}

	/** Moves the progress from start to end over a second and a half, telling the listener. */
	public void animateProgressTo(final int start, final int end, final ProgressAnimationListener listener) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.setDuration(1500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int progress = (Integer) animation.getAnimatedValue();
				setProgress(progress);
				listener.onAnimationProgress(progress);
				// Finish is reported from inside the update listener, only when the animated value
				// equals end.
				if (progress == end) {
					listener.onAnimationFinish();
				}
			}
		});
		listener.onAnimationStart();
		animator.start();
	}

	public void setTitle(String title) {
		this.title = title;
		// invalidate schedules onDraw, so the new text appears.
		invalidate();
	}

	public void setSubTitle(String subtitle) {
		this.subTitle = subtitle;
		invalidate();
	}
}
