/*
 * Builds the vertical palette of component buttons and gives each one of three behaviours: a
 * handler run on a completed click, a popup menu, or a text palette shown beside the button. The
 * buttons are stacked 83 pixels apart in the scrollable content, and all of them start disabled.
 * Property-change events then enable them all for the basic layer, or leave only the Image button
 * enabled after an animation layer is double-clicked. Pressing a popup or palette button first
 * deselects every other button and hides its popup. Running a handler resets every button and
 * hides the shared preview popup.
 */
package brabevo.composites.preview.components;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.common.EventManager;
import brabevo.composites.preview.CompositePreview;
import brabevo.composites.preview.components.popupmenu.CompositeBackgroundPopup;
import brabevo.composites.preview.components.popupmenu.CompositeComplicationsPopup;
import brabevo.composites.preview.components.popupmenu.CompositeIndexPopup;
import brabevo.composites.preview.components.popupmenu.CompositeWatchHandPopup;
import brabevo.composites.properites.CompositeDigitalclockType;
import brabevo.customwidgets.ScrollableComposite;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelDigitalclock;
import brabevo.handlers.CAbstractHandler;
import brabevo.handlers.componentspopup.ImportImageHandler;
import brabevo.handlers.file.ImportAnimationHandler;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeComponents extends ScrollableComposite {

	public static final int WIDTH = 120;
	public static final int HEIGHT = 663;
	
	public static final int ITEM_Y = 10;
	
	public static String ITEM_ANIMATION = "Animation";
	public static String ITEM_COMPLICATIONS = "Complications";

	public static final Color COLOR_BG_COMPONENT = new Color(null, 67,75,77);
	
	ArrayList<CompositeComponentItem> items;
	
	public static boolean isImportedProject = true;
	
	/**
	 * Cleared by every button press in CompositeComponentItem.mouseDown.
	 */
	public static boolean isSmart = false;
	
	CompositeComponentsPopupPreview compPreview;
	
	public CompositeComponents(Composite parent, int style) {
		super(parent, style);
		
		EventManager.addPropertyChangeListener("ANIMATION_LAYER_DOUBLE_CLICKED", this);
		View.getActiveComponents().getListener().addPropertyChangeListener("IN_BASIC_LAYER", this);
		
		setBackground(COLOR_BG_COMPONENT);
		setBackgroundMode(SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		setScrollImage(new NinePatch(Util.getPluginImage("icn_properties_scroll.9.png").getImageData(), new Rectangle(4,4,2,2)));
		
		items = new ArrayList<CompositeComponentItem>();
		
		// add CompositeComponentsPopup
		addItem("Background", Util.getPluginImage("icn_background_nor.png"), 
				Util.getPluginImage("icn_background_over.png"), Util.getPluginImage("icn_background_press.png"), Util.getPluginImage("icn_background_dim.png"), new CompositeBackgroundPopup(View.container, SWT.NONE));
		addItem("Index", Util.getPluginImage("icn_index_nor.png"), 
				Util.getPluginImage("icn_index_over.png"), Util.getPluginImage("icn_index_press.png"), Util.getPluginImage("icn_index_dim.png"), new CompositeIndexPopup(View.container, SWT.NONE));
		addItem("Watch Hand", Util.getPluginImage("icn_watchhand_nor.png"), 
				Util.getPluginImage("icn_watchhand_over.png"), Util.getPluginImage("icn_watchhand_press.png"), Util.getPluginImage("icn_watchhand_dim.png"), new CompositeWatchHandPopup(View.container, SWT.NONE));
		
		// add menu
		addItem("Digital Clock", Util.getPluginImage("icn_digitalclock_nor.png"), 
				Util.getPluginImage("icn_digitalclock_over.png"), Util.getPluginImage("icn_digitalclock_press.png"), Util.getPluginImage("icn_digitalclock_dim.png"), 
				new CAbstractHandler() {
					@Override
					public Object execute(ExecutionEvent event) throws ExecutionException {
						ModelDigitalclock txt = new ModelDigitalclock();	
						txt.setModelID();
						txt.setIcuSkeleton(CompositeDigitalclockType.timeType[0]);
						txt.setBestRect();
						// Centres the new clock in a 360 by 360 area using the size setBestRect
						// produced: a 100 by 40 rectangle lands at (130, 160).
						txt.setRect(new org.eclipse.draw2d.geometry.Rectangle((360 - txt.getRectangle().width) / 2, (360 - txt.getRectangle().height) / 2, txt.getRectangle().width, txt.getRectangle().height));

						// Executed through the shared command stack, then made the only selected
						// component.
						View.commandStack.execute(new AddComponentCommand(txt));
						View.getActiveComponents().deselectAll();
						View.getActiveComponents().select(txt);
						txt.getEditpart().setSelected(2);

						return null;
					}
				});
		addItem("Image", Util.getPluginImage("icn_image_nor.png"), 
				Util.getPluginImage("icn_image_over.png"), Util.getPluginImage("icn_image_press.png"), Util.getPluginImage("icn_image_dim.png"), new ImportImageHandler());
		addItem("Text", Util.getPluginImage("icn_text_nor.png"), 
				Util.getPluginImage("icn_text_over.png"), Util.getPluginImage("icn_text_press.png"), Util.getPluginImage("icn_text_dim.png"), new CompositeTextPalette(View.getContainer(), SWT.NONE));
		addItem(ITEM_ANIMATION, Util.getPluginImage("icn_animation_nor.png"), 
				Util.getPluginImage("icn_animation_over.png"), Util.getPluginImage("icn_animation_press.png"), Util.getPluginImage("icn_animation_dim.png"), new ImportAnimationHandler());
		addItem(ITEM_COMPLICATIONS, Util.getPluginImage("icn_complications_nor.png"), 
				Util.getPluginImage("icn_complications_over.png"), Util.getPluginImage("icn_complications_press.png"), Util.getPluginImage("icn_complications_dim.png"), new CompositeComplicationsPopup(View.container, SWT.NONE));
	
		// add preview popup
		compPreview = new CompositeComponentsPopupPreview(View.container, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		// The shared preview popup starts hidden; resetComponentsItems hides it again after a
		// handler runs.
		compPreview.setBounds(0, 0, 310, 310);
		compPreview.moveAbove(View.compTitlebar);
		compPreview.setVisible(false);
		
		setContentHeight(HEIGHT);
		
		// Every button starts disabled; an IN_BASIC_LAYER event in propertyChange turns them all
		// on.
		setEnabledAll(false);
	}
	
	/**
	 * Base overload: creates the button in the scroll content at x = ITEM_Y and the next free y,
	 * and records it for the enable, reset and name lookups; the overloads below add the click
	 * behaviour.
	 */
	protected CompositeComponentItem addItem(String text, Image imgNormal, Image imgOver, Image imgPress, Image imgDim) {
		CompositeComponentItem item = new CompositeComponentItem(getContent(), SWT.NONE);
		item.setText(text);
		item.setIcon(imgNormal, imgOver, imgPress, imgDim);
		item.setLocation(ITEM_Y, getNextY());
		items.add(item);
		return item;
	}
	
	/**
	 * Handler overload: the handler runs only on a release inside the button, and then every
	 * button is reset; an ExecutionException is printed and the reset still happens.
	 */
	protected void addItem(String text, Image imgNormal, Image imgOver, Image imgPress, Image imgDim, CAbstractHandler handler) {
		final CompositeComponentItem item = addItem(text, imgNormal, imgOver, imgPress, imgDim);		
		item.addComponentsItemListener(new ComponentsItemListener() {
			@Override
			public void selected() {
				try {
					handler.execute(new ExecutionEvent());
				} catch (ExecutionException e1) {
					e1.printStackTrace();
				}
				resetComponentsItems();
			}
		});
	}
	
	/**
	 * Popup overload: links the popup and the button in both directions, parks the popup hidden
	 * above the title bar, and opens or closes it from the button's selection state.
	 */
	protected void addItem(String text, Image imgNormal, Image imgOver, Image imgPress, Image imgDim, CompositeComponentsPopup popupMenu) {
		final CompositeComponentItem item = addItem(text, imgNormal, imgOver, imgPress, imgDim);
		item.setPopupMenu(popupMenu);
		popupMenu.setCaller(item);
		popupMenu.moveAbove(View.compTitlebar);
		popupMenu.hide();
		
		item.addMouseListener(new MouseAdapter() {
			// Registered after the item's own listener, so on release it sees select after the
			// item's own toggle; a press dragged off the button therefore closes the popup.
			public void mouseUp(MouseEvent e) {
				if(item.select) {
					// Lines the popup up with the button's row: a button at y 83 with the content
					// at y 0 gives 97 + 83 + 0 = 180, before the popup's own setLocation may flip
					// or clamp that position.
					item.getPopupMenu().setLocation(CompositePreview.X+124, 97+item.getBounds().y+getContent().getBounds().y);				
					item.getPopupMenu().show();
				} else {
					item.getPopupMenu().hide();
				}	
			}
			
			public void mouseDown(MouseEvent e) {
				// Deselects every other button and closes its popup, leaving this button's freshly
				// toggled state alone.
				resetComponentsItemsExcept(item);
			}
		});
	}
	/**
	 * Text-palette overload with the same open and close pattern, but the palette is not stored as
	 * the item's popup menu, so a reset deselects this button without hiding the palette.
	 */
	protected void addItem(String text, Image imgNormal, Image imgOver, Image imgPress, Image imgDim, CompositeTextPalette textPalette) {
		final CompositeComponentItem item = addItem(text, imgNormal, imgOver, imgPress, imgDim);
		textPalette.moveAbove(View.compTitlebar);
		textPalette.hide();
		textPalette.setCaller(item);

		item.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				if(item.select) 
				{
					// Shown before it is positioned, unlike on the popup path; the same 97 + row +
					// scroll offset places it.
					textPalette.show();		
					textPalette.setLocation(CompositePreview.X+124, 97+item.getBounds().y+getContent().getBounds().y);
				} 
				else 
				{
					textPalette.hide();
				}	
			}

			public void mouseDown(MouseEvent e) 
			{
				resetComponentsItemsExcept(item);
			}
		});
	}

	public void setEnabledAll(boolean enabled) {
		for(CompositeComponentItem item : items) {
			item.setEnabled(enabled);
		}
	}
	
	private void resetComponentsItem(CompositeComponentItem item) {
		item.setSelect(false);
		if(item.getPopupMenu() != null) {
			item.getPopupMenu().hide();
		}
	}
	
	public void resetComponentsItems() {
		for(CompositeComponentItem item : items) {
			this.resetComponentsItem(item);
		}
		compPreview.setVisible(false);
	}
	
	protected void resetComponentsItemsExcept(CompositeComponentItem item) {
		for(CompositeComponentItem i : items) {
			if(i.equals(item) == false) {
				this.resetComponentsItem(i);
			}
		}
	}
	
	int nextY = 0;
	/**
	 * Hands out stacked y positions 83 apart (item height plus a one-pixel gap): 0, 83, 166, and
	 * so on, so the eighth button starts at 581.
	 */
	private int getNextY() {
		int ret = nextY;
		nextY += CompositeComponentItem.HEIGHT + 1;
		return ret;
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		
		for(CompositeComponentItem item : items) {
			if(item.getPopupMenu() != null) {
				// Caps every popup's height at the preview height minus 69 (30 + 26 + 11 + 2); the
				// cap does not depend on the new bounds.
				item.getPopupMenu().setMaxHeight(CompositePreview.HEIGHT - 30 - 26 - 11 - 2);
			}
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		// Leaves only the buttons labelled "Image" enabled, by disabling all of them and then
		// re-enabling the matches.
		if(evt.getPropertyName() == "ANIMATION_LAYER_DOUBLE_CLICKED") {
			setEnabledAll(false);
			for(CompositeComponentItem item : items) {
				if(item.getText().equals("Image")) {
					item.setEnabled(true);
				}
			}	
		} 
		else if(evt.getPropertyName() == "IN_BASIC_LAYER") 
		{
			setEnabledAll(true);
		}

	}

	/**
	 * Enables or disables every button whose label equals name; an unknown name changes nothing.
	 */
	public void setEnabled(String name, boolean isEnabled) 
	{
		for(CompositeComponentItem item : items) {
			if(item.getText().equals(name)) {
				item.setEnabled(isEnabled);
			}
		}	
	}	
}
