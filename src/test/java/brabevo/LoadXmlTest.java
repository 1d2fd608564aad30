/*
 * Builds watch-face models in memory, writes them with SaveXml into a temporary folder, reads them
 * back with LoadXml and compares the two. The main test covers one model of each kind, plus a
 * group with an action. The other tests cover an index that has a condition, a button's drawn and
 * selectable area, and a missing file. Every image a model names is first written to disk as a
 * blank PNG, since the models are built from files in that folder. Groups are kept out of the
 * per-part comparison and are reached through a member's group field instead.
 */
package brabevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.action.ActionConfigure;
import brabevo.composites.conditionalline.frames.Condition;
import brabevo.gef.ComponentData;
import brabevo.gef.ComponentDataNormal;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelBackground;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDigitalclock;
import brabevo.gef.models.ModelDraw;
import brabevo.gef.models.ModelGroup;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.models.ModelText;

public class LoadXmlTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes an all-black 24-bit PNG of the given size; only the file's presence and its
	 * dimensions matter to the models.
	 */
	static void png(String path, int width, int height) {
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		loader.save(path, SWT.IMAGE_PNG);
	}

	/**
	 * Drops ModelGroup entries and keeps list order, so saved and loaded parts can be paired by
	 * index.
	 */
	static List<ModelComponent> parts(ComponentData data) {
		List<ModelComponent> list = new ArrayList<ModelComponent>();
		for(ModelComponent obj : data.getList()) {
			if(!(obj instanceof ModelGroup)) list.add(obj);
		}
		return list;
	}

	/**
	 * Renders a condition as its source followed by start-end pairs, for example "BATTERY 0-19
	 * 31-100" for a battery condition with items 0 to 19 and 31 to 100.
	 */
	static String items(Condition condition) {
		String result = condition.getSource().toString();
		for(int i = 0; i < condition.items.size(); i++) {
			result += " " + condition.items.get(i).getStart() + "-" + condition.items.get(i).getEnd();
		}
		return result;
	}

	@Test
	public void readsBackWhatSaveXmlWrote() throws Exception {
		String dir = folder.getRoot().getAbsolutePath() + File.separator;
		// All six images share one size of 20 by 40, which matches the rectangles given to the
		// image, hands and animation models.
		for(String name : new String[] { "a.png", "hand.png", "bg.png", "tick.png", "f0.png", "f1.png" }) {
			png(dir + name, 20, 40);
		}
		ComponentDataNormal data = new ComponentDataNormal();

		ModelImage image = new ModelImage(dir, "a.png", new Rectangle(10, 20, 20, 40));
		image.setModelID();
		image.setRotate(25, 30);
		image.setAngle(45.0);
		image.alpha = 128;
		data.addWithoutNotify(image);

		ModelHands hands = new ModelHands(dir, "hand.png", new Rectangle(170, 140, 20, 40));
		hands.setModelID();
		hands.setSource("second");
		hands.rotate.tension = 40;
		hands.rotate.tensionFrame = 3;
		hands.rotate.tensionAngle = 2.0;
		data.addWithoutNotify(hands);

		ModelBackground background = new ModelBackground(dir, "bg.png");
		background.setModelID();
		data.addWithoutNotify(background);

		ModelIndex index = new ModelIndex(dir, "tick.png");
		index.setModelID();
		index.setNumber(12);
		index.updateImage();
		data.addWithoutNotify(index);

		ModelDigitalclock clock = new ModelDigitalclock();
		clock.setModelID();
		clock.setIcuSkeleton("HH:mm");
		data.addWithoutNotify(clock);

		// shown from 13:30:20 plus 7 units until 16:40
		ModelText text = new ModelText(new Rectangle(50, 60, 110, 70));
		text.setModelID();
		text.str = "Hello";
		text.condition.deleteAll();
		text.condition.addItem(729307, 900000);
		data.addWithoutNotify(text);

		ModelAnimation animation = new ModelAnimation();
		animation.setModelID();
		for(int i = 0; i < 2; i++) {
			ModelImage frame = new ModelImage(dir, "f" + i + ".png");
			frame.condition.deleteAll();
			frame.condition.addItem(i, i + 1);
			animation.getImageList().add(frame);
			frame.setParent(animation);
		}
		animation.setRect(new Rectangle(0, 0, 20, 40));
		data.addWithoutNotify(animation);

		ModelDraw draw = new ModelDraw(new Rectangle(0, 0, 360, 360));
		draw.setDraw("arc", 180, 180, 0.0, 360.0, 0, "100", 150, 10);
		draw.setSource("battery.percent");
		draw.setDash(2.0, 1.0);
		draw.setColor(new Color(null, 255, 0, 0));
		draw.setAlpha(200);
		draw.condition.setSource(Condition.ConditionSource.BATTERY);
		draw.condition.deleteAll();
		draw.condition.addItem(0, 19);
		draw.condition.addItem(31, 100);
		data.addWithoutNotify(draw);

		ModelGroup group = new ModelGroup("withAction", new Rectangle(10, 20, 100, 50));
		group.groups = data.defaultGroups;
		group.setActionLaunch("tap", "battery");
		data.addWithoutNotify(group);
		ModelText button = new ModelText();
		button.setModelID();
		button.str = "Tap";
		button.group = group;
		data.addWithoutNotify(button);

		// saved twice, as a user saves more than once before reopening
		new SaveXml(data, null, dir, "watchface.xml");
		new SaveXml(data, null, dir, "watchface.xml");
		ComponentDataNormal loaded = new ComponentDataNormal();
		new LoadXml(loaded, dir, "watchface.xml");

		// The comparisons below rely on the loader keeping save order, with the image at index 0
		// through to the button at index 8.
		List<ModelComponent> saved = parts(data);
		List<ModelComponent> read = parts(loaded);
		assertEquals(saved.size(), read.size());
		for(int i = 0; i < saved.size(); i++) {
			assertEquals(saved.get(i).getClass(), read.get(i).getClass());
			assertEquals(saved.get(i).Model_ID, read.get(i).Model_ID);
			assertEquals(saved.get(i).rect, read.get(i).rect);
		}

		ModelImage readImage = (ModelImage) read.get(0);
		assertEquals("a.png", readImage.name);
		assertEquals(45.0, readImage.angle, 0.0);
		assertEquals(image.rotate.getPivot(), readImage.rotate.getPivot());
		assertEquals(128, readImage.alpha);

		ModelHands readHands = (ModelHands) read.get(1);
		assertEquals("second", readHands.getSource());
		assertEquals(hands.rotate.getPivot(), readHands.rotate.getPivot());
		// The test never sets endAngle or endValue, so these values come from the save and load
		// path rather than from the test's own settings.
		assertEquals(720.0, readHands.rotate.endAngle, 0.0);
		assertEquals("24", readHands.rotate.endValue);
		assertEquals(40, readHands.rotate.tension);
		assertEquals(3, readHands.rotate.tensionFrame);

		assertEquals("bg.png", ((ModelBackground) read.get(2)).name);

		ModelIndex readIndex = (ModelIndex) read.get(3);
		assertEquals("tick.png", readIndex.name);
		assertEquals(12, readIndex.getNumber());
		assertEquals(360, readIndex.getRange());
		assertEquals(index.originalRect, readIndex.originalRect);
		// The index image is generated from the tick file and the number 12, so equal pixel bytes
		// show that the loaded index rebuilt the same image.
		assertArrayEquals(index.image.getImageData().data, readIndex.image.getImageData().data);

		assertEquals("HH:mm", ((ModelDigitalclock) read.get(4)).icu.str);

		ModelText readText = (ModelText) read.get(5);
		assertEquals("Hello", readText.str);
		assertEquals("TIMELINE 729307-900000", items(readText.condition));

		ModelAnimation readAnimation = (ModelAnimation) read.get(6);
		assertEquals(2, readAnimation.getImageList().size());
		// Frame 1 is checked by name, which shows that the frames were read back in their saved
		// order.
		assertEquals("f1.png", readAnimation.getCurruntImage(1).name);

		ModelDraw readDraw = (ModelDraw) read.get(7);
		assertEquals("arc", readDraw.draw.path);
		assertEquals(150, readDraw.draw.radius);
		assertEquals("battery.percent", readDraw.draw.source);
		assertEquals(1.0, readDraw.draw.dash2, 0.0);
		assertEquals(new RGB(255, 0, 0), readDraw.color.getRGB());
		assertEquals(200, readDraw.alpha);
		assertEquals("BATTERY 0-19 31-100", items(readDraw.condition));

		// The group is not among the parts, so it is reached through the button at index 8, which
		// was saved as its member.
		ModelGroup readGroup = read.get(8).group;
		assertEquals("withAction", readGroup.name);
		assertEquals(group.rect, readGroup.rect);
		assertEquals("tap", readGroup.action.onEvent);
		assertEquals("launch", readGroup.action.type);
		assertEquals("battery", readGroup.action.launchPreset);
		// The group's groups must be the loaded data's defaultGroups, not a separate copy of the
		// saved data's list.
		assertEquals(loaded.defaultGroups, readGroup.groups);
	}

	@Test
	public void indexShownByConditionIsReadBackAsAnIndex() throws Exception {
		String dir = folder.getRoot().getAbsolutePath() + File.separator;
		png(dir + "tick.png", 20, 40);
		ComponentDataNormal data = new ComponentDataNormal();
		ModelIndex index = new ModelIndex(dir, "tick.png");
		index.setModelID();
		index.setNumber(12);
		index.updateImage();
		index.condition.setSource(Condition.ConditionSource.BATTERY);
		index.condition.deleteAll();
		index.condition.addItem(0, 50);
		data.addWithoutNotify(index);

		new SaveXml(data, null, dir, "watchface.xml");
		ComponentDataNormal loaded = new ComponentDataNormal();
		new LoadXml(loaded, dir, "watchface.xml");

		// A condition on an index must not change the type it is read back as, and must not lose
		// its number.
		ModelIndex read = (ModelIndex) parts(loaded).get(0);
		assertEquals(12, read.getNumber());
		assertEquals("BATTERY 0-50", items(read.condition));
	}

	@Test
	public void buttonIsSelectedAndTappedWhereItIsDrawn() throws Exception {
		String dir = folder.getRoot().getAbsolutePath() + File.separator;
		png(dir + "water.png", 80, 80);
		ComponentDataNormal data = new ComponentDataNormal();
		ModelImage button = new ModelImage(dir, "water.png", new Rectangle(140, 240, 80, 80));
		button.setModelID();
		ActionConfigure actionConf = new ActionConfigure(button);
		button.setActionConfig(actionConf);
		// State index 1 of ActionConfigure.StrActionState together with an app id makes this image
		// a button that launches that app.
		actionConf.setActionState(ActionConfigure.StrActionState[1]);
		actionConf.setSelectAppId("water");
		button.setButton(true);
		data.addWithoutNotify(button);

		new SaveXml(data, null, dir, "watchface.xml");
		ComponentDataNormal loaded = new ComponentDataNormal();
		new LoadXml(loaded, dir, "watchface.xml");

		ModelImage read = (ModelImage) parts(loaded).get(0);
		// rectPreview is relative to the group, so adding the group's location gives the position
		// where the button is drawn on the canvas.
		Rectangle drawn = read.rectPreview.getTranslated(read.group.rect.getLocation());
		assertEquals(button.rect, drawn);
		// The rotated selection polygon must contain the drawn centre, so a click on the drawn
		// button both selects it and taps it.
		assertTrue(read.getRotate().getSelectHandle().rotatedPolygon.containsPoint(drawn.getCenter()));
	}

	@Test
	public void missingFileLoadsNothing() {
		ComponentDataNormal loaded = new ComponentDataNormal();
		// No file is written to the folder first; the load must finish without throwing and leave
		// the list empty.
		new LoadXml(loaded, folder.getRoot().getAbsolutePath() + File.separator, "watchface.xml");
		assertTrue(loaded.getList().isEmpty());
	}
}
