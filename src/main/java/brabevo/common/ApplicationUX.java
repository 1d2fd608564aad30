/*
 * Holds the editor's shared look and layout: fixed sizes, colors, fonts and label strings, plus a
 * set of non-final static layout values that place the preview, properties, resource preview,
 * split border and timeline panels inside the shell. resizeWindow recomputes these values from a
 * new shell size, and resizeTimeLine recomputes them from a dragged split position. Both finish by
 * calling setCompositesBounds. setCompositesBounds sets the x order of the three upper panels from
 * LAYOUT_CASE, derives the split border and timeline y values, and then pushes bounds to the View
 * composites. changePreviewLocation changes only the order before making the same call. Every
 * value is global static state, so each size has to be recomputed before setCompositesBounds reads
 * it.
 */
package brabevo.common;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;

import brabevo.View;
import brabevo.resource.ResourceImagePreviewFactory;
import brabevo.utils.Util;

public class ApplicationUX {
	
	/**
	 * Width and height are both 360, so the device screen area is square.
	 */
	public static final int DEVICE_SCREEN_WIDTH = 360;
	
	public static final int DEVICE_SCREEN_HEIGHT = 360;

	public static final int FRAME_RATE = 15;
	
	/** Toolbar Text List */
	public static final String TOOLBAR_RUN = "Run";
	public static final String TOOLBAR_BUILD = "Build";
	public static final String TOOLBAR_RUN_DEVICE = "Run on Device";
	public static final String TOOLBAR_UPLOAD = "Upload to Market";
	public static final String TOOLBAR_ALIGN_TOP = "Align top";
	public static final String TOOLBAR_ALIGN_VERTICAL = "Align vertical";
	public static final String TOOLBAR_ALIGN_BOTTOM = "Align bottom";
	public static final String TOOLBAR_ALIGN_LEFT = "Align left";
	public static final String TOOLBAR_ALIGN_HORIZONTAL = "Align horizontal";
	public static final String TOOLBAR_ALIGN_RIGHT = "Align right";
	public static final String TOOLBAR_DISTRIBUTE_TOP = "Distribute top";
	public static final String TOOLBAR_DISTRIBUTE_VERTICAL = "Distribute vertical";
	public static final String TOOLBAR_DISTRIBUTE_BOTTOM = "Distribute bottom";
	public static final String TOOLBAR_DISTRIBUTE_LEFT = "Distribute left";
	public static final String TOOLBAR_DISTRIBUTE_HORIZONTAL = "Distribute horizontal";
	public static final String TOOLBAR_DISTRIBUTE_RIGHT = "Distribute right";
	public static final String TOOLBAR_AUTO_LEFT = "Auto left";
	public static final String TOOLBAR_AUTO_TOP = "Auto top";
	public static final String TOOLBAR_BRING_FORWARD = "Bring forward";
	public static final String TOOLBAR_SEND_BACKWARD = "Send backward";
	public static final String TOOLBAR_BRING_TO_FRONT = "Bring to front";
	public static final String TOOLBAR_SEND_TO_BACK = "Send to back";
	
	/**
	 * Picks one of six left-to-right orders for the preview, properties and resource preview
	 * panels; setCompositesBounds maps each constant to an order, with ONE giving preview,
	 * properties, resource preview.
	 */
	public enum LayoutCase{
		ONE,
		TWO,
		THREE,
		FOUR,
		FIVE,
		SIX
	}
	
	/**
	 * Each Color here and below is built once during class initialization with a null device and
	 * kept for the life of the class; nothing in this class disposes any of them.
	 */
	public static final Color MENU_OPTIONS_BACKGROUND_NORMAL = new Color(null, 194, 196, 196);	
	public static final Color MENU_OPTIONS_BACKGROUND_PRESSED = new Color(null, 101, 173, 204);	
	public static final Color MENU_OPTIONS_TITLE_COLOR_NORMAL = new Color(null, 44, 46, 46);
	public static final Color MENU_OPTIONS_TITLE_SHORTCUT_COLOR_NORMAL = new Color(null, 98, 100, 100);	
	public static final Color MENU_OPTIONS_TITLE_COLOR_PRESSED = new Color(null, 255, 255, 255);	
	public static final Color MENU_OPTIONS_SEPERATOR = new Color(null, 160, 164, 164);	
	public static final int MENU_ITEM_LEFT_PADDING = 8;
	/**
	 * Title and shortcut text use the same Calibri 9 normal settings but are two separate Font
	 * objects from Util.getFont.
	 */
	public static final Font FONT_MENUBAR_MENU_OPTIONS_TITLE_TEXT = Util.getFont("Calibri", 9, SWT.NORMAL);	
	public static final Font FONT_MENUBAR_MENU_OPTIONS_SHORTCUT_TEXT = Util.getFont("Calibri", 9, SWT.NORMAL);	
	/**
	 * Selected tabs draw white text on (94,100,102), deselected tabs grey text on (66,69,70); the
	 * plus tab reuses the deselected background values.
	 */
	public static final Color COLOR_TIMELINE_TAB_TEXT_SELECTED = new Color(null, 255, 255, 255);
	public static final Color COLOR_TIMELINE_TAB_TEXT_DESELECTED = new Color(null, 140, 141, 141);
	public static final Color COLOR_TIMELINE_TAB_BG_SELECTED = new Color(null, 94, 100, 102);
	public static final Color COLOR_TIMELINE_TAB_BG_DESELECTED = new Color(null, 66, 69, 70);	
	public static final Color COLOR_TIMELINE_TAB_PLUS_BG = new Color(null, 66, 69, 70);	
	public static final Color COLOR_TIMELINE_TAB_OPTION_MENU_TEXT_NORMAL = new Color(null, 44, 46, 46);
	public static final Color COLOR_TIMELINE_TAB_OPTION_MENU_TEXT_PRESSED = new Color(null, 255, 255, 255);	
	public static final Color COLOR_TIMELINE_TAB_OPTION_MENU_BG_NORMAL = new Color(null, 194, 196, 196);
	/**
	 * The pressed option background has the same RGB values as COLOR_COMBOBOX_ITEM_ENTER_BG.
	 */
	public static final Color COLOR_TIMELINE_TAB_OPTION_MENU_BG_PRESSED = new Color(null, 40,176, 208);
	public static final Color COLOR_TIMELINE_TAB_OPTION_MENU_SEPARATOR_BG = new Color(null, 159, 165, 166);	
	public static final Color COLOR_TIMELINE_FRAME_BG = new Color(null, 68, 71, 74);
	public static final Color COLOR_TIMELINE_FRAME_SEPARATOR_HORIZONTAL = new Color(null, 45, 46, 48);	
	public static final Color COLOR_TIMELINE_FRAME_SEPARATOR_VERTICAL = new Color(null, 52, 53, 56);	
	
