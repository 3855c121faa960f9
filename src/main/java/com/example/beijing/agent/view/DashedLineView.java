/*
 * Draws a single horizontal dashed line along the top edge of the view, in color_d2 with a 1 dp
 * stroke. It draws nothing when the view is taller than it is wide.
 */
package com.example.beijing.agent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.example.beijing.agent.R;

/**
 * 水平虚线
 */
public class DashedLineView extends View {
	private Paint paint;
	private Path  path;
	private PathEffect pathEffect;

	public DashedLineView(Context context) {
		super(context);

		init(context);
	}

	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public DashedLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context){
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE); //不填充
		paint.setStrokeWidth(1.0f * getResources().getDisplayMetrics().density); //线的宽度
		paint.setColor(getResources().getColor(R.color.color_d2));
		paint.setAntiAlias(true); //抗锯齿

		path = new Path();

		float paintWidth = 1.0f * getResources().getDisplayMetrics().density; //线宽
		// For example, a display density of 3 makes each dash 3 px with a 3 px gap; the four-entry
		// array repeats the same on-off pair.
		pathEffect = new DashPathEffect(new float[]{paintWidth,paintWidth,paintWidth,paintWidth}, 0);  // 线段长度与间隔均为线宽
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setPathEffect(pathEffect);
		int measuredHeight = getMeasuredHeight();
		int measuredWidth  = getMeasuredWidth();

		// The path is rebuilt on every draw so size changes take effect. When the height exceeds
		// the width, the path stays empty.
		path.reset();
		path.moveTo(0, 0);
		if (measuredHeight <= measuredWidth)
			path.lineTo(measuredWidth, 0);

		canvas.drawPath(path, paint);
	}
}
