/*
 * A composite that clips one content composite and scrolls it by moving its location, drawing its
 * own fading overlay scroll bars on small canvases along the right and bottom edges. Thumb lengths
 * come from the ratio of viewport to content size. Mouse drags, presses on the track and the wheel
 * only set a target thumb position and a target content offset. Each canvas repaint then moves the
 * drawn thumb and the content toward those targets, updates the bar's alpha and requests the next
 * repaint, so the paint listeners act as the animation loop. A shared mouse and focus listener
 * pair is spread over the child tree so a press anywhere focuses this composite. setContentWidth,
 * setContentHeight and setContentSize read content, so setContent must be called before them.
 */
package brabevo.composites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import brabevo.customwidgets.WCombo;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

@Deprecated
public class ScrollableComposite extends Composite{
	

	/**
	 * Thickness of each track composite. When both bars exist, it is also the length trimmed from
	 * each track so the two tracks do not overlap in the bottom-right corner.
	 */
	public static final int SCROLL_COMPOSITE_WIDTH = 8;
	public static final int SCROLL_BAR_WIDTH = 8;

	public static final Color SCROLL_BAR_COLOR = new Color(null, 174, 180, 180);
	/**
	 * Highest alpha the thumbs reach. Hovering raises alpha by 24 per repaint up to this value,
	 * and a wheel turn sets it at once.
	 */
	public static final int SCROLL_BAR_ALPHA = 240;
	public static final int SCROLL_BAR_ARC = 8;
	/**
	 * Offset of the thumb from the track's edge, across the bar.
	 */
	public static final int SCROLL_BAR_SPAN = 2;
	
	/**
	 * Pixels of thumb travel per wheel notch, multiplied by the event count.
	 */
	public static final int WHEEL_SCROLL_SPEED = 10;
	/**
	 * Divisor applied to the remaining vertical gap on each repaint. At 1 the drawn thumb and the
	 * content cover the whole gap in one step.
	 */
	public static final int WHEEL_SCROLL_DEFINITON = 1;
	
	/**
	 * Set by focusListener when this composite or a listened child gains or loses focus. It is
	 * only written here, for callers to read.
	 */
	public boolean 	focus = false;
	
	
	/**
	 * The SWT.V_SCROLL and SWT.H_SCROLL bits decide which bars exist, and setBounds reads them
	 * again on every resize.
	 */
	int style;
	/**
	 * scrollX and scrollY are the thumb offsets drawn along each track, and targetScrollX and
	 * targetScrollY are where input wants the thumb. Each paint moves the first toward the second.
	 */
	int scrollX = 0, scrollY = 0, targetScrollX = 0, targetScrollY = 0;
	
	Composite verticalComposite;
	Composite horizontalComposite;
	
	Canvas verticalScrollBar ;
	Canvas horizontalScrollBar;
	
	/**
	 * Thumb lengths in pixels. Zero means the content fits on that axis, and that axis's paint
	 * listener then draws and moves nothing.
	 */
	int verticalScrollBarSize = 0;
	int horizontalScrollBarSize = 0;
	
	Composite content;
	/**
	 * Last content size given, used to rebuild the content bounds when only one axis changes.
	 */
	int contentWidth, contentHeight;

	boolean verticalMouseDown = false;
	boolean verticalMouseHover = false;
	boolean horizontalMouseDown = false;
	boolean horizontalMouseHover = false;
	

	boolean mouseOn = false;
	/**
	 * Distance from the press point to the thumb centre, kept during a drag so the thumb does not
	 * snap its centre onto the cursor.
	 */
	int verticalCorrection = 0;
	int horizontalCorrection = 0;
	
	
	/**
	 * Current thumb opacity, between 0 and SCROLL_BAR_ALPHA, animated by the paint listeners.
	 */
	int verticalAlpha = 0;
	int horizontalAlpha = 0;
	
	/**
	 * Equals SCROLL_COMPOSITE_WIDTH only when both bars exist. It is subtracted from track
	 * lengths, clamps and the thumb-to-content mapping.
	 */
	int scrollCompositeSpan = 0;
	/**
	 * Wanted content y and x locations, zero or negative. Each repaint moves the content toward
	 * them.
	 */
	int verticalScrollTarget = 0;
	int horizontalScrollTarget = 0;