	/** Colors for Common Popup Menu Items.*/
	public static final Color COLOR_COMMON_POPUP_BACKGROUND_NORMAL = new Color(null, 194,196,196);
	public static final Color COLOR_COMMON_POPUP_BACKGROUND_FOCUS = new Color(null, 101,173,204);
	public static final Color COLOR_COMMON_POPUP_BACKGROUND_PRESS = new Color(null, 101,173,204);
	public static final Color COLOR_COMMON_POPUP_BACKGROUND_DISABLE = new Color(null, 194,196,196);
	public static final Color COLOR_COMMON_POPUP_FOREGROUND_NORMAL = new Color(null, 44,46,46);
	public static final Color COLOR_COMMON_POPUP_FOREGROUND_FOCUS = new Color(null, 255,255,255);
	public static final Color COLOR_COMMON_POPUP_FOREGROUND_PRESS = new Color(null, 44,46,46);
	public static final Color COLOR_COMMON_POPUP_FOREGROUND_DISABLE = new Color(null, 148,150,150);
	
	public static final String CONDITION_TAB_TIMELINE = "Timeline";
	public static final String CONDITION_TAB_FRAME_BY_FRAME_ANIMATION = "Frame by Frame Animation";
	public static final String CONDITION_TAB_BATTERY = "Battery %";
	public static final String CONDITION_TAB_PEDOMETER = "Pedometer";
	public static final String CONDITION_TAB_NOTIFICATION = "Notification ON/OFF";
	public static final String CONDITION_TAB_BUTTON = "Button";
	
	/** Tab List for Initial Battery Tab Frame*/
	public static final String CONDITION_TAB_BATTERY_MENU_ITEM_INCREASE = "Increase";
	public static final String CONDITION_TAB_BATTERY_MENU_ITEM_DECREASE = "Decrease";
	
	/**
	 * Best-fit size that seeds WINDOW_WIDTH and WINDOW_HEIGHT before the first resizeWindow call;
	 * all initial panel positions below are worked out from 1280 x 1024.
	 */
	public static final int WINDOW_BESTFIT_WIDTH = 1280;
	
	public static final int WINDOW_BESTFIT_HEIGHT = 1024;
	
	/**
	 * At the minimum width of 1110, the preview width from resizeWindow is 1110 - 12 - 290 - 290 =
	 * 518.
	 */
	public static final int WINDOW_MINIMUM_WIDTH = 1110;

	public static final int WINDOW_MINIMUM_HEIGHT = 800;	

	/**
	 * Both are 0, so the border term in the TIMELINE_FRAMES_CONTAINER_WIDTH initializer subtracts
	 * nothing.
	 */
	public static final int WINDOW_TITLE_BAR_HEIGHT = 0;
	
	public static final int WINDOW_BORDER_WIDTH = 0;
	
	public static final int WINDOW_TITLE_HEIGHT = 30;
	
	public static final int WINDOW_MENU_HEIGHT = 28;	
	
	public static final int WINDOW_RUN_HEIGHT = 332;
	
	/**
	 * Top y shared by the preview, properties and resource preview panels, and the offset that
	 * resizeWindow and resizeTimeLine subtract when they derive the preview height.
	 */
	public static final int WINDOW_TOP_BOUNDARY_MARGIN = 67;
	
	public static final int WINDOW_RIGHT_BOUNDARY_MARGIN = 9;
	
	public static final int WINDOW_BOTTON_BOUNDARY_MARGIN = 12;
	
	public static final int WINDOW_LAYER_HEIGHT = 522;
	
	public static final int WINDOW_PROPERITIES_HEAD_HEIGHT = 70;
	
	public static final int WINDOW_PROPERITIES_WIDTH = 290;
	
	public static final int WINDOW_RESOURCE_PREIVEW_WIDTH = 290;
	
	public static final int WINDOW_INTER_MARGIN = 4;
	
	/**
	 * Height of the split bar between the upper panels and the timeline; the timeline y is always
	 * the split bar y plus this 9.
	 */
	public static final int WINDOW_RESIZE_BORDER_HEIGHT = 9;
	
	public static final int TIMELINE_TABS_CONTAINER_HEIGHT = 27;
	
	/**
	 * Starts at 202 and is non-final; both resize methods set it to the full timeline height.
	 */
	public static int TIMELINE_LAYERS_CONTAINER_HEIGHT = 202;
	
	public static final int TIMELINE_LAYERS_CONTAINER_WIDTH = 281;
	
	public static final int TIMELINE_FOOTER_CONTAINER_HEIGHT = 26;
	
	/**
	 * Initial 202 equals the initial timeline height 255 minus the 27 plus-tab height and the 26
	 * footer height, which is the same formula the resize methods apply.
	 */
	public static int TIMELINE_FRAMES_CONTAINER_HEIGHT = 202;
	
	/**
	 * Starts at 1280 - 0 - 281 = 999 from the literal 1280; after any resizeWindow call it becomes
	 * WINDOW_TIMELINE_WIDTH - 281.
	 */
	public static int TIMELINE_FRAMES_CONTAINER_WIDTH = (1280 - WINDOW_BORDER_WIDTH * 2) - TIMELINE_LAYERS_CONTAINER_WIDTH;
	
	public static final int TIMELINE_VERTICAL_SEPERATOR_WIDTH = 1;
	
	/**
	 * Both resize methods keep this equal to TIMELINE_FRAMES_CONTAINER_HEIGHT.
	 */
	public static int TIMELINE_VERTICAL_SEPERATOR_HEIGHT = 202;
	
	public static final int TIMELINE_TAB_WIDTH_140 = 140;
	
	public static final int TIMELINE_TAB_WIDTH_178 = 178;
	
	public static final int TIMELINE_TAB_PLUS_WIDTH = 30;
	
	public static final int TIMELINE_TAB_PLUS_HEIGHT = 27;
	
	public static final int TIMELINE_TAB_OPTION_MENU_WIDTH_140 = 140;
	
	public static final int TIMELINE_TAB_OPTION_MENU_WIDTH_178 = 178;
	
