/*
 * Hosts an actor's SWFView in a frame that the user can drag, pinch-scale, rotate and flip, with a
 * border and two buttons shown while it is edited. Touches on the body go to a DRGestureRecognizer
 * that moves, scales or rotates the view. The reform button's GestureRecognizer rotates the view
 * and resizes it proportionally about its center. Progress goes to the optional Callback, and a
 * 3000 ms Timer hides the controls after a gesture ends. setSwfView needs actor set first, and the
 * overridden setLayoutParams bounds large SWF content and scales it back up.
 */
package com.selvatix.vimo.actor;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.convert.CoordConverter;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.syletia.vimoutil.event.DRGestureRecognizer;

import java.util.Timer;
import java.util.TimerTask;

public class ActorView extends FrameLayout {
		
	/**
	 * Start, progress and end come from both recognizers and taps from the body recognizer.
	 * actorViewRotation and actorViewYFlip are sent when the animations in rotationItem and
	 * flipItem end.
	 */
	public static interface Callback {
		public void actorViewGestureStart(ActorView itemView);
		public void actorViewGestureIng(ActorView itemView);
		public void actorViewGestureEnd(ActorView itemView);
		public void actorViewOneTap(ActorView itemView);
		public void actorViewDoubleTap(ActorView itemView);
		public void actorViewRotation(ActorView itemView);
		public void actorViewYFlip(ActorView itemView);	
	}
	
	public static final int ACTORVIEW_MARGIN = DpConverter.dpToPx(16);
	
	public Callback callback;
	
	public FrameLayout actorContainer;
	
	protected FrameLayout border;
	protected ImageButton yFlipButton;
	protected ImageButton reformButton;
	
	public Actor actor;
	public SWFView swfView;
    protected View.OnClickListener yFlipClickListener;
	
	protected GestureRecognizer buttonGestureListener;
	protected DRGestureRecognizer bodyGestureListener;
    protected View.OnTouchListener emptyGestureListener;
	/**
	 * Angle in radians of the view's down-right diagonal, taken on the reform button's ACTION_DOWN
	 * and used there as the zero point for rotation.
	 */
	protected double deltaAngle;

	protected Timer hideTimer;
	
	public ActorView(Context context) {
		super(context);
		
		initialize(context);
	}
	