	final Image imgHorizontalScroll = Util.getPluginImage("icn_vertical_scroll.9.png");
	final Image imgVerticalScroll = Util.getPluginImage("icn_horizontal_scroll.9.png");
	
	final NinePatch npHorizontalScroll = new NinePatch(
            imgHorizontalScroll.getImageData(),
            new Rectangle(4, 2, 8, 2));
	final NinePatch npVerticalScroll = new NinePatch(
            imgVerticalScroll.getImageData(),
            new Rectangle(2, 4, 2, 8));

	@Deprecated
	public ScrollableComposite(Composite parent, int style, Rectangle bounds) {
		super(parent, SWT.NONE);
		// style is assigned only after this call, so the overriding setBounds sees style 0 and
		// skips the track composites, which do not exist yet at this point.
		setBounds(bounds);
		this.style = style;
		

			System.out.println("ScrollableComposite Size: "+getBounds().width+" "+getBounds().height);
			System.out.println("ScrollableComposite parent: "+parent.getBounds()); 
		
		// Both bits must be set for the corner span to apply.
		if((style & (SWT.H_SCROLL|SWT.V_SCROLL)) == (SWT.H_SCROLL|SWT.V_SCROLL)) {
			scrollCompositeSpan = SCROLL_COMPOSITE_WIDTH;
		}
		
		if((style & SWT.V_SCROLL) == SWT.V_SCROLL) {	
			// Track strip along the right edge. The thumb canvas below fills it entirely.
			verticalComposite = new Composite(this, SWT.NO_BACKGROUND | SWT.TRANSPARENT);
				verticalComposite.setBounds(
						getBounds().width-SCROLL_COMPOSITE_WIDTH, 
						0, 
						SCROLL_COMPOSITE_WIDTH, 
						getBounds().height-scrollCompositeSpan);
			
					verticalScrollBar = new Canvas(verticalComposite, SWT.NO_BACKGROUND | SWT.TRANSPARENT);
						verticalScrollBar.setBounds(
							0, 
							0, 
							verticalComposite.getBounds().width, 
							verticalComposite.getBounds().height);
						
						// Each repaint fades the bar and moves the content a step towards its target
						verticalScrollBar.addPaintListener(new PaintListener() {
							
							@Override
							public void paintControl(PaintEvent e) {
								
								// Nothing is painted or scrolled while the content fits
								// vertically.
								if(verticalScrollBarSize > 0) {
									
									// While hovered or dragged, the bar brightens and the drawn
									// thumb jumps straight to its target instead of easing.
									if(verticalMouseHover || verticalMouseDown) {
										if(verticalAlpha < SCROLL_BAR_ALPHA) verticalAlpha = Math.min(verticalAlpha + 24, SCROLL_BAR_ALPHA);
										scrollY = targetScrollY;
									}else{
										// Fully faded and not hovered: disposing the GC makes the
										// isDisposed check below skip both drawing and the redraw
										// request. That ends the repaint loop until hover or the
										// wheel calls redraw again.
										if(verticalAlpha <= 0) {
											verticalAlpha = 0;
											e.gc.dispose();
										} else {
											
											// Fades 1 per repaint while alpha is above 216, then
											// 12 per repaint. From 240 that is 24 slow steps down
											// to 216, then 18 fast steps to 0, so the bar stays
											// near full opacity before dropping out.
											if(verticalAlpha > SCROLL_BAR_ALPHA-6*4) {
												verticalAlpha--;
											} else {
												verticalAlpha -=12;
											}
											
											if(targetScrollY!=scrollY) {
												
												if((targetScrollY-scrollY)/WHEEL_SCROLL_DEFINITON == 0) {
													if(targetScrollY>scrollY) scrollY++;
													else if (targetScrollY<scrollY) scrollY--;
												} else {
													scrollY += (targetScrollY-scrollY)/WHEEL_SCROLL_DEFINITON;
												}
												
											}
										}
									}
	
									// Content y moves toward verticalScrollTarget even while the
									// bar fades. With the divisor at 1, the whole gap is applied
									// in one repaint.
									int scroll = verticalScrollTarget-content.getBounds().y;
									if(scroll!=0) {
										if(scroll/WHEEL_SCROLL_DEFINITON == 0) {
											if(scroll>0) verticalScroll(1);
											else verticalScroll(-1);
										} else {
											verticalScroll(scroll/WHEEL_SCROLL_DEFINITON);
										}
									}
									
									if(e.gc.isDisposed() == false) {
										e.gc.setAlpha(verticalAlpha);
										e.gc.setBackground(SCROLL_BAR_COLOR);	
										// The thumb is drawn from the nine-patch at half of
										// SCROLL_BAR_WIDTH, inset by SCROLL_BAR_SPAN, starting
										// scrollY pixels down the track.
										npVerticalScroll.fill(
												e.gc, 
												new Rectangle(SCROLL_BAR_SPAN, scrollY, SCROLL_BAR_WIDTH/2, verticalScrollBarSize));
										// Requesting another paint from within paint keeps the
										// fade and easing running frame after frame.
										verticalScrollBar.redraw();
									}
										
								}

							}
						});
						
						verticalScrollBar.addMouseMoveListener(new MouseMoveListener() {
							
							@Override
							public void mouseMove(MouseEvent e) {
								if(verticalMouseDown) {
									// Keeps the thumb between 0 and height minus thumb length
									// minus span, applying the grab offset from
									// verticalCorrection.
									if(e.y+verticalCorrection+verticalScrollBarSize/2+scrollCompositeSpan>getBounds().height) {
										targetScrollY = getBounds().height-verticalScrollBarSize-scrollCompositeSpan;
									} else if (e.y+verticalCorrection-verticalScrollBarSize/2<0){
										targetScrollY = 0;
									} else {
										targetScrollY = e.y+verticalCorrection-verticalScrollBarSize/2;
									}
									
									// Maps thumb position to content offset as position / size *
									// track height, negated. Example: height 200, content 800, size 50.
									// Thumb at 150 gives -600, the content bottom at the viewport
									// bottom.
									verticalScrollTarget = (int)((double)targetScrollY / verticalScrollBarSize * (getBounds().height-scrollCompositeSpan)) * -1;
									verticalScrollBar.redraw();
								}
							}
						});
						
						verticalScrollBar.addMouseTrackListener(new MouseTrackListener() {
							
							@Override
							public void mouseHover(MouseEvent e) {
								
							}
							
							@Override
							public void mouseExit(MouseEvent e) {
								verticalMouseHover = false;
								verticalScrollBar.redraw();
								
							}
							
							@Override
							public void mouseEnter(MouseEvent e) {
								verticalMouseHover = true;
								verticalScrollBar.redraw();
								
							}
						});
						
						verticalScrollBar.addMouseListener(new MouseListener() {
							
							@Override
							public void mouseUp(MouseEvent e) {
								verticalMouseDown = false;
							}
							
							@Override
							public void mouseDown(MouseEvent e) {
								verticalMouseDown = true;
								
								// A press strictly inside the thumb keeps its position and records
								// the grab offset. A press on the bare track centres the thumb on
								// the cursor, clamped to the track. Example: a thumb at 40 that is
								// 50 long, pressed at 50, gives a correction of 40+25-50 = 15.
								if(e.y > targetScrollY && e.y < targetScrollY+verticalScrollBarSize) {
									verticalCorrection = targetScrollY+verticalScrollBarSize/2 - e.y;
								} else {
									verticalCorrection = 0;
									if(e.y+verticalScrollBarSize/2+scrollCompositeSpan>getBounds().height) {
										targetScrollY = getBounds().height-verticalScrollBarSize-scrollCompositeSpan;
									} else if (e.y-verticalScrollBarSize/2<0){
										targetScrollY = 0;
									} else {
										targetScrollY = e.y - verticalScrollBarSize/2;
									}
									
									// Same thumb-to-content mapping as during a drag. A press
									// inside the thumb leaves all targets unchanged and only
									// starts the drag.
									verticalScrollTarget = (int)((double)targetScrollY / verticalScrollBarSize * (getBounds().height-scrollCompositeSpan)) * -1;
									verticalScrollBar.redraw();
								}
								
							}
							
							@Override
							public void mouseDoubleClick(MouseEvent e) {
								
							}
						});
			// Registered on this composite, not on the canvas. A positive SWT wheel count moves
			// the thumb toward 0: with the thumb at 100 and count 3, the target becomes 70,
			// clamped to the track ends.
			addMouseWheelListener(new MouseWheelListener() {
				
				@Override
				public void mouseScrolled(MouseEvent e) {
					if(targetScrollY-e.count*WHEEL_SCROLL_SPEED >=
						getBounds().height-verticalScrollBarSize-scrollCompositeSpan) {
						
					targetScrollY =	getBounds().height-verticalScrollBarSize-scrollCompositeSpan;
						
					} else if (targetScrollY-e.count*WHEEL_SCROLL_SPEED <= 0) {
						
					targetScrollY =	0;
						
					} else {
						targetScrollY -= e.count*WHEEL_SCROLL_SPEED;
					}
					
					verticalScrollTarget = (int)((double)targetScrollY / verticalScrollBarSize * (getBounds().height-scrollCompositeSpan)) * -1;

					// Shows the bar at full opacity at once. After the redraw, it fades unless
					// hovered.
					verticalAlpha = SCROLL_BAR_ALPHA;
					verticalScrollBar.redraw();
					
				}
			});
					// Registered here only when V_SCROLL is set. setContent and the content size
					// setters register the listeners again regardless of style.
					addMouseListeners();
		}
		
		if((style & SWT.H_SCROLL) == SWT.H_SCROLL) {

			
			horizontalComposite = new Composite(this, SWT.NO_BACKGROUND | SWT.TRANSPARENT);
				horizontalComposite.setBounds(
						0, 
						getBounds().height-SCROLL_COMPOSITE_WIDTH, 
						getBounds().width-scrollCompositeSpan, 
						SCROLL_COMPOSITE_WIDTH);
			
			// Bottom track mirrors the vertical one, with the canvas filling the strip under the
			// content.
			horizontalScrollBar = new Canvas(horizontalComposite, SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT);
				horizontalScrollBar.setBounds(
						0, 
						0, 
						horizontalComposite.getBounds().width, 
						horizontalComposite.getBounds().height);
			// Each repaint fades the bar and moves the content a step towards its target
			horizontalScrollBar.addPaintListener(new PaintListener() {
				
				@Override
				public void paintControl(PaintEvent e) {
					
					if(horizontalScrollBarSize > 0) {
						
						// Same hover behaviour as the vertical bar, applied along x.
						if(horizontalMouseHover|| horizontalMouseDown) {
							if(horizontalAlpha < SCROLL_BAR_ALPHA) horizontalAlpha = Math.min(horizontalAlpha + 24, SCROLL_BAR_ALPHA);
							scrollX = targetScrollX;
						}else{
							if(horizontalAlpha <= 0) {
								horizontalAlpha = 0;
								e.gc.dispose();
							}else{
								
								// The horizontal bar fades 1 per repaint above 204, giving 36 slow
								// steps from full, then 12 per repaint, giving 17 fast steps to 0.
								if(horizontalAlpha > SCROLL_BAR_ALPHA-6*6) {
									horizontalAlpha--;
								} else {
									horizontalAlpha -=12;
								}
								
								if(targetScrollX!=scrollX) {
									
									if((targetScrollX-scrollX)/WHEEL_SCROLL_DEFINITON == 0) {
										if(targetScrollX>scrollX) scrollX++;
										else if (targetScrollX<scrollX) scrollX--;
									} else {
										scrollX += (targetScrollX-scrollX)/WHEEL_SCROLL_DEFINITON;
									}
								}
							}
						}
						
						int scroll = horizontalScrollTarget-content.getBounds().x;
						if(scroll != 0) {
							
							// Content x moves a tenth of the remaining gap per repaint, and at
							// least 1 pixel, so it eases in. Example: a gap of -250 gives a step
							// of -25, and a gap of 7 gives 1.
							if(scroll/10 == 0) {
								
								if(scroll>0) horizontalScroll(1);
								else horizontalScroll(-1);
								
							} else {
								horizontalScroll(scroll/10);
							};
						}
						
						if(e.gc.isDisposed() == false) {
						e.gc.setAlpha(horizontalAlpha);
						e.gc.setBackground(SCROLL_BAR_COLOR);	
						// The horizontal thumb is a rounded rectangle, full SCROLL_BAR_WIDTH high,
						// rather than a nine-patch.
						e.gc.fillRoundRectangle(scrollX, SCROLL_BAR_SPAN, horizontalScrollBarSize, SCROLL_BAR_WIDTH, SCROLL_BAR_ARC, SCROLL_BAR_ARC);
						horizontalScrollBar.redraw();
						}
						
					}
				}
			});			
			
			horizontalScrollBar.addMouseMoveListener(new MouseMoveListener() {
						
						@Override
						public void mouseMove(MouseEvent e) {
							if(horizontalMouseDown) {
								// Clamps the dragged thumb to the width minus thumb length minus
								// span, as on the vertical bar.
								if(e.x+horizontalCorrection+horizontalScrollBarSize/2+scrollCompositeSpan>getBounds().width) {
									targetScrollX = getBounds().width-horizontalScrollBarSize-scrollCompositeSpan;
								} else if (e.x+horizontalCorrection-horizontalScrollBarSize/2<0){
									targetScrollX = 0;
								} else {
									targetScrollX = e.x+horizontalCorrection-horizontalScrollBarSize/2;
								}
								
								// Thumb position over thumb length times track width, negated,
								// gives the wanted content x.
								horizontalScrollTarget = (int)((double)targetScrollX / horizontalScrollBarSize * (getBounds().width-scrollCompositeSpan)) * -1;
								horizontalScrollBar.redraw();
							}
						}
					});
					
					horizontalScrollBar.addMouseTrackListener(new MouseTrackListener() {
						
						@Override
						public void mouseHover(MouseEvent e) {
							
						}
						
						@Override
						public void mouseExit(MouseEvent e) {
							horizontalMouseHover = false;
							horizontalScrollBar.redraw();
							
						}
						
						@Override
						public void mouseEnter(MouseEvent e) {
							horizontalMouseHover = true;
							horizontalScrollBar.redraw();
						}
					});
					
					horizontalScrollBar.addMouseListener(new MouseListener() {
						
						@Override
						public void mouseUp(MouseEvent e) {
							horizontalMouseDown = false;
						}
						
						@Override
						public void mouseDown(MouseEvent e) {
							horizontalMouseDown = true;
							
							// Same press logic as the vertical bar, along x.
							if(e.x > targetScrollX && e.x < targetScrollX+horizontalScrollBarSize) {
								horizontalCorrection = targetScrollX+horizontalScrollBarSize/2 - e.x;
							} else {
								horizontalCorrection = 0;
								if(e.x+horizontalScrollBarSize/2+scrollCompositeSpan>getBounds().width) {
									targetScrollX = getBounds().width-horizontalScrollBarSize-scrollCompositeSpan;
								} else if (e.x-horizontalScrollBarSize/2<0){
									targetScrollX = 0;
								} else {
									targetScrollX = e.x - horizontalScrollBarSize/2;
								}
								horizontalScrollTarget = (int)((double)targetScrollX / horizontalScrollBarSize * (getBounds().width-scrollCompositeSpan)) * -1;
								horizontalScrollBar.redraw();
							}
							
						}
						
						@Override
						public void mouseDoubleClick(MouseEvent e) {
							
						}
					});
		}
	}

