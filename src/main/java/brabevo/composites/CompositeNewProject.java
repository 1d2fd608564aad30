/*
 * Builds the content of a popup that lets the user open a sample, import an existing workspace
 * project, or create a new project from a template. A title bar drags the shell, and a row of
 * three mode items switches the middle area between two project-shop lists and a painted
 * new-project panel; a lower form holds the name, the location, a default-location checkbox, OK
 * and Cancel. select(int) keeps the items, panels and form controls in step. okHandler() acts on
 * whichever mode is selected and then calls closeWindow(). The constructor hides parts of the main
 * View and blurs its container, and closeWindow() undoes both, so every exit path has to go
 * through it.
 */
package brabevo.composites;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.osgi.service.prefs.Preferences;

import brabevo.LoadXml;
import brabevo.Project;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.composites.preview.CompositePreview;
import brabevo.customwidgets.Checkbox;
import brabevo.customwidgets.CheckboxListener;
import brabevo.customwidgets.ImageButton;
import brabevo.customwidgets.NewProjectButton;
import brabevo.customwidgets.PropertiesText;
import brabevo.customwidgets.PropertiesTextListener;
import brabevo.customwidgets.Tooltip;
import brabevo.handlers.CAbstractHandler;
import brabevo.handlers.file.ImportProjectHandler;
import brabevo.handlers.project.AuthorCertificationHandler;
import brabevo.resource.ResourceCollector;
import brabevo.utils.ImageUtil;
import brabevo.utils.NinePatch;
import brabevo.utils.ThreePatch;
import brabevo.utils.Util;

public class CompositeNewProject extends Composite {
	public static final int COMPOSITE_HIGH_PART_HEIGHT = 197;
	public static final int COMPOSITE_LOW_PART_HEIGHT = 272;
	/**
	 * The middle band gets whatever the top and bottom bands leave of the 686-pixel height: 686 -
	 * 272 - 197 = 217.
	 */
	public static final int COMPOSITE_MID_PART_HEIGHT = 686
			- COMPOSITE_LOW_PART_HEIGHT - COMPOSITE_HIGH_PART_HEIGHT;
	public static final int WIDTH = 620;
	public static final int HEIGHT = 686;
	
	/**
	 * These static colors are created without a device and shared by every instance.
	 */
	public static final Color COLOR_TITLE_BG = new Color(null, 130, 134, 134);
	public static final Color COLOR_HIGH_PART = new Color(null, 80, 86, 88);
	public static final Color COLOR_MID_PART = new Color(null, 62, 66, 68);
	public static final Color COLOR_LOW_PART = new Color(null, 62, 66, 68);
	
	/**
	 * These mode identifiers are passed to select(int); the constructor's select(1) picks
	 * ITEM_SAMPLE.
	 */
	public static final int ITEM_SAMPLE = 1;
	public static final int ITEM_MYPROJECT = 2;
	public static final int ITEM_NEW = 3;
	
	CompositeNewProjectItem itemSample;
	CompositeNewProjectItem itemMyProject;
	CompositeNewProjectItem itemNew;
	
	CompositeProjectShop compSampleProjects;
	CompositeProjectShop compMyProjects;
	Composite compNew;
	
	Composite compLowerPart;
	
	ImageButton btnDelete;

	PropertiesText textLocation;
	PropertiesText textProjectName;
	
	CLabel lblBrowse;
	
	Checkbox checkDefaultLocation;
	CLabel lblDefaultLocation;
	
	NewProjectButton lblOK;

	/**
	 * Drag state shared by the title bar listeners: the press sets the flag and records the
	 * pointer position relative to the title bar, and the release clears it.
	 */
	boolean mouseDown = false;
	int xPos = 0;
	int yPos = 0;
	
	/**
	 * Set as the main container's background while the popup is open and removed in closeWindow().
	 */
	Image blurImage = Util.getPluginImage("blur.png");
	