	public static final int TIMELINE_TAB_OPTION_MENU_HEIGHT = 28;
	
	public static final int TIMELINE_TAB_OPTION_BUTTON_WIDTH = 15;
	
	public static final int TIMELINE_TAB_OPTION_BUTTON_HEIGHT = 15;
	
	public static final int TIMELINE_TAB_OPTION_BUTTON_TOP_PADDING = 6;
	
	public static final int TIMELINE_TAB_OPTION_BUTTON_RIGHT_PADDING = 15;
	
	/**
	 * A frame is 28 px tall, and each row adds a 1 px separator, which gives
	 * TIMELINE_FRAME_ROW_HEIGHT = 29.
	 */
	public static final int TIMELINE_FRAME_HEIGHT = 28;
	
	public static final int TIMELINE_FRAME_WIDTH_MINIMUM = 9;
	
	public static final int TIMELINE_FRAME_WIDTH_CONDITION_BUTTON = 90;
	
	public static final int TIMELINE_FRAME_WIDTH_CONDITION_NOTIFICTION = 145;
	
	public static final int TIMELINE_FRAME_ROW_CONTAINER_WIDTH = 980;
	
	/**
	 * Subtracts the plus-tab and footer heights from the frames container height, which already
	 * excludes them: initially 202 - 27 - 26 = 149, and after a resize it is the timeline height
	 * minus 106.
	 */
	public static int TIMELINE_FRAME_ROW_CONTAINER_HEIGHT = TIMELINE_FRAMES_CONTAINER_HEIGHT - TIMELINE_TAB_PLUS_HEIGHT - TIMELINE_FOOTER_CONTAINER_HEIGHT;
	
	/**
	 * Final, so it keeps the initial frames container width of 999 and does not follow later
	 * resizes.
	 */
	public static final int TIMELINE_FRAME_ROW_WIDTH = TIMELINE_FRAMES_CONTAINER_WIDTH;
	
	/**
	 * The qualified forward reference is legal because TIMELINE_FRAME_SEPARATOR_HEIGHT is a
	 * compile-time constant, so it is inlined as 1 and the sum is 28 + 1 = 29 rather than 28.
	 */
	public static final int TIMELINE_FRAME_ROW_HEIGHT = TIMELINE_FRAME_HEIGHT + ApplicationUX.TIMELINE_FRAME_SEPARATOR_HEIGHT;
	
	public static final int TIMELINE_FRAME_SEPARATOR_WIDTH = 1;
	
	public static final int TIMELINE_FRAME_SEPARATOR_HEIGHT = 1;
	
	/**
	 * Live shell width and height; resizeWindow replaces both, and resizeTimeLine reads
	 * WINDOW_HEIGHT to size the timeline.
	 */
	public static int WINDOW_WIDTH = WINDOW_BESTFIT_WIDTH;
	
	public static int WINDOW_HEIGHT = WINDOW_BESTFIT_HEIGHT;	
	
	/**
	 * The 12 covers the outer margins and inner gaps: in layout ONE at 1280 the preview is 688
	 * wide from x 2, properties start at 694, and the resource preview starts at 988 and ends at
	 * 1278, leaving 2 px on the right.
	 */
	public static int WINDOW_PREVIEW_WIDTH = WINDOW_WIDTH - 12 - WINDOW_PROPERITIES_WIDTH - WINDOW_RESOURCE_PREIVEW_WIDTH;
	
	/**
	 * Fixed at 693 until a resize; the properties and resource preview heights below copy it, so
	 * all three upper panels are always the same height.
	 */
	public static int WINDOW_PREVIEW_HEIGHT = 693;
	
	public static int WINDOW_PROPERITIES_HEIGHT = WINDOW_PREVIEW_HEIGHT;
	
	public static int WINDOW_RESOURCE_PREIVEW_HEIGHT = WINDOW_PREVIEW_HEIGHT;
	
	/**
	 * The main folder area starts 388 px into the resource preview, so its height is 693 - 388 =
	 * 305 initially; this y value, not RESOURCE_PREVIEW_MAIN_FOLDER_START_POSITION_Y, drives that
	 * height.
	 */
	public static int WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_START_Y = 388;
	
	public static int WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_HEIGHT = WINDOW_RESOURCE_PREIVEW_HEIGHT - WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_START_Y;
	
	public static int WINDOW_RESIZE_BORDER_WIDTH = WINDOW_WIDTH;
	
	public static int WINDOW_TIMELINE_WIDTH = WINDOW_WIDTH;
	
	/**
	 * Initially 1024 - 67 - 9 - 693 = 255; resizeWindow keeps this value unchanged, and only
	 * resizeTimeLine changes it.
	 */
	public static int WINDOW_TIMELINE_HEIGHT = WINDOW_BESTFIT_HEIGHT - WINDOW_TOP_BOUNDARY_MARGIN - WINDOW_RESIZE_BORDER_HEIGHT - WINDOW_PREVIEW_HEIGHT;
	
	/**
	 * Non-final because setCompositesBounds moves the preview; the three x values below are the
	 * layout ONE positions 2, 694 and 988.
	 */
	public static int WINDOW_PREVIEW_X = 2;
	
	public static final int WINDOW_PREVIEW_Y = WINDOW_TOP_BOUNDARY_MARGIN;
	
	public static int WINDOW_PROPERITIES_X = WINDOW_PREVIEW_X + WINDOW_PREVIEW_WIDTH + WINDOW_INTER_MARGIN;    
			
	public static final int WINDOW_PROPERITIES_Y = WINDOW_TOP_BOUNDARY_MARGIN;
	
	public static int WINDOW_RESOURCE_PREIVEW_X = WINDOW_PROPERITIES_X + WINDOW_PROPERITIES_WIDTH + WINDOW_INTER_MARGIN;
	
	public static final int WINDOW_RESOURCE_PREIVEW_Y = WINDOW_TOP_BOUNDARY_MARGIN;
	
	public static final int WINDOW_RESIZE_BORDER_X = 0;
	
	/**
	 * Initially 67 + 693 = 760; the timeline then starts at 760 + 9 = 769 and runs 255 px to the
	 * 1024 shell bottom.
	 */
	public static int WINDOW_RESIZE_BORDER_Y = WINDOW_TOP_BOUNDARY_MARGIN + WINDOW_PREVIEW_HEIGHT;
	
	public static final int WINDOW_TIMELINE_X = 0;
	