	/**
	 * Removing before adding keeps each listener registered once per control. This runs again on
	 * every content change, and new children may have appeared since the last call.
	 */
	private void addMouseListeners() {
		removeMouseClickListener(this,  mouseListener);
		addMouseClickListener(this,  mouseListener);
		
		removeFocusListener(this, focusListener);
		addFocusListener(this, focusListener);
	}
	
	/**
	 * A single shared instance, so the remove walk finds the same object that was added. A press
	 * anywhere in the listened tree gives this composite focus.
	 */
	MouseListener mouseListener = new MouseListener() {
		
		@Override
		public void mouseUp(MouseEvent e) {
			
		}
		
		@Override
		public void mouseDown(MouseEvent e) {
			
			setFocus();
			
		}
		
		@Override
		public void mouseDoubleClick(MouseEvent e) {
			
		}
	};
	
	FocusListener focusListener = new FocusListener() {
		
		@Override
		public void focusLost(FocusEvent e) {
			focus = false;
			
		}
		
		@Override
		public void focusGained(FocusEvent e) {
			
			focus = true;
		}
	};

	
    /**
     * Recurses through children but skips StyledText, WCombo and CCombo, so neither these controls
     * nor anything inside them get the listener.
     */
    private void addMouseClickListener(Control control, MouseListener listener) {
        control.addMouseListener(listener);
        if(control instanceof Composite) {
            for(Control c : ((Composite)control).getChildren()) {
            	if(!(c instanceof StyledText || c instanceof WCombo || c instanceof CCombo)) {
            		addMouseClickListener(c, listener);
            	}
            }
        }
    }
    
