/*
 * Builds a side-panel stack of SWT widgets: a 30-pixel head bar with a collapsible search box, a
 * preview area that shows the selected resource, and an info block with its name, resolution and
 * size. The preview is either an image scaled to fit or an "Aa" sample drawn in a .ttf font. The
 * preview label, the info value labels and the last selection are static fields, so static entry
 * points such as updateResizeImagePreview and clearPreview act on the widgets the latest
 * constructor built. Key presses in the search field drive ResourceCollector's live search and
 * ResourceMainFolderFactoryItemsController's beforeSearch and afterSearch. The preview label is a
 * drag source whose text is the controller's selected path, and the constructor must run before
 * updateResizeImagePreview, clearPreview or setDefaultEmptyImage is called.
 */
package brabevo.resource;

import com.ibm.icu.math.BigDecimal;
import com.ibm.icu.text.SimpleDateFormat;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import brabevo.Activator;
import brabevo.CFontData;
import brabevo.FontConfig;
import brabevo.ProjectConfig;
import brabevo.common.ApplicationUX;
import brabevo.composites.MessagePopup;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class ResourceImagePreviewFactory {

	/**
	 * States of the search button, held in the static searchCurser and drawn by the paint listener
	 * on lblSearch: HOVER and CLICKED paint the wide box from x 1 to 130, while INITIAL and EXIT
	 * paint only the button from x 97 to 130.
	 */
	private static enum curserPosition {
		INITIAL, HOVER, CLICKED, EXIT;
	}

	/**
	 * Configuration data for the search bar
	 */
	// Start position x-coordinate of the title label
	int TITLE_START_PADDING = 20;
	// Width of the title label in its initial state
	final static int TITLE_WIDTH_INITIAL = 218;
	// Width of the title label in its active state
	final static int TITLE_WIDTH_ACTIVE = 120;
	// Padding amount between the title label and search box label
	int TITLE_AFTER_PADDING = 10;

	// Start point y coordinate of the top bar items
	int TOP_BAR_Y = 5;
	// Height of the top bar item
	int TOP_BAR_ITEM_HEIGHT = 20;

	// Search box height -- other icons should be of this height with a padding
	int SEARCH_ICON_HEIGHT = 18;

	// Coordinate where the search box starts in it's initial state
	int SEARCH_START_INITIAL = TITLE_START_PADDING + TITLE_WIDTH_INITIAL + TITLE_AFTER_PADDING;
	// Coordinate where the search box starts in it's active state
	int SEARCH_START_ACTIVE = TITLE_START_PADDING + TITLE_WIDTH_ACTIVE + TITLE_AFTER_PADDING;

	// With of the icon within the search box
	int SEARCH_ICON_WIDTH = 20;
	// Padding between search box left end and icon start
	int LABEL_BEFORE_SEARCH_ICON_WIDTH = 6;
	// Padding between icon right end and search box right end
	int LABEL_AFTER_SEARCH_ICON_WIDTH = 13;

	// Width of the search container at initialize state
	int SEARCH_CONTAINER_INITIAL_WIDTH = LABEL_BEFORE_SEARCH_ICON_WIDTH + SEARCH_ICON_WIDTH
			+ LABEL_AFTER_SEARCH_ICON_WIDTH;

	// Search text box width
	int SEARCH_TEXT_BOX_WIDTH = 98;

	// Width of the search container at active state
	int SEARCH_CONTAINER_ACTIVE_WIDTH = SEARCH_CONTAINER_INITIAL_WIDTH + SEARCH_TEXT_BOX_WIDTH;

	/**
	 * Used by every text label of the info block.
	 */
	Font FONT_RESOURCE_DEFAULT = ApplicationUX.FONT_DEFAULT_11_REGULAR;

	/**
	 * End Configuration
	 **/

	public static final int IMAGE_PREVIEW_MAX_HEIGHT = 240;
	public static final int IMAGE_PREVIEW_MIN_HEIGHT = 137;
	/**
	 * Width shared by the head bar, the preview area and the info block.
	 */
	public static final int WIDTH = 290;

	boolean mouseDown = false;
	/**
	 * Set once a search session has started, which means beforeSearch has been called. It is
	 * cleared when the text is emptied, when the clear icon is pressed, when the pointer leaves an
	 * empty box and on every CLICKED repaint; while it is false, the next key-up calls
	 * beforeSearch again.
	 */
	static boolean SearchClick = false;

	Composite compSearchContainer;
	Label lblBeforeSearchIcon;
	Label lblSearchIcon;
	Label lblAfterSearchIcon;
	Text searchText;
	/**
	 * Public static, and updateFontAndInfo replaces it with a new Label, so code must read the
	 * field each time; a reference kept from earlier points at a disposed widget.
	 */
	public static Label lblImgPreview;
	Label lblBorderAfterImgPreviewInfo;

	ShadowedLabel lblFileName;
	/**
	 * Static so that the static clearPreview can blank these labels, and a later construction
	 * overwrites them; lblFileNameContainer2 is only assigned when buildImagePreviewInfo runs with
	 * fileNameLong true.
	 */
	static CLabel lblFileNameContainer;
	static CLabel lblFileNameContainer2;
	ShadowedLabel lblResolution;
	static CLabel lblResolutionContainer;
	ShadowedLabel lblSize;
	static CLabel lblSizeContainer;
	CLabel lblEditDate;
	CLabel lblEditDateContainer;

	/**
	 * While true, the enter and exit handlers of lblSearch leave the box as it is, so it does not
	 * collapse while the text field is in use.
	 */
	static boolean isMouseOnSearchText = false;
	static boolean isMouseOnSearchIcon = false;

	public static Composite compImagePreview;
	public static Composite compHeadBar;
	public static Composite compImagePreviewInfo;

	/**
	 * Written by updateImagePreviewInfo and read by updateResizeImagePreview to rebuild the
	 * preview; clearPreview sets it to null.
	 */
	public static File lastSelectedFile;
	public static String lastSelectedFileExt;
	/**
	 * True for directories and after clearPreview; setDefaultEmptyImage recomputes it from the
	 * static resType.
	 */
	public static boolean lastSelectedItemIsNotDraggable;

	// list of valid extensions for image file
	private static String[] validImageFiles = { "jpg", "png", "gif", "bmp" };

	/**
	 * Set by setDefaultImagePath and read by setDefaultEmptyImage; it stays null until that call
	 * succeeds.
	 */
	private static File defaultImageFile;
	/**
	 * Read by setDefaultEmptyImage and updateResizeImagePreview; updateImagePreviewInfo declares a
	 * local of the same name, so its value never reaches this field.
	 */
	private static String resType = "";

	/**
	 * The call order matters. buildCompHeadBar creates searchText, which addSearchButton needs,
	 * and addSearchButton creates lblSearchTextRemIcon. buildInitialImagePreviewWindow creates
	 * lblImgPreview. The listeners and the drag source below attach to these widgets, so moving
	 * them earlier would hit null fields.
	 */
	public ResourceImagePreviewFactory(Composite parent) {
		buildCompHeadBar(parent);
		addSearchButton();
		buildImagePreviewInfo(parent, false);
		buildInitialImagePreviewWindow(parent);
		searchText.addListener(SWT.KeyUp, new Listener() {
			public void handleEvent(Event e) {

				// beforeSearch runs only on the first key of a session. If the resource tree does
				// not exist yet, the key is ignored and SearchClick stays false, so the next key
				// tries again.
				if (!SearchClick) {
					// checking existence of tree (resource controller view) before
					// starting the search
					if (!ResourceMainFolderFactoryItemsController.isResourceControllerExist) {
						return;
					}

					ResourceMainFolderFactoryItemsController.beforeSearch();
					SearchClick = true;
				}

				// Non-empty text refreshes the live list and shows the clear icon; emptying the
				// field from the keyboard ends the session the same way the clear icon does.
				if (!searchText.getText().toString().equals("")) {
					ResourceCollector.buildLiveSearchList(searchText.getText());
					lblSearchTextRemIcon.setVisible(true);
				} else {
					ResourceCollector.buildLiveSearchList("");
					ResourceMainFolderFactoryItemsController.afterSearch();
					lblSearchTextRemIcon.setVisible(false);
					SearchClick = false;
				}
			}
		});

		// Resets the text and ends the session, then refocuses the field and sets
		// isMouseOnSearchText so the hover handlers do not collapse the box right after the click.
		lblSearchTextRemIcon.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				searchText.setText("");
				ResourceCollector.buildLiveSearchList("");
				ResourceMainFolderFactoryItemsController.afterSearch();
				lblSearchTextRemIcon.setVisible(false);
				SearchClick = false;
				searchText.setFocus();
				isMouseOnSearchText = true;
			}
		});
		// Attaches the drag source to the label just built; updateFontAndInfo calls this again for
		// its replacement label.
		registerPreviewDragListener();
	}

	public void buildCompHeadBar(Composite parent) {
		compHeadBar = new Composite(parent, SWT.NONE);
		// Layout in parent: the head bar spans y 0 to 30, the preview 30 to 270 (30 + 240) and the
		// info block 270 to 362 (270 + 92).
		compHeadBar.setBounds(0, 0, WIDTH, 30);
		compHeadBar.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		compHeadBar.setData("SearchBar");
		searchText = new Text(compHeadBar, SWT.NONE);
	}

	/**
	 * Static, so every instance shares one search state and lblSearch paints from it.
	 */
	static curserPosition searchCurser = curserPosition.INITIAL;
	Label lblSearch;
	Label lblSearchTextRemIcon;
	boolean searchHover;
	boolean searchNormal;
	boolean searchPress;

	/**
	 * Places the hidden text box inside lblSearch's area, at x 160 to 240, with the clear icon at
	 * x 235 to 255 over its right end. Entering the button shows HOVER, and pressing it or
	 * entering the text shows CLICKED and reveals the field. Leaving with empty text goes to EXIT
	 * and hides the field. Each handler redraws lblSearch so that the paint listener redraws from
	 * searchCurser.
	 */
	private void addSearchButton() {
		lblSearchTextRemIcon = new Label(compHeadBar, SWT.CENTER);
		lblSearchTextRemIcon.setBounds(235, 5, 20, 20);
		lblSearchTextRemIcon.setImage(Util.getPluginImage("icn_resources_delete.png"));
		lblSearchTextRemIcon.setBackground(ApplicationUX.COLOR_WHITE);
		lblSearchTextRemIcon.setVisible(false);

		searchText.setBounds(160, 7, 80, 15);
		searchText.setVisible(false);
		searchText.setBackground(ApplicationUX.COLOR_WHITE);

		// The two nine-patch images are built once here and captured by the paint listener for
		// every repaint.
		final Image searchButtonNormal = Util.getPluginImage("bg_resoure_over.9.png");
		final Image searchButtonPress = Util.getPluginImage("bg_resoure_press.9.png");
		final NinePatch nineSearchButtonNormal = new NinePatch(searchButtonNormal.getImageData(),
				new Rectangle(12, 8, 2, 2));
		final NinePatch nineSearchButtonPress = new NinePatch(searchButtonPress.getImageData(),
				new Rectangle(12, 8, 2, 2));
		lblSearch = new Label(compHeadBar, SWT.CENTER);
		// lblSearch spans x 150 to 290 of the head bar, so the icon drawn at x 103 lands at 253
		// and the collapsed fill from 97 to 130 covers 247 to 280.
		lblSearch.setBounds(150, 5, 140, 22);

		searchText.addListener(SWT.MouseEnter, new Listener() {
			public void handleEvent(Event event) {
				searchCurser = curserPosition.CLICKED;
				isMouseOnSearchText = true;
			}
		});

		searchText.addListener(SWT.MouseExit, new Listener() {

			public void handleEvent(Event event) {
				isMouseOnSearchText = false;
			}
		});

		// Leaving the whole bar collapses an empty box even when isMouseOnSearchText was set, and
		// clears that flag.
		compHeadBar.addListener(SWT.MouseExit, new Listener() {

			public void handleEvent(Event event) {
				if (searchText.getText().equals("")) {
					searchCurser = curserPosition.EXIT;
					searchText.setVisible(false);
					lblSearch.redraw();
					isMouseOnSearchText = false;
				}
			}
		});

		// The hover look appears only when the box is empty and the pointer is not in the text
		// field.
		lblSearch.addListener(SWT.MouseEnter, new Listener() {
			public void handleEvent(Event e) {
				if (searchText.getText().equals("") && !isMouseOnSearchText) {
					searchCurser = curserPosition.HOVER;
					searchText.setVisible(false);

					lblSearch.redraw();

				}
			}
		});

		// Leaving the button with an empty box collapses it, calls afterSearch and clears
		// SearchClick, whether or not a search had begun.
		lblSearch.addListener(SWT.MouseExit, new Listener() {
			public void handleEvent(Event e) {
				if (searchText.getText().equals("") && !isMouseOnSearchText) {
					searchCurser = curserPosition.EXIT;
					searchText.setVisible(false);

					lblSearch.redraw();

					ResourceMainFolderFactoryItemsController.afterSearch();
					SearchClick = false;
				}

			}
		});

		lblSearch.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				searchCurser = curserPosition.CLICKED;

				searchText.setVisible(true);
				searchText.setFocus();
				lblSearch.redraw();
				// With this flag set, the exit handler of lblSearch leaves the field open when the
				// pointer moves from the button onto the text.
				isMouseOnSearchText = true;

			}
		});

		lblSearch.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);

				if (searchCurser == curserPosition.HOVER) {
					nineSearchButtonNormal.fill(e.gc, new Rectangle(1, 0, 129, 20));
					Image resolve = Util.getPluginImage("icn_search_over.png");
					e.gc.drawImage(resolve, 103, 0);
					System.out.println("Search curser is HOVER");
				} else if (searchCurser == curserPosition.CLICKED) {
					nineSearchButtonPress.fill(e.gc, new Rectangle(1, 0, 129, 20));
					Image resolve = Util.getPluginImage("icn_search_pre.png");
					e.gc.drawImage(resolve, 103, 0);
					System.out.println("Search curser is CLCKED");
					// Every repaint in CLICKED clears SearchClick, so the next key-up in the field
					// calls beforeSearch again.
					SearchClick = false;
				} else if (searchCurser == curserPosition.EXIT) {
					nineSearchButtonNormal.fill(e.gc, new Rectangle(97, 0, 33, 20));
					Image resolve = Util.getPluginImage("icn_search_nor.png");
					e.gc.drawImage(resolve, 103, 0);
				} else if (searchCurser == curserPosition.INITIAL) {
					nineSearchButtonNormal.fill(e.gc, new Rectangle(97, 0, 33, 20));
					Image resolve = Util.getPluginImage("icn_search_over.png");
					e.gc.drawImage(resolve, 103, 0);
					// INITIAL hides the field on each paint, so the box stays closed until an
					// event moves the state elsewhere.
					searchText.setVisible(false);
				}
			}
		});
	}

	/**
	 * Builds the 92-pixel info block. Grey captions sit right-aligned at x 26 to 96, and white
	 * value labels start at x 106 (26 + 70 + 10) with a width of 158. updateImageAndInfo,
	 * updateFontAndInfo and clearPreview rewrite these value labels.
	 */
	public void buildImagePreviewInfo(Composite parent, boolean fileNameLong) {
		compImagePreviewInfo = new Composite(parent, SWT.NONE);
		compImagePreviewInfo.setBounds(0, IMAGE_PREVIEW_MAX_HEIGHT + 30, WIDTH, 92);
		compImagePreviewInfo.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		compImagePreviewInfo.setData("ImagePreviewInfo");

		int lblInfoHeightDefault = 14;
		int lblInfoWidth = 70;
		int lblInfoStart = 26;
		int lblInfoContainerStart = lblInfoStart + lblInfoWidth + 10;
		int lblInfoContainerWidth = 158;
		int lblInfoGapHeightDefault = 4;
		int lblInfoGapHeightSpecial = 8;

		// The actual height of each lable depends upon whether file name is
		// extra large or not
		int lblFileNameY = 18;
		// Default rows: the name at y 18, the resolution at 36 (18 + 14 + 4) and the size at 54
		// (36 + 14 + 4).
		int lblResolutionY = lblFileNameY + lblInfoHeightDefault + lblInfoGapHeightDefault;
		int lblSizeY = lblResolutionY + lblInfoHeightDefault + lblInfoGapHeightDefault;

		// When file name is extra large
		if (fileNameLong) {
			lblFileNameY = 18;
			// A long name takes two rows: the resolution moves to 54 (18 + 28 + 8), the size to 72
			// (54 + 14 + 4), and lblFileNameContainer2 holds the second name row at y 32.
			lblResolutionY = lblFileNameY + lblInfoHeightDefault * 2 + lblInfoGapHeightSpecial;
			lblSizeY = lblResolutionY + lblInfoHeightDefault + lblInfoGapHeightDefault;
			int lblEditDateY = lblSizeY + lblInfoHeightDefault + lblInfoGapHeightDefault;

			lblFileNameContainer2 = new CLabel(compImagePreviewInfo, SWT.NONE);
			lblFileNameContainer2.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
			lblFileNameContainer2.setBounds(lblInfoContainerStart, lblFileNameY + lblInfoHeightDefault,
					lblInfoContainerWidth, lblInfoHeightDefault);
			lblFileNameContainer2.setText("");
			lblFileNameContainer2.setAlignment(SWT.LEFT);
			lblFileNameContainer2.setFont(FONT_RESOURCE_DEFAULT);
			lblFileNameContainer2.setForeground(new Color(null, 255, 255, 255));
		}

		// File name
		lblFileName = new ShadowedLabel(compImagePreviewInfo, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		lblFileName.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		lblFileName.setBounds(lblInfoStart, lblFileNameY, lblInfoWidth, lblInfoHeightDefault);
		lblFileName.setAlignment(SWT.RIGHT);
		lblFileName.setFont(FONT_RESOURCE_DEFAULT);
		lblFileName.setForeground(new Color(null, 163, 165, 166));
		lblFileName.setText("File Name:");
		lblFileName.setShadowLocation(0, 1);

		lblFileNameContainer = new CLabel(compImagePreviewInfo, SWT.CENTER);
		lblFileNameContainer.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		// The name value extends one pixel above and below the row (y 17, height 16), unlike the
		// other value rows.
		lblFileNameContainer.setBounds(lblInfoContainerStart, lblFileNameY - 1, lblInfoContainerWidth,
				lblInfoHeightDefault + 2);
		lblFileNameContainer.setText("");
		lblFileNameContainer.setAlignment(SWT.LEFT);
		lblFileNameContainer.setFont(FONT_RESOURCE_DEFAULT);
		lblFileNameContainer.setForeground(new Color(null, 255, 255, 255));

		// Resolution
		lblResolution = new ShadowedLabel(compImagePreviewInfo, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		lblResolution.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		lblResolution.setBounds(lblInfoStart, lblResolutionY, lblInfoWidth, lblInfoHeightDefault);
		lblResolution.setAlignment(SWT.RIGHT);
		lblResolution.setFont(FONT_RESOURCE_DEFAULT);
		lblResolution.setForeground(new Color(null, 163, 165, 166));
		lblResolution.setText("Resolution:");
		lblResolution.setShadowLocation(0, 1);

		lblResolutionContainer = new CLabel(compImagePreviewInfo, SWT.CENTER);
		lblResolutionContainer.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		lblResolutionContainer.setBounds(lblInfoContainerStart, lblResolutionY, lblInfoContainerWidth,
				lblInfoHeightDefault);
		lblResolutionContainer.setText(" ");
		lblResolutionContainer.setAlignment(SWT.LEFT);
		lblResolutionContainer.setFont(FONT_RESOURCE_DEFAULT);
		lblResolutionContainer.setForeground(new Color(null, 255, 255, 255));

		// Size
		lblSize = new ShadowedLabel(compImagePreviewInfo, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		lblSize.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		lblSize.setBounds(lblInfoStart, lblSizeY, lblInfoWidth, lblInfoHeightDefault);
		lblSize.setAlignment(SWT.RIGHT);
		lblSize.setFont(FONT_RESOURCE_DEFAULT);
		lblSize.setForeground(new Color(null, 163, 165, 166));
		lblSize.setText("Size:");
		lblSize.setShadowLocation(0, 1);

		lblSizeContainer = new CLabel(compImagePreviewInfo, SWT.CENTER);
		lblSizeContainer.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		lblSizeContainer.setBounds(lblInfoContainerStart, lblSizeY, lblInfoContainerWidth, lblInfoHeightDefault);
		lblSizeContainer.setText(" ");
		lblSizeContainer.setAlignment(SWT.LEFT);
		lblSizeContainer.setFont(FONT_RESOURCE_DEFAULT);
		lblSizeContainer.setForeground(new Color(null, 255, 255, 255));

		lblBorderAfterImgPreviewInfo = new Label(compImagePreviewInfo, SWT.CENTER);
		lblBorderAfterImgPreviewInfo.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		lblBorderAfterImgPreviewInfo.setBounds(0, 92, WIDTH, 1);
		lblBorderAfterImgPreviewInfo.setBackground(ApplicationUX.COLOR_BG_MAIN_9);
	}

	/**
	 * Creates the 240-pixel preview area with a 220 by 220 label at x 35, centred in 290 (35 + 220
	 * + 35). setDefaultImagePath must run before setDefaultEmptyImage, which reads the file it
	 * resolves.
	 */
	private void buildInitialImagePreviewWindow(Composite parent) {
		compImagePreview = new Composite(parent, SWT.NONE);
		compImagePreview.setBounds(0, 30, WIDTH, IMAGE_PREVIEW_MAX_HEIGHT);
		compImagePreview.setBackground(ApplicationUX.COLOR_BG_MAIN_9);
		compImagePreview.setData("compImagePreview");

		lblImgPreview = new Label(compImagePreview, SWT.NONE);
		lblImgPreview.setBackground(ApplicationUX.COLOR_BG_MAIN_9);
		lblImgPreview.setBounds(35, 10, 220, 220);
		lblImgPreview.setImage(null);
		lblImgPreview.setAlignment(SWT.CENTER);
		lblImgPreview.setData("lblImgPreview");
		// setting default image for preview at initial stage
		setDefaultImagePath();
		setDefaultEmptyImage();
	}

	/**
	 * Handles a selected resource: records it in the static last-selection fields, then routes it
	 * by type and extension. Directories, unless typed exactly "Smart", clear the preview, and
	 * "Smart" in any case shows the default image. jpg, png, gif and bmp update the image and
	 * info, and ttf shows the font sample. Any other extension leaves the preview and the info as
	 * they were.
	 */
	public void updateImagePreviewInfo(File selectedFile) {
		System.out.println("got preview Imqage file name------" + selectedFile);
		String resType = ResourceCollector.getUpdatedTypeName(selectedFile.getAbsolutePath());

		// This type test is case-sensitive while the one below ignores case, so a directory typed
		// "smart" is cleared.
		if ((selectedFile).isDirectory() == true && !resType.equals("Smart")) {
			lastSelectedItemIsNotDraggable = true;
			lastSelectedFileExt = FilenameUtils.getExtension(selectedFile.getPath());
			System.out.println("testing extension: " + lastSelectedFileExt);
			// clearPreview nulls lastSelectedFile, so a later updateResizeImagePreview falls back
			// to the default image.
			clearPreview();
			return;
		}
		lastSelectedFile = selectedFile;
		lastSelectedItemIsNotDraggable = false;
		lastSelectedFileExt = FilenameUtils.getExtension(selectedFile.getPath());
		System.out.println("JORDAN :: LastSelectedFile: " + lastSelectedFile);
		System.out.println("JORDAN :: Extension: " + lastSelectedFileExt);

		if (resType.equalsIgnoreCase("Smart")) {
			// setDefaultEmptyImage decides draggability from the static resType field, not from
			// this local.
			setDefaultEmptyImage();
			return;
		}

		// Image extensions must match exactly in lowercase ("PNG" is not accepted), while ttf is
		// matched ignoring case.
		if (ArrayContainsValidExt(lastSelectedFileExt)) {
			System.out.println("JORDAN :: Image: " + lastSelectedFileExt);
			updateImageAndInfo(selectedFile);
		} else if (lastSelectedFileExt.toLowerCase().equalsIgnoreCase("ttf")) {
			System.out.println("JORDAN :: Font: " + lastSelectedFileExt);
			updateFontAndInfo(selectedFile);
		}
	}

	/**
	 * Reads the dimensions with ImageIO, loads an SWT image from the path, shrinks it to fit the
	 * 220 by 220 label with its aspect kept, and writes the name, "w x h" and the size into the
	 * info labels. If ImageIO cannot read the file nothing here changes, although
	 * updateImagePreviewInfo has already recorded it as the last selection.
	 */
	public void updateImageAndInfo(File imageFile) {
		System.out.println("JORDAN :: updateImageAndInfo: " + imageFile.getAbsolutePath());

		String imageName = null;
		// Accessing only image file type
		String resolutionString = null;

		Dimension dimension;
		dimension = getImageDimension(imageFile);
		if (dimension == null) {
			return;
		}
		resolutionString = dimension.width + " x " + dimension.height;

		org.eclipse.swt.graphics.Image prevImage = new org.eclipse.swt.graphics.Image(
				org.eclipse.swt.widgets.Display.getCurrent(), imageFile.toString());

		imageName = imageFile.getName();
		imageName.length();
		Date d = new Date(imageFile.lastModified());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.format(d);

		// The division is done in floating point, so sizes keep their fraction: 1536 bytes shows
		// as "1.50 KB", and 500 bytes shows as "0.49 KB".
		float imageSize = imageFile.length() / 1024f; // Size in KB
		BigDecimal result = round(imageSize, 2);
		String imageSizeString = result + " KB";

		int imageWidth = dimension.width;
		int imageHeight = dimension.height;

		// An image that fits in both directions is shown at native size, so 200 x 100 stays 200 x
		// 100; only larger images are scaled.
		if (imageWidth <= lblImgPreview.getBounds().width && imageHeight <= lblImgPreview.getBounds().height) {
			setPreviewImage(prevImage);
		} else {
			org.eclipse.swt.graphics.Image scaled;

			// An oversized square goes straight to the full label size of 220 x 220.
			if (imageWidth == imageHeight) {
				scaled = new org.eclipse.swt.graphics.Image(Display.getCurrent(),
						prevImage.getImageData().scaledTo(lblImgPreview.getBounds().width,
								lblImgPreview.getBounds().height));
			}

			else {
				if (imageHeight > imageWidth) {
					// Portrait case. The width is the label height times w/h. Widths under 1 px
					// are raised to 1, so 1 x 1000 gives 1 x 220.
					float widthRatio = (float) imageWidth / imageHeight;
					float finalWidth = lblImgPreview.getBounds().height * widthRatio;
					if (finalWidth < 1)
						finalWidth = 1;
					System.out.println("finalWidth Value: " + finalWidth);
					scaled = new org.eclipse.swt.graphics.Image(Display.getCurrent(), prevImage.getImageData()
							.scaledTo((int) finalWidth, lblImgPreview.getBounds().height));
				} else {
					// Landscape case: the height is the label width times h/w, so 800 x 400
					// becomes 220 x 110 and 300 x 100 becomes 220 x 73. Heights of 0.5 or less are
					// raised to 1, so 1000 x 2 (0.44) becomes 220 x 1.
					float heightRatio = (float) imageHeight / imageWidth;
					float finalHeight = lblImgPreview.getBounds().width * heightRatio;
					if (finalHeight <= 0.5)
						finalHeight = 1;
					scaled = new org.eclipse.swt.graphics.Image(Display.getCurrent(), prevImage.getImageData()
							.scaledTo(lblImgPreview.getBounds().height, (int) finalHeight));
				}

			}

			// The scaled image is built from a copy of the pixel data, so the full-size original
			// can be freed before the scaled one is shown.
			prevImage.dispose();
			setPreviewImage(scaled);

		}

		lblFileNameContainer.setText(imageName);
		lblResolutionContainer.setText(resolutionString);
		lblSizeContainer.setText(imageSizeString);
	}

	/**
	 * Shows an "Aa" sample in the selected TrueType font instead of an image. The preview label is
	 * disposed and rebuilt at the same bounds with bottom-centred text, the font comes from
	 * FontConfig.LoadFont, and the resolution reads "NA". The drag source belonged to the old
	 * label, so it is registered again on the new one.
	 */
	public void updateFontAndInfo(File fontFile) {
		String resolutionString = "NA";

		System.out.println("#JORDAN File path: " + fontFile.getAbsolutePath());

		String fontFileName = fontFile.getName();
		System.out.println("#JORDAN File name: " + fontFile.getName());
		fontFileName.length();

		Date d = new Date(fontFile.lastModified());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.format(d);

		float fontFileSize = fontFile.length() / 1024f; // Size in KB
		BigDecimal result = round(fontFileSize, 2);
		String fileSizeString = result + " KB";

		int x = lblImgPreview.getBounds().x;
		int y = lblImgPreview.getBounds().y;
		int width = lblImgPreview.getBounds().width;
		int height = lblImgPreview.getBounds().height;

		// Disposing the label also frees the font that a previous call attached, through the
		// Dispose listener added below.
		lblImgPreview.dispose();

		lblImgPreview = new Label(compImagePreview, SWT.NONE);
		lblImgPreview.setBackground(ApplicationUX.COLOR_BG_MAIN_9);
		lblImgPreview.setBounds(x, y, width, height);
		lblImgPreview.setImage(null);
		lblImgPreview.setAlignment(SWT.CENTER | SWT.BOTTOM);
		lblImgPreview.setData("lblImgPreview");
		lblImgPreview.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblImgPreview.setText("Aa");

		CFontData data = FontConfig.LoadFont(fontFile.getAbsolutePath());

		if (data != null) {
			FontData fontData = data.getData();
			int fontSizeInPixel = 100;
			int DPI = Display.getDefault().getDPI().y;
			// Converts a 100-pixel target to points with integer math: at 96 DPI that is 7200 / 96
			// = 75 points, and at 72 DPI it is 100.
			int fontSizeInPoint = fontSizeInPixel * 72 / DPI;
			fontData.setHeight(fontSizeInPoint);
			final Font font = new Font(Display.getCurrent(), fontData);
			System.out.println("#JORDAN FONT DATA OK ");
			lblImgPreview.setFont(font);
			// The font is created here and freed when this label is disposed, by the next
			// updateFontAndInfo or with the preview area.
			lblImgPreview.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event e) {
					font.dispose();
				}
			});
		} else {
			System.out.println("#JORDAN FONT DATA NOT OK " + ProjectConfig.getInstance().getProjectFullPath());
			// Fallback when the font cannot be loaded; this font comes from Util.getFont, so no
			// Dispose listener is added for it.
			lblImgPreview.setFont(Util.getFont("Calibri", 80, SWT.NONE));
		}
		
		registerPreviewDragListener();

		lblFileNameContainer.setText(fontFileName);
		lblResolutionContainer.setText(resolutionString);
		lblSizeContainer.setText(fileSizeString);
	}

	/**
	 * Rebuilds the preview of lastSelectedFile without touching the info labels. With no
	 * selection, or a static resType of "Smart", it shows the default image, and a directory
	 * leaves the preview unchanged. An image is rescaled as in updateImageAndInfo, and a ttf keeps
	 * its current sample.
	 */
	public static void updateResizeImagePreview() {
		int lastImageWidth;
		int lastImageHeight;
		// Accessing only image file type
		if (lastSelectedFile == null || resType.equals("Smart")) {
			setDefaultEmptyImage();
			return;
		}
		if ((lastSelectedFile).isDirectory() == true) {
			return;
		}

		if (ArrayContainsValidExt(lastSelectedFileExt)) {
			Dimension dimension;
			dimension = getImageDimensionForResize(lastSelectedFile);
			if (dimension == null) {
				return;
			}
			lastImageWidth = dimension.width;
			lastImageHeight = dimension.height;

			org.eclipse.swt.graphics.Image prevImage = new org.eclipse.swt.graphics.Image(
					org.eclipse.swt.widgets.Display.getCurrent(), lastSelectedFile.toString());

			if (lastImageWidth <= lblImgPreview.getBounds().width
					&& lastImageHeight <= lblImgPreview.getBounds().height) {
				setPreviewImage(prevImage);
			} else {
				org.eclipse.swt.graphics.Image scaled;

				if (lastImageWidth == lastImageHeight) {
					scaled = new org.eclipse.swt.graphics.Image(Display.getCurrent(),
							prevImage.getImageData().scaledTo(lblImgPreview.getBounds().width,
									lblImgPreview.getBounds().height));
				}

				else {
					if (lastImageHeight > lastImageWidth) {
						float widthRatio = (float) lastImageWidth / lastImageHeight;
						float finalWidth = lblImgPreview.getBounds().height * widthRatio;
						if (finalWidth < 1)
							finalWidth = 1;
						System.out.println("finalWidth Value: " + finalWidth);
						scaled = new org.eclipse.swt.graphics.Image(Display.getCurrent(), prevImage.getImageData()
								.scaledTo((int) finalWidth, lblImgPreview.getBounds().height));
					} else {
						float heightRatio = (float) lastImageHeight / lastImageWidth;
						float finalHeight = lblImgPreview.getBounds().width * heightRatio;
						// Here any height under 1 is raised to 1, so 1000 x 2 (0.44) again gives
						// 220 x 1.
						if (finalHeight < 1)
							finalHeight = 1;
						scaled = new org.eclipse.swt.graphics.Image(Display.getCurrent(), prevImage.getImageData()
								.scaledTo(lblImgPreview.getBounds().height, (int) finalHeight));
					}

				}

				prevImage.dispose();
				setPreviewImage(scaled);
			}
		} else if (lastSelectedFileExt.equalsIgnoreCase("ttf")) {

		}

	}

	/**
	 * Shows the bundled empty-state picture from defaultImageFile, scaled like a selected image,
	 * and sets lastSelectedItemIsNotDraggable from the static resType. It needs
	 * setDefaultImagePath to have set defaultImageFile, and lblImgPreview must exist.
	 */
	private static void setDefaultEmptyImage() {
		int lastImageWidth;
		int lastImageHeight;
		if (resType.equalsIgnoreCase("Smart"))
			lastSelectedItemIsNotDraggable = true;
		else
			lastSelectedItemIsNotDraggable = false;

		Dimension dimension;
		dimension = getImageDimensionForResize(defaultImageFile);
		lastImageWidth = dimension.width;
		lastImageHeight = dimension.height;

		org.eclipse.swt.graphics.Image prevImage = new org.eclipse.swt.graphics.Image(
				org.eclipse.swt.widgets.Display.getCurrent(), defaultImageFile.toString());

		if (lastImageWidth <= lblImgPreview.getBounds().width && lastImageHeight <= lblImgPreview.getBounds().height) {
			lblImgPreview.setImage(prevImage);
		} else {
			org.eclipse.swt.graphics.Image scaled;

			if (lastImageWidth == lastImageHeight) {
				scaled = new org.eclipse.swt.graphics.Image(Display.getCurrent(),
						prevImage.getImageData().scaledTo(lblImgPreview.getBounds().width,
								lblImgPreview.getBounds().height));
			}

			else {
				if (lastImageHeight > lastImageWidth) {
					float widthRatio = (float) lastImageWidth / lastImageHeight;
					float finalWidth = lblImgPreview.getBounds().height * widthRatio;
					if (widthRatio > 0)
						widthRatio = 1;
					System.out.println("finalWidth Value: " + finalWidth);
					scaled = new org.eclipse.swt.graphics.Image(Display.getCurrent(), prevImage.getImageData()
							.scaledTo((int) finalWidth, lblImgPreview.getBounds().height));
				} else {
					float heightRatio = (float) lastImageHeight / lastImageWidth;
					float finalHeight = lblImgPreview.getBounds().width * heightRatio;
					if (heightRatio > 0)
						heightRatio = 1;
					scaled = new org.eclipse.swt.graphics.Image(Display.getCurrent(), prevImage.getImageData()
							.scaledTo(lblImgPreview.getBounds().height, (int) finalHeight));
				}

			}

			lblImgPreview.setImage(scaled);
		}
	}

	/**
	 * Swaps the label's image and disposes the previous one, so the preview holds one image at a
	 * time. The identity check keeps a repeated set of the same image from disposing what is now
	 * shown.
	 */
	private static void setPreviewImage(Image image) {
		Image oldImage = lblImgPreview.getImage();
		lblImgPreview.setImage(image);
		if (oldImage != null && oldImage != image)
			oldImage.dispose();
	}

	/**
	 * Goes through Float.toString, so rounding starts from the float's shortest decimal form:
	 * 1.505f becomes "1.505" and rounds half-up to 1.51. A file of 0 bytes gives 0.00.
	 */
	public static BigDecimal round(float d, int decimalPlace) {
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd;
	}

	/**
	 * Returns null when ImageIO has no reader for the file or reading throws an IOException, which
	 * is printed; callers treat null as a reason to leave the preview alone.
	 */
	private Dimension getImageDimension(File imageFile) {
		Dimension result = null;

		try {
			// no validation on the extension is done here
			BufferedImage bimg = ImageIO.read(imageFile);
			if (bimg == null) {
				return null;
			}

			int width = bimg.getWidth();
			int height = bimg.getHeight();

			result = new Dimension(width, height);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same body as getImageDimension but static, so the static resize and default-image paths can
	 * call it.
	 */
	private static Dimension getImageDimensionForResize(File imageFile) {
		Dimension result = null;

		try {
			// no validation on the extension is done here
			BufferedImage bimg = ImageIO.read(imageFile);
			if (bimg == null) {
				return null;
			}

			int width = bimg.getWidth();
			int height = bimg.getHeight();

			result = new Dimension(width, height);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns "workspace" plus the part of the path after its second "workspace", so
	 * "/a/workspace/p/workspace/x.png" gives "workspace/x.png", and a path with only one
	 * occurrence throws ArrayIndexOutOfBoundsException. A path containing "sample" returns
	 * "sample" plus the text after its first "sample", up to the next one or the end.
	 */
	private String getStringPathforImagefile(File imageFile) {
		String[] splited;
		if (!imageFile.toString().contains("sample")) {
			splited = imageFile.toString().split("workspace");
			return "workspace" + splited[2];
		} else {
			splited = imageFile.toString().split("sample");
			System.out.println("length of splited" + splited.length);
			return "sample" + splited[1];
		}
	}

	/**
	 * Resets to the empty state. The draggable flag is set last because setDefaultEmptyImage
	 * assigns it from resType, which would overwrite an earlier value.
	 */
	public static void clearPreview() {
		setDefaultEmptyImage();
		lblFileNameContainer.setText("");
		lblResolutionContainer.setText("");
		lblSizeContainer.setText("");
		lastSelectedFile = null;
		lastSelectedItemIsNotDraggable = true;
	}

	/**
	 * An exact, case-sensitive match against the four lowercase extensions; "jpeg", "PNG" and null
	 * all return false.
	 */
	public static boolean ArrayContainsValidExt(String targetValue) {
		for (String s : validImageFiles) {
			if (s.equals(targetValue))
				return true;
		}
		return false;
	}

	/**
	 * Each call makes a new DragSource on the current lblImgPreview, and SWT allows only one per
	 * control, so this is called once per freshly created label. The text comes from the
	 * controller's selectedPath when the drop asks for data; null gives "no data".
	 */
	public void registerPreviewDragListener(){
		DragSource ds = new DragSource(lblImgPreview, DND.DROP_MOVE);
		ds.setTransfer(new Transfer[] { TextTransfer.getInstance() });

		ds.addDragListener(new DragSourceAdapter() {
			public void dragSetData(DragSourceEvent event) {
				// Set the data to be the currently selected resource path
				System.out.println("taylor: " + ResourceMainFolderFactoryItemsController.selectedPath);
				String selectedPath = ResourceMainFolderFactoryItemsController.selectedPath;
				if (selectedPath != null && selectedPath != "") {
					event.data = selectedPath;
				} else {
					event.data = "no data";
				}
			}
		});
	}
	
	/**
	 * Resolves icons/img_watch_empty.png inside the plug-in bundle, and FileLocator.toFileURL
	 * turns it into a file-system URL that the File-based loaders in setDefaultEmptyImage can
	 * read. On any failure the stack trace is printed, a warning popup is shown and
	 * defaultImageFile keeps its previous value.
	 */
	public void setDefaultImagePath() {
		try {
			IPath ICON_FOLDER = new Path("icons");
			IPath EMPTY_IMAGE_PATH = ICON_FOLDER.append("img_watch_empty.png");
			URL entry = Activator.getDefault().getBundle().getEntry(EMPTY_IMAGE_PATH.toString());
			URL defaultImageUrl = FileLocator.toFileURL(entry);
			System.out.println(defaultImageUrl.toString());
			defaultImageFile = new File(defaultImageUrl.getPath());

		} catch (Exception e) {
			e.printStackTrace();
			MessagePopup.openWarning(String.format("Get empty image icon fail\r\n%s", e.getMessage()));
		}
	}
}