	public static int WINDOW_TIMELINE_Y = WINDOW_TOP_BOUNDARY_MARGIN + WINDOW_PREVIEW_HEIGHT + WINDOW_RESIZE_BORDER_HEIGHT;
	
	/**
	 * Adopts a new shell size while keeping the current timeline height, so every change in height
	 * goes to the upper panels. For a 1400 x 900 shell with a 255 timeline, the preview becomes
	 * 1400 - 12 - 580 = 808 wide and 900 - 67 - 9 - 255 = 569 high, and the main folder becomes
	 * 569 - 388 = 181. Nothing clamps the results, so a shell shorter or narrower than these fixed
	 * parts gives negative sizes.
	 */
	public static void resizeWindow(int shellWidth, int shellHeight) {
		
		WINDOW_WIDTH = shellWidth;
		
		WINDOW_HEIGHT = shellHeight;
		
		WINDOW_PREVIEW_WIDTH = WINDOW_WIDTH - 12 - WINDOW_PROPERITIES_WIDTH - WINDOW_RESOURCE_PREIVEW_WIDTH;
		
		// Must run before the properties and resource preview heights, which copy this value.
		WINDOW_PREVIEW_HEIGHT = WINDOW_HEIGHT - WINDOW_TOP_BOUNDARY_MARGIN - WINDOW_RESIZE_BORDER_HEIGHT - WINDOW_TIMELINE_HEIGHT;
		
		WINDOW_PROPERITIES_HEIGHT = WINDOW_PREVIEW_HEIGHT;
		
		WINDOW_RESOURCE_PREIVEW_HEIGHT = WINDOW_PREVIEW_HEIGHT;
		
		WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_HEIGHT = WINDOW_RESOURCE_PREIVEW_HEIGHT - WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_START_Y;
		
		WINDOW_RESIZE_BORDER_WIDTH = WINDOW_WIDTH;
		
		WINDOW_TIMELINE_WIDTH = WINDOW_WIDTH;
		
		// The layer list spans the whole timeline height, while the frames container below loses
		// the tab and footer heights.
		TIMELINE_LAYERS_CONTAINER_HEIGHT = WINDOW_TIMELINE_HEIGHT;
		
		TIMELINE_FRAMES_CONTAINER_WIDTH = WINDOW_TIMELINE_WIDTH - TIMELINE_LAYERS_CONTAINER_WIDTH;
		
		TIMELINE_FRAMES_CONTAINER_HEIGHT = WINDOW_TIMELINE_HEIGHT - TIMELINE_TAB_PLUS_HEIGHT - TIMELINE_FOOTER_CONTAINER_HEIGHT;
		
		TIMELINE_VERTICAL_SEPERATOR_HEIGHT = TIMELINE_FRAMES_CONTAINER_HEIGHT;
		
		TIMELINE_FRAME_ROW_CONTAINER_HEIGHT = TIMELINE_FRAMES_CONTAINER_HEIGHT - TIMELINE_TAB_PLUS_HEIGHT - TIMELINE_FOOTER_CONTAINER_HEIGHT;
		
		// Runs last so that the x and y positions use the widths and heights just computed.
		setCompositesBounds();
		
	}
	
	/**
	 * Unwraps the Point into its x and y fields, so a null size throws a NullPointerException.
	 */
	public static void resizeWindow(Point size) {
		
		resizeWindow(size.x, size.y);
		
	}
	
	/**
	 * Moves the split so that the split bar's top edge sits at y, trading height between the upper
	 * panels and the timeline while keeping the shell size. For y = 700 in a 1024 shell: preview
	 * 633, timeline 1024 - 700 - 9 = 315, frames container 262, row container 209.
	 * setCompositesBounds then puts the split bar back at 67 + 633 = 700 and the timeline at 709.
	 * A y below 67 gives a negative preview height, because nothing checks the value.
	 */
	public static void resizeTimeLine(int y) {
		
		WINDOW_PREVIEW_HEIGHT = y - WINDOW_TOP_BOUNDARY_MARGIN;
		
		WINDOW_PROPERITIES_HEIGHT = WINDOW_PREVIEW_HEIGHT;
		
		WINDOW_RESOURCE_PREIVEW_HEIGHT = WINDOW_PREVIEW_HEIGHT;
		
		WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_HEIGHT = WINDOW_RESOURCE_PREIVEW_HEIGHT - WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_START_Y;
		
		WINDOW_TIMELINE_HEIGHT = WINDOW_HEIGHT - y - WINDOW_RESIZE_BORDER_HEIGHT;
		
		TIMELINE_LAYERS_CONTAINER_HEIGHT = WINDOW_TIMELINE_HEIGHT;
		
		TIMELINE_FRAMES_CONTAINER_HEIGHT = WINDOW_TIMELINE_HEIGHT - TIMELINE_TAB_PLUS_HEIGHT - TIMELINE_FOOTER_CONTAINER_HEIGHT;
		
		TIMELINE_VERTICAL_SEPERATOR_HEIGHT = TIMELINE_FRAMES_CONTAINER_HEIGHT;
		
		TIMELINE_FRAME_ROW_CONTAINER_HEIGHT = TIMELINE_FRAMES_CONTAINER_HEIGHT - TIMELINE_TAB_PLUS_HEIGHT - TIMELINE_FOOTER_CONTAINER_HEIGHT;
		
		setCompositesBounds();
		
	}	
	
	/**
	 * Current panel order read by setCompositesBounds; it starts at ONE, which matches the initial
	 * x values.
	 */
	public static LayoutCase LAYOUT_CASE = LayoutCase.ONE;

	/**
	 * Only the x order changes here; widths and heights stay as the last resize left them.
	 */
	public static void changePreviewLocation(LayoutCase layoutCase) {
		
		LAYOUT_CASE = layoutCase;
		
		setCompositesBounds();
		
	}
	
