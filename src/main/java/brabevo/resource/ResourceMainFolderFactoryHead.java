/*
 * Draws the header row above the main-folder list: a 193-pixel Name column and a 97-pixel Type
 * column, each with a sort-arrow label, over a one-pixel bottom line. Pressing a column first
 * clears the controller's item list and then asks ResourceCollector for a sort whose direction
 * comes from a static flag. Releasing it swaps the arrow image and flips that flag, so press and
 * release both read the same value. The flags are static, so a rebuilt header keeps the last
 * direction but starts with the neutral arrow image.
 */
package brabevo.resource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.utils.Util;

public class ResourceMainFolderFactoryHead extends Composite {

	public static final Color COLOR_BG_RESOURCE_PREVIEW_MAIN_FOLDER_HEAD_NAME_NORMAL = new Color(null, 75, 82, 85);
	public static final Color COLOR_BG_RESOURCE_PREVIEW_MAIN_FOLDER_HEAD_NAME_PRESS = new Color(null, 70, 75, 77);
	public static final Color COLOR_BG_RESOURCE_PREVIEW_MAIN_FOLDER_HEAD_TYPE = new Color(null, 65, 70, 73);
	public static final Color COLOR_TITLE_TEXT_RESOURCE_PREVIEW_MAIN_FOLDER_HEAD_NAME_TEXT = new Color(null, 185, 187,
			188);
	public static final Color COLOR_TITLE_TEXT_RESOURCE_PREVIEW_MAIN_FOLDER_HEAD_TYPE_TEXT = new Color(null, 171, 172,
			173);
	public static final Color COLOR_BG_RESOURCE_PREVIEW_MAIN_FOLDER_HEADTYPE = new Color(null, 65, 70, 73);
	Label lblOrder;
	Label lbltypeimage;
	Composite child1_Name_and_Button;
	Composite child2_Type;

	private static final String NameTitle = "Name";
	private static final String TypeTitle = "Type";

	private static final int MAIN_FOLDER_NAME_COMPOSITE_HEIGHT = 28;
	private static final int MAIN_FOLDER_NAME_COMPOSITE_WIDTH = 193;

	/**
	 * The name label spans x 20 to 159, and the arrow at 171 with width 20 ends at 191, inside the
	 * 193-wide column.
	 */
	private static final int MAIN_FOLDER_NAME_LABEL_X = 20;
	private static final int MAIN_FOLDER_NAME_LABEL_Y = 4;
	private static final int MAIN_FOLDER_NAME_LABEL_WIDTH = 139;
	private static final int MAIN_FOLDER_NAME_LABEL_HEIGHT = 20;

	private static final int MAIN_FOLDER_NAME_LABEL_IMAGE_X = 171;
	private static final int MAIN_FOLDER_NAME_LABEL_IMAGE_Y = 4;
	private static final int MAIN_FOLDER_NAME_LABEL_IMAGE_WIDTH = 20;
	private static final int MAIN_FOLDER_NAME_LABEL_IMAGE_HEIGHT = 20;

	/**
	 * The type column starts where the name column ends: 193 + 97 = 290, the full row width.
	 */
	private static final int MAIN_FOLDER_TYPE_COMPOSITE_X = 193;
	private static final int MAIN_FOLDER_TYPE_COMPOSITE_Y = 0;
	private static final int MAIN_FOLDER_TYPE_COMPOSITE_WIDTH = 97;
	private static final int MAIN_FOLDER_TYPE_COMPOSITE_HEIGHT = 28;

	private static final int MAIN_FOLDER_TYPE_LABEL_X = 20;
	private static final int MAIN_FOLDER_TYPE_LABEL_Y = 4;
	private static final int MAIN_FOLDER_TYPE_LABEL_WIDTH = 57;
	private static final int MAIN_FOLDER_TYPE_LABEL_HEIGHT = 20;

	/**
	 * 77 + 20 = 97, so the arrow ends exactly at the right edge of the type column.
	 */
	private static final int MAIN_FOLDER_TYPE_LABEL_IMAGE_X = 77;
	private static final int MAIN_FOLDER_TYPE_LABEL_IMAGE_Y = 4;
	private static final int MAIN_FOLDER_TYPE_LABEL_IMAGE_WIDTH = 20;
	private static final int MAIN_FOLDER_TYPE_LABEL_IMAGE_HEIGHT = 20;

	/**
	 * True means the next Name press sorts descending. It is flipped on mouse up and shared by
	 * every header instance.
	 */
	static boolean ascending = true;
	/**
	 * Same rule as ascending, for the Type column.
	 */
	static boolean typeOrder = true;

