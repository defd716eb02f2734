package com.miletor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class CustomSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	// Thread variable
	private MySurfaceThread thread;
	// draw interval
	private static final int DRAW_INTERVAL = 20;
	// colors
	private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// Collection of WordCircle objects
	private final List<WordCircle> mBonks = new ArrayList<WordCircle>();

	// rounded rectangle size
	private RectF bgRect;
	/**
	 * Compared against squared distance, so a press may move up to 10 pixels and still count as a
	 * click.
	 */
	private static final float DRAG_THRESHOLD_SQ = 100f;
	private int pressIndex;
	private float posX, posY, lpX, lpY;
	private boolean isActive;
	private CircleClickListener ccl;
	private float dpiFactor = 1.0f;
	private WordCircle wc;
	private int state;

	public CustomSurfaceView(Context context) {
		super(context);
		init();
	}

	public CustomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		myDraw(canvas);
	}

	private void myDraw(Canvas canvas) {
		try {
		// The rectangle is sized once at the first draw; later size changes do not resize it.
		if (bgRect == null)
			bgRect = new RectF(0, 0, getWidth(), getHeight());
		// draw background
		canvas.drawRoundRect(bgRect, dpiFactor * 5, 5 * dpiFactor, bgPaint);
		if (isActive) {
			// draw circles each word
			for (WordCircle bonk : mBonks) {
				bonk.draw(canvas);
			}
		}
		}catch(Exception e){
			
		}
	}

	/**
	 * Returns the circles shown in this view.
	 */
	public List<WordCircle> getWordCircles() {
		// The live list is returned, so changes by callers show up on the next frame.
		return mBonks;
	}

	/**
	 * Handles pressing, dragging and clicking of the circles.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (ccl != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				wc=null;
				pressIndex=-1;
				posX = event.getX();
				posY = event.getY();
				lpX=posX;
				lpY=posY;
				// check if any circle was pressed
				for (int i = mBonks.size() - 1; i >= 0; i--) {
					WordCircle b = mBonks.get(i);
					if (b.isInCircle(posX, posY)) {
						pressIndex = i;
						wc = b;
						// Saved so the pressed look can be undone on release.
						state=wc.getState();
						// show the circle as pressed
						wc.setState(1);
						return true;
					}
				}
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Up and move events do nothing unless the down event hit a circle.
				if (pressIndex != -1 && wc!=null) {
					float dx = event.getX() - posX;
					float dy = event.getY() - posY;
					//restore original view state
					wc.setState(state);
					// only a press that barely moved counts as a click
					if (dx * dx + dy * dy <= DRAG_THRESHOLD_SQ)
						ccl.circleClicked(pressIndex);
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (pressIndex != -1 && wc!=null) {
					//dragging the circle
					wc.move(event.getX()-lpX, event.getY()-lpY);
					lpX=event.getX();
					lpY=event.getY();
				}
			}
		}

		// Always consumed so the rest of the gesture keeps arriving here.
		return true;
	}

	public class MySurfaceThread extends Thread {

		// For accessing and managing SurfaceView
		private SurfaceHolder myThreadSurfaceHolder;
		// Let you draw on the CustomSurfaceView
		private CustomSurfaceView myThreadSurfaceView;
		// run state
		private volatile boolean myThreadRun = false;

		// Constructor for required objects
		public MySurfaceThread(SurfaceHolder surfaceHolder,
				CustomSurfaceView surfaceView) {
			myThreadSurfaceHolder = surfaceHolder;
			myThreadSurfaceView = surfaceView;
		}

		public void setRunning(boolean b) {
			// Sets the current state of the thread
			myThreadRun = b;
		}

		@Override
		public void run() {

			Canvas myCanvas;
			// Loop until the thread is stopped
			while (myThreadRun) {
				
					myCanvas = null;
					// Try to lock the canvas
					try {
						myCanvas = myThreadSurfaceHolder.lockCanvas(null);
						// Drawing, updating and the 20 ms sleep all happen under the view's lock,
						// the one addWordCircle takes, so a frame takes at least 20 ms plus drawing
						// time.
						synchronized (myThreadSurfaceView) {
							// Draw canvas on the SurfaceView
							myThreadSurfaceView.myDraw(myCanvas);
							if (isActive) {
								for (WordCircle bonk : mBonks) {
									bonk.update();
								}
							}
							// Sleep for 20 ms
							sleep(DRAW_INTERVAL);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Close the lock on the canvas and let the changes
						// be displayed
						if (myCanvas != null) {
							myThreadSurfaceHolder.unlockCanvasAndPost(myCanvas);
						}
					}
			}
		}

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// A thread can only be started once, so use a fresh one when the surface is recreated
		if (thread.getState() != Thread.State.NEW) {
			thread = new MySurfaceThread(getHolder(), this);
		}
		// Start a thread when a surface is created
		thread.setRunning(true);
		thread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// End/suspend the thread when the surface is destroyed
		thread.setRunning(false);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	private void init() {
		// Initialize the SurfaceHolder and assign a callback to the view
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Instantiate the SurfaceView thread thread
		thread = new MySurfaceThread(holder, this);
		setFocusable(true);
		bgPaint.setColor(Color.WHITE);
		isActive = false;
	}

	public void setCircleClickListener(CircleClickListener l) {
		ccl = l;
	}

	public void setDPIFactor(float dpi) {
		dpiFactor = dpi;
	}

	/**
	 * Adds a new circle at a random position inside the view with a random
	 * direction of movement.
	 */
	public synchronized void addWordCircle(String text, Typeface tf,
			float textSize, int color, float borderWidth, int borderColor) {

		float radious = WordCircle.getRadiouds(textSize);

		// Centres stay at least one radius from each edge so the circle starts fully inside the
		// view; height 400 and radius 30 give y in [30, 370).
		int y = (int) (radious + Math.random()
				* (this.getHeight() - radious * 2));
		int x = (int) (radious + Math.random()
				* (this.getWidth() - radious * 2));
		WordCircle bonkie = new WordCircle(text, tf, textSize, color,
				borderWidth, borderColor, this.getWidth(), this.getHeight(), x,
				y);
		double vx = Math.random() * 2 - 1;
		double tmp = Math.round(Math.random()) < 1 ? -1 : 1;
		// The velocity always has length 2: vx is in [-1, 1) and vy = sqrt(4 - vx*vx), so vx 0.6
		// gives vy about 1.91.
		bonkie.setV(vx, (float) (tmp * Math.sqrt(4 - vx * vx)));
		mBonks.add(bonkie);

	}

	public void setActive(boolean active) {
		isActive = active;
	}

	public boolean isCollidewithAny(WordCircle bonkie) {
		// check if new bonkie doesn't overlap the existing boonks
		for (WordCircle b : mBonks) {
			if (b.collideWith(bonkie))
				return true;
		}
		return false;
	}
}