	/**
	 * Each case puts one panel at x 2 and chains the other two to its right with 4 px gaps. With
	 * LAYOUT_CASE FOUR at 1280 wide, properties sit at 2, the resource preview at 296 and the
	 * preview at 590. With TWO, the preview sits at 2, the resource preview at 694 and properties
	 * at 694 + 290 + 4 = 988. A LAYOUT_CASE of null matches no branch and leaves the x values as
	 * they were.
	 */
	private static void setCompositesBounds() {
		
		if (LAYOUT_CASE == LayoutCase.ONE) {
			
			WINDOW_PREVIEW_X = 2;
			
			WINDOW_PROPERITIES_X = WINDOW_PREVIEW_X + WINDOW_PREVIEW_WIDTH + WINDOW_INTER_MARGIN;
			
			WINDOW_RESOURCE_PREIVEW_X = WINDOW_PROPERITIES_X + WINDOW_PROPERITIES_WIDTH + WINDOW_INTER_MARGIN;
			
		} else if (LAYOUT_CASE == LayoutCase.TWO) {
			
			WINDOW_PREVIEW_X = 2;
			
			WINDOW_RESOURCE_PREIVEW_X = WINDOW_PREVIEW_X + WINDOW_PREVIEW_WIDTH + WINDOW_INTER_MARGIN;
			
			WINDOW_PROPERITIES_X = WINDOW_RESOURCE_PREIVEW_X + WINDOW_PROPERITIES_WIDTH + WINDOW_INTER_MARGIN;
			
		} else if (LAYOUT_CASE == LayoutCase.THREE) {
			
			WINDOW_PROPERITIES_X = 2;
			
			WINDOW_PREVIEW_X = WINDOW_PROPERITIES_X + WINDOW_PROPERITIES_WIDTH + WINDOW_INTER_MARGIN;
			
			WINDOW_RESOURCE_PREIVEW_X = WINDOW_PREVIEW_X + WINDOW_PREVIEW_WIDTH + WINDOW_INTER_MARGIN;
			
		} else if (LAYOUT_CASE == LayoutCase.FOUR) {
			
			WINDOW_PROPERITIES_X = 2;
			
			WINDOW_RESOURCE_PREIVEW_X = WINDOW_PROPERITIES_X + WINDOW_PROPERITIES_WIDTH + WINDOW_INTER_MARGIN;
			
			WINDOW_PREVIEW_X = WINDOW_RESOURCE_PREIVEW_X + WINDOW_RESOURCE_PREIVEW_WIDTH + WINDOW_INTER_MARGIN;
			
		} else if (LAYOUT_CASE == LayoutCase.FIVE) {
			
			WINDOW_RESOURCE_PREIVEW_X = 2;
			
			WINDOW_PREVIEW_X = WINDOW_RESOURCE_PREIVEW_X + WINDOW_RESOURCE_PREIVEW_WIDTH + WINDOW_INTER_MARGIN;
			
			WINDOW_PROPERITIES_X = WINDOW_PREVIEW_X + WINDOW_PREVIEW_WIDTH + WINDOW_INTER_MARGIN;
			
		} else if (LAYOUT_CASE == LayoutCase.SIX) {
			
			WINDOW_RESOURCE_PREIVEW_X = 2;
			
			WINDOW_PROPERITIES_X = WINDOW_RESOURCE_PREIVEW_X + WINDOW_RESOURCE_PREIVEW_WIDTH + WINDOW_INTER_MARGIN;
			
			WINDOW_PREVIEW_X = WINDOW_PROPERITIES_X + WINDOW_PROPERITIES_WIDTH + WINDOW_INTER_MARGIN;
			
		}		
		
		// The y values depend only on the preview height, so they are recomputed after every
		// layout change and resize, whatever the order.
		WINDOW_RESIZE_BORDER_Y = WINDOW_TOP_BOUNDARY_MARGIN + WINDOW_PREVIEW_HEIGHT;
		
		WINDOW_TIMELINE_Y = WINDOW_RESIZE_BORDER_Y + WINDOW_RESIZE_BORDER_HEIGHT;
		
		// Until View.container is set, only the static values are updated and no widget is
		// touched, so both resize methods can run before the View exists. Once it is set, each of
		// the seven composite fields called below must also be non-null.
		if (View.container == null) {
			return;
		}
		
		// The container takes the whole shell at the origin, and then each composite's no-argument
		// setBounds runs after every static for this pass has been set.
		View.container.setBounds(0, 0, WINDOW_WIDTH, WINDOW_HEIGHT);

		View.compTitlebar.setBounds();
		
		View.compToolbar.setBounds();
		
		View.compPreview.setBounds();
		
		View.compProperties.setBounds();
		
		View.compResourcePreview.setBounds();
		
		View.compSplitResizeBorder.setBounds();
		
		View.compConditionalLine.setBounds();
		
	}

	public static final Color COLOR_BG_MAIN = new Color(null, 32, 36, 38);
	
	public static final Color COLOR_BG_MAIN_TOP_9 = new Color(null, 95, 100, 102);
	
	/**
	 * COLOR_BG_PREVIEW and COLOR_BG_MAIN_9 have the same RGB values but are two separate Color
	 * objects.
	 */
	public static final Color COLOR_BG_PREVIEW = new Color(null, 60,65,66);	
	
	public static final Color COLOR_BG_MAIN_9 = new Color(null, 60,65,66);	
	
	public static final Color COLOR_BG_MAIN_2 = new Color(null, 67, 74, 76);
	
	public static final Color COLOR_TITLE_TEXT = new Color(null, 178, 180, 180);
	
	public static final Color COLOR_PROPERTIES_ID_TEXT = new Color(null, 45, 46, 48);
	
	public static final Color COLOR_PROPERTIES_ID_BG = new Color(null, 55, 58, 60);

	public static final Color COLOR_PROPERTIES_TEXT_BG = new Color(null, 45, 46, 48);	
	
	public static final Color COLOR_LAYER_ITEM_TEXT = new Color(null, 240, 240, 240);
	
	public static final Color COLOR_LAYER_ITEM_SELECTED = new Color(null, 68, 176, 206);	
	
	public static final Color COLOR_COMPONENT_TEXT = new Color(null, 255, 255, 255);

	public static final Color COLOR_COMBOBOX_TXT = new Color(null, 255, 255, 255);
	
	public static final Color COLOR_COMBOBOX_DIVIDER = new Color(null, 159, 165, 166);	
	
	public static final Color COLOR_COMBOBOX_ITEM_EXIT_BG = new Color(null, 193, 196, 196);
	
	public static final Color COLOR_COMBOBOX_ITEM_EXIT_TXT = new Color(null, 44, 46, 46);
	
	public static final Color COLOR_COMBOBOX_ITEM_ENTER_BG = new Color(null, 40, 176, 208);
	
	public static final Color COLOR_COMBOBOX_ITEM_ENTER_TXT = new Color(null, 255, 255, 255);
	