	@SuppressWarnings("static-access")
	public ResourceMainFolderFactoryHead(Composite parent, int style) {
		super(parent, style);

		
		// The visible row is built on parent, beside this composite rather than inside it.
		Composite formContainer = new Composite(parent, SWT.NONE);
		formContainer.setBounds(0,0,290, 29);
		
		
		Composite form = new Composite(formContainer, SWT.NONE);
		form.setBounds(0, 0, 290, 28);

		// child1_Name_and_Button
		child1_Name_and_Button = new Composite(form, SWT.NONE);
		child1_Name_and_Button.setBounds(0, 0, MAIN_FOLDER_NAME_COMPOSITE_WIDTH, MAIN_FOLDER_NAME_COMPOSITE_HEIGHT);
		child1_Name_and_Button.setBackground(COLOR_BG_RESOURCE_PREVIEW_MAIN_FOLDER_HEAD_NAME_NORMAL);

		// Main Label of Name
		final Label lblName = new Label(child1_Name_and_Button, SWT.NONE);
		lblName.setText(NameTitle);
		lblName.setBounds(MAIN_FOLDER_NAME_LABEL_X, MAIN_FOLDER_NAME_LABEL_Y, MAIN_FOLDER_NAME_LABEL_WIDTH,
				MAIN_FOLDER_NAME_LABEL_HEIGHT);
		lblName.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblName.setForeground(COLOR_TITLE_TEXT_RESOURCE_PREVIEW_MAIN_FOLDER_HEAD_NAME_TEXT);

		// Image with Label Button
		lblOrder = new Label(child1_Name_and_Button, SWT.NONE);
		lblOrder.setImage(Util.getPluginImage("btn_arow_trans.9.png"));
		lblOrder.setBounds(MAIN_FOLDER_NAME_LABEL_IMAGE_X, MAIN_FOLDER_NAME_LABEL_IMAGE_Y,
				MAIN_FOLDER_NAME_LABEL_IMAGE_WIDTH, MAIN_FOLDER_NAME_LABEL_IMAGE_HEIGHT);
		

		// child2_Type Layout
		child2_Type = new Composite(form, SWT.NONE);
		child2_Type.setBounds(MAIN_FOLDER_TYPE_COMPOSITE_X, MAIN_FOLDER_TYPE_COMPOSITE_Y,
				MAIN_FOLDER_TYPE_COMPOSITE_WIDTH, MAIN_FOLDER_TYPE_COMPOSITE_HEIGHT);
		child2_Type.setBackground(COLOR_BG_RESOURCE_PREVIEW_MAIN_FOLDER_HEADTYPE);

		// Main Label of Type
		final Label lblType = new Label(child2_Type, SWT.NONE);
		lblType.setBounds(MAIN_FOLDER_TYPE_LABEL_X, MAIN_FOLDER_TYPE_LABEL_Y, MAIN_FOLDER_TYPE_LABEL_WIDTH,
				MAIN_FOLDER_TYPE_LABEL_HEIGHT);
		lblType.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblType.setForeground(COLOR_TITLE_TEXT_RESOURCE_PREVIEW_MAIN_FOLDER_HEAD_TYPE_TEXT);
		lblType.setText(TypeTitle);


		lbltypeimage = new Label(child2_Type, SWT.NONE);
		lbltypeimage.setImage(Util.getPluginImage("btn_arow_trans.9.png"));
		lbltypeimage.setBounds(MAIN_FOLDER_TYPE_LABEL_IMAGE_X, MAIN_FOLDER_TYPE_LABEL_IMAGE_Y,
				MAIN_FOLDER_TYPE_LABEL_IMAGE_WIDTH, MAIN_FOLDER_TYPE_LABEL_IMAGE_HEIGHT);

		// Line of Head Heaader BottomSide
		final Label lblLineBottom = new Label(formContainer, SWT.NONE);
		// Placed at y 28, under the 28-high form, and as wide as the container (290).
		lblLineBottom.setBounds(0, 28, formContainer.getBounds().width, 1);
		lblLineBottom.setBackground(ApplicationUX.COLOR_RESOURCE_PREVIEW_LINE);

		MouseListener mouseActionOutlineForName = new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

				// The list is cleared before sorting. The direction is chosen from the current
				// flag, which mouseUp flips afterwards.
				ResourceMainFolderFactoryItemsController.clearBeforeSorting();
				if (ascending) {
					ResourceCollector.sortResourcesDescending();
				} else {
					ResourceCollector.sortResourcesAscending();
				}

			}

			@Override
			public void mouseUp(MouseEvent e) {

				// button image Change
				if (ascending) {
					lblOrder.setImage(Util.getPluginImage("btn_arrow_sort_down.png"));
				} else {
					lblOrder.setImage(Util.getPluginImage("btn_arrow_sort_up.png"));
				}

				// Flipped only here, after mouseDown has already used the old value for the same
				// click.
				ascending = !ascending;
				System.out.println("NameOrder (ascending): " + ascending);

			}

		};
		// The handler is attached through ResourceMainFolderFactoryMouseListener to the whole Name
		// column composite.
		ResourceMainFolderFactoryMouseListener.addMouseListener(child1_Name_and_Button, mouseActionOutlineForName);

		MouseListener mouseActionOutlineForType = new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

				ResourceMainFolderFactoryItemsController.clearBeforeSorting();
				// Mirrors the Name column: true sorts by type descending on press, and the flag is
				// flipped on release.
				if (typeOrder) {
					ResourceCollector.sortResourcesByTypeDescending();

				} else {
					ResourceCollector.sortResourcesByTypeAscending();

				}
			}

			@Override
			public void mouseUp(MouseEvent e) {

				if (typeOrder) {
					lbltypeimage.setImage(Util.getPluginImage("btn_arrow_sort_down.png"));
				} else {
					lbltypeimage.setImage(Util.getPluginImage("btn_arrow_sort_up.png"));
				}

				// Flipped after the image is set, so the next Type press sorts the other way.
				typeOrder = !typeOrder;
				System.out.println("TypeOrder: " + typeOrder);

			}
		};
		ResourceMainFolderFactoryMouseListener.addMouseListener(child2_Type, mouseActionOutlineForType);

	}

}