    /**
     * Walks the same filtered tree as the add walk, so the shared listener comes off every control
     * it could have been put on.
     */
    private void removeMouseClickListener(Control control, MouseListener listener) {
        control.removeMouseListener(listener);
        if(control instanceof Composite) {
            for(Control c : ((Composite)control).getChildren()) {
                if(!(c instanceof StyledText || c instanceof WCombo || c instanceof CCombo))
                removeMouseClickListener(c, listener);
            }
        }
    }
    
    private void addFocusListener(Control control, FocusListener listener) {
		control.addFocusListener(listener);
        if(control instanceof Composite) {
            for(Control c : ((Composite)control).getChildren()) {
                if(!(c instanceof StyledText || c instanceof WCombo || c instanceof CCombo))
                addFocusListener(c, listener);
            }
        }
	}
	
	private void removeFocusListener(Control control, FocusListener listener) {
		control.removeFocusListener(listener);
        if(control instanceof Composite) {
            for(Control c : ((Composite)control).getChildren()) {
                if(!(c instanceof StyledText || c instanceof WCombo || c instanceof CCombo))
                removeFocusListener(c, listener);
            }
        }
	}

	/**
	 * Adopts content, pins it at the origin keeping its size, and sizes each thumb as the viewport
	 * length squared over the content length. Example: a viewport of 200 and content of 800 give a
	 * 50-pixel thumb, while content no larger than the viewport gives 0 and hides that bar. All
	 * scroll state then resets to the top-left.
	 */
	public void setContent(Composite content) {
		this.content = content;
		
		contentWidth = content.getBounds().width;
		contentHeight = content.getBounds().height;
		content.setBounds(0, 0, contentWidth, contentHeight);
		
		if(getBounds().width<contentWidth) {
			horizontalScrollBarSize = (int) (((double)(getBounds().width*getBounds().width)/contentWidth));
		} else {
			horizontalScrollBarSize = 0;
		};

		horizontalScrollTarget = 0;
		targetScrollX = 0;
		scrollX = 0;
		
		if(getBounds().height<contentHeight) {
			verticalScrollBarSize = (int) (((double)(getBounds().height*getBounds().height)/contentHeight));
		} else {
			verticalScrollBarSize = 0;
		};

		verticalScrollTarget= 0;
		targetScrollY = 0;
		scrollY = 0;
		
		addMouseListeners();
	}
	