	public static final Color COLOR_BLACK = new Color(null, 0, 0, 0);
	
	public static final Color COLOR_WHITE = new Color(null, 255, 255, 255);
	
	/**
	 * Each default font is Calibri built through Util.getFont in sizes 8 to 20, with bold versions
	 * only at 10, 12 and 13.
	 */
	public static final Font FONT_DEFAULT_8_REGULAR = Util.getFont("Calibri", 8, SWT.NORMAL);
	
	public static final Font FONT_DEFAULT_9_REGULAR = Util.getFont("Calibri", 9, SWT.NORMAL);
	
	public static final Font FONT_DEFAULT_10_REGULAR = Util.getFont("Calibri", 10, SWT.NORMAL);

	public static final Font FONT_DEFAULT_10_BOLD = Util.getFont("Calibri", 10, SWT.BOLD);

	public static final Font FONT_DEFAULT_11_REGULAR = Util.getFont("Calibri", 11, SWT.NORMAL);
	
	public static final Font FONT_DEFAULT_12_REGULAR = Util.getFont("Calibri", 12, SWT.NORMAL);
	
	public static final Font FONT_DEFAULT_12_BOLD = Util.getFont("Calibri", 12, SWT.BOLD);
	
	public static final Font FONT_DEFAULT_13_REGULAR = Util.getFont("Calibri", 13, SWT.NORMAL);
	
	public static final Font FONT_DEFAULT_14_REGULAR = Util.getFont("Calibri", 14, SWT.NORMAL);
	
	public static final Font FONT_DEFAULT_13_BOLD = Util.getFont("Calibri", 13, SWT.BOLD);
	
	public static final Font FONT_DEFAULT_16_REGULAR = Util.getFont("Calibri", 16, SWT.NORMAL);
	
	public static final Font FONT_DEFAULT_18_REGULAR = Util.getFont("Calibri", 18, SWT.NORMAL);
	
	public static final Font FONT_DEFAULT_20_REGULAR = Util.getFont("Calibri", 20, SWT.NORMAL);
	
	/**
	 * A 16 px left padding plus a 16 px icon ends at x 32, and the menu starts at 36, which leaves
	 * 4 px between them.
	 */
	public static final int TITLEBAR_TITLE_IMAGE_LEFT_PADDING = 16;
		
	public static final int TITLEBAR_TITLE_IMAGE_WIDTH = 16;
	
	public static final int TITLEBAR_TITLE_IMAGE_HEIGHT = 16;
	
	public static final int TITLEBAR_MENU_LEFT_PADDING = 36;
	
	/** Menu Options Width, Height. */	
	public static final int FILE_MENU_OPTIONS_WIDTH = 251;	
	
	public static final int FILE_MENU_OPTIONS_HEIGHT = 160;
	
	public static final int EDIT_MENU_OPTIONS_WIDTH = 251;	
	
	public static final int EDIT_MENU_OPTIONS_HEIGHT = 289;
	
	public static final int PROJECT_MENU_OPTIONS_WIDTH = 251;	
	
	public static final int PROJECT_MENU_OPTIONS_HEIGHT = 80;
	
	public static final int MENU_OPTIONS_VALUES_WIDTH = 251;
	
	/**
	 * Each menu option row is 28 px tall and each separator is 1 px.
	 */
	public static final int MENU_OPTIONS_VALUES_HEIGHT = 28;	
	
	public static final int MENU_OPTIONS_SEPARATOR_HEIGHT = 1;
	
	public static final int MENU_OPTIONS_ITEM_LEFT_PADDING = 0;
	
	public static final int MENU_OPTIONS_VALUES_AUTO_HEIGHT = 20;
	
	/** Menu Text List */
	public static final String MENUBAR_NEW_PROJECT = "New Project";
	public static final String MENUBAR_IMPORT_PROJECT = "Import Project";
	
	/** Tab List for FILE Menu */
	public static final String MENUBAR_OPTIONS_FILE_NEW = "New Project";
	public static final String MENUBAR_OPTIONS_FILE_NEW_SHORTCUT = "Alt + N";
	public static final String MENUBAR_OPTIONS_FILE_OPEN = "Open Project";
	public static final String MENUBAR_OPTIONS_FILE_OPEN_SHORTCUT = "Ctrl + O";
	public static final String MENUBAR_OPTIONS_FILE_CLOSE = "Close Project";
	public static final String MENUBAR_OPTIONS_FILE_CLOSE_SHORTCUT = "Ctrl + W";
	public static final String MENUBAR_OPTIONS_FILE_SAVE = "Save";
	public static final String MENUBAR_OPTIONS_FILE_SAVE_SHORTCUT = "Ctrl + S";
	public static final String MENUBAR_OPTIONS_FILE_SAVEAS = "Save as";
	public static final String MENUBAR_OPTIONS_FILE_SAVEAS_SHORTCUT = "Ctrl + Shift + S";
	public static final String MENUBAR_OPTIONS_FILE_SAVEASSAMPLE = "Save as Sample";
	public static final String MENUBAR_OPTIONS_FILE_SAVEASSAMPLE_SHORTCUT = "";
	public static final String MENUBAR_OPTIONS_FILE_IMPORT = "Import";
	public static final String MENUBAR_OPTIONS_FILE_IMPORT_SHORTCUT = "Ctrl + Shift + I";
	public static final String MENUBAR_OPTIONS_FILE_EXPORT = "Export";
	public static final String MENUBAR_OPTIONS_FILE_EXPORT_SHORTCUT = "Ctrl + Shift + E";
	public static final String MENUBAR_OPTIONS_FILE_QUIT = "Quit";
	public static final String MENUBAR_OPTIONS_FILE_QUIT_SHORTCUT = "Ctrl + X";
	