	public CompositeNewProject(final Composite parent, int style) {
		super(parent, style);
		setBackground(COLOR_HIGH_PART);

		CLabel titleBar = new CLabel(this, SWT.CENTER);
		titleBar.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
		titleBar.setText("New Project");
		titleBar.setForeground(new Color(null, 255, 255, 255));
		titleBar.setBackground(COLOR_TITLE_BG);
		titleBar.setBounds(0, 0, WIDTH, 30);
		titleBar.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				// The shell moves by the pointer's offset from the press point; the title bar
				// moves with the shell, so each event is a fresh delta. For example, a press at
				// x=100 followed by a move event at x=110 shifts the shell 10 pixels right.
				if(mouseDown){
					getShell().setLocation((getShell().getLocation().x + (e.x-xPos)),
							getShell().getLocation().y + (e.y-yPos));
				}
			}
		});
		titleBar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				mouseDown = true;
				xPos = e.x;
				yPos = e.y;
			}

			@Override
			public void mouseUp(MouseEvent e) {
				mouseDown = false;
			}
		});

		ImageButton btnClose = new ImageButton(titleBar, SWT.NONE, Util.getPluginImage("btn_popup_close_normal.png"),
				Util.getPluginImage("btn_popup_close_mouseover.png"), Util.getPluginImage("btn_popup_close_press.png"));
		// The button sits 24 pixels from the 620-pixel right edge, inset 6 pixels in the 30-pixel
		// title bar.
		btnClose.setBounds(596, 6, 18, 18);
		btnClose.setHandler( new CAbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				closeWindow();
				return null;
			}
		});
		
		// Items Type overview
		{
			// sample
			itemSample = new CompositeNewProjectItem(this, SWT.NONE);
			itemSample.setImage(
					Util.getPluginImage("img_sample_a.png"), 
					Util.getPluginImage("img_sample_a.png"));
			itemSample.setText("Sample");
			itemSample.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					select(ITEM_SAMPLE);
				}
			});
			// myproject
			itemMyProject = new CompositeNewProjectItem(this, SWT.NONE);
			itemMyProject.setText("My Project");
			itemMyProject.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					select(ITEM_MYPROJECT);
				}
			});
			// new
			itemNew = new CompositeNewProjectItem(this, SWT.NONE);
			itemNew.setBackgroundImage(
					Util.getPluginImage("icn_new_nor.png"), 
					Util.getPluginImage("icn_new_press.png"));
			itemNew.setText("New");
			itemNew.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					select(ITEM_NEW);
				}
			});
			
			{
				// Looks for a workspace project to decide whether the My Project item is shown at
				// all and which icon it uses.
				Project prj = null;
				String gwdPath = null;
				
				// find the most recently modified project in the workspace
				String potentialProject = null;
				File myProject = new File(ProjectConfig.getInstance().getWorkspacePath());
				if (myProject.isDirectory()) {
					String[] children = myProject.list();
					String f_name = null;
					long latest = 0;
					// Keeps the entry with the greatest modification time among those
					// ProjectConfig.isExist accepts. Because latest starts at 0, entries whose
					// lastModified is 0 are never chosen, and on a tie the first entry in list
					// order wins.
					for (int i = 0; i < children.length; i++) {
						if(ProjectConfig.getInstance().isExist(ProjectConfig.getInstance().getWorkspacePath()+File.separator+children[i])){ 
							File temp = new File(myProject, children[i]);
							if(temp.lastModified()>latest){
								latest = temp.lastModified();
								f_name = children[i];
							}
						}
					}
					potentialProject = f_name;
				}
				
				// Only when a project was found does itemMyProject get bounds, and the three items
				// span 160 to 460. Otherwise Sample and New span 199 to 419; both rows are centred
				// near x=310 of the 620-pixel width.
				if (potentialProject != null) {
					gwdPath = ProjectConfig.getInstance().getWorkspacePath()+File.separator+potentialProject;
					
					Image img = null;
					prj = new Project(gwdPath);
					
					// The icon comes from the shared-resource icon.png in the folder named after
					// the entry with ".gwd" removed. If that file is missing, it falls back to
					// "<name>_last.png" under the XML path.
					File tmpFile = new File(ProjectConfig.getInstance().getWorkspacePath()+File.separator+potentialProject.replace(".gwd", "")+File.separator+ProjectConfig.PATH_SHARED_RES+"icon.png");
					if(tmpFile.exists()){
						img = new Image(Display.getCurrent(), tmpFile.getAbsolutePath());
						itemMyProject.setImage(img, img);
					}else{
						tmpFile = new File(ProjectConfig.getInstance().getWorkspacePath()+File.separator+potentialProject.replace(".gwd", "")
								+ProjectConfig.PATH_XML+potentialProject.replace(".gwd", "")+"_last"+".png");
						if(tmpFile.exists()){
							img = new Image(Display.getCurrent(), tmpFile.getAbsolutePath());
							itemMyProject.setImage(img, img);
						}
					}
					// The image is created here rather than taken from the plugin cache, so it is
					// disposed together with itemMyProject.
					if (img != null) {
						final Image icon = img;
						itemMyProject.addDisposeListener(new DisposeListener() {
							@Override
							public void widgetDisposed(DisposeEvent e) {
								icon.dispose();
							}
						});
					}
					
					prj.close();
					itemSample.setBounds(160, 48, 100, 120);
					itemMyProject.setBounds(260, 48, 100, 120);
					itemNew.setBounds(360, 48, 100, 120);
				}else{
					itemSample.setBounds(199, 48, 100, 120);
					itemNew.setBounds(319, 48, 100, 120);
				}
			}
		}

		// The samples list reads from the base path's samples folder and stays hidden until select
		// shows it.
		compSampleProjects = new CompositeProjectShop(this, SWT.NONE);
		compSampleProjects.setBounds(0, COMPOSITE_HIGH_PART_HEIGHT, WIDTH, COMPOSITE_MID_PART_HEIGHT);
		compSampleProjects.setVisible(false);
		compSampleProjects.setLocation(ProjectConfig.getInstance().getBasePath()
				+ File.separator + ProjectConfig.PATH_SAMPLES);
		// A picked entry copies its name into the name field and enables OK, except in New mode
		// where the name is typed. Loading an entry does the same and then fires a mouse-up on OK,
		// so okHandler runs at once.
		compSampleProjects.setListener(new CompositeProjectShopListener() {
			@Override
			public void onItemChange(String name) {
				if (itemNew.isSelected()) {
					return;
				}
				textProjectName.setText(name);
				lblOK.setEnabled(true);
			}

			@Override
			public void onItemLoad(String name) {
				onItemChange(name);
				lblOK.notifyListeners(SWT.MouseUp, null);
			}
		});

		// The My Project list reads the workspace directory and has the same listener behaviour as
		// the samples list.
		compMyProjects = new CompositeProjectShop(this, SWT.NONE);
		compMyProjects.setBounds(0, COMPOSITE_HIGH_PART_HEIGHT, WIDTH, COMPOSITE_MID_PART_HEIGHT);
		compMyProjects.setVisible(false);
		compMyProjects.setLocation(ProjectConfig.getInstance().getWorkspacePath());
		compMyProjects.setListener(new CompositeProjectShopListener() {
			@Override
			public void onItemChange(String name) {
				if (itemNew.isSelected()) {
					return;
				}
				textProjectName.setText(name);
				lblOK.setEnabled(true);
			}

			@Override
			public void onItemLoad(String name) {
				onItemChange(name);
				lblOK.notifyListeners(SWT.MouseUp, null);
			}
		});

		// A static panel shown only in New mode; everything on it is drawn in its paint listener.
		compNew = new Composite(this, SWT.NONE);
		compNew.setBounds(0, COMPOSITE_HIGH_PART_HEIGHT, WIDTH, COMPOSITE_MID_PART_HEIGHT);
		compNew.setVisible(false);
		compNew.setBackground(COLOR_MID_PART);
		{
			Label lblShadow = new Label(compNew, SWT.NONE);
			lblShadow.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
			lblShadow.setBounds(0, 0, WIDTH, 4);
			Image imageShadow = Util.getPluginImage("icn_shadow.9.png");
			// The shadow nine-patch is stretched across the full 620x4 strip at the top of the
			// panel.
			ThreePatch threeShadow = new ThreePatch(imageShadow.getImageData(), new Rectangle(2, 1, 2, 4));
			lblShadow.addPaintListener(new PaintListener() {
				@Override
				public void paintControl(PaintEvent e) {
					threeShadow.fill(e.gc, new Rectangle(0, 0, 620, 4));
				}
			});
			
			Image imageMiddleNameFocus = Util.getPluginImage("bg_middle_name_focus.9.png");
			final NinePatch nineMiddleNameFocus = new NinePatch(imageMiddleNameFocus.getImageData(), new Rectangle(7, 2, 4, 14));
			final Color colorText1 = new Color(null, 0, 0, 0);
			final Color colorText2 = new Color(null, 48, 173, 206);
			// These two colors are used only by the paint listener below and are disposed together
			// with compNew.
			compNew.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					colorText1.dispose();
					colorText2.dispose();
				}
			});
			
			compNew.addPaintListener(new PaintListener() {
				@Override
				public void paintControl(PaintEvent e) {
					e.gc.setAntialias(SWT.ON);
					e.gc.setInterpolation(SWT.HIGH);
					
					Image image = Util.getPluginImage("btn_start_new_c_sel.png");
					e.gc.drawImage(image, 258, 28);
					
					String text1 = "Circle type";
					String text2 = "360x360";
					
					e.gc.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
					int strWidth = e.gc.stringExtent(text1).x;
							
					// The highlight box is drawn before the text so that the label lies on top of
					// it.
					nineMiddleNameFocus.fill(e.gc, new Rectangle(258, 146, 104, 16));

					e.gc.setForeground(colorText1);
					// Both lines are placed using the width of "Circle type": x = (620 - width) /
					// 2, and the size line is offset 10 pixels from that start rather than centred
					// on its own width.
					e.gc.drawText(text1, (WIDTH-strWidth)/2, 144, true);

					e.gc.setForeground(colorText2);
					e.gc.drawText(text2, (WIDTH-strWidth)/2 + 10, 163, true);
				}
			});
		}
		{
			// The lower form starts at y = 197 + 217 = 414 and is 272 pixels tall, which fills the
			// 686-pixel height.
			compLowerPart = new Composite(this, SWT.NONE);
			compLowerPart.setBounds(0, COMPOSITE_HIGH_PART_HEIGHT + COMPOSITE_MID_PART_HEIGHT, WIDTH, COMPOSITE_LOW_PART_HEIGHT);
			compLowerPart.setBackground(COLOR_LOW_PART);

			// Color pairs for the Browse label: dim while the default location is used, normal
			// when it can be pressed, press while the mouse is held. Dim and normal share a
			// background, so only the text color differs between them.
			final Color dimForeground = new Color(null, 143, 146, 147);
			final Color normalForeground = new Color(null, 240, 240, 240);
			final Color pressForeground = new Color(null, 240, 240, 240);
			final Color dimBackground = new Color(null, 94, 100, 102);
			final Color normalBackground = new Color(null, 94, 100, 102);
			final Color pressBackground = new Color(null, 75, 80, 82);
			
			final CLabel lblProjectName = new CLabel(compLowerPart, SWT.RIGHT);
			lblProjectName.setForeground(ApplicationUX.COLOR_LAYER_ITEM_TEXT);
			lblProjectName.setBackground(COLOR_LOW_PART);
			lblProjectName.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
			lblProjectName.setBounds(42, 15, 103, 24);
			lblProjectName.setText("Project Name :");

			btnDelete = new ImageButton(compLowerPart, SWT.TRANSPARENT | SWT.NO_BACKGROUND, Util.getPluginImage("icn_delete_nor.png"),
					Util.getPluginImage("icn_delete_nor.png"), Util.getPluginImage("icn_delete_press.png"), Util.getPluginImage("icn_delete_dis.png"));
			btnDelete.setBounds(534, 15, 24, 24);
			btnDelete.setHandler(new CAbstractHandler() {

				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					// Clears the name only while the button is enabled, which select allows only
					// in New mode.
					if(btnDelete.isEnabled())
					{
						textProjectName.setText("");
					}
					return null;
				}
			});
			
			textProjectName = new PropertiesText(compLowerPart, SWT.SINGLE);
			textProjectName.setTextColor(new Color(null, 171, 171, 171), new Color(null, 157, 159, 159));
			textProjectName.setBackgroundColor(new Color(null, 0, 0, 0), new Color(null, 109, 109, 109));
			textProjectName.setBounds(154, 15, 404, 24);
			textProjectName.addPropertiesTextListner(new PropertiesTextListener() {
				@Override
				public void textOnChanging(String text) {
					// A name with a path-separator or wildcard character is rejected by removing
					// those characters and showing a tooltip. Otherwise OK is enabled exactly
					// when the name is non-empty.
					if(text.contains("\\") || text.contains("/") ||
							text.contains(":") || text.contains("*") ||
							text.contains("?") || text.contains("<") || 
							text.contains(">") || text.contains("|")){
						
						// only characters except for the special character are allowed.
						textProjectName.setText(textProjectName.getText().replaceAll("[\\\\/:*?<>|]", ""));
						Tooltip.showTooltip(textProjectName, "Project name must not contain \\, /, :, *, ?, <, >, |.", 2);
					}else{
						if(text.isEmpty()){
							lblOK.setEnabled(false);
						}else{
							lblOK.setEnabled(true);
						}
					}
				}
				@Override
				public void textChanged(String text) {
					// Writes a non-empty final text back to the field; an empty text leaves the
					// field as it is.
					if(!text.isEmpty()){
						textProjectName.setText(text);
					}
				}
			});
			
			textProjectName.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// Enter or line feed in the name field runs okHandler directly, the same path
					// as releasing OK.
					if (e.character == SWT.CR || e.character == SWT.LF) {
						okHandler();
					}
				}
			});

			CLabel lblLocation = new CLabel(compLowerPart, SWT.RIGHT);
			lblLocation.setText("Location :");
			lblLocation.setForeground(ApplicationUX.COLOR_LAYER_ITEM_TEXT);
			lblLocation.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
			lblLocation.setBackground(COLOR_LOW_PART);
			lblLocation.setBounds(42, 59, 103, 24);
			
			textLocation = new PropertiesText(compLowerPart, SWT.SINGLE);
			textLocation.setBounds(154, 59, 296, 24);
			textLocation.setTextColor(new Color(null, 171, 171, 171), new Color(null, 157, 159, 159));
			textLocation.setBackgroundColor(new Color(null, 0, 0, 0), new Color(null, 109, 109, 109));
			
			// Starts on the workspace path and read-only, which matches the checkbox being
			// selected below.
			textLocation.setText(ProjectConfig.getInstance().getWorkspacePath());
			textLocation.setEnabled(false);
			
			textLocation.addPropertiesTextListner(new PropertiesTextListener() {
				@Override
				public void textOnChanging(String text) {
					// Backslash, slash and colon are allowed here because they occur in paths;
					// only the other five characters are stripped.
					if(text.contains("*") || text.contains("?") ||
							text.contains("<") || text.contains(">") || text.contains("|")){
						
						// only characters except for the special character are allowed.
						textLocation.setText(textLocation.getText().replaceAll("[*?<>|]", ""));
						Tooltip.showTooltip(textLocation, "Project location must not contain /, *, ?, <, >, |.", 2);
					}
				}
				@Override
				public void textChanged(String text) {
					if(!text.isEmpty()){
						textLocation.setText(text);
					}
				}
			});
			
			lblBrowse = new CLabel(compLowerPart, SWT.NONE);
			lblBrowse.setText("Browse");
			lblBrowse.setForeground(dimForeground);
			lblBrowse.setBackground(dimBackground);
			lblBrowse.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
			lblBrowse.setAlignment(SWT.CENTER);
			lblBrowse.setBounds(450, 59, 108, 24);
			// Pressing Browse first clears the default-location checkbox and then shows the
			// pressed colors.
			lblBrowse.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					if(checkDefaultLocation.isSelected()){
						checkDefaultLocation.setSelected(false);
					}
					if(!checkDefaultLocation.isSelected()){
						lblBrowse.setForeground(pressForeground);
						lblBrowse.setBackground(pressBackground);
					}
				}
				@Override
				public void mouseUp(MouseEvent e) {
					// In My Project mode, releasing Browse opens no dialog; projects are imported
					// only from the workspace there.
					if (itemMyProject.isSelected()) {
						return;
					}
					
					if(!checkDefaultLocation.isSelected()){
						lblBrowse.setForeground(normalForeground);
						lblBrowse.setBackground(normalBackground);
						
						String path;
						
						DirectoryDialog dialog = new DirectoryDialog(parent.getShell(), SWT.NONE);
						
						// The dialog opens at the folder chosen last, which is kept in
						// ProjectConfig. Cancelling returns null and leaves both that folder and
						// the location text unchanged.
						if(ProjectConfig.getInstance().lastOpenedFolder!=null)
							dialog.setFilterPath(ProjectConfig.getInstance().lastOpenedFolder);
						
						path = dialog.open();
						
						if (path == null) { // cancel
							return;
						}
						
						ProjectConfig.getInstance().lastOpenedFolder = path;
						textLocation.setText(path);
					}
				}
			});

			lblDefaultLocation = new CLabel(compLowerPart, SWT.NONE);
			lblDefaultLocation.setForeground(new Color(null, 145, 146, 147));
			lblDefaultLocation.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
			lblDefaultLocation.setBounds(172, 88, 500, 24);
			lblDefaultLocation.setText("Use default Location");
			
			checkDefaultLocation = new Checkbox(compLowerPart, SWT.NONE);
			checkDefaultLocation.setBounds(152, 92, 16, 16);
			checkDefaultLocation.setSelected(true);
			// Checking the box restores the workspace path and locks the field. Unchecking it
			// unlocks and focuses the field but keeps its current text.
			checkDefaultLocation.addCheckboxListener(new CheckboxListener() {
				@Override
				public void changed(boolean checked) {
					if(checked){
						lblBrowse.setForeground(dimForeground);
						lblBrowse.setBackground(dimBackground);
						textLocation.setText(ProjectConfig.getInstance().getWorkspacePath());
						textLocation.setEnabled(false);
					}else{
						lblBrowse.setForeground(normalForeground);
						lblBrowse.setBackground(normalBackground);
						textLocation.setEnabled(true);
						textLocation.setFocus();
					}
				}
			});
			
			lblOK = new NewProjectButton(compLowerPart, SWT.NONE);
			lblOK.setFont( ApplicationUX.FONT_DEFAULT_13_BOLD );
			lblOK.setBounds(177, 202, 128, 30);
			lblOK.setText("OK");
			// OK stays disabled until a name arrives, either from a shop selection or from typing
			// in New mode.
			lblOK.setEnabled(false);
			lblOK.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent e) {
					okHandler();
				}
			});
			
			NewProjectButton lblCancel = new NewProjectButton(compLowerPart, SWT.NONE);
			lblCancel.setBounds(315, 202, 128, 30);
			lblCancel.setText("Cancel");
			lblCancel.setFont( ApplicationUX.FONT_DEFAULT_13_BOLD );
			// Cancel acts on release only; the press handler does nothing.
			lblCancel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
				}
				@Override
				public void mouseUp(MouseEvent e) {
					closeWindow();
				}
			});
		}

		// Runs after every form control exists, because select touches all of them; the dialog
		// opens in Sample mode.
		select(1);
		
		/*
		 *  Hide the main view composites while this popup is shown.
		 */
		View.compPreview.setVisible(false);
		View.compProperties.setVisible(false);
		View.compResourcePreview.setVisible(false);
		View.compConditionalLine.setVisible(false);

		// Paired with the reset of the background image and color in closeWindow().
		View.container.setBackgroundImage(blurImage);
	}

	/**
	 * Switches mode. It returns early when that mode is already selected, so clicking the current
	 * item does not clear the name. Every case updates all three items, shows one middle panel,
	 * clears the name and disables OK until a new name arrives.
	 */
	void select(int item) {
		switch (item) {
		case ITEM_SAMPLE:
			if (itemSample.isSelected()) {
				return;
			}
			itemSample.setSelected(true);
			itemMyProject.setSelected(false);
			itemNew.setSelected(false);
			compSampleProjects.setEnabled(true);
			compMyProjects.setEnabled(true);
			compSampleProjects.setVisible(true);
			compMyProjects.setVisible(false);
			compNew.setVisible(false);
			btnDelete.setEnabled(false);
			textProjectName.setText("");
			textProjectName.setEnabled(false);
			checkDefaultLocation.setEnabled(true);
			// A new Color is created on each switch; My Project uses a darker grey to show that
			// the locked checkbox does not apply.
			lblDefaultLocation.setForeground(new Color(null, 145, 146, 147));
			lblOK.setEnabled(false);
			break;

		case ITEM_MYPROJECT:
			if (itemMyProject.isSelected()) {
				return;
			}
			itemSample.setSelected(false);
			itemMyProject.setSelected(true);
			itemNew.setSelected(false);
			compSampleProjects.setEnabled(true);
			compMyProjects.setEnabled(true);
			compSampleProjects.setVisible(false);
			compMyProjects.setVisible(true);
			compNew.setVisible(false);
			btnDelete.setEnabled(false);
			textProjectName.setText("");
			textProjectName.setEnabled(false);
			// Importing always uses the workspace, so the default location is forced on and the
			// checkbox is locked.
			checkDefaultLocation.setSelected(true);
			checkDefaultLocation.setEnabled(false);
			lblDefaultLocation.setForeground(new Color(null, 113, 114, 115));
			lblOK.setEnabled(false);
			break;

		case ITEM_NEW:
			if (itemNew.isSelected()) {
				return;
			}
			itemSample.setSelected(false);
			itemMyProject.setSelected(false);
			itemNew.setSelected(true);
			compSampleProjects.setEnabled(false);
			compMyProjects.setEnabled(false);
			compSampleProjects.setVisible(false);
			compMyProjects.setVisible(false);
			compNew.setVisible(true);
			// Only in New mode can the name be typed and deleted; both shop lists are disabled so
			// their callbacks cannot overwrite the name.
			btnDelete.setEnabled(true);
			textProjectName.setText("");
			textProjectName.setEnabled(true);
			textProjectName.setFocus();
			checkDefaultLocation.setEnabled(true);
			lblDefaultLocation.setForeground(new Color(null, 145, 146, 147));
			lblOK.setEnabled(false);
			break;

		}
	}

	/**
	 * Restores the main view, disposes the popup shell and then runs the one-time
	 * author-certificate prompt.
	 */
	void closeWindow(){
		/*
		 *  Restore the main view composites hidden while this popup was shown.
		 */
		View.container.setBackgroundImage(null);
		View.container.setBackground(ApplicationUX.COLOR_BG_MAIN);
		View.compPreview.setVisible(true);
		View.compProperties.setVisible(true);
		View.compResourcePreview.setVisible(true);
		View.compConditionalLine.setVisible(true);

		getShell().dispose();

		// popup to request an author certificate (shown only once)
		Preferences preferences = InstanceScope.INSTANCE
				.getNode("org.tizen.watchface"); //$NON-NLS-1$
		Preferences node = preferences.node("SuggestToCreateAuthor"); //$NON-NLS-1$
		// A missing key reads as "false", so the prompt is considered the first time.
		boolean notShowAgain = Boolean.parseBoolean(node.get(
				"notShowAgain", "false")); //$NON-NLS-1$ //$NON-NLS-2$
		
		if(!notShowAgain){
			// The flag is stored before the certificate file is checked, so after this call the
			// prompt is skipped even when a certificate already existed or the user declined.
			node.put("notShowAgain", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			
			File certFile = new File(ProjectConfig.getInstance().getKeystorePath()
				+File.separator+"author.p12");
			// Asks only when no regular file named author.p12 exists under the keystore path.
			if(!certFile.isFile()){
				int answer = MessagePopup.openMessageBox("Author certificate",  //$NON-NLS-1$
						"To upload your Watch to the Gear store, you need to have Author certification. Do you want to request it now?", //$NON-NLS-1$
						17);
				// Answer 1 runs the certification handler and answer 16 shows where to request it
				// later; any other answer does nothing more.
				if(answer == 1){
	
					AuthorCertificationHandler ms = new AuthorCertificationHandler();
					try {
						ms.execute(new ExecutionEvent());
					} catch (ExecutionException e1) {
						// A failure of the certification handler is only printed.
						e1.printStackTrace();
					}
				}else if(answer == 16){
					MessagePopup.openMessageBox("Author certificate",  //$NON-NLS-1$
							"You can request for the Author certification later by selecting\r\n" //$NON-NLS-1$
								+"[Project > Author certification]", //$NON-NLS-1$
							8);
				}
			}
		}
		
	}
	
	/**
	 * Acts on the selected mode: import, copy a sample, or create from the template. Any exception
	 * shows a generic warning and leaves the popup open.
	 */
	void okHandler() {
		try {
			// With the default location in use, creates that directory first; mkdir makes only the
			// last level and does nothing if it already exists.
			if(this.checkDefaultLocation.isSelected()){
				try {
					new File(textLocation.getText()).mkdir();
				} catch (SecurityException ex) {
					ex.printStackTrace();
				}
			}
			
			// Imports location/name as chosen in the My Project list; here the window closes
			// before the resource cleanup.
			if (itemMyProject.isSelected()) {
				// import project
				ImportProjectHandler ipjh = new ImportProjectHandler(textLocation.getText()
						+File.separator+textProjectName.getText());
				ipjh.execute(null);
				
				closeWindow();
				
				// clean up useless resources
				ImageUtil.cleanUpResource();
				return;
			}else if(itemSample.isSelected()){
				// copy files...
				String newProjectName = null;
				
				// Tries name_0 up to name_99 and takes the first for which neither the folder nor
				// a ".gwd" entry exists. For sample "Clock" with Clock_0 taken, the copy becomes
				// Clock_1.
				for(int i=0; i<100; i++){
					String tmpName = this.textProjectName.getText()+"_"+String.valueOf(i);
					if(!ProjectConfig.getInstance().isExist(textLocation.getText()+File.separator+tmpName) &&
							!ProjectConfig.getInstance().isExist(textLocation.getText()+File.separator+tmpName+".gwd")){
						newProjectName = tmpName;
						break;
					}
				}
				  
				// When all 100 names are taken, a warning is shown and the popup stays open.
				if(newProjectName==null){
					MessagePopup.openWarning("Can't create project name");
					
					return;
				}
				
				try {
					// Copies the whole sample folder under the new name and then imports the copy
					// like an existing project.
					ImageUtil.dirCopyWithoutChecking(
							new File(ProjectConfig.getInstance().getBasePath()
									+ File.separator + ProjectConfig.PATH_SAMPLES
									+textProjectName.getText()),
							new File(textLocation.getText()+File.separator
									+ newProjectName));
				} catch (IOException e) {
					e.printStackTrace();
					MessagePopup.openWarning("Can't copy sample to the workspace");
					return;
				}
				
				// import project
				ImportProjectHandler ipjh = new ImportProjectHandler(textLocation.getText()
						+File.separator+newProjectName);
				ipjh.execute(null);
				
				// Saves whatever project ProjectConfig reports as active after the import.
				ProjectConfig.getInstance().getActiveProject().save();
				
				// clean up useless resources
				ImageUtil.cleanUpResource();
				
				closeWindow();
				
				return;
			}
			
			// create a new project
			final String name = textProjectName.getText();
			
			// An empty name in New mode returns silently and leaves the popup open.
			if(name.isEmpty()){
				return;
			}
		
			// The path and name are stored in ProjectConfig before the existence check, so they
			// stay set even when the check below returns.
			ProjectConfig.getInstance().setProjectPath(textLocation.getText());
			ProjectConfig.getInstance().setProjectName(textProjectName.getText());
			
			if (ProjectConfig.getInstance().isExist(ProjectConfig.getInstance().getProjectFullPath())) {
				MessagePopup.openWarning("Project exist already");
				return;
			} else {
				try {
					// A new project starts as a copy of the basic template folder under the base
					// path.
					ImageUtil.dirCopyWithoutChecking(
							new File(ProjectConfig.getInstance().getBasePath()+"/"+"template/basic"),
							new File(ProjectConfig.getInstance().getProjectFullPath()));
				} catch (IOException e) {
					// A failed template copy is reported and creation stops.
					e.printStackTrace();
					MessagePopup.openWarning("Can't copy template to the project folder");
					return;
				}

				File file = new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.RESOURCES_PATH);
				// When the template brings no resources folder, one is created and the resource
				// collector is run to load resources.
				if (!file.isDirectory()) {
					file.mkdir();
					ResourceCollector resourceCollector = new ResourceCollector();
					// loadResources
					resourceCollector.getResources();
				}

				// Built with the view's normal components and the project's watchface.xml; the
				// object itself is not kept.
				@SuppressWarnings("unused")
				LoadXml xmlRw = new LoadXml(View.getNormalComponents(),
						ProjectConfig.getInstance().getProjectFullPath()+ProjectConfig.PATH_XML, "watchface.xml");
			}

			{
				// The created project becomes the active project and is saved right away.
				Project prj = new Project(ProjectConfig.getInstance().getProjectFullPath());
				ProjectConfig.getInstance().setActiveProject(prj);
				prj.save();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MessagePopup.openWarning("Can't create project");
			return;
		}

		// Only the new-project path reaches this point; it re-enables the components in the
		// preview.
		CompositePreview.compComponents.setEnabledAll(true);

		// clean up useless resources
		ImageUtil.cleanUpResource();
		
		closeWindow();		
	}
	
	/**
	 * Delegates to Composite unchanged; the fixed child bounds above assume a 620 by 686 area.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);

	}
}
