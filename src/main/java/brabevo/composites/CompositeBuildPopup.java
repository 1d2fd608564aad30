/*
 * Builds the "Build Project" popup, which edits the package name, output location, version,
 * security level and label list and writes them back into the ProjectConfig singleton. Changed
 * values also mark the active project's manifest dirty. Text edits are stored on Enter or focus
 * loss, and every field is stored again when Build is pressed. Build then starts a ThreadBuild and
 * pumps the SWT event loop until BuildHandler.isBuildFinished is true, after which it closes the
 * shell. setProgress writes the shared persent field that the progress canvas paints from.
 * resizeLabels places everything below compLabel and grows the popup, so it needs compLabel,
 * complabelDescription, lblBuildProject, progressBar and lblPersentText to exist before it runs.
 */
package brabevo.composites;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import brabevo.ProjectConfig;
import brabevo.ThreadBuild;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.PopupButton;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.customwidgets.WCombo;
import brabevo.customwidgets.WComboSelectionChangedListener;
import brabevo.customwidgets.WStyledText;
import brabevo.handlers.CAbstractHandler;
import brabevo.handlers.project.BuildHandler;
import brabevo.popups.CompositeCommonPopup;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

/**
 * Popup body laid out with absolute pixel bounds inside compContent and compFooter, which come
 * from CompositeCommonPopup.
 */
public class CompositeBuildPopup extends CompositeCommonPopup {

	/**
	 * Base popup size; resizeLabels adds compLabel's height plus 35, so a label list 100 px tall
	 * gives 478 x 497.
	 */
	public static final int	WIDTH	= 478;
	public static final int	HEIGHT	= 362;

	public static final String COMBO_ITEM1 = "Highly secure (Recommended)";
	public static final String COMBO_ITEM2 = "Moderate (For not-yet-upgraded Gear Devices)";

	public static final String LABEL_2310_ITEM1 = "Someone may be able to access your watch face resources. Your watch face are";
	public static final String LABEL_2310_ITEM2 = " able to work on all the Gear Devices regardless of its upgraded status or not.";

	public static final String LABEL_2312_ITEM1 = "Your watch face resources are protected more secure. For security reason, your";
	public static final String LABEL_2312_ITEM2 = " Watch face may not work on not-yet-upgraded Gear devices.";

	/**
	 * Each field is compared with its ProjectConfig value before being written, so an unchanged
	 * field never marks the manifest dirty.
	 */
	WStyledText styledTextPackageName;
	WStyledText styledTextVersion;
	WStyledText styledTextLocation;

	/**
	 * Fill level for the progress canvas, used as a percentage of its 337 px width; this class
	 * does not clamp it.
	 */
	int persent = 0;
	ShadowedLabel lblPersentText;
	Canvas progressBar;

	ShadowedLabel lblBuildProject;
	

	/**
	 * Its height drives the layout below it, and its compLabelList supplies the label text and
	 * dirty flag that Build commits.
	 */
	CompositeBuildLabelScrollable compLabel;

	/**
	 * Occupies the same area as the progress bar and its caption, which is why Build hides it
	 * before showing them.
	 */
	Composite complabelDescription;
	Composite compSecurityLevel;
	
	Label lblSecuritydesc1;
	Label lblSecuritydesc2;
	Label lblHelp;
	
