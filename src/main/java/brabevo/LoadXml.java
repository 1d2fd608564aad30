package brabevo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import brabevo.action.ActionConfigure;
import brabevo.composites.bitmapfont.FontBitmapImageData;
import brabevo.composites.conditionalline.frames.Condition;
import brabevo.composites.properites.CompositeRotateMovement;
import brabevo.gef.ComponentData;
import brabevo.gef.ComponentDataAmbient;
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
import brabevo.utils.Util;

/**
 * Reads a watchface XML document written by SaveXml back into models. All work happens in the
 * constructor. Groups and parts are appended to the given data in document order; ambient groups
 * go into a new ambient data set.
 */
public class LoadXml {
	String dir;
	Element rootElement;

	/**
	 * Loads dir + fileName, so dir must end with a separator; image names are relative to dir. A
	 * missing file loads nothing.
	 */
	public LoadXml(ComponentDataNormal data, String dir, String fileName) {
		System.out.println("Load from : " + dir + fileName);
		this.dir = dir;
		File file = new File(dir + fileName);
		if(!file.isFile()) return;

		Document doc = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			doc = docBuilder.parse(file);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
			return;
		}
		rootElement = doc.getDocumentElement();

		for(Element groupsElmt : children(rootElement, "groups")) {
			if(groupsElmt.getAttribute("type").equals("ambient")) {
				// Ambient groups restore the always-on data set that SaveXml wrote them from.
				if(children(groupsElmt, "group").isEmpty()) continue;
				ComponentDataAmbient ambient = new ComponentDataAmbient();
				readGroups(groupsElmt, ambient);
				View.ambientComponents = ambient;
				View.setAmbientComponents(ambient);
			} else {
				readGroups(groupsElmt, data);
			}
		}

