/*
 * Builds and updates one row of a resource folder tree: a fixed 290 by 29 composite holding an
 * optional expand arrow, an optional folder or smart-component icon, a title, a type name and a
 * bottom separator line. Callers first set the model type, margin, title, type name and vertical
 * position, then call createComposite, which lays the widgets out from those values. Later calls
 * switch the row between selected and normal colours and icons, flip the arrow between open and
 * closed, and turn search highlighting on and off; while highlighting is on, the title is
 * repainted with the matched text coloured. Arrow presses are handed to
 * ResourceMainFolderFactoryItemsController.
 */
package brabevo.resource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import brabevo.common.ApplicationUX;
import brabevo.utils.Util;

public class MyCompositeBuilderMainFolderTreeView
        extends Composite
{
  /**
   * FOLDER and SMART rows get the arrow and folder icons; IMAGE and FONT rows, or an unset type,
   * get neither, so their titles start 40 pixels further left.
   */
  enum                   ModelType
  {
    FOLDER, SMART, IMAGE, FONT
  }
  ModelType              modelType;
  Composite              desireComposite;
  Label                  lblTemp;
  Label                  lblIcnTemp;
  Label                  lblFolderIcnTemp;
  Label                  lblIcn;
  Label                  lblFolder;
  Label                  separator;
  Label                  lblTitle;
  Label                  lblTitleTemp;
  Label                  lblTypeName;
  /**
   * Left indent in pixels for the first widget in the row; createComposite reads it, so set it
   * beforehand.
   */
  int                    margin;
  String                 title;
  String                 id;
  String                 parentId;
  String                 typeName;
  final int              composite_position_x        = 0;
  /**
   * Row's y within its parent, applied only when createComposite runs; changing it afterwards does
   * not move an existing row.
   */
  int                    composite_position_y;
  final int              items_position_y            = 4;
  final int              composite_width             = 290;
  final int              composite_height            = 29;
  /**
   * Stays 0 until createLabelIcn builds an arrow for a folder or smart row, then becomes 20; the
   * title's position depends on it.
   */
  int                    icn_arrow_width             = 0;
  final int              icn_arrow_height            = 20;
  int                    icn_list_folder_width       = 0;
  final int              icn_list_folder_height      = 20;
  int                    txt_lebel_width             = 0;
  final int              txt_lebel_height            = 20;
  final int              type_name_lebel_width       = 50;
  final int              type_name_position_x        = 217;
  /**
   * While activation is true, the title's paint listener draws the first match of searchString in
   * a highlight colour.
   */
  String                 searchString                = "";
  boolean                activation                  = false;
  boolean                icn_arrow_depth             = false;
  /**
   * True shows the closed arrow images and false the open ones.
   */
  boolean                icn_arrow_nor               = true;
  /**
   * Picks both the row background and the press or normal icon variants.
   */
  boolean                itemSelected                = false;
  boolean                itemExpanded                = false;
  public static final Color COLOR_TITLE_TEXT_MAIN_FOLDER_TREE                           = new Color(null, 240, 240, 240);
  public static final Color COLOR_TITLE_TEXT_MAIN_FOLDER_TREE_ACTIVATION                = new Color(null, 68, 176, 206);
  public static final Color COLOR_TREE_ITEM_SELECTED = new Color(null, 68, 176, 206);
  public static final Color COLOR_TREE_ITEM_NORMAL = new Color(null, 59, 65, 66);
  public static final Color COLOR_TITLE_TYPE_TEXT_MAIN_FOLDER_TREE                      = new Color(null, 138, 141, 142);

  public MyCompositeBuilderMainFolderTreeView(Composite parent, int style)
  {
    super(parent, style);
  }

  /**
   * Set the id of the translated folder
   * 
   * @param newID
   */
  void setId(String newID)
  {
    id = newID;
  }


  /**
   * Get the id of the translated folder
   * 
   * @return
   */
  String getId()
  {
    return id;
  }

  /**
  * Set the parentId of the translated folder
  * 
  * @param newID
  */
 void setParentId(String newID)
 {
    parentId = newID;
 }


 /**
  * Get the parent id of the translated folder
  * 
  * @return
  */
 String getParentId()
 {
   return parentId;
 }
 
 /**
  * Set the type of the model list tree item
  * 
  * @param newModelType
  */
 void setModelType(ModelType newModelType)
 {
   modelType = newModelType;
 }


 /**
  * Get the type of the model list tree item
  * 
  * @return
  */
 ModelType getModelType()
 {
   return modelType;
 }


 /**
  * Set the Margin value of the translated folder
  * 
  * @param newMargin
  */
 void setMargin(int newMargin)
 {
   margin = newMargin;
 }


 /**
  * Get the Margin of the translated folder
  * 
  * @return
  */
 int getMargin()
 {
   return margin;
 }


 /**
  * Set the title of the translated folder
  * 
  * @param newTitle
  */
 void setTitle(String newTitle)
 {
   title = newTitle;
 }


 /**
  * Get the title of the translated folder
  * 
  * @return
  */
 String getTitle()
 {
   return title;
 }
 
 /**
  * Set the typeName of the translated folder
  * 
  * @param newTitle
  */
 void setTypeName(String newTitle)
 {
   typeName = newTitle;
 }


 /**
  * Get the typeTitle of the translated folder
  * 
  * @return
  */
 String getTypeName()
 {
   return typeName;
 }


 void setCompositePositionY(int newCompositePositionY)
 {
   composite_position_y = newCompositePositionY;
 }


 int getCompositePositionY()
 {
   return composite_position_y;
 }


 void incrementCompositePositionY(int incrementedValue)
 {
   composite_position_y += incrementedValue;
 }

  /**
   * Create a composite
   * 
   * @param parent
   *          : parent composite
   * @return Composite
   */
  Composite createComposite(Composite parent, int style)
  {

    // Order matters: the arrow and folder icons set their widths before createTitleLabel computes
    // the title's position from them.
    desireComposite = new Composite(parent, style);
    desireComposite.setBounds(composite_position_x, composite_position_y, composite_width, composite_height);

    lblIcn    =   createLabelIcn(desireComposite, 256);
    lblFolder =   createFolderIcn(desireComposite, 256);
    lblTitle  =   createTitleLabel(desireComposite, 256);

    // While a search is active, draw the title with the matching part highlighted
    lblTitle.addListener(SWT.Paint, new Listener()
    {

      @Override
      public void handleEvent(Event event)
      {
        if (activation)
        {
          // Matching is case-insensitive and finds only the first occurrence, with endPos
          // inclusive as TextLayout.setStyle expects; e.g. title 'MyFolder' with search 'fold'
          // gives start 2 and end 5.
          String fullText = getTitle().toLowerCase();
          String searchText = searchString.toLowerCase();
          int startPos = fullText.indexOf(searchText);
          int endPos = startPos + searchText.length() - 1;

          // Emptying the label keeps its own text from drawing under the layout; updateTitleName
          // puts the text back after the search ends.
          lblTitle.setText("");
          lblTitle.getBounds().x = 80;

          // The layout draws the lowercased title at the event origin and is disposed after each
          // paint because it holds native resources.
          TextLayout textLayout = new TextLayout(parent.getDisplay());
          textLayout.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
          textLayout.setText(fullText);

          TextStyle textHighlightNormal = new TextStyle(ApplicationUX.FONT_DEFAULT_11_REGULAR, COLOR_TITLE_TEXT_MAIN_FOLDER_TREE, null);
          TextStyle textHighlightSelected = new TextStyle(ApplicationUX.FONT_DEFAULT_11_REGULAR, COLOR_TITLE_TEXT_MAIN_FOLDER_TREE_ACTIVATION, null);

          // A selected row's background is the same colour as the activation colour, so there the
          // match is drawn in the normal text colour to stay visible.
          if (itemSelected)
            textLayout.setStyle(textHighlightNormal, startPos, endPos);
          else
            textLayout.setStyle(textHighlightSelected, startPos, endPos);

          textLayout.draw(event.gc, event.x, event.y);
          textLayout.dispose();
        }
      }
    });

    // createTypeNameLabel reuses lblTitleTemp, so after this call that field refers to the
    // type-name label, which updateTypeName later changes.
    lblTypeName = createTypeNameLabel(desireComposite, 256);
    separator = createSeparator(desireComposite, 256);

    setCompositeBackgroundColor();

    return desireComposite;
  }

  /**
   * Create a separator label
   * 
   * @param parent
   *          : parent composite
   * @return
   */
  private Label createSeparator(Composite parent, int style)
  {
    Label separatorTemp = new Label(parent, style);
    // One pixel high at y 28, it fills the last pixel row of the 29-pixel-high row.
    separatorTemp.setBounds(0, 28, 290, 1);
    separatorTemp.setBackground(ApplicationUX.COLOR_RESOURCE_PREVIEW_LINE);
    return separatorTemp;
  }

  /**
   * Create a label
   * 
   * @param parent
   *          : parent composite
   * @return
   */
  private Label createTitleLabel(Composite parent, int style)
  {
    // The title gets what is left of the 290-pixel row after the margin, the icons, 36 and 10
    // pixels of padding, the 50-pixel type name and a 6-pixel gap; e.g. a folder row with margin
    // 10 gets 290 - (10+20+20+36+10+50+6) = 138 pixels, starting at x 10+20+20+6 = 56.
    txt_lebel_width = composite_width - (margin + icn_arrow_width + icn_list_folder_width + 36 + 10 + type_name_lebel_width + 6);
    lblTitleTemp = new Label(parent, style);
    lblTitleTemp.setData("title");
    lblTitleTemp.setBounds(margin + icn_arrow_width + icn_list_folder_width + 6, items_position_y, txt_lebel_width, txt_lebel_height);
    lblTitleTemp.setText(getTitle());
    lblTitleTemp.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
    lblTitleTemp.setForeground(COLOR_TITLE_TEXT_MAIN_FOLDER_TREE);
    return lblTitleTemp;
  }

  /**
   * Create a label
   * 
   * @param parent
   *          : parent composite
   * @return
   */
  private Label createTypeNameLabel(Composite parent, int style)
  {
    lblTitleTemp = new Label(parent, style);
    lblTitleTemp.setData("type");
    // Fixed at x 217 and 50 wide, ending at 267 inside the 290-pixel row, whatever the margin is.
    lblTitleTemp.setBounds(type_name_position_x, items_position_y, type_name_lebel_width, txt_lebel_height);
    lblTitleTemp.setText(typeName);
    lblTitleTemp.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
    lblTitleTemp.setForeground(COLOR_TITLE_TYPE_TEXT_MAIN_FOLDER_TREE);
    return lblTitleTemp;
  }

  /**
   * this is used for update the translation
   * 
   * @param parent
   *          : parent composite
   */
  private void updateTypeNameLabel(Composite parent, int style)
  {
    lblTitleTemp.setText(typeName);
  }

  /**
   * Create a folder icon
   * 
   * @param parent
   *          : parent composite
   * @return
   */
  private Label createFolderIcn(Composite parent, int style)
  {
    // Returns null for non-folder rows and leaves icn_list_folder_width at 0, so the title moves
    // 20 pixels left.
    if (isFolder())
    {
      icn_list_folder_width = icn_list_folder_height;
      lblFolderIcnTemp = new Label(parent, style);
      lblFolderIcnTemp.setData("folder");
      lblFolderIcnTemp.setBounds(margin + icn_arrow_width, items_position_y, icn_list_folder_width, icn_list_folder_height);
      updateFolderIcn();
      return lblFolderIcnTemp;
    }
    else
    {
      return null;
    }
  }

  /**
   * this is for changing the list folder icn
   */
  private void updateFolderIcn()
  {
    // Chooses one of four images by selection state and the smart flag; it needs lblFolderIcnTemp,
    // which exists only on folder and smart rows.
    if (itemSelected)
    {
      if (isSmart())
      {
        lblFolderIcnTemp.setImage(Util.getPluginImage("icn_list_smartcomponent_press.png"));
      }
      else
      {
        lblFolderIcnTemp.setImage(Util.getPluginImage("icn_list_folder_press.png"));
      }
    }
    else
    {
      if (isSmart())
      {
        lblFolderIcnTemp.setImage(Util.getPluginImage("icn_list_smartcomponent_nor.png"));
      }
      else
      {
        lblFolderIcnTemp.setImage(Util.getPluginImage("icn_list_folder_nor.png"));
      }
    }
  }

  /**
   * Create a label icon arrow
   * 
   * @param parent
   *          : parent composite
   * @return
   */
  private Label createLabelIcn(Composite parent, int style)
  {

    // Non-folder rows get no arrow, and icn_arrow_width stays 0.
    if (isFolder())
    {
      icn_arrow_width = icn_arrow_height;
      lblIcnTemp = new Label(parent, style);
      lblIcnTemp.setData("arrow");
      lblIcnTemp.setBounds(margin, items_position_y, icn_arrow_width, icn_arrow_height);
      lblIcnTemp.addMouseListener(new MouseListener()
      {

        @Override
        public void mouseUp(MouseEvent e)
        {
        }

        @Override
        public void mouseDown(MouseEvent e)
        {
          // The controller runs on press, not release, and receives the row composite and the
          // event.
          ResourceMainFolderFactoryItemsController.arrowMouseClickAction(parent, e);
        }

        @Override
        public void mouseDoubleClick(MouseEvent e)
        {
        }
      });
      updateLabelIcn();
      return lblIcnTemp;
    }
    else
    {
      return null;
    }
  }

  /**
   * this is for changing the expand icn
   */
  public void updateLabelIcn()
  {
    // Selection picks the press variant, and icn_arrow_nor picks closed (true) or open (false),
    // giving four possible images.
    if (itemSelected)
    {
      if (icn_arrow_nor)
      {
        lblIcnTemp.setImage(Util.getPluginImage("icn_arrow_depth_close_press.png"));
      }
      else
      {
        lblIcnTemp.setImage(Util.getPluginImage("icn_arrow_depth_open_press.png"));
      }
    }
    else
    {
      if (icn_arrow_nor)
      {

        lblIcnTemp.setImage(Util.getPluginImage("icn_arrow_depth_close_nor.png"));
      }
      else
      {
        lblIcnTemp.setImage(Util.getPluginImage("icn_arrow_depth_open_nor.png"));
      }
    }
  }

  /**
   * Check if the current models is a Folder or not
   * 
   * @return
   */
  private boolean isFolder()
  {
    // Smart components count as folders here, so they also get an arrow and a folder slot.
    if ((modelType == ModelType.FOLDER) || (modelType == ModelType.SMART))
      return true;
    else
      return false;
  }

  /**
   * Check if the Model is a smart component
   * 
   * @return
   */
  private boolean isSmart()
  {
    if (modelType == ModelType.SMART)
      return true;
    else
      return false;
  }

  /**
   * Calls both update methods without the null checks used in setItemSelected, so it requires a
   * folder or smart row on which createComposite has already run.
   */
  public void toggleArrowIcn()
  {
    System.out.println("toggleArrowIcn");
    icn_arrow_nor = !icn_arrow_nor;
    updateLabelIcn();
    updateFolderIcn();
  }

  public void toggleArrowIcnDepth()
  {
    icn_arrow_depth = !icn_arrow_depth;
  }

  /**
   * Flips highlighting without changing searchString or asking for a repaint.
   */
  public void toggleActivation()
  {
    activation = !activation;
  }
  
  /**
   * Set the background color of the composite with regard to the selection state
   * of the items
   */
  public void setCompositeBackgroundColor()
  {
    // Needs desireComposite, so it works only after createComposite.
    if (itemSelected)
      desireComposite.setBackground(COLOR_TREE_ITEM_SELECTED);
    else
      desireComposite.setBackground(COLOR_TREE_ITEM_NORMAL);
  }
  
  public void setItemSelected()
  {
    System.out.println("setItemSelected");
    itemSelected = true;
    setCompositeBackgroundColor();
    // Rows that are not folders have no icon labels, and this check skips the icon refresh for
    // them.
    if ((lblIcnTemp != null) && (lblFolderIcnTemp != null))
    {
      updateLabelIcn();
      updateFolderIcn();
    }
  }

  public void setItemNotSelected()
  {
    System.out.println("setItemNotSelected");
    itemSelected = false;
    setCompositeBackgroundColor();
    if ((lblIcnTemp != null) && (lblFolderIcnTemp != null))
    {
      updateLabelIcn();
      updateFolderIcn();
    }
  }

  public void toggleExpandation()
  {
    itemExpanded = !itemExpanded;
  }

  /**
   * @param searchString
   */
  public void setActivate(String searchString)
  {
    // No repaint is requested here, so the highlight appears the next time the title label paints.
    activation = true;
    this.searchString = searchString;
  }

  public void setDeactivate()
  {
    activation = false;
    // The title text stays empty if the paint listener already cleared it; call updateTitleName to
    // show it again.
    lblTitle.setForeground(COLOR_TITLE_TEXT_MAIN_FOLDER_TREE);
  }

  /**
   * Refresh the type name label text
   */
  public void updateTypeName()
  {
    // lblTitleTemp refers to the type-name label once createComposite has run.
    lblTitleTemp.setText(typeName);
  }

  public void updateTitleName()
  {
    lblTitle.setText(title);
  }

  public void setSearchMargin(int marginSearch)
  {
    // Overwrites margin and puts the title at x = margin with no room for icons, keeping its y,
    // width and height.
    margin = marginSearch;
    lblTitle.setBounds(margin, lblTitle.getBounds().y, lblTitle.getBounds().width, lblTitle.getBounds().height);
  }

  public void setMarginAfterSearch()
  {
    // Uses the current margin, including one set by setSearchMargin, plus the icon widths; e.g.
    // margin 10 on a folder row puts the title back at x 56.
    lblTitle.setBounds(margin + icn_arrow_width + icn_list_folder_width + 6, lblTitle.getBounds().y, lblTitle.getBounds().width, lblTitle.getBounds().height);
  }
}