	/**
	 * Unlike setContent, this subtracts scrollCompositeSpan from the viewport before squaring.
	 * Example: width 208, span 8 and content 800 give 200*200/800 = 50. Horizontal scroll resets
	 * to the left edge.
	 */
	public void setContentWidth(int width) {
		this.contentWidth = width;
		content.setBounds(0, 0, contentWidth, contentHeight);

		if(getBounds().width<contentWidth) {
			horizontalScrollBarSize = (int) 
					(((double)((getBounds().width-scrollCompositeSpan)*(getBounds().width-scrollCompositeSpan))/contentWidth));
		} else {
			horizontalScrollBarSize = 0;
		};

		horizontalScrollTarget = 0;
		targetScrollX = 0;
		scrollX = 0;
		
		addMouseListeners();
	}
	
	/**
	 * Vertical counterpart of setContentWidth, resetting the scroll to the top.
	 */
	public void setContentHeight(int height) {
		this.contentHeight = height;
		content.setBounds(0, 0, contentWidth, contentHeight);
		
		if(getBounds().height<contentHeight) {
			verticalScrollBarSize = (int) 
					(((double)((getBounds().height-scrollCompositeSpan)*(getBounds().height-scrollCompositeSpan))/contentHeight));
		} else {
			verticalScrollBarSize = 0;
		};

		verticalScrollTarget= 0;
		targetScrollY = 0;
		scrollY = 0;
		
		addMouseListeners();
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {

		// Resizes first, then setContent recomputes the thumb sizes from the new viewport and
		// zeroes the scroll state before the tracks are laid out again.
		super.setBounds(x, y, width, height);
		
		if(content!=null) {
			setContent(content);
		}
		
		// Each track composite exists only when its flag is set, so these branches also keep the
		// null fields untouched.
		if((style & SWT.V_SCROLL) == SWT.V_SCROLL) {	
			
			verticalComposite.setBounds(
					getBounds().width-SCROLL_COMPOSITE_WIDTH, 
					0, 
					SCROLL_COMPOSITE_WIDTH, 
					getBounds().height-scrollCompositeSpan);
		
			
			verticalScrollBar.setBounds(
					0, 
					0, 
					verticalComposite.getBounds().width, 
					verticalComposite.getBounds().height);
			
			
			// Keeps the thumb target inside the resized track.
			if(targetScrollY > getBounds().height-verticalScrollBarSize-scrollCompositeSpan ) {
				targetScrollY = getBounds().height-verticalScrollBarSize-scrollCompositeSpan;
			} else if (targetScrollY < 0 ) {
				targetScrollY = 0;
			}
			
			// Maps the clamped thumb position to a content offset over the full height.
			verticalScrollTarget = (int)((double)targetScrollY / verticalScrollBarSize * getBounds().height) * -1;

			verticalScrollBar.redraw();
		}
		
		if((style & SWT.H_SCROLL) == SWT.H_SCROLL) {			
			
			horizontalComposite.setBounds(
					0, 
					getBounds().height-SCROLL_COMPOSITE_WIDTH, 
					getBounds().width-scrollCompositeSpan, 
					SCROLL_COMPOSITE_WIDTH);
		
			horizontalScrollBar.setBounds(
					0, 
					0, 
					horizontalComposite.getBounds().width, 
					horizontalComposite.getBounds().height);	
			
			
			if(targetScrollX > getBounds().width-horizontalScrollBarSize-scrollCompositeSpan ) {
				targetScrollX = getBounds().width-horizontalScrollBarSize-scrollCompositeSpan;
			} else if (targetScrollX < 0 ) {
				targetScrollX = 0;
			}
			
			horizontalScrollTarget = (int)((double)targetScrollX / horizontalScrollBarSize * getBounds().width) * -1;
			
			
			
			horizontalScrollBar.redraw();
			
		}
	}
	
	@Override
	public void setBounds(Rectangle rect) {
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}
	
	/**
	 * Width first, then height. Each call resets its own axis and registers the listeners again.
	 */
	public void setContentSize(int width, int height) {
		setContentWidth(width);
		setContentHeight(height);
	}

	/**
	 * Moves relative to the current content y. Paint calls this with the step for each frame.
	 */
	private void verticalScroll(int value) {
		verticalScrollTo(content.getBounds().y + value);
	}

	private void verticalScrollTo(int y) {
		this.content.setLocation(content.getBounds().x, y);
	}
	
	private void horizontalScroll(int value) {
		horizontalScrollTo(content.getBounds().x + value);
	}
	
	/**
	 * Sets the content x directly and leaves the targets unchanged. A later horizontal repaint
	 * with a nonzero thumb moves the content back toward horizontalScrollTarget.
	 */
	public void horizontalScrollTo(int x) {
		this.content.setLocation(x, content.getBounds().y);
	}

	/**
	 * Zeroes thumb sizes, positions and targets without touching content. With both sizes at 0,
	 * the paint listeners stop drawing and moving until the content sizes are set again.
	 */
	public void initialize() {
		scrollX = 0;
		scrollY = 0;
		targetScrollX = 0;
		targetScrollY = 0;
		verticalScrollTarget = 0;
		horizontalScrollTarget = 0;
		verticalScrollBarSize = 0;
		horizontalScrollBarSize = 0;
	}

	/**
	 * Last height given through setContent or setContentHeight.
	 */
	public int getContentHeight() {
		return contentHeight;
	}
}