		View.graphicalViewer.getRootEditPart().addNotify();
		data.getListener().firePropertyChange(ComponentData.UPDATE_LAYER, null, null);
		data.getListener().firePropertyChange(ComponentData.UPDATE_PREVIEW, null, null);
	}

	void readGroups(Element groupsElmt, ComponentData target) {
		for(Element groupElmt : children(groupsElmt, "group")) {
			String name = groupElmt.hasAttribute("name") ? groupElmt.getAttribute("name")
					: ComponentData.DEFAULT_GROUP_NAME + String.valueOf(Math.random());
			ModelGroup group = new ModelGroup(name, groupElmt.hasAttribute("x") ? rect(groupElmt) : null);
			group.groups = target.defaultGroups;
			if(groupElmt.hasAttribute("role")) group.role = groupElmt.getAttribute("role");
			// The group goes in first, so addWithoutNotify finds it by name for its parts.
			target.addWithoutNotify(group);

			List<ModelComponent> parts = new ArrayList<ModelComponent>();
			for(Element elmt : children(groupElmt, null)) {
				ModelComponent obj = null;
				if(elmt.getNodeName().equals("part")) {
					obj = readPart(elmt);
				} else if(elmt.getNodeName().equals("condition")) {
					obj = readCondition(elmt);
				}
				if(obj == null) continue;
				obj.group = group;
				target.addWithoutNotify(obj);
				parts.add(obj);
			}

			for(Element action : children(groupElmt, "action")) {
				if(!action.getAttribute("type").equals("launch")) continue;
				Element launch = children(action, "launch").get(0);
				// A group reshaped around a single image at 0,0 is how SaveXml writes an open-app
				// button; any other launch action belongs to the group.
				if(parts.size() == 1 && parts.get(0) instanceof ModelImage && !(parts.get(0) instanceof ModelAnimation)
						&& parts.get(0).rect.x == 0 && parts.get(0).rect.y == 0) {
					ActionConfigure actionConf = new ActionConfigure(parts.get(0));
					parts.get(0).setActionConfig(actionConf);
					actionConf.setActionState(ActionConfigure.StrActionState[1]);
					actionConf.setSelectAppId(launch.hasAttribute("preset") ? launch.getAttribute("preset") : launch.getAttribute("app_id"));
					parts.get(0).setButton(true);
				} else {
					group.setActionLaunch(action.getAttribute("on_event"), launch.getAttribute("preset"));
				}
			}

			// SaveXml moves a button's group to the button's place and the button to 0,0 in it.
			// The editor selects and taps a part at its own rect, so the button goes back to its
			// place on the face and its group to the origin, as the editor makes groups.
			if(parts.size() == 1 && parts.get(0).isButton() && group.rect != null) {
				parts.get(0).setRect(parts.get(0).rect.getTranslated(group.rect.getLocation()));
				group.rect = new Rectangle(0, 0, 360, 360);
			}
		}
	}

	/**
	 * Each compare that holds a copy of the part is one ON range from the previous boundary to its
	 * own; a compare without a part is a gap.
	 */
	ModelComponent readCondition(Element conditionElmt) {
		String source = conditionElmt.getAttribute("source");
		Condition.ConditionSource conditionSource = Condition.ConditionSource.TIMELINE;
		if(source.equals("battery.percent")) conditionSource = Condition.ConditionSource.BATTERY;
		else if(source.equals("pedometer.stepPercent")) conditionSource = Condition.ConditionSource.WORKOUT;

		List<int[]> items = new ArrayList<int[]>();
		Element partElmt = null;
		int prevValue = 0;
		for(Element compareElmt : children(conditionElmt, "compare")) {
			int value = compareValue(compareElmt, conditionSource);
			NodeList partList = compareElmt.getElementsByTagName("part");
			if(partList.getLength() > 0) {
				if(partElmt == null) partElmt = (Element) partList.item(0);
				items.add(new int[] { prevValue, value });
			}
			prevValue = value;
		}
		if(partElmt == null) return null;

		ModelComponent obj = readPart(partElmt);
		if(obj == null) return null;
		obj.condition.setSource(conditionSource);
		obj.condition.deleteAll();
		for(int[] item : items) {
			obj.condition.addItem(item[0], item[1]);
		}
		return obj;
	}

	// timeline units: 15 per second, 900 per minute, 54000 per hour
	int compareValue(Element compareElmt, Condition.ConditionSource conditionSource) {
		String value = compareElmt.hasAttribute("lt") ? compareElmt.getAttribute("lt") : compareElmt.getAttribute("le");
		if(conditionSource != Condition.ConditionSource.TIMELINE) return Integer.parseInt(value);

		// "13.50" is hour 13 and 50 hundredths of an hour; SaveXml wrote the hundredths as
		// minutes*5/3 truncated, so the minute is that times 3/5 rounded up: 30.
		String[] tokens = value.split("\\.");
		int result = Integer.parseInt(tokens[0]) * 54000 + (Integer.parseInt(tokens[1]) * 3 + 4) / 5 * 900;
		NodeList inner = compareElmt.getElementsByTagName("compare");
		if(inner.getLength() > 0) {
			// "20.466" is second 20 and 466 ms, 7 units of 66.67 ms.
			tokens = ((Element) inner.item(0)).getAttribute("lt").split("\\.");
			result += Integer.parseInt(tokens[0]) * 15 + (int) Math.round(Integer.parseInt(tokens[1]) * 15 / 1000.0);
		}
		return result;
	}

	ModelComponent readPart(Element partElmt) {
		String id = null;
		Element typeElmt = null;
		for(Element metadata : children(partElmt, "metadata")) {
			if(metadata.hasAttribute("id")) id = metadata.getAttribute("id");
			if(metadata.hasAttribute("type")) typeElmt = metadata;
		}
		String type = typeElmt == null ? "" : typeElmt.getAttribute("type");

		ModelComponent obj;
		if(partElmt.getAttribute("type").equals("image")) {
			obj = readImage(partElmt, type, typeElmt);
		} else if(partElmt.getAttribute("type").equals("text")) {
			obj = readText(partElmt, type);
		} else if(partElmt.getAttribute("type").equals("draw")) {
			obj = readDraw(partElmt);
		} else {
			System.out.println("LoadXml : Not supported type " + partElmt.getAttribute("type"));
			return null;
		}

		if(id != null) {
			obj.setModelID(id);
		} else if(obj instanceof ModelImage) {
			((ModelImage) obj).setModelID();
		} else if(obj instanceof ModelText) {
			((ModelText) obj).setModelID();
		}
		return obj;
	}

	ModelImage readImage(Element partElmt, String type, Element typeElmt) {
		Rectangle rect = rect(partElmt);
		Element imageSetElmt = child(partElmt, "image-set");
		Element rotation = child(partElmt, "rotation");
		ModelImage image;

		if(type.equals("index")) {
			// The metadata keeps the source image and its rect; the merged image is rebuilt.
			ModelIndex index = new ModelIndex(dir, typeElmt.getAttribute("image"), rect(typeElmt));
			if(rotation != null) {
				index.setRotate(rect.x + Integer.parseInt(rotation.getAttribute("center_x")),
						rect.y + Integer.parseInt(rotation.getAttribute("center_y")));
			}
			index.setNumber(Integer.parseInt(typeElmt.getAttribute("number")));
			index.setRange(Integer.parseInt(typeElmt.getAttribute("range")));
			index.updateImage();
			readColors(partElmt, index);
			if(rotation != null) index.setAngle(Double.parseDouble(rotation.getAttribute("angle")));
			readButton(partElmt, imageSetElmt, index);
			return index;
		}

		if(imageSetElmt != null && imageSetElmt.hasAttribute("delay")) {
			// Frame i shows for the single timeline unit i, as ImportAnimationHandler sets it.
			ModelAnimation animation = new ModelAnimation();
			List<Element> frames = children(imageSetElmt, "image");
			for(int i = 0; i < frames.size(); i++) {
				ModelImage frame = new ModelImage(dir, frames.get(i).getTextContent());
				frame.condition.deleteAll();
				frame.condition.addItem(i, i + 1);
				animation.getImageList().add(frame);
				frame.setParent(animation);
			}
			animation.setRect(rect);
			if(!frames.isEmpty()) animation.setImage(animation.getImageList().get(0).image);
			image = animation;
		} else {
			// A change-image button holds its own image first in its image-set.
			String name = imageSetElmt != null ? children(imageSetElmt, "image").get(0).getTextContent()
					: child(partElmt, "image").getTextContent();
			if(type.equals("hands")) {
				image = new ModelHands(dir, name, rect);
			} else if(type.equals("background")) {
				image = new ModelBackground(dir, name, rect);
			} else {
				image = new ModelImage(dir, name, rect);
			}
		}
		readColors(partElmt, image);

		if(rotation != null) {
			readRotation(rotation, image, rect);
			if(rotation.hasAttribute("source") && rotation.hasAttribute("tick_frame")) {
				// tick_angle grows with tension as CompositeRotateMovement.tensionHandler sets it.
				image.rotate.tensionEnabled = true;
				image.rotate.tensionFrame = Integer.parseInt(rotation.getAttribute("tick_frame")) / 2;
				image.rotate.tensionAngle = Double.parseDouble(rotation.getAttribute("tick_angle"));
				image.rotate.tension = (int) Math.round(Math.abs(image.rotate.tensionAngle) * 100
						/ (CompositeRotateMovement.TENSION_MAX_ANGLE - CompositeRotateMovement.TENSION_MIN_ANGLE));
			}
		}

		readButton(partElmt, imageSetElmt, image);
		return image;
	}

	/**
	 * A part with an id and an image-set is a change-image button. The image-set starts with the
	 * button's own image; each later entry is a slot, and the own file name marks an empty one.
	 */
	void readButton(Element partElmt, Element imageSetElmt, ModelImage image) {
		if(!partElmt.hasAttribute("id") || imageSetElmt == null) return;
		ActionConfigure actionConf = new ActionConfigure(image);
		image.setActionConfig(actionConf);
		actionConf.setActionState(ActionConfigure.StrActionState[3]);
		List<Element> slots = children(imageSetElmt, "image");
		String own = slots.get(0).getTextContent();
		for(int j = 1; j < slots.size(); j++) {
			String name = slots.get(j).getTextContent();
			if(name.equals(own.substring(own.lastIndexOf('/') + 1))) continue;
			String path = dir + name.replace("/", File.separator);
			actionConf.setChangeImage(Util.getImage(path), j - 1, path);
		}
		image.setButton(true);
	}

	void readColors(Element partElmt, ModelImage image) {
		for(Element color : children(partElmt, "color")) {
			if(color.hasAttribute("r")) image.applyFilter(color(color));
			if(color.hasAttribute("a")) image.alpha = Integer.parseInt(color.getAttribute("a"));
			if(color.hasAttribute("code")) image.colorCode = color.getAttribute("code");
		}
	}

	ModelText readText(Element partElmt, String type) {
		ModelText txt = type.equals("digitalclock") ? new ModelDigitalclock(rect(partElmt)) : new ModelText(rect(partElmt));

		Element font = child(partElmt, "font");
		Element style = child(partElmt, "style");
		if(font != null && font.hasAttribute("filename")) {
			txt.setFont(font.getAttribute("filename"), fontSize(font, txt));
		} else if(style != null) {
			if(style.hasAttribute("typeface")) txt.setFont(style.getAttribute("typeface"), fontSize(style, txt));
			if(style.hasAttribute("code")) txt.styleCode = style.getAttribute("code");
		}

		// style bits: 1 bold, 2 italic, 4 underline, 8 strike-through
		int fontStyle = 0;
		if(font != null && font.getAttribute("weight").equals("bold")) fontStyle |= 1;
		if(font != null && font.getAttribute("slant").equals("italic")) fontStyle |= 2;
		if(partElmt.getElementsByTagName("underline").getLength() > 0) fontStyle |= 4;
		if(partElmt.getElementsByTagName("strike-through").getLength() > 0) fontStyle |= ModelText.STRIKEOUT;
		if(fontStyle != 0) txt.setFontStyle(fontStyle);

		for(Element color : children(partElmt, "color")) {
			if(color.hasAttribute("r")) txt.setColor(color(color));
			if(color.hasAttribute("a")) txt.alpha = Integer.parseInt(color.getAttribute("a"));
			if(color.hasAttribute("code")) txt.colorCode = color.getAttribute("code");
		}

		for(Element textElmt : children(partElmt, "text")) {
			if(textElmt.hasAttribute("align")) txt.align = textElmt.getAttribute("align");
			NodeList icuList = textElmt.getElementsByTagName("icu-skeleton");
			Element format = child(textElmt, "format");
			if(icuList.getLength() > 0) {
				Element icuElmt = (Element) icuList.item(0);
				txt.setIcuSkeleton(icuElmt.getTextContent());
				if(icuElmt.hasAttribute("best_pattern")) txt.icu.bestPattern = icuElmt.getAttribute("best_pattern");
				if(icuElmt.hasAttribute("source")) txt.icu.source = icuElmt.getAttribute("source");
				if(icuElmt.hasAttribute("locale")) txt.locale = locale(icuElmt.getAttribute("locale"));
				Element bitmapFont = child(textElmt, "font");
				if(bitmapFont != null) {
					txt.isBitmpFont = true;
					txt.bitmapName = bitmapFont.getAttribute("family");
					txt.setFontBitmapImageData(readBitmapFont(txt.bitmapName));
				}
			} else if(format != null) {
				// The text nodes before and after the format element are its front and back.
				String front = null;
				String back = null;
				for(Node node = format.getPreviousSibling(); node != null; node = node.getPreviousSibling()) {
					if(node.getNodeType() == Node.TEXT_NODE) front = node.getTextContent();
				}
				for(Node node = format.getNextSibling(); node != null; node = node.getNextSibling()) {
					if(node.getNodeType() == Node.TEXT_NODE) back = node.getTextContent();
				}
				txt.setFormat(front, format.getAttribute("source"), back);
			} else {
				txt.str = textElmt.getTextContent();
				if(textElmt.hasAttribute("locale")) txt.locale = locale(textElmt.getAttribute("locale"));
			}
		}

		Element formattedText = child(partElmt, "formatted-text");
		if(formattedText != null) {
			Element format = child(formattedText, "format");
			txt.setFormattedText(format.getAttribute("format"), format.getAttribute("source"));
			if(format.hasAttribute("width")) txt.formattedText.width = Integer.parseInt(format.getAttribute("width"));
			if(format.hasAttribute("fill")) txt.formattedText.fill = format.getAttribute("fill");
			if(format.hasAttribute("precision")) txt.formattedText.precision = format.getAttribute("precision");
		}

		Element rotation = child(partElmt, "rotation");
		if(rotation != null) {
			readRotation(rotation, txt, txt.rect);
		}
		return txt;
	}

	/**
	 * The rotation of an image or a text part: its pivot is kept relative to the part's rect, and
	 * it turns either over a source's range or by a fixed angle.
	 */
	void readRotation(Element rotation, ModelComponent obj, Rectangle rect) {
		int pivotX = rect.x + Integer.parseInt(rotation.getAttribute("center_x"));
		int pivotY = rect.y + Integer.parseInt(rotation.getAttribute("center_y"));
		if(rotation.hasAttribute("source")) {
			obj.setRotate(pivotX, pivotY, Double.parseDouble(rotation.getAttribute("start_angle")),
					Double.parseDouble(rotation.getAttribute("end_angle")),
					rotation.getAttribute("start_value"), rotation.getAttribute("end_value"));
			obj.setSource(rotation.getAttribute("source"));
		} else {
			obj.setRotate(pivotX, pivotY);
			obj.setAngle(Double.parseDouble(rotation.getAttribute("angle")));
		}
	}

	int fontSize(Element elmt, ModelText txt) {
		return Integer.parseInt(elmt.hasAttribute("size") ? elmt.getAttribute("size") : txt.fontSizeInPixel);
	}

	/**
	 * Characters are read from the font's folder under res/fonts, where CompositeFontImageControl
	 * copies them. Digits fill row 0, the other names row 3.
	 */
	FontBitmapImageData readBitmapFont(String name) {
		FontBitmapImageData data = new FontBitmapImageData();
		for(Element fonts : children(rootElement, "bitmap-fonts")) {
			for(Element font : children(fonts, "bitmap-font")) {
				if(!font.getAttribute("name").equals(name)) continue;
				for(Element character : children(font, "character")) {
					String path = dir + "fonts" + File.separator + name + File.separator + character.getAttribute("filepath");
					String charName = character.getAttribute("name");
					if(charName.length() == 1 && Character.isDigit(charName.charAt(0))) {
						data.insertBitmap(0, charName.charAt(0) - '0', path, Util.getImage(path));
					} else {
						data.insertBitmap(3, data.changeEtcToIndex(charName), path, Util.getImage(path));
					}
				}
			}
		}
		return data;
	}

	ModelDraw readDraw(Element partElmt) {
		ModelDraw draw = new ModelDraw(rect(partElmt));
		Element drawElmt = child(partElmt, "draw");
		draw.setDraw(drawElmt.getAttribute("path"),
				Integer.parseInt(drawElmt.getAttribute("center_x")), Integer.parseInt(drawElmt.getAttribute("center_y")),
				Double.parseDouble(drawElmt.getAttribute("start_angle")), Double.parseDouble(drawElmt.getAttribute("end_angle")),
				Integer.parseInt(drawElmt.getAttribute("start_value")), drawElmt.getAttribute("end_value"),
				Integer.parseInt(drawElmt.getAttribute("radius")), Integer.parseInt(drawElmt.getAttribute("thickness")));
		if(drawElmt.hasAttribute("source")) draw.setSource(drawElmt.getAttribute("source"));
		List<Element> dash = children(drawElmt, "dash");
		draw.setDash(Double.parseDouble(dash.get(0).getTextContent()), Double.parseDouble(dash.get(1).getTextContent()));

		for(Element color : children(partElmt, "color")) {
			if(color.hasAttribute("r")) draw.setColor(color(color));
			if(color.hasAttribute("a")) draw.setAlpha(Integer.parseInt(color.getAttribute("a")));
			if(color.hasAttribute("code")) draw.colorCode = color.getAttribute("code");
		}
		return draw;
	}

	Rectangle rect(Element elmt) {
		return new Rectangle(Integer.parseInt(elmt.getAttribute("x")), Integer.parseInt(elmt.getAttribute("y")),
				Integer.parseInt(elmt.getAttribute("width")), Integer.parseInt(elmt.getAttribute("height")));
	}

	Color color(Element elmt) {
		return new Color(null, Integer.parseInt(elmt.getAttribute("r")), Integer.parseInt(elmt.getAttribute("g")),
				Integer.parseInt(elmt.getAttribute("b")));
	}

	/**
	 * "en_US" as SaveXml writes it; "en_" has no country.
	 */
	Locale locale(String value) {
		String[] tokens = value.split("_");
		return new Locale(tokens[0], tokens.length > 1 ? tokens[1] : "");
	}

	/**
	 * Element children of elmt with the given name, or all of them for null, in document order.
	 */
	List<Element> children(Element elmt, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodeList = elmt.getChildNodes();
		for(int index = 0; index < nodeList.getLength(); index++) {
			Node node = nodeList.item(index);
			if(node.getNodeType() == Node.ELEMENT_NODE && (name == null || node.getNodeName().equals(name))) {
				list.add((Element) node);
			}
		}
		return list;
	}

	Element child(Element elmt, String name) {
		List<Element> list = children(elmt, name);
		return list.isEmpty() ? null : list.get(0);
	}
}