	/**
	 * Inflates the layout, finds the container, border and buttons, then wires the listeners; the
	 * handlers reach back to this view's actor and callback fields.
	 */
	public void initialize(Context context) {
		LayoutInflater.from(context).inflate(R.layout.actor_view, this, true);
		
		actorContainer = (FrameLayout) findViewById(R.id.actor_container);
		
		border = (FrameLayout) findViewById(R.id.border);
		yFlipButton = (ImageButton) findViewById(R.id.y_flip_button);
		reformButton = (ImageButton) findViewById(R.id.reform_button);

		buttonGestureListener = new GestureRecognizer();

		reformButton.setOnTouchListener(buttonGestureListener);

        emptyGestureListener = new OnTouchListener() {

            @Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		};

		bodyGestureListener = new DRGestureRecognizer(getContext(), new DRGestureRecognizer.DRGestureHandler() {
			@Override
			public boolean onZoom(DRGestureRecognizer recognizer, MotionEvent e, float zoomScale) {
				View targetView = recognizer.getTargetView();
				ViewGroup.LayoutParams params = targetView.getLayoutParams();

				int oldHeight = params.height;
				int oldWidth = params.width;
				
				// Center in parent coordinates before scaling, used below to re-center the view so
				// the zoom happens about its old center.
				Point prevCenter = new Point((int) (getX() + params.width / 2.0f),
						(int) (getY() + params.height / 2.0f));

				// Compound assignment truncates to int: a width of 300 with zoomScale 1.05 becomes
				// 315.
				params.width *= zoomScale;
				params.height *= zoomScale;

                // If a scale would take either side below its floor, the old size is put back and
                // the zoom step changes nothing.
                final int minimumHeight = DpConverter.dpToPx(10)+ DpConverter.dpToPx(32);
                final int minimumWidth = DpConverter.dpToPx(40)+ DpConverter.dpToPx(32);
                if( params.height < minimumHeight || params.width < minimumWidth ) {
                    params.width = oldWidth;
                    params.height = oldHeight;
                    return false;
                }
				
				targetView.setLayoutParams(params);
                // Subtitle actors scale their text with the box: a smaller height calls
                // zoomOutText, a larger or equal one calls zoomInText.
                if( actor instanceof SrtActor) {
                    if( oldHeight > params.height ) {
                        ((SrtActor) actor).zoomOutText();
                    } else {
                        ((SrtActor) actor).zoomInText();
                    }
                }
				setX(prevCenter.x - params.width / 2.0f);
				setY(prevCenter.y - params.height / 2.0f);

				if(callback != null) {
					callback.actorViewGestureIng(ActorView.this);
				}

				return false;
			}

			@Override
			public boolean onRotate(DRGestureRecognizer recognizer, MotionEvent e,
					float degreeChange) {
				View targetView = recognizer.getTargetView();
				
				targetView.setRotation(targetView.getRotation() + degreeChange);
				targetView.invalidate();

				if(callback != null) {
					callback.actorViewGestureIng(ActorView.this);
				}
				
				return true;
			}

			@Override
			public boolean onDrag(DRGestureRecognizer recognizer, MotionEvent e, float distanceX,
					float distanceY) {
				View targetView = recognizer.getTargetView();

				float newX = targetView.getX() + distanceX;
				float newY = targetView.getY() + distanceY;
				
				targetView.setX(newX);
				targetView.setY(newY);
				
				if(callback != null) {
					callback.actorViewGestureIng(ActorView.this);
				}
				
				return true;
			}

			@Override
			public boolean onFling(DRGestureRecognizer recognizer, MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// do nothing.
				return false;
			}

			@Override
			public boolean onLongPress(DRGestureRecognizer recognizer, MotionEvent e) {
				// do nothing.
				return false;
			}

			@Override
			public boolean onDoubleTap(DRGestureRecognizer recognizer, MotionEvent e) {
				if(callback != null) {
					callback.actorViewDoubleTap(ActorView.this);
				}
				
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(DRGestureRecognizer recognizer, MotionEvent e) {
				if(callback != null) {
					callback.actorViewOneTap(ActorView.this);
				}
				
				return false;
			}

			@Override
			public boolean onStart(DRGestureRecognizer recognizer, MotionEvent e) {
				// showGesture starts the hide timer, so it is stopped right after to keep the
				// controls visible during the gesture; onFinish and onCancel start it again.
				showGesture();

				stopHideTimer();

				if(callback != null) {
					callback.actorViewGestureStart(ActorView.this);
				}
				
				return false;
			}

			@Override
			public boolean onFinish(DRGestureRecognizer recognizer, MotionEvent e) {
				if(callback != null) {
					callback.actorViewGestureEnd(ActorView.this);
				}
				
				startHideTimer();
				
				return false;
			}

			@Override
			public boolean onCancel(DRGestureRecognizer recognizer, MotionEvent e) {
				if(callback != null) {
					callback.actorViewGestureEnd(ActorView.this);
				}
				
				startHideTimer();
				
				return false;
			}
		});
		
		setOnTouchListener(bodyGestureListener);

        yFlipClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipItem();
            }
        };
		yFlipButton.setOnClickListener(yFlipClickListener);
	}
	
	/**
	 * Animates rotation up to the next multiple of 90 degrees. A value of 360 or more is first
	 * reduced modulo 360, so 370 becomes 10 and animates to 90. Exactly 90 animates to 180. 300
	 * animates to 360, which the end listener turns back into 0. A negative rotation fits no range
	 * and animates to 0.
	 */
	public void rotationItem() {
		float rotation = getRotation(), adjustValue = 0.0f;
		
		if(rotation >= 360.0f) {
			setRotation( getRotation() % 360.0f );
			rotation = getRotation();
		}
		
		if( rotation >= 0.0f && rotation < 90.0f ) {
			adjustValue = 90.0f;
		} else if( rotation >= 90.0f && rotation < 180.0f ) {
			adjustValue = 180.0f;
		} else if( rotation >= 180.0f && rotation < 270.0f ) {
			adjustValue = 270.0f;
		} else if( rotation >= 270.0f && rotation < 360.0f ) {
			adjustValue = 360.0f;
		}
		
		ObjectAnimator animation = ObjectAnimator.ofFloat(ActorView.this, View.ROTATION, adjustValue);
		animation.setDuration(200).addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				setRotation( getRotation() % 360.0f );
				
				if(callback != null) {
					callback.actorViewRotation(ActorView.this);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {}
		});
		animation.start();
	}
	
	/**
	 * Animates the SWFView's rotationY over 300 ms from the stored flip state to the opposite one,
	 * for example 0 to 180 when yFlip is false. It needs StickerActorData as the actor's data and
	 * does not change yFlip itself.
	 */
	public void flipItem() {
		boolean yFlip = ((StickerActorData) actor.actorData).yFlip;

		ObjectAnimator animation = ObjectAnimator.ofFloat(swfView, "rotationY", yFlip ? 180.0f : 0.0f, !yFlip ? 180.0f : 0.0f);
		animation.setDuration(300);
		animation.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(callback != null) {
					callback.actorViewYFlip(ActorView.this);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {}

			@Override
			public void onAnimationStart(Animator animation) {
				
			}
		});
		animation.start();
	}
	
	public SWFView getSwfView() {
		return swfView;
	}

	/**
	 * Puts the given SWFView alone in the container, centered and filling it, and shows frame 1
	 * when it has a controller. This view is then sized to the actor's stage rectangle, and the
	 * SWFView's rotationY is set to match the stored flip. actor must already be set.
	 */
	public void setSwfView(SWFView swfView) {
		actorContainer.removeAllViews();
		this.swfView = swfView;
		
		actorContainer.addView(swfView);

		// The SWFView gets FrameLayout params before this view's params are set, because the
		// overridden setLayoutParams casts them to FrameLayout.LayoutParams.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		swfView.setLayoutParams(params);

		if (swfView.getSwfController() != null)
			swfView.getSwfController().gotoFrame(1);

		params = new FrameLayout.LayoutParams(actor.actorData.stageRect().getWidth(), actor.actorData.stageRect().getHeight());
		params.gravity = Gravity.TOP | Gravity.LEFT;
		setLayoutParams(params);

		boolean yFlip = ((StickerActorData) actor.actorData).yFlip;
        swfView.setRotationY(yFlip ? 180.0f : 0.0f);
	}

	/**
	 * Also fits the SWFView. When either side exceeds 800, the SWFView's longer side is fixed at
	 * 700 and the other side keeps the ratio. A scale of (longer side minus 100) / 700 is then
	 * applied. For 1000 x 500 the SWFView becomes 700 x 350 with scale about 1.29, drawing at
	 * about 900 x 450. Otherwise it matches its parent at scale 1.
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if ( swfView != null ) {
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) swfView.getLayoutParams();
			p.gravity = Gravity.CENTER;

			float scale = 1;
			if( params.width > 800 || params.height > 800 ) {
				if(params.width > params.height) {
					p.width = 700;
					p.height = (params.height * 700 / params.width);
					scale = ((float) (params.width - 100)) / ((float)p.width);
				}
				else {
					p.height = 700;
					p.width = (params.width * 700 / params.height);
					scale = ((float) (params.height - 100)) / ((float)p.height);
				}
			}
			else {
				p.width = LayoutParams.MATCH_PARENT;
				p.height = LayoutParams.MATCH_PARENT;
			}
			swfView.setLayoutParams(p);
			swfView.setScaleX(scale);
			swfView.setScaleY(scale);
		}
		
		super.setLayoutParams(params);
	}

	public void hideGestureView() {
		stopHideTimer();

		border.setVisibility(View.INVISIBLE);
		yFlipButton.setVisibility(View.INVISIBLE);
		reformButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows the border and buttons, but never the flip button on SrtActorView. The hide timer is
	 * started unless a hide is already pending.
	 */
	public void showGesture() {
		border.setVisibility(View.VISIBLE);
		yFlipButton.setVisibility(View.VISIBLE);
		reformButton.setVisibility(View.VISIBLE);

		if( this instanceof SrtActorView ) {
			yFlipButton.setVisibility(View.INVISIBLE);
		}

		startHideTimer();
	}

    public void showOnlyBox() {
        border.setVisibility(View.VISIBLE);
    }

    public void goneAllButton() {
        yFlipButton.setVisibility(View.GONE);
        reformButton.setVisibility(View.GONE);
        border.setVisibility(View.GONE);
    }
	
	/**
	 * Like showGesture(), but enableFlip sets the flip button's visibility, which SrtActorView
	 * still forces hidden. enableHide chooses between starting and cancelling the hide timer.
	 */
	public void showGesture( boolean enableHide, boolean enableFlip ) {
		border.setVisibility(View.VISIBLE);
		yFlipButton.setVisibility(View.VISIBLE);
		reformButton.setVisibility(View.VISIBLE);

		if( enableFlip ) {
			yFlipButton.setVisibility(View.VISIBLE);
		}
		else {
			yFlipButton.setVisibility(View.INVISIBLE);
		}

		if( this instanceof SrtActorView ) {
			yFlipButton.setVisibility(View.INVISIBLE);
		}

		if( enableHide ) {
			startHideTimer();
		}
		else {
			stopHideTimer();
		}
	}

	/**
	 * Attaches or detaches all three listeners together. After removeGesture, even enable true
	 * detaches them until restoreGesture clears the flag.
	 */
	public void enabledGesture(boolean enable) {
		if(enable && removedGesture == false) {
			reformButton.setOnTouchListener(buttonGestureListener);
			yFlipButton.setOnClickListener(yFlipClickListener);
			setOnTouchListener(bodyGestureListener);
		} else {
			reformButton.setOnTouchListener(null);
			yFlipButton.setOnClickListener(null);
			setOnTouchListener(null);
		}
	}

	protected boolean removedGesture;
	
	public void removeGesture() {
		removedGesture = true;
		enabledGesture(false);
	}

	public void restoreGesture() {
		removedGesture = false;
		enabledGesture(true);
	}
	
	public class GestureRecognizer implements View.OnTouchListener {

		/**
		 * Touch x in ActorView coordinates from the previous event; each move adds the difference
		 * to the width.
		 */
		private float mXPos;
		private Point mCenter;

		public float mRatio;

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			PointF originPoint = new PointF(motionEvent.getX(), motionEvent.getY());
			PointF parentPoint = new PointF(0.0f, 0.0f);
			PointF rootPoint = new PointF(0.0f, 0.0f);

			// The touch is mapped from the button's coordinates into the parent's, compared with
			// mCenter for the angle, and into this view's, used for horizontal travel.
			CoordConverter.convertCoordinate( view , (View) ActorView.this.getParent() , originPoint , parentPoint );
			CoordConverter.convertCoordinate( view , ActorView.this , originPoint , rootPoint );

			ViewGroup.LayoutParams params = ActorView.this.getLayoutParams();

			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					deltaAngle = Math.atan2(-params.height, params.width);
					
					mCenter = new Point( (int) (getX() + params.width / 2.0f ), (int) (getY() + params.height / 2.0f ) );
					mRatio = (float) params.width / (float) params.height;
					
					if(callback != null) {
						callback.actorViewGestureStart(ActorView.this);
					}

					showGesture();
					stopHideTimer();

					break;

				case MotionEvent.ACTION_MOVE:
					// Negating y measures the angle counterclockwise. Subtracting deltaAngle makes
					// the rotation zero when the touch lies along the original down-right
					// diagonal. The outer sign flip turns the result back into a clockwise view
					// rotation.
					double angle = Math.atan2(-(parentPoint.y - mCenter.y), parentPoint.x - mCenter.x);
					double diff = -deltaAngle + angle;

					setRotation((float) -Math.toDegrees(diff));

                    int oldHeight = params.height;
                    int oldWidth = params.width;

					// Width grows by the horizontal travel since the last event, and height
					// follows mRatio. With mRatio 2 and a 10 pixel move, 200 x 100 becomes 210 x
					// 105. params is the live layout object, so it is edited in place.
					params.width += (int) ( rootPoint.x - mXPos );
					params.height = (int) ( params.width / mRatio );

                    final int minimumHeight = DpConverter.dpToPx(10)+ DpConverter.dpToPx(32);
                    final int minimumWidth = DpConverter.dpToPx(40)+ DpConverter.dpToPx(32);
                    // Below the floor the old size is put back and mXPos still advances, so the
                    // rejected travel is not carried into the next move.
                    if( params.height < minimumHeight || params.width < minimumWidth ) {
                        params.width = oldWidth;
                        params.height = oldHeight;
                        mXPos = rootPoint.x;
                        return false;
                    }

					ActorView.this.setLayoutParams( params );
                    if( actor instanceof SrtActor) {
                        if( oldHeight > params.height ) {
                            ((SrtActor) actor).zoomOutText();
                        } else {
                            ((SrtActor) actor).zoomInText();
                        }
                    }
					ActorView.this.setX( (float) mCenter.x - (float) params.width / 2.0f);
					ActorView.this.setY( (float) mCenter.y - (float) params.height / 2.0f);

					if(callback != null) {
						callback.actorViewGestureIng(ActorView.this);
					}
					
					break;

				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					if(callback != null) {
						callback.actorViewGestureEnd(ActorView.this);
					}
					startHideTimer();
					break;

				case MotionEvent.ACTION_CANCEL:
				default:
					break;
			}
			
			// Runs for every action that does not return early, so the next move measures its
			// travel from this event.
			mXPos = rootPoint.x;
			return false;
		}
	}

	
	/**
	 * Schedules hideGestureView after 3000 ms unless a hide is pending. The TimerTask runs on the
	 * Timer's own thread, so it cancels that timer and posts the hide to the UI thread.
	 * hideGestureView then clears hideTimer through stopHideTimer, which lets a later call
	 * schedule again.
	 */
	protected void startHideTimer() {
		if(hideTimer == null) {
			final Timer timer = new Timer();
			this.hideTimer = timer;
			this.hideTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					Runnable r = new Runnable() {
						public void run() {
							hideGestureView();
						}
					};
					post(r);
				}
			}, (long) 3000);
		}
	}
	
	protected void stopHideTimer() {
		if(hideTimer != null) {
			hideTimer.cancel();
			hideTimer.purge();
			hideTimer = null;
		}
	}
}