	/** Tab List for EDIT Menu */
	public static final String MENUBAR_OPTIONS_EDIT_UNDO = "Undo";
	public static final String MENUBAR_OPTIONS_EDIT_UNDO_SHORTCUT = "Ctrl + Z";
	public static final String MENUBAR_OPTIONS_EDIT_REDO = "Redo";
	public static final String MENUBAR_OPTIONS_EDIT_REDO_SHORTCUT = "Ctrl + Y";
	public static final String MENUBAR_OPTIONS_EDIT_CUT = "Cut";
	public static final String MENUBAR_OPTIONS_EDIT_CUT_SHORTCUT = "Ctrl + X";
	public static final String MENUBAR_OPTIONS_EDIT_COPY = "Copy";
	public static final String MENUBAR_OPTIONS_EDIT_COPY_SHORTCUT = "Ctrl + C";
	public static final String MENUBAR_OPTIONS_EDIT_STYLE_COPY = "Style Copy";
	public static final String MENUBAR_OPTIONS_EDIT_STYLE_COPY_SHORTCUT = "Ctrl + Shift + C";
	public static final String MENUBAR_OPTIONS_EDIT_PASTE = "Paste";
	public static final String MENUBAR_OPTIONS_EDIT_PASTE_SHORTCUT = "Ctrl + V";
	public static final String MENUBAR_OPTIONS_EDIT_STYLE_PASTE = "Style Paste";
	public static final String MENUBAR_OPTIONS_EDIT_STYLE_PASTE_SHORTCUT = "Ctrl + Shift + V";
	public static final String MENUBAR_OPTIONS_EDIT_GROUP = "Group";
	public static final String MENUBAR_OPTIONS_EDIT_GROUP_SHORTCUT = "Ctrl + G";
	public static final String MENUBAR_OPTIONS_EDIT_UNGROUP = "UnGroup";
	public static final String MENUBAR_OPTIONS_EDIT_UNGROUP_SHORTCUT = "Ctrl + Shift + G";
	public static final String MENUBAR_OPTIONS_EDIT_CONDITIONAL = "Conditional Line";
	public static final String MENUBAR_OPTIONS_EDIT_CONDITIONAL_SHORTCUT = ">";
	public static final String MENUBAR_OPTIONS_EDIT_IMAGE_PROPERTY = "Image";
	public static final String MENUBAR_OPTIONS_EDIT_IMAGE_PROPERTY_SHORTCUT = ">";
	
	/** Sub Option Menu List for Edit Menu */
	public static final String MENUBAR_OPTIONS_SUB_EDIT_INSERT_KEY_FRAME = "Inser Keyframe";
	public static final String MENUBAR_OPTIONS_SUB_EDIT_INSERT_KEY_FRAME_SHORTCUT = "F6";
	public static final String MENUBAR_OPTIONS_SUB_EDIT_REMOVE_KEY_FRAME = "Remove Keyframe";
	public static final String MENUBAR_OPTIONS_SUB_EDIT_REMOVE_KEY_FRAME_SHORTCUT = "Focus>Delete";
	public static final String MENUBAR_OPTIONS_SUB_EDIT_INSERT_FRAME = "Insert Frame";
	public static final String MENUBAR_OPTIONS_SUB_EDIT_INSERT_FRAME_SHORTCUT = "F5";
	public static final String MENUBAR_OPTIONS_SUB_EDIT_REMOVE_FRAME = "Remove Frame";
	public static final String MENUBAR_OPTIONS_SUB_EDIT_REMOVE_FRAME_SHORTCUT = "Focus>Delete";
	
	/** Tab List for PROJECT Menu */
	public static final String MENUBAR_OPTIONS_PROJECT_RUN = "Run";
	public static final String MENUBAR_OPTIONS_PROJECT_RUN_SHORTCUT = "Ctrl + F11";
	public static final String MENUBAR_OPTIONS_PROJECT_RUND = "Run on Device";
	public static final String MENUBAR_OPTIONS_PROJECT_RUND_SHORTCUT = "Ctrl + F9";
	public static final String MENUBAR_OPTIONS_PROJECT_BUILD = "Build";
	public static final String MENUBAR_OPTIONS_PROJECT_BUILD_SHORTCUT = "F10";
	public static final String MENUBAR_OPTIONS_PROJECT_UPLOAD = "Upload";
	public static final String MENUBAR_OPTIONS_PROJECT_UPLOAD_SHORTCUT = "";
	public static final String MENUBAR_OPTIONS_PROJECT_AUTHOR ="Author certificate";
	public static final String MENUBAR_OPTIONS_PROJECT_AUTHOR_SHORTCUT = "";
	public static final String MENUBAR_OPTIONS_PROJECT_DISTRIBUTE = "Distributer certificate";
	public static final String MENUBAR_OPTIONS_PROJECT_DISTRIBUTE_SHORTCUT = "";
	
	/** Tab List for VIEW Menu */
	public static final String MENUBAR_OPTIONS_VIEW_OUTLINE = "Outline";
	public static final String MENUBAR_OPTIONS_VIEW_OUTLINE_SHORTCUT = ">";
	public static final String MENUBAR_OPTIONS_VIEW_SNAP = "Snap";
	public static final String MENUBAR_OPTIONS_VIEW_SNAP_SHORTCUT = "";
	public static final String MENUBAR_OPTIONS_VIEW_SNAPTO = "Snap to";
	public static final String MENUBAR_OPTIONS_VIEW_SNAPTO_SHORTCUT = ">";
	public static final String MENUBAR_OPTIONS_VIEW_SHOWGRID = "Show grid";
	public static final String MENUBAR_OPTIONS_VIEW_SHOWGRID_SHORTCUT = "";
	public static final String MENUBAR_OPTIONS_VIEW_COORDINATE = "Show coordinate axis";
	public static final String MENUBAR_OPTIONS_VIEW_COORDINATE_SHORTCUT = "";
	public static final String MENUBAR_OPTIONS_VIEW_RULERS = "Show rulers";
	public static final String MENUBAR_OPTIONS_VIEW_RULERS_SHORTCUT = "";
	
	/** Sub Option Menu List for View Menu */
	public static final String MENUBAR_OPTIONS_VIEW_OUTLINE_LABEL = "Outline with label";
	public static final String MENUBAR_OPTIONS_VIEW_OUTLINE_LABEL_SHORTCUT = "";
	public static final String MENUBAR_OPTIONS_VIEW_OUTLINE_ONLY = "Outline only";
	public static final String MENUBAR_OPTIONS_VIEW_OUTLINE_ONLY_SHORTCUT = "";
	public static final String MENUBAR_OPTIONS_VIEW_OUTLINE_OFF = "Off";
	public static final String MENUBAR_OPTIONS_VIEW_OUTLINE_OFF_SHORTCUT = "";
	
