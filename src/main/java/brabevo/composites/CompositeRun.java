/*
 * Builds the run window: a title bar that drags the shell, capture and always-on buttons, a
 * 360x360 preview viewer, an injector panel and on pixel ratio labels. The constructor hands the
 * shared View.graphicalViewer to the injector, puts a PreviewViewer showing the run components in
 * its place, and lays a filter composite over it at the same bounds. The always-on button swaps
 * the viewer between the run and ambient-run component sets. When switching to ambient-run, it
 * starts a Timer whose task samples the preview on the UI thread once a second. Screenshots and
 * the ratio both copy the preview area from the screen and apply an alpha mask.
 */
package brabevo.composites;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import brabevo.PreviewViewer;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.composites.preview.CompositeRunFilterGef;
import brabevo.gef.editparts.ComponentFactory;
import brabevo.gef.models.ModelComponent;
import brabevo.handlers.project.RunHandler;
import brabevo.utils.CImage;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeRun extends Composite {
	public static final int		WIDTH				= 368;
	public static final int		HEIGHT				= 800;
	/**
	 * Shared by every instance as the composite background.
	 */
	public static final Color	COLOR_BACKGROUND	= new Color(null, 59, 63, 64);

	/**
	 * True while the shell is at full height with the injector visible; flipped only by the
	 * show/hide label's mouseDown listener.
	 */
	public boolean				bShowInjector		= true;

	/**
	 * Drag state: set by the title's mouseDown and mouseUp, read by its mouseMove listener
	 * together with xPos and yPos.
	 */
	boolean						bInMouseDown		= false;
	/**
	 * Filled in the constructor from the active components' selection, before the preview viewer
	 * replaces the editor's viewer.
	 */
	public static List<ModelComponent> selectionBak;
	CLabel						lblClose;
	int							xPos				= 0;
	int							yPos				= 0;

	CLabel						lblCaptureBg;
	CLabel						lblSettingBg;
	CLabel						lblAmbientBg;
	CLabel						lblOnPixelRatio;
	CLabel						lblOPR;
	CLabel						lblRecommendOPR;

	/**
	 * These three flags are read by the paint listeners to pick the pressed or normal icon.
	 */
	boolean						bPressedCaptureBg;
	boolean						bPressedSettingBg;
	boolean						bPressedAmbientBg;
	/**
	 * True while the viewer shows the run components, false while it shows the ambient-run
	 * components.
	 */
	boolean						isNormalRun;
	/**
	 * Written by saveScreenShot and read by the capture handler directly after that synchronous
	 * call.
	 */
	private boolean				bScreenShotSaved;

	Label						lblShowHide;
	
	/**
	 * Null until the first switch to always-on. A cancelled Timer cannot be rescheduled, so each
	 * switch creates a new one.
	 */
	Timer						jobScheduler;

	CompositeRunInjector		componentInjector;

	/**
	 * Its alpha data is read as 360 rows of 360 bytes in getOnPixelRatio.
	 */
	Image maskImage = Util.getPluginImage("bg_build_unshow_mask.png");
	public CompositeRunFilterGef	compRunFilterGef;
	
	// Periodically shows the on pixel ratio while the always-on components are active
	class ScheduledJob extends TimerTask {
		/**
		 * Runs on the Timer thread. syncExec moves the work to the UI thread, because it reads
		 * widgets and copies from the screen.
		 */
		public void run() {
			View.container.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					// Reference comparison: a tick that arrives after switching back to normal run
					// changes nothing.
					if(View.getActiveComponents() == View.getAmbientRunComponents()) {
						double opr = getOnPixelRatio();
						// The threshold of 20 matches the "Under 20%" recommendation label.
						if(opr < 20) {
							lblOnPixelRatio.setForeground(lblOnPixelRatio.getDisplay().getSystemColor(SWT.COLOR_WHITE));
						}
						else {
							lblOnPixelRatio.setForeground(lblOnPixelRatio.getDisplay().getSystemColor(SWT.COLOR_RED));
						}
						lblOnPixelRatio.setText(getOnPixelRatio() + " %");
						System.out.println("OPR : " + opr + " %");
					}
				}
			});
		}
	}

	public CompositeRun(final Composite parent, int style) {
		super(parent, style);
		setBackgroundMode(SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		setBackground(COLOR_BACKGROUND);

		// Title
		CLabel lblTitle = new CLabel(this, SWT.NONE);
		lblTitle.setForeground(ApplicationUX.COLOR_LAYER_ITEM_TEXT);
		lblTitle.setBackground(new Color(null, 94, 100, 102));
		lblTitle.setAlignment(SWT.CENTER);
		lblTitle.setFont(ApplicationUX.FONT_DEFAULT_13_BOLD);
		lblTitle.setBounds(0, 0, WIDTH, 30);
		lblTitle.setText("Run");
		lblTitle.addMouseMoveListener(new MouseMoveListener() {

			// Moves the shell by the pointer's offset from the press point. For example, pressing
			// at (50,10) and moving to (60,12) shifts the shell by (10,2). Because the label moves
			// with the shell, the press point stays under the pointer.
			public void mouseMove(MouseEvent e) {
				// Drag the shell by its title
				if (bInMouseDown)
					parent.getShell().setLocation(parent.getShell().getLocation().x + (e.x - xPos),
							parent.getShell().getLocation().y + (e.y - yPos));
			}
		});
		lblTitle.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bInMouseDown = true;
				xPos = e.x;
				yPos = e.y;
			}

			@Override
			public void mouseUp(MouseEvent e) {
				bInMouseDown = false;
			}
		});

		// Child of the title label, so its bounds are relative to the title: 18px at the right end
		// of the 368px bar.
		lblClose = new CLabel(lblTitle, SWT.NONE);
		lblClose.setBackground(Util.getPluginImage("btn_popup_close_normal.png"));
		lblClose.setBounds(344, 6, 18, 18);
		lblClose.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				lblClose.setBackground(Util.getPluginImage("btn_popup_close_press.png"));
			}

			@Override
			public void mouseUp(MouseEvent e) {
				// Stops the run only on release; mouseDown just shows the pressed image.
				stopRun();
			}
		});
		lblClose.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblClose.setBackground(Util.getPluginImage("btn_popup_close_mouseover.png"));

			}

			@Override
			public void mouseExit(MouseEvent e) {
				lblClose.setBackground(Util.getPluginImage("btn_popup_close_normal.png"));
			}
		});

		lblCaptureBg = new CLabel(this, SWT.NONE);
		lblCaptureBg.setBounds(75, 36, 110, 36);
		final Image imageCaptureBg = Util.getPluginImage("bg_build_menu_left_pre.png");
		final NinePatch nineCaptureBg = new NinePatch(imageCaptureBg.getImageData(), new Rectangle(3, 3, 2, 2));
		lblCaptureBg.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				// Set Background
				nineCaptureBg.fill(e.gc, new Rectangle(0, 0, 110, 36));
				if (bPressedCaptureBg) {
					e.gc.drawImage(Util.getPluginImage("icn_capture_pre.png"), 39, 3);
				} else {
					e.gc.drawImage(Util.getPluginImage("icn_capture_nor.png"), 39, 3);
				}

			}
		});
		lblCaptureBg.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bPressedCaptureBg = true;
				lblCaptureBg.redraw();
				// Screenshot folder under the workspace, created if it is missing.
				File screenshotFolder = new File(ProjectConfig.getInstance().getWorkspacePath() + File.separator
						+ "Screenshot");
				if (!screenshotFolder.isDirectory()) {
					screenshotFolder.mkdir();
				}
				Calendar cal = Calendar.getInstance();
				// Builds a twelve-digit year-month-day-hour-minute-second stamp. Each field is
				// zero-padded to two digits, and the year is taken mod 100. Month gets +1 because
				// Calendar months start at 0, so the first month gives "01".
				String time = String.format("%02d%02d%02d%02d%02d%02d", cal.get(Calendar.YEAR) % 100,
						cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
						cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
				String imgName = screenshotFolder.getAbsolutePath() + File.separator
						+ ProjectConfig.getInstance().getPackageName() + "_" + time + ".png";
				saveScreenShot(imgName);
				if (bScreenShotSaved) {
					MessagePopup.openMessageBox("CompositeRun Capture", "Image has saved to " + imgName, 8);
				} else {
					MessagePopup.openMessageBox("CompositeRun Capture", "Image could not be saved to " + imgName, 8);
				}

				ProjectConfig.getInstance().setDirty();
			}

			@Override
			public void mouseUp(MouseEvent e) {
				bPressedCaptureBg = false;
				lblCaptureBg.redraw();
			}
		});
		lblCaptureBg.setToolTipText("Screen capture");

		lblAmbientBg = new CLabel(this, SWT.NONE);
		lblAmbientBg.setBounds(186, 36, 110, 36);
		final Image imageGearBg = Util.getPluginImage("bg_build_menu_right_pre.png");
		final NinePatch nineGearBg = new NinePatch(imageGearBg.getImageData(), new Rectangle(3, 3, 2, 2));
		lblAmbientBg.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				// Set Background
				nineGearBg.fill(e.gc, new Rectangle(0, 0, 110, 36));
				if (bPressedAmbientBg) {
					e.gc.drawImage(Util.getPluginImage("icn_ambient_pre.png"), 39, 3);
				} else {
					e.gc.drawImage(Util.getPluginImage("icn_ambient_nor.png"), 39, 3);
				}
			}
		});
		lblAmbientBg.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bPressedAmbientBg = true;
				lblAmbientBg.redraw();
			}

			@Override
			public void mouseUp(MouseEvent e) {
				bPressedAmbientBg = false;
				lblAmbientBg.redraw();
				// With no ambient components, the button only redraws and the mode stays as it is.
				if (View.getAmbientComponents() == null) return;
				// Toggle between normal and always-on run
				if( isNormalRun ) 
				{
					isNormalRun = false;
					System.out.println("Ambient run");
					// The ambient-run set is synced before it is shown, as the run set is in the
					// constructor.
					View.getAmbientRunComponents().sync();
					View.graphicalViewer.setContents(View.getAmbientRunComponents());
					
					View.setActiveComponents(View.getAmbientRunComponents());
					
					lblOnPixelRatio.setVisible(true);
					lblOPR.setVisible(true);
					lblRecommendOPR.setVisible(true);
					
					ScheduledJob job = new ScheduledJob();
					jobScheduler = new Timer();
					// First sample after 500 ms, then one every 1000 ms.
					jobScheduler.scheduleAtFixedRate(job, 500, 1000);

					lblAmbientBg.setToolTipText("Turn off Always on mode");
				}
				else {
					System.out.println("Normal run");
					isNormalRun = true;
					View.graphicalViewer.setContents(View.getRunComponents());
					View.setActiveComponents(View.getRunComponents());
					
					// Stops further ratio samples; the next switch to always-on creates a fresh
					// Timer.
					jobScheduler.cancel();
					
					lblOnPixelRatio.setVisible(false);
					lblOPR.setVisible(false);
					lblRecommendOPR.setVisible(false);
					
					lblAmbientBg.setToolTipText("Turn on Always on mode");
				}
			}
		});
		lblAmbientBg.setToolTipText("Turn on Always on mode");

		selectionBak = View.getActiveComponents().getSelectList();
		
		componentInjector = new CompositeRunInjector(this, SWT.NONE);
		componentInjector.setBounds(0, 532, 368, 228);

		// The editor's viewer must be stored in the injector before View.graphicalViewer is
		// replaced, or the reference to it would be lost.
		try {
			// Keep the editor's viewer and put a preview viewer in its place
			componentInjector.backupGraphicalViewer = View.graphicalViewer;
			View.graphicalViewer = new PreviewViewer();
			View.graphicalViewer.createControl(this);
			View.graphicalViewer.getControl().setBounds(4, 85, 360, 360);
			View.graphicalViewer.setEditPartFactory(new ComponentFactory());

			View.getRunComponents().sync();
			View.graphicalViewer.setContents(View.getRunComponents());
			isNormalRun = true;
			
			View.setActiveComponents(View.getRunComponents());
			
			// Given the same bounds as the preview control and moved above it, so it sits in front
			// of the preview.
			compRunFilterGef = new CompositeRunFilterGef(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED, false);
			compRunFilterGef.setBounds(4, 85, 360, 360);
			compRunFilterGef.moveAbove(View.graphicalViewer.getControl());
		} catch (Exception excep) {
			System.out.println("showView(brabevo.View) failed");
			excep.printStackTrace();
		}

		lblShowHide = new Label(this, SWT.NONE);
		lblShowHide.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Collapse or expand the shell to hide or show the injector
				if (bShowInjector) {
					lblShowHide.setImage(Util.getPluginImage("btn_unshow.png"));
					bShowInjector = false;
					Rectangle rect = RunHandler.compRun.getShell().getBounds();
					rect.height = 532;
					RunHandler.compRun.getShell().setBounds(rect);
				} else {
					lblShowHide.setImage(Util.getPluginImage("btn_show.png"));
					bShowInjector = true;
					Rectangle rect = RunHandler.compRun.getShell().getBounds();
					rect.height = 800;
					RunHandler.compRun.getShell().setBounds(rect);
				}
			}
		});
		lblShowHide.setImage(Util.getPluginImage("btn_show.png"));
		lblShowHide.setBounds(172, 508, 24, 24);

		Label lblShowHide_Bg = new Label(this, SWT.NONE);
		lblShowHide_Bg.setBounds(0, 508, 368, 24);

		// Close button/Label
		CLabel lblClose = new CLabel(this, SWT.NONE);
		lblClose.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				stopRun();
			}
		});
		lblClose.setForeground(new Color(null, 162, 163, 164));
		lblClose.setBackground(new Color(null, 67, 74, 76));
		lblClose.setAlignment(SWT.CENTER);
		lblClose.setBounds(120, 770, 128, 21);
		lblClose.setText("Close");

		// Colored border
		Label lblBorder = new Label(this, SWT.NONE);
		lblBorder.setBackground(ApplicationUX.COLOR_BG_MAIN_9);
		lblBorder.setBounds(0, 760, 368, 40);

		
		lblOPR = new CLabel(this, SWT.NONE);
		lblOPR.setBounds(150, 458, 150, 25);
		lblOPR.setForeground(new Color(null, 175, 176, 176));
		lblOPR.setText("Current On Pixel Ratio:"); 
		
		lblOPR.setVisible(false);
		
		lblOnPixelRatio = new CLabel(this, SWT.NONE);
		lblOnPixelRatio.setBounds(285, 458, 80, 25);
		lblOnPixelRatio.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblOnPixelRatio.setForeground(new Color(null, 175, 176, 176));
		
		lblOnPixelRatio.setVisible(false);
		// Raised to the top of the sibling z-order, because its bounds (285 to 365) overlap
		// lblOPR's (150 to 300).
		lblOnPixelRatio.moveAbove(null);
		
		lblRecommendOPR = new CLabel(this, SWT.NONE);
		lblRecommendOPR.setBounds(120, 478, 230, 25);
		lblRecommendOPR.setForeground(new Color(null, 175, 176, 176));
		lblRecommendOPR.setText("Recommend On Pixel Ratio: Under 20%");
		
		lblRecommendOPR.setVisible(false);
	}

	/**
	 * Delegates to the injector's static flag, so it can be asked without an instance.
	 */
	public static boolean isRunning() {
		return CompositeRunInjector.isRunning;
	}

	public void startRun() {
		componentInjector.startRun();
		
		compRunFilterGef.setFocus();
	}
	
	public Date getDate() {
		return componentInjector.getDate();
	}

	/**
	 * The injector is disposed after it is stopped. The null check covers runs that never entered
	 * always-on mode.
	 */
	public void stopRun() {
		componentInjector.stopRun();
		componentInjector.dispose();
		
		if(jobScheduler != null) {
			jobScheduler.cancel();
		}
	}

	/**
	 * Fires the show/hide listener, which toggles. It hides the injector only while it is shown;
	 * if it is already hidden, it shows it again.
	 */
	public void hideInjector() {
		lblShowHide.notifyListeners(SWT.MouseDown, null);
	}

	public void setTime(Date date) {
		componentInjector.setTime(date);
	}

	public int getFrameOffset() {
		return componentInjector.frameOffset;
	}

	/**
	 * Copies the screen region at the preview control's display origin, scales it from 360 to 512,
	 * and applies the alpha of a 512 mask image. The result is saved as PNG. On any exception the
	 * flag stays false, the buffer is disposed and the method returns early.
	 */
	public void saveScreenShot(String path) {
		Image buffer = new Image(null, 360, 360);
		// Copy the preview area from the screen
		Point p = View.graphicalViewer.getControl().toDisplay(0, 0);
		GC gc = new GC(Display.getCurrent());
		gc.copyArea(buffer, p.x, p.y);
		gc.dispose();

		Image image = Util.getPluginImage("bg_build_unshow_mask_512.png");
		CImage cImg = new CImage(buffer);
		cImg.resize(512, 512);
		cImg.setAlphaMask(image.getImageData().alphaData);

		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { cImg.getImage().getImageData() };

		// Make an existing read-only file writable before overwriting it
		File f = new File(path);
		// Only an existing file that is not writable has its write permission set before the save.
		if (f.isFile() && f.canWrite() == false) {
			f.setWritable(true);
		}

		bScreenShotSaved = false;
		try {
			loader.save(path, SWT.IMAGE_PNG);
			bScreenShotSaved = true;
		} catch (Exception eReadOnly) {
			eReadOnly.printStackTrace();
			buffer.dispose();
			return;
		}
		buffer.dispose();
	}

	// Measures the on pixel ratio (in percent, one decimal) of the preview area inside the mask
	public double getOnPixelRatio() {
	    // Only pixels where the mask is fully opaque are counted. Each counted pixel scores
	    // blue>>5 | green>>6 | red>>7, which is 0 to 7 for 8-bit channels: white gives 7|3|1 = 7,
	    // black 0, and yellow (255,255,0) gives 1|3 = 3. The percentage is total*100/(count*7), so
	    // 100 white and 100 black pixels give 700*100/1400 = 50.0. The largest total,
	    // 360*360*7*100, still fits in an int. With no opaque mask pixels, 0/0 is NaN, Math.round
	    // gives 0, and the method returns 0.0.
	    int pixelCount = 0;
	    int pixelValueTotal = 0;
		Image buffer = new Image(null, 360, 360);
		Point p = View.graphicalViewer.getControl().toDisplay(0, 0);
		GC gc = new GC(Display.getCurrent());
		gc.copyArea(buffer, p.x, p.y);
		gc.dispose();
		ImageData imageData = buffer.getImageData();
		byte[] alpha = maskImage.getImageData().alphaData;
		// i is the row and j the column, which is why getPixel takes (j, i) while the mask index
		// is i*360+j.
		for(int i=0; i<360; i++) {
			for(int j=0; j<360; j++) {
				if(alpha[i*360+j] == ((byte)0xff)) {
					pixelCount++;
					
					int pixel = imageData.getPixel(j, i);
					RGB rgb = imageData.palette.getRGB(pixel);
					pixelValueTotal += ( rgb.blue >> 5 | rgb.green >> 6 | rgb.red >> 7 );
				}
			}
		}
		buffer.dispose();
		// Multiplying by 10, rounding and dividing by 10 keeps one decimal, e.g. 33.333 becomes
		// 333 and then 33.3.
		return Math.round( (double)(pixelValueTotal * 100) / (double)(pixelCount * 7) * 10 ) / (double)10;
	}
}