	public CompositeBuildPopup(Composite parent, int style) {
		super(parent, style);

		setTitle("Build Project");

		// Vertical cursor: package row at 20, location 50, version 80, description 110 and 124,
		// separator and security block 154, label list 262.
		int nextY = 20;

		//===============================================================
		// Package name
		//===============================================================
		ShadowedLabel lblPackageName = new ShadowedLabel(compContent, SWT.RIGHT);
		lblPackageName.setBounds(26, nextY, 80, 24);
		lblPackageName.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblPackageName.setAlignment(SWT.RIGHT);
		lblPackageName.setForeground(new Color(null, 169, 170, 171));
		lblPackageName.setShadowLocation(0, 1);
		lblPackageName.setText("Package :");

		styledTextPackageName = new WStyledText(compContent, SWT.SINGLE);
		
		// Enter commits the package name; the equals check keeps an unchanged name from dirtying
		// the manifest.
		styledTextPackageName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {

				if (e.character == '\r' || e.character == '\n') {
					if (!styledTextPackageName.getText().equals(ProjectConfig.getInstance().getPackageName())) {
						ProjectConfig.getInstance().setPackageName(styledTextPackageName.getText());
						ProjectConfig.getInstance().getActiveProject().setManifestDirty();
					}
				}
			}
		});

		// Focus loss commits the same way, so edits left without pressing Enter are still stored.
		styledTextPackageName.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!styledTextPackageName.getText().equals(ProjectConfig.getInstance().getPackageName())) {
					ProjectConfig.getInstance().setPackageName(styledTextPackageName.getText());
					ProjectConfig.getInstance().getActiveProject().setManifestDirty();
				}
			}

		});

		styledTextPackageName.setLeftMargin(14);
		styledTextPackageName.setForeground(new Color(null, 158, 158, 158));
		styledTextPackageName.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTextPackageName.setBackground(new Color(null, 0, 0, 0));
		styledTextPackageName.setBounds(115, nextY, 337, 24);
		styledTextPackageName.setText(ProjectConfig.getInstance().getPackageName());

		// Location
		nextY += 30;
		ShadowedLabel lblLocation = new ShadowedLabel(compContent, SWT.NONE);
		lblLocation.setBounds(26, nextY, 80, 24);
		lblLocation.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblLocation.setText("Location:");

		lblLocation.setAlignment(SWT.RIGHT);
		lblLocation.setForeground(new Color(null, 169, 170, 171));
		lblLocation.setShadowLocation(0, 1);

		styledTextLocation = new WStyledText(compContent, SWT.SINGLE);
		styledTextLocation.setLeftMargin(14);
		styledTextLocation.setBounds(115, nextY, 273, 24);
		styledTextLocation.setForeground(new Color(null, 158, 158, 158));
		styledTextLocation.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTextLocation.setBackground(new Color(null, 0, 0, 0));

		//apply tpk path
		if(ProjectConfig.getInstance().getActiveProject().getTpkPath()==null)
		{
			// With no stored tpk path this shows the project's Debug folder, e.g. "/work/face"
			// plus separator plus "Debug"; config is not updated until Browse or Build.
			styledTextLocation.setText(ProjectConfig.getInstance().getProjectFullPath()+ File.separator + "Debug");
		}
		else
		{
			styledTextLocation.setText(ProjectConfig.getInstance().getActiveProject().getTpkPath());
		}

		CLabel lblBrowse = new CLabel(compContent, SWT.NONE);
		// These two colors are disposed by the listener below, so their lifetime follows
		// lblBrowse.
		Color colorBrowsePressed = new Color(null, new RGB(75, 80, 82));
		Color colorBrowseNormal = new Color(null, new RGB(94, 100, 102));
		lblBrowse.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				colorBrowsePressed.dispose();
				colorBrowseNormal.dispose();
			}
		});
		lblBrowse.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				// Pressed look lasts only until mouseUp, which restores the normal color before
				// opening the dialog.
				lblBrowse.setBackground(colorBrowsePressed);  
			}

			@Override
			public void mouseUp(MouseEvent e) {
				lblBrowse.setBackground(colorBrowseNormal);

				// The dialog starts at the current location text; a null result (cancelled) leaves
				// both the field and the config untouched.
				DirectoryDialog dialog = new DirectoryDialog(parent.getShell(), SWT.NONE);

				dialog.setFilterPath(styledTextLocation.getText());

				String path = dialog.open();
				if (path == null) {
					return;
				} else {

					styledTextLocation.setText(path);
					// A chosen folder is stored as the tpk path at once, without waiting for
					// Build.
					ProjectConfig.getInstance().getActiveProject().setTpkPath(path);
				}
			}
		});

		lblBrowse.setText("Browse");
		lblBrowse.setForeground(new Color(null, new RGB(255, 255, 255)));
		lblBrowse.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);

		lblBrowse.setBackground(new Color(null, new RGB(94, 100, 102)));
		lblBrowse.setAlignment(SWT.CENTER);
		lblBrowse.setBounds(388, nextY, 64, 24);

		// Version
		nextY += 30;
		ShadowedLabel lblVersion = new ShadowedLabel(compContent, SWT.RIGHT);
		lblVersion.setBounds(26, nextY, 80, 24);
		lblVersion.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblVersion.setAlignment(SWT.RIGHT);
		lblVersion.setForeground(new Color(null, 169, 170, 171));
		lblVersion.setShadowLocation(0, 1);
		lblVersion.setText("Version :");
		// Label and field carry the same tooltip, so hovering either one shows it.
		lblVersion.setToolTipText("When you upload this project to store, please enter higher number version than your\r\nprevious version. Otherwise your project may not be uploaded");

		styledTextVersion = new WStyledText(compContent, SWT.SINGLE);

		styledTextVersion.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == '\r' || e.character == '\n') {
					if (!styledTextVersion.getText().equals(ProjectConfig.getInstance().getPackageVersion())) {
						ProjectConfig.getInstance().setPackageVersion(styledTextVersion.getText());
						ProjectConfig.getInstance().getActiveProject().setManifestDirty();
					}
				}
			}
		});

		styledTextVersion.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!styledTextVersion.getText().equals(ProjectConfig.getInstance().getPackageVersion())) {
					ProjectConfig.getInstance().setPackageVersion(styledTextVersion.getText());
					ProjectConfig.getInstance().getActiveProject().setManifestDirty();
				}
			}

		});

		styledTextVersion.setLeftMargin(14);
		styledTextVersion.setForeground(new Color(null, 158, 158, 158));
		styledTextVersion.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTextVersion.setBackground(new Color(null, 0, 0, 0));
		styledTextVersion.setBounds(115, nextY, 337, 24);
		styledTextVersion.setText(ProjectConfig.getInstance().getPackageVersion());

		styledTextVersion.setToolTipText("When you upload this project to store, please enter higher number version than your\r\nprevious version. Otherwise your project may not be uploaded");

		//Description
		nextY += 30;
		// The two description lines sit 14 px apart with 13 px height, so they stack without
		// overlap.
		Label desc1 = new Label(compContent, SWT.NONE);
		desc1.setBounds(new Rectangle(20, nextY, 478, 13));
		desc1.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		desc1.setForeground(new Color(null, 177, 180, 180));
		desc1.setText("When you upload this project to store, please enter higher number version than");

		nextY += 14;
		Label desc2 = new Label(compContent, SWT.NONE);
		desc2.setBounds(new Rectangle(20, nextY, 478, 13));
		desc2.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		desc2.setForeground(new Color(null, 177, 180, 180));
		desc2.setText("your previous version. Otherwise, your project may not be uploaded.");

		//===================================================================
		// Divider Label
		//===================================================================
		nextY += 30;

		CLabel separatorBeforeSecurity = new CLabel(compContent, SWT.NONE);
		separatorBeforeSecurity.setTopMargin(0);
		separatorBeforeSecurity.setForeground(new Color(null, 45, 46, 49));
		separatorBeforeSecurity.setBottomMargin(0);
		separatorBeforeSecurity.setBackground(new Color(null, 45, 46, 49));
		separatorBeforeSecurity.setBounds(0, nextY, 478, 1);

		// Security block is 108 px tall; nextY advances by that amount so the label list starts
		// directly under it.
		compSecurityLevel = new Composite(compContent, SWT.NONE);
		compSecurityLevel.setBounds(0, nextY, 478, 108);
		
		//===================================================================
		// Security level
		//===================================================================
		nextY += 108;
		
		// Children of compSecurityLevel use coordinates relative to that composite, not to
		// compContent.
		ShadowedLabel lblLevel = new ShadowedLabel(compSecurityLevel, SWT.RIGHT);
		lblLevel.setBounds(16, 20, 90, 21);
		lblLevel.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblLevel.setAlignment(SWT.RIGHT);
		lblLevel.setForeground(new Color(null, 169, 170, 171));
		lblLevel.setShadowLocation(0, 1);
		lblLevel.setText("Security Level:");
		
		WCombo comboLevel = new WCombo(compSecurityLevel, SWT.NONE);
		comboLevel.setBounds(115, 20, 314, 19);
		// Every selection writes the platform version and dirties the manifest, with no comparison
		// against the current value.
		comboLevel.addSelectionChangedListener(new WComboSelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {
				if(value.equals(COMBO_ITEM1))
				{
					ProjectConfig.getInstance().setPlatformVersion("2.3.1.2");
					ProjectConfig.getInstance().getActiveProject().setManifestDirty();
					
					// The description labels are created further down, so this listener depends on
					// them existing by the time a selection arrives.
					lblSecuritydesc1.setText(LABEL_2312_ITEM1);
					lblSecuritydesc2.setText(LABEL_2312_ITEM2);
					
				}
				else
				{
					ProjectConfig.getInstance().setPlatformVersion("2.3.1.0");
					ProjectConfig.getInstance().getActiveProject().setManifestDirty();
					
					lblSecuritydesc1.setText(LABEL_2310_ITEM1);
					lblSecuritydesc2.setText(LABEL_2310_ITEM2);
				}
			}
		});
		
		comboLevel.setItems(new String[] {COMBO_ITEM1,COMBO_ITEM2});
		
		lblHelp = new Label(compSecurityLevel, SWT.NONE);
		// Help icon swaps between normal, hover ("over") and pressed ("sel") images through the
		// mouse and track listeners.
		lblHelp.setImage(Util.getPluginImage("btn_q_nor.png"));
		lblHelp.setBounds(431, 20, 19, 19);
		lblHelp.addMouseListener(new MouseAdapter() {
		@Override
			public void mouseDown(MouseEvent e) {
				
				lblHelp.setImage(Util.getPluginImage("btn_q_sel.png"));
				
				// The explanation opens on mouse press, while the pressed image is showing.
				MessagePopup.openMessageBox("XML version", "Gear has been recently upgraded.\r\n"
						+ "Consequently, Watch face also has been upgraded and security for resources has been enhanced.\r\n"
						+ "\r\nThe upgraded Watch face may not work on not-yet-upgraded Gear devices. If you want to make your watch face work on not-yet-upgraded watch face as well. "
						+ "set the security level to Moderate and build it", SWT.ICON_WARNING);
			}
			
			@Override
			public void mouseUp(MouseEvent e) {
				lblHelp.setImage(Util.getPluginImage("btn_q_nor.png"));
			}
		});
		lblHelp.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblHelp.setImage(Util.getPluginImage("btn_q_over.png"));
			}
			
			@Override
			public void mouseExit(MouseEvent e) {
				lblHelp.setImage(Util.getPluginImage("btn_q_nor.png"));
			}
		});
		
		lblSecuritydesc1 = new Label(compSecurityLevel, SWT.NONE);
		lblSecuritydesc1.setBounds(new Rectangle(20, 60, 478, 13));
		lblSecuritydesc1.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		lblSecuritydesc1.setForeground(new Color(null, 177, 180, 180));
		
		lblSecuritydesc2 = new Label(compSecurityLevel, SWT.NONE);
		lblSecuritydesc2.setBounds(new Rectangle(20, 74, 478, 13));
		lblSecuritydesc2.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		lblSecuritydesc2.setForeground(new Color(null, 177, 180, 180));
		
		if(ProjectConfig.getInstance().getPlatformVersion().equals("2.3.1.2"))
		{
			comboLevel.setText(COMBO_ITEM1);
			lblSecuritydesc1.setText(LABEL_2312_ITEM1);
			lblSecuritydesc2.setText(LABEL_2312_ITEM2);
		} else {
			comboLevel.setText(COMBO_ITEM2);
			lblSecuritydesc1.setText(LABEL_2310_ITEM1);
			lblSecuritydesc2.setText(LABEL_2310_ITEM2);
		}
		
		
		//===================================================================
		// Divider Label
		//===================================================================
		
		CLabel separatorBeforeLabel = new CLabel(compContent, SWT.NONE);
		separatorBeforeLabel.setTopMargin(0);
		separatorBeforeLabel.setForeground(new Color(null, 45, 46, 49));
		separatorBeforeLabel.setBottomMargin(0);
		separatorBeforeLabel.setBackground(new Color(null, 45, 46, 49));
		separatorBeforeLabel.setBounds(0, nextY, 478, 1);

		// Placed at the running cursor (262); its height is read right away to continue the
		// layout.
		compLabel = new CompositeBuildLabelScrollable(compContent, SWT.V_SCROLL);
		compLabel.setLocation(0, nextY);

		// Advances the cursor, though the widgets below are repositioned by resizeLabels anyway.
		nextY += compLabel.getBounds().height + 15;

		//===============================================================
		// Label List - description
		//===============================================================
		complabelDescription = new Composite(compContent, SWT.NONE);

		//===============================================================
		// Build Project : Label
		//===============================================================
		lblBuildProject = new ShadowedLabel(compContent, SWT.NONE);
		lblBuildProject.setText("Build Project:");

		lblBuildProject.setAlignment(SWT.RIGHT);
		lblBuildProject.setForeground(new Color(null, 178, 180, 180));
		lblBuildProject.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblBuildProject.setShadowLocation(0, 1);
		// Stays hidden until Build is pressed.
		lblBuildProject.setVisible(false);

		//===============================================================
		// Build Project [9-patch progress bar]
		//===============================================================
		progressBar = new Canvas(compContent, SWT.NONE);
		progressBar.setVisible(false); //draw later

		Image imageProgressBg = Util.getPluginImage("icn_progress_disable.9.png");
		Image imageProgress = Util.getPluginImage("icn_progress_activation.9.png");

		// Both patches are built from image data once and reused on every paint.
		final NinePatch nineProgress = new NinePatch(imageProgress.getImageData(), new Rectangle(2, 2, 5, 5));
		final NinePatch nineProgressBg = new NinePatch(imageProgressBg.getImageData(), new Rectangle(2, 2, 5, 5));

		progressBar.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {

				//empty bar
				nineProgressBg.fill(e.gc, new Rectangle(0, 0, 337, 12));
				// Zero skips the foreground fill; otherwise width is persent*337/100 in integer
				// math, e.g. 45 gives 15165/100 = 151 px.
				if (persent != 0) {
					nineProgress.fill(e.gc, new Rectangle(0, 0, persent * 337 / 100, 12));
				}

			}
		});

		//===============================================================
		// Build Project [persent text]
		//===============================================================
		nextY += 15;

		lblPersentText = new ShadowedLabel(compContent, SWT.NONE);
		lblPersentText.setAlignment(SWT.CENTER);
		lblPersentText.setBounds(115, nextY, 337, 18);
		lblPersentText.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
		lblPersentText.setForeground(new Color(null, 0, 213, 255));
		{
			// Block scope keeps the shadow color local to this setup step.
			Color shadowColor = new Color(null, 40, 44, 46);
			lblPersentText.setShadowColor(shadowColor);
		}
		lblPersentText.setShadowLocation(0, 1);

		// Must run after every widget it positions has been created above.
		resizeLabels();

		//**************************
		//
		// Footer
		//
		//**************************
		PopupButton btnCancel = new PopupButton(compFooter, SWT.NONE);
		btnCancel.setLocation(244, 10);
		btnCancel.setText("Cancel");
		btnCancel.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// Cancel closes the shell without committing; only values already stored by the
				// listeners remain.
				parent.getShell().close();
				return null;
			}
		});
		PopupButton btnBuild = new PopupButton(compFooter, SWT.NONE);
		btnBuild.setLocation(106, 10);
		btnBuild.setText("Build");
		btnBuild.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {

				// Validation failure returns before any widget or config change, leaving the popup
				// editable.
				if (!ProjectConfig.getInstance().validatePackageName(styledTextPackageName.getText(), true)) {
					return null;
				}

				// Disabling Build keeps a second build from starting while the loop below is
				// running.
				btnBuild.setEnabled(false);
				progressBar.setVisible(true);
				// moveAbove(null) raises each control to the top of the z-order so it paints over
				// the area shared with complabelDescription.
				progressBar.moveAbove(null); //draw last
				lblBuildProject.setVisible(true);
				lblBuildProject.moveAbove(null);
				lblPersentText.moveAbove(null); //draw last

				complabelDescription.setVisible(false);

				// Repeats the listener commits so edits not yet confirmed by Enter or focus loss
				// are included in the build.
				if (!styledTextPackageName.getText().equals(ProjectConfig.getInstance().getPackageName())) {
					ProjectConfig.getInstance().setPackageName(styledTextPackageName.getText());
					ProjectConfig.getInstance().getActiveProject().setManifestDirty();
				}

				if (!styledTextVersion.getText().equals(ProjectConfig.getInstance().getPackageVersion())) {
					ProjectConfig.getInstance().setPackageVersion(styledTextVersion.getText());
					ProjectConfig.getInstance().getActiveProject().setManifestDirty();
				}

				// A null stored tpk path never equals the field text, so the field's path is
				// stored in that case; this change alone does not dirty the manifest.
				if (!styledTextLocation.getText().equals(ProjectConfig.getInstance().getActiveProject().getTpkPath())) {
					ProjectConfig.getInstance().getActiveProject().setTpkPath(styledTextLocation.getText());
				}

				if (!compLabel.compLabelList.styledTextLabel.getText().equals(ProjectConfig.getInstance().getPackageLabel())) {
					ProjectConfig.getInstance().setPackageLabel(compLabel.compLabelList.styledTextLabel.getText());
					ProjectConfig.getInstance().getActiveProject().setManifestDirty();
				}

				// The label list is applied only when it reports changes, and then the manifest is
				// marked dirty.
				if (compLabel.compLabelList.getDirty()) {
					compLabel.compLabelList.updateLabelList();
					ProjectConfig.getInstance().getActiveProject().setManifestDirty();
				}


				// Rename outputs named after the project to the package name
				File exe = new File(ProjectConfig.getInstance().getProjectFullPath() + File.separator + "Debug" + File.separator
						+ ProjectConfig.getInstance().getProjectName());

				// Only an existing file is renamed, e.g. project "face" and package "com.x" turn
				// Debug/face into Debug/com.x.
				if (exe.isFile())
				{
					exe.renameTo(new File(ProjectConfig.getInstance().getProjectFullPath() + File.separator + "Debug" + File.separator
							+ ProjectConfig.getInstance().getPackageName()));
				}


				// Same renaming for the icon: res/<project name>.png becomes res/<package
				// name>.png when it exists.
				File ico = new File(ProjectConfig.getInstance().getProjectFullPath() + File.separator + "res" + File.separator + ProjectConfig.getInstance().getProjectName() + ".png");
				if (ico.isFile())
					ico.renameTo(new File(ProjectConfig.getInstance().getProjectFullPath() + File.separator + "res" + File.separator + ProjectConfig.getInstance().getPackageName() + ".png"));

				// The flag is cleared before the thread starts, so the wait loop below cannot exit
				// on a value left from an earlier build.
				BuildHandler.isBuildFinished = false;
				BuildHandler.threadBuild = new ThreadBuild();
				BuildHandler.threadBuild.start();

				// Pumping events on the UI thread keeps the popup repainting, including
				// setProgress updates, while waiting; sleep runs only when no event is queued.
				while (!BuildHandler.isBuildFinished) {
					if (!Display.getDefault().readAndDispatch()) {
						Display.getDefault().sleep();
					}
				}

				// The popup can be disposed during the loop, so the shell is closed only if parent
				// still exists.
				if (!parent.isDisposed()) {
					parent.getShell().close();
				}

				return null;
			}
		});
	}

	//set progress bar percentage
	public void setProgress(int _persent) {
		// Stores the value for the paint listener, then redraws the label and canvas; e.g. 45
		// shows "45%" and a 151 px fill.
		persent = _persent;

		String setText = String.valueOf(persent) + "%";
		lblPersentText.setText(setText);
		lblPersentText.redraw();

		progressBar.redraw();
	}

	/**
	 * Lays out the lower section from compLabel's resized height: with y 262 and height 100, the
	 * description goes at 377, the caption at 376, the bar at 382, the percent text at 397 and the
	 * size becomes 478 x 497.
	 */
	public void resizeLabels() {

		// Height must be updated first because every position below is derived from it.
		compLabel.resizeHeight();

		int nextY = compLabel.getBounds().y + compLabel.getBounds().height + 15;

		complabelDescription.setBounds(20, nextY, 478, 40);

		// Each call adds two new description labels to complabelDescription.
		Label desc1 = new Label(complabelDescription, SWT.NONE);
		desc1.setBounds(0, 0, 478, 13);
		desc1.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		desc1.setForeground(new Color(null, 177, 180, 180));
		desc1.setText("Enter Label of your Watchface. If you want to use localized Title for specific lang-");

		Label desc2 = new Label(complabelDescription, SWT.NONE);
		desc2.setBounds(0, 14, 478, 13);
		desc2.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		desc2.setForeground(new Color(null, 177, 180, 180));
		desc2.setText("uage, add Label with selecting Local language.");

		//label build
		nextY += 5;
		// The caption sits 6 px above the bar so its 24 px height lines up roughly with the 12 px
		// bar.
		lblBuildProject.setBounds(22, nextY - 6, 84, 24);

		//progressBar
		progressBar.setBounds(115, nextY, 337, 12);

		//persent
		nextY += 15;
		lblPersentText.setBounds(115, nextY, 337, 18);

		// Composite and shell get the same size so the popup grows with the label list.
		setSize(WIDTH, HEIGHT + compLabel.getBounds().height + 35);
		getShell().setSize(WIDTH, HEIGHT + compLabel.getBounds().height + 35);

	}
}