	public static final String MENUBAR_OPTIONS_VIEW_SNAPTO_GRID = "Grid";
	public static final String MENUBAR_OPTIONS_VIEW_SNAPTO_GRID_SHORTCUT = "";
	public static final String MENUBAR_OPTIONS_VIEW_SNAPTO_OBJECT = "Object";
	public static final String MENUBAR_OPTIONS_VIEW_SNAPTO_OBJECT_SHORTCUT = "";
	public static final String MENUBAR_OPTIONS_VIEW_SNAPTO_ALIGN = "Snap align";
	public static final String MENUBAR_OPTIONS_VIEW_SNAPTO_ALIGN_SHORTCUT = "";
	
	/** Tab List for HELP Menu */
	public static final String MENUBAR_OPTIONS_HELP_TERMS = "Terms of service";
	public static final String MENUBAR_OPTIONS_HELP_TERMS_SHORTCUT = "";
	public static final String MENUBAR_OPTIONS_HELP_ABOUT = "About";
	public static final String MENUBAR_OPTIONS_HELP_ABOUT_SHORTCUT = "";
	
	public static final Font FONT_TOOLBAR_MENU_OPTIONS_ITEM_TEXT = Util.getFont("Calibri", 11, SWT.NORMAL);
	
	/** Toolbar Top, Bottom, Left, Right Padding values. */
	public static final int TOOLBAR_TOP_PADDING = 3;
	
	public static final int TOOLBAR_BOTTOM_PADDING = 3;
	
	/**
	 * Horizontal space the toolbar leaves free at its left and right ends; the top and bottom each
	 * get 3 px.
	 */
	public static final int TOOLBAR_LEFT_PADDING = 45;	
	
	public static final int TOOLBAR_RIGHT_PADDING = 74;
	
	/** Toolbar Menu Text's Height. */
	public static final int TOOLBAR_MENU_TEXT_HEIGHT = 28;
	
	/** Toolbar Tools' Width, Height. */
	public static final int TOOLBAR_TOOL_ICON_WIDTH = 22;
	
	public static final int TOOLBAR_TOOL_ICON_HEIGHT = 22;	
	
	public static final int TOOLBAR_SEPARATOR_WIDTH = 1;
	
	public static final int TOOLBAR_SEPARATOR_HEIGHT = 28;
	
	/** Toolbar Labels' Padding Values. */	
	public static final int TOOLBAR_MENU_ITEM_PADDING_2 = 2;
	
	public static final int TOOLBAR_TOOL_ITEM_PADDING_4 = 4;
	
	public static final int TOOLBAR_TOOL_ITEM_PADDING_5 = 5;
	
	public static final int TOOLBAR_TOOL_ITEM_PADDING_7 = 7;	
	
	public static final int TOOLBAR_TOOL_ITEM_PADDING_9 = 9;
	
	public static final int TOOLBAR_TOOL_ITEM_PADDING_10 = 10;
	
	public static final int TOOLBAR_TOOL_ITEM_PADDING_20 = 20;
	
	public static final int TOOLBAR_TOOL_ITEM_PADDING_22 = 22;
	
	public static final int TOOLBAR_TOOL_ITEM_PADDING_24 = 24;
	
	public static final int TOOLBAR_TOOL_ITEM_PADDING_25 = 25;
	
	public static final int TOOLBAR_TOOL_ITEM_PADDING_26 = 26;
	
	public static final int TOOLBAR_TOOL_ITEM_PADDING_30 = 30;
	
	public static final int TOOLBAR_TOOL_ITEM_PADDING_56 = 56;
	
	/** Toolbar Sections' Width. */
	public static final int TOOLBAR_MENUS_WIDTH = 262;
	
	public static final int TOOLBAR_TOOLS_ALIGNMENT_WIDTH = 183;

	public static final int TOOLBAR_TOOLS_DISTRIBUTION_WIDTH = 209;
	
	public static final int TOOLBAR_TOOLS_AUTO_WIDTH = 98;
	
	public static final int TOOLBAR_TOOLS_SELECTION_WIDTH = 159;
	
	public static final int TOOLBAR_TOOLS_TOGGLE_WIDTH = 92;
	
	public static final int TOOLBAR_TOOLS_WIDTH = 115;	
	
	public static final int TOOLBAR_TOOLS_TEXT_WIDTH = 352;
	
	public static final int TOOLBAR_TOOLS_COMPONENT_WIDTH = 118;	
	
	/** Toolbar Menu Item and  Tool Item's Colors */
	public static final Color COLOR_TOOLBAR_MENU_ITEM_BG_NORMAL = COLOR_BG_MAIN_TOP_9;
	public static final Color COLOR_TOOLBAR_MENU_ITEM_BG_HOVERED = new Color(null, 70, 65, 66);
	public static final Color COLOR_TOOLBAR_MENU_ITEM_BG_PRESSED = new Color(null, 100, 173, 203);
	
	public static final Color COLOR_TOOLBAR_MENU_ITEM_TEXT_COLOR_NORMAL = new Color(null, 255, 255, 255);
	public static final Color COLOR_TOOLBAR_MENU_ITEM_TEXT_COLOR_PRESSED = new Color(null, 0, 0, 0);	
	
	public static final Color COLOR_RESOURCE_PREVIEW_LINE = new Color(null, 70, 75, 77);

	/** Toolbar Tool Item's Text Font.*/
	public static final Font FONT_TOOLBAR_MENU_ITEM_TEXT = Util.getFont("Calibri", 11, SWT.NORMAL);
	
	public static final Font FONT_TOOLBAR_TOOL_ITEM_TEXT = Util.getFont("Calibri", 11, SWT.NORMAL);	
	
	/**
	 * Holds 398, while WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_START_Y holds 388 and is the value the
	 * resize methods use to size the main folder.
	 */
	public static final int RESOURCE_PREVIEW_MAIN_FOLDER_START_POSITION_Y = 398;
	
	public static final int RESOURCE_PREVIEW_MAIN_FOLDER_HEAD_CONTAINER_HEIGHT = 29;
	
	public static final int RESOURCE_PREVIEW_MAIN_FOLDER_HEAD_HEIGHT = 28;
	
	public static final int RESOURCE_PREVIEW_COMPOSITE_HEIGHT = 29;
	
	public static final int RESOURCE_PREVIEW_COMPOSITE_POSITION_Y = 29;
	
	/**
	 * Starts null, and nothing in this class assigns it.
	 */
	public static File RESCOURCE_PREVIEW_SELECTED_ITEM = null;
	
	/**
	 * Left at the default null, and nothing in this class creates or assigns it.
	 */
	public static ResourceImagePreviewFactory IAMGE_PREVIEW_FACTORY;
	
}
