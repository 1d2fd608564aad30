/*
 * Builds a watch-face XML description from one or two ComponentData sets (a normal one and an
 * optional ambient one) and writes it as UTF-8 to path + name, all inside the constructor. The
 * constructor walks each group through appendChild(Element, ModelGroup), which sends every
 * component to an overload chosen by its runtime type, or to a condition writer that wraps the
 * part in condition/compare elements first. The field instance decides which ComponentData
 * supplies a group's components, so it has to be set before each group loop. bitmapFontsElmt is
 * created lazily under the root and shared by all text parts, so a bitmap font name is registered
 * at most once per save. Image parts that are buttons are finished by appendActionButton, which
 * rewrites the enclosing group's geometry and may add an action element to it.
 */
package brabevo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import brabevo.action.ActionConfigure;
import brabevo.action.ButtonEnum;
import brabevo.composites.conditionalline.frames.Condition;
import brabevo.composites.conditionalline.frames.ConditionItem;
import brabevo.gef.ComponentData;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelBackground;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDigitalclock;
import brabevo.gef.models.ModelDraw;
import brabevo.gef.models.ModelGroup;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.models.ModelPivot;
import brabevo.gef.models.ModelText;
import brabevo.utils.CImage;

/**
 * Each instance does one complete save in its constructor; the fields hold the DOM and working
 * state for that save only.
 */
public class SaveXml {
	/**
	 * Every element is created from this document; DOM does not allow nodes created by another
	 * document to be appended here.
	 */
	Document doc;
	/**
	 * ComponentData whose components are being written right now; appendChild(Element, ModelGroup)
	 * reads group contents from it, so the constructor points it at the normal set and then at the
	 * ambient set before each loop.
	 */
	ComponentData instance;
	ComponentData normalInstance;
	ComponentData ambientInstance;
	/**
	 * Root "watchface" element; the groups elements go under it, and so does the bitmap-fonts
	 * element when the first bitmap text appears.
	 */
	Element rootElement;
	/**
	 * Null until the first bitmap-font text part is written; it is then appended to the root at
	 * that moment, so its position among the root's children depends on when that first text is
	 * reached.
	 */
	Element bitmapFontsElmt;
	
	/**
	 * Throws IOException when the output file cannot be opened (FileNotFoundException is rethrown
	 * as is) or when the transform fails. path and name are joined without a separator, so path
	 * must already end with one.
	 */
	public SaveXml(ComponentData normal, ComponentData ambient, String path, String name) throws IOException {
		System.out.println("Save to : " + path + name);
		normalInstance = normal;
		ambientInstance = ambient;
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;
		try {
			docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		doc = docBuilder.newDocument();
		rootElement = doc.createElement("watchface");
		doc.appendChild(rootElement);
		
		// Width and height are written as 360 whatever the models hold.
		rootElement.setAttribute("schema_version", "0.1");
		rootElement.setAttribute("name", ProjectConfig.getInstance().getProjectName());
		rootElement.setAttribute("width", String.valueOf(360));
		rootElement.setAttribute("height", String.valueOf(360));
		Element groupsElmt = doc.createElement("groups");
		rootElement.appendChild(groupsElmt);
		
		// instance is assigned before the loop because appendChild(Element, ModelGroup) fetches
		// each group's components through it.
		List<ModelGroup> groupList = normalInstance.getGroupList(normalInstance.defaultGroups);
		instance = normalInstance;
		for(ModelGroup group : groupList) {
			appendChild(groupsElmt, group);
		}
		// The ambient set is optional; when present it gets a second groups element tagged
		// type="ambient", following the normal one.
		if(ambientInstance != null) {			
			Element ambientGroupsElmt = doc.createElement("groups");
			ambientGroupsElmt.setAttribute("type", "ambient");
			rootElement.appendChild(ambientGroupsElmt);
			
			List<ModelGroup> ambientGroupList = ambientInstance.getGroupList(ambientInstance.defaultGroups);
			// Switching instance here makes the ambient groups read their components from the
			// ambient data, not from the normal data used above.
			instance = ambientInstance;
			for(ModelGroup group : ambientGroupList) {
				System.out.println("add ambient group");
				appendChild(ambientGroupsElmt, group);
			}
		}
		
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		transformerFactory.setAttribute("indent-number", new Integer(4));
		Transformer transformer = null;
		try {
			transformer = transformerFactory.newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}
		// The declared XML encoding matches the UTF8 charset of the writer opened below.
		transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "no");
		DOMSource source = new DOMSource(doc);
		Writer res = null;
		try {
			// A FileNotFoundException (for example a read-only file or a missing directory) goes
			// straight to the caller; other IOExceptions are only printed.
			res = new OutputStreamWriter(new FileOutputStream(path + name), "UTF8");
		} catch (FileNotFoundException eReadOnly) {
			throw eReadOnly;
		} catch (IOException eIO) {
			eIO.printStackTrace();
		}
		try {
			// On a TransformerException the writer is closed first and the error is rethrown
			// wrapped in IOException, so callers handle a single exception type.
			transformer.transform(source, new StreamResult(res));
		} catch (TransformerException e) {
			res.close();
			throw new IOException(e);
		}
		// Closing the OutputStreamWriter flushes its buffered characters to the file; without it
		// the file could be left incomplete.
		res.close();
	}

	/**
	 * Counts only element children and skips text and other node kinds. A group holding one part
	 * plus whitespace text gives 1. appendChild(Element, ModelGroup) uses it to find groups that
	 * received no parts.
	 */
	public int getElementNodeCount(Element node) {
        int count = 0;
        NodeList nodeList = node.getChildNodes();
            for(int index = 0; index < nodeList.getLength(); index++) {
                Node childNode = nodeList.item(index);
                if(childNode.getNodeType() == Node.ELEMENT_NODE) count++;
        }
        return count;
	}
	
	/**
	 * Writes one group element with its optional name, rect and role, then dispatches each
	 * component. The order of the type checks matters: ModelAnimation is tested before ModelImage,
	 * and inside ModelImage only the exact class ModelIndex goes to the index writer. Every other
	 * ModelImage type goes to the image writer.
	 */
	void appendChild(Element parentElmt, ModelGroup group) {
		Element groupElmt = doc.createElement("group");
		if(group.name != null) groupElmt.setAttribute("name", group.name);
		if(group.rect != null) {
			groupElmt.setAttribute("x", String.valueOf(group.rect.x));
			groupElmt.setAttribute("y", String.valueOf(group.rect.y));
			groupElmt.setAttribute("width", String.valueOf(group.rect.width));
			groupElmt.setAttribute("height", String.valueOf(group.rect.height));
		}
		if(group.role != null) groupElmt.setAttribute("role", group.role);
		parentElmt.appendChild(groupElmt);
		
		List<ModelComponent> componentList = new ArrayList<ModelComponent>();
		// The empty list created above is replaced at once by the list returned for this group.
		componentList = instance.getComponentList(group);
		for(ModelComponent obj : componentList) {
			// Pivots produce no part at all.
			if(obj instanceof ModelPivot) continue;
			if(obj instanceof ModelAnimation) {
				// A component with a condition goes through the condition dispatcher, which places
				// the part inside compare elements instead of directly under the group.
				if(obj.condition.isConditionExist()) appendChild(groupElmt, obj.condition, (ModelAnimation)obj);
				else appendChild(groupElmt, (ModelAnimation)obj);				
			} else if(obj instanceof ModelImage) {
				// An exact class test, not instanceof, so a subclass of ModelIndex would be
				// written by the plain image writer.
				if(obj.getClass() == ModelIndex.class) {
					if(obj.condition.isConditionExist()) appendChild(groupElmt, obj.condition, (ModelIndex)obj);
					else appendChild(groupElmt, (ModelIndex)obj);
				} else {
					if(obj.condition.isConditionExist()) appendChild(groupElmt, obj.condition, (ModelImage)obj);
					else appendChild(groupElmt, (ModelImage)obj);
				}				
			} else if(obj instanceof ModelText) {
				if(obj.condition.isConditionExist()) appendChild(groupElmt, obj.condition, (ModelText)obj);
				else appendChild(groupElmt, (ModelText)obj);
			} else if(obj.getClass() == ModelDraw.class) {
				if(obj.condition.isConditionExist()) appendChild(groupElmt, obj.condition, (ModelDraw)obj);
				else appendChild(groupElmt, (ModelDraw)obj);
			} else {
				// Unsupported component types are logged and skipped, so they are missing from the
				// saved file.
				System.out.println("SaveXml : Not supported type " + obj.getClass().toString() + "type");
			}
		}
		
		// A group with no element children is detached here. The action code below still appends
		// to the detached element, so an empty group is dropped together with its action. Button
		// images may already have added an action element, which counts as a child.
		if(getElementNodeCount(groupElmt) == 0) parentElmt.removeChild(groupElmt);
		if(group.action != null) {
			Element action = doc.createElement("action");
			groupElmt.appendChild(action);
			action.setAttribute("on_event", group.action.onEvent);
			action.setAttribute("type", group.action.type);
			// Only the "launch" action type gets a nested launch element carrying the preset.
			if(group.action.type.equals("launch")) {
				Element launch = doc.createElement("launch");
				action.appendChild(launch);
				launch.setAttribute("preset", group.action.launchPreset);
			}
		}
	}
	
	/**
	 * Writes an animation as an image part whose image-set lists the frame names. The delay is
	 * fixed at 66 and repeat at 1. Rotation is written only when a rotate object exists and the
	 * angle is non-zero. A color element appears only for an alpha other than 255.
	 */
	void appendChild(Element parentElmt, ModelAnimation animation) {
		Element partElmt = doc.createElement("part");
		partElmt.setAttribute("type", "image");
		partElmt.setAttribute("x", String.valueOf(animation.rect.x));
		partElmt.setAttribute("y",  String.valueOf(animation.rect.y));
		partElmt.setAttribute("width", String.valueOf(animation.rect.width));
		partElmt.setAttribute("height", String.valueOf(animation.rect.height));
		parentElmt.appendChild(partElmt);
		
		if(animation.Model_ID != null) {
			Element metadata = doc.createElement("metadata");
			metadata.setAttribute("id", animation.Model_ID);
			partElmt.appendChild(metadata);			
		}
		
		if(animation.rotate != null && animation.angle != 0.0) {
			Element rotation = doc.createElement("rotation");
			partElmt.appendChild(rotation);
			// The rotation center is relative to the part's top-left corner. A pivot of (200,180)
			// with rect at (150,150) gives center_x 50 and center_y 30.
			rotation.setAttribute("center_x", String.valueOf(animation.rotate.getPivot().x - animation.rect.x));
			rotation.setAttribute("center_y", String.valueOf(animation.rotate.getPivot().y - animation.rect.y));
			rotation.setAttribute("angle", String.valueOf(animation.angle));
		}
		
		if(animation.alpha != 255) {
			Element color = doc.createElement("color");
			partElmt.appendChild(color);
			color.setAttribute("a", String.valueOf(animation.alpha));
		}
		
		Element imageSetElmt = doc.createElement("image-set");
		imageSetElmt.setAttribute("delay", String.valueOf(66));
		imageSetElmt.setAttribute("repeat", "1");
		partElmt.appendChild(imageSetElmt);
		//just save name list in xml file
		for(int i=0; i< animation.getDuration(); i++) {
			ModelImage frame = animation.getCurruntImage(i);
			if(frame == null) continue;
			Element imageElmt = doc.createElement("image");
			imageElmt.appendChild(doc.createTextNode(frame.name));
			imageSetElmt.appendChild(imageElmt);
		}
	}
	
	void appendChild(Element parentElmt, ModelImage image) {
		// rotateTag is true only when a rotate object exists and there is either a data source (a
		// value-driven rotation) or a non-zero static angle.
		boolean rotateTag = false;
		
		if(image.rotate != null) {			
			if(image.getSource() != null || image.angle != 0.0) {
				rotateTag = true;
			}
		}
		Element partElmt = doc.createElement("part");
		partElmt.setAttribute("type", "image");
		partElmt.setAttribute("x", String.valueOf(image.rect.x));
		partElmt.setAttribute("y",  String.valueOf(image.rect.y));
		partElmt.setAttribute("width", String.valueOf(image.rect.width));
		partElmt.setAttribute("height", String.valueOf(image.rect.height));
		parentElmt.appendChild(partElmt);
		
		if(image.Model_ID != null) {
			Element metadata = doc.createElement("metadata");
			metadata.setAttribute("id", image.Model_ID);
			partElmt.appendChild(metadata);
		}
		
		//backgrounds and hands
		if(image instanceof ModelHands) {
			Element metadata = doc.createElement("metadata");
			metadata.setAttribute("type", "hands");
			partElmt.appendChild(metadata);
		}
		
		if(image instanceof ModelBackground) {
			Element metadata = doc.createElement("metadata");
			metadata.setAttribute("type", "background");
			partElmt.appendChild(metadata);
		}
		
		Element imageElmt = doc.createElement("image");
		// Without a name no image element is added, and appendActionButton's CHANGE_IMAGE path
		// then has no image to move into its image-set.
		if(image.name != null) {
			imageElmt.appendChild(doc.createTextNode(image.name));
			partElmt.appendChild(imageElmt);
			if(rotateTag) {
				// edit="none" is set only on rotated images whose rect is exactly the full 360x360
				// face at (0,0).
				if(image.rect.equals(new org.eclipse.draw2d.geometry.Rectangle(0, 0, 360, 360))) imageElmt.setAttribute("edit", "none");
			}
		}
		
		// With an explicit color the element carries r, g, b and the alpha. Without one, a color
		// element with only a is written, and only when the alpha is not 255. colorCode adds a
		// separate color element, so a part can end up with two.
		if(image.color != null) {
			Element color = doc.createElement("color");
			partElmt.appendChild(color);
			color.setAttribute("r", String.valueOf(image.color.getRed()));
			color.setAttribute("g", String.valueOf(image.color.getGreen()));
			color.setAttribute("b", String.valueOf(image.color.getBlue()));
			color.setAttribute("a", String.valueOf(image.alpha));
		} else {
			if(image.alpha != 255) {
				Element color = doc.createElement("color");
				partElmt.appendChild(color);
				color.setAttribute("a", String.valueOf(image.alpha));
			}
		}
		
		if (image.colorCode != null) {
			Element color = doc.createElement("color");
			partElmt.appendChild(color);
			color.setAttribute("code", String.valueOf(image.colorCode));
		}
		
		if(rotateTag) {
			Element rotation = doc.createElement("rotation");
			partElmt.appendChild(rotation);
			rotation.setAttribute("center_x", String.valueOf(image.rotate.getPivot().x - image.rect.x));
			rotation.setAttribute("center_y", String.valueOf(image.rotate.getPivot().y - image.rect.y));
			
			// With no source, a fixed angle is written. With a source, the rotation maps the
			// source value range from start_value to end_value onto start_angle to end_angle.
			if(image.getSource() == null) {
				rotation.setAttribute("angle", String.valueOf(image.angle));				
			} else {
				rotation.setAttribute("start_angle", String.valueOf(image.rotate.startAngle));
				rotation.setAttribute("end_angle", String.valueOf(image.rotate.endAngle));
				rotation.setAttribute("start_value", image.rotate.startValue);
				rotation.setAttribute("end_value", image.rotate.endValue);				
				rotation.setAttribute("source", image.getSource());
				if(image.rotate.tension != 0) {
					rotation.setAttribute("animation", "tick");
					// tick_frame is double the stored tension frame: tensionFrame 3 is written as
					// "6".
					rotation.setAttribute("tick_frame", String.valueOf(image.rotate.tensionFrame*2));
					rotation.setAttribute("tick_angle", String.valueOf(image.rotate.tensionAngle));
				}
			
				if(image.getSource().equals("second.millisecond")) {
					// setAttribute replaces a value already set, so a second.millisecond source
					// always ends up with sweep60s, even when a tick animation was set just above.
					rotation.setAttribute("animation", "sweep60s");
				}
			}
		}
		
		// Runs after the part is complete because the button code moves the part's image element
		// and resets the part's x and y.
		appendActionButton(parentElmt, partElmt, image);
	}
	
	/**
	 * Writes a text part. A bitmap font is registered first, then font and style elements, color,
	 * and one text element for each of icu, str and format that is set. A text that has several of
	 * these gets several text elements.
	 */
	void appendChild(Element parentElmt, ModelText txt) {
		Element fontTag = null;
		
		if (txt.isBitmpFont) {
			boolean exist = false;
			// Looks for an already registered bitmap-font with the same name. The cast to Element
			// holds because only bitmap-font elements are ever appended under bitmapFontsElmt.
			if (bitmapFontsElmt != null) {
				for (int k = 0; k < bitmapFontsElmt.getChildNodes().getLength(); k++) {
					if (((Element) bitmapFontsElmt.getChildNodes().item(k)).getAttribute("name").compareTo(txt.bitmapName) == 0) {
						exist = true;
						break;
					}
				}
			} else {
				// Created on the first bitmap text of the save and appended to the root at that
				// point.
				bitmapFontsElmt = doc.createElement("bitmap-fonts");
				rootElement.appendChild(bitmapFontsElmt);
			}
			
			if (!exist) {
				Element bitmapFontElmt = doc.createElement("bitmap-font");
				bitmapFontElmt.setAttribute("name", txt.bitmapName);
				bitmapFontsElmt.appendChild(bitmapFontElmt);
				// Row 0 holds slots 0-9, each named by its digit. Empty slots are skipped.
				// filepath keeps only the last path segment split on the platform separator, so
				// "fonts/a/3.png" on a "/" system becomes "3.png".
				for (int i = 0; i < 10; i++) {
					Image img = txt.getFontBitmapImageData().getImage(0, i);
					if (img != null) {
						Rectangle rect = img.getBounds();
						String path = txt.getFontBitmapImageData().rootBitmap.get(0).get(i).getImagePath();
						String[] tokens =  path.split(Pattern.quote(File.separator));
						Element charElmt = doc.createElement("character");
						charElmt.setAttribute("name", String.valueOf(i));
						charElmt.setAttribute("width", String.valueOf(rect.width));
						charElmt.setAttribute("height", String.valueOf(rect.height));
						charElmt.setAttribute("filepath", tokens[tokens.length - 1]);
						bitmapFontElmt.appendChild(charElmt);
					}
				}
				
				// Row 3 holds slots 0-7, named through changeIndexToEtc instead of by index.
				for (int i = 0; i < 8; i++) {
					Image img = txt.getFontBitmapImageData().getImage(3, i);
					if (img != null) {
						Rectangle rect = img.getBounds();
						String path = txt.getFontBitmapImageData().rootBitmap.get(3).get(i).getImagePath();
						String[] tokens =  path.split(Pattern.quote(File.separator));
						Element charElmt = doc.createElement("character");
						charElmt.setAttribute("name", txt.getFontBitmapImageData().changeIndexToEtc(i));
						charElmt.setAttribute("width", String.valueOf(rect.width));
						charElmt.setAttribute("height", String.valueOf(rect.height));
						charElmt.setAttribute("filepath", tokens[tokens.length - 1]);
						bitmapFontElmt.appendChild(charElmt);
					}
				}
			}
		}
		
		Element partElmt = doc.createElement("part");
		partElmt.setAttribute("type", "text");
		partElmt.setAttribute("x", String.valueOf(txt.rect.x));
		partElmt.setAttribute("y",  String.valueOf(txt.rect.y));
		partElmt.setAttribute("width", String.valueOf(txt.rect.width));
		partElmt.setAttribute("height", String.valueOf(txt.rect.height));
		parentElmt.appendChild(partElmt);
		
		if(txt.Model_ID != null) {
			Element metadata = doc.createElement("metadata");
			metadata.setAttribute("id", txt.Model_ID);
			partElmt.appendChild(metadata);
		}

		if(txt instanceof ModelDigitalclock) {
			Element metadata = doc.createElement("metadata");
			metadata.setAttribute("type", "digitalclock");
			partElmt.appendChild(metadata);
		}
		
		// A private font file gives a font element with filename and, when known, the pixel size.
		if (txt.fileName != null) {
			//private fonts
			fontTag = doc.createElement("font");
			partElmt.appendChild(fontTag);
			if (txt.fileName != null) {
				if (txt.fontSizeInPixel != null) {
					fontTag.setAttribute("size", String.valueOf(txt.fontSizeInPixel));
				}
				if(txt.fileName != null) {
					fontTag.setAttribute("filename", txt.fileName);
				}
			}
		} else {
			//system fonts
			if (!txt.isBitmpFont) {
				Element style = doc.createElement("style");
				partElmt.appendChild(style);
				if (txt.typeface != null) {
					style.setAttribute("typeface", txt.typeface);
					if (txt.fontSizeInPixel != null) {
						style.setAttribute("size", String.valueOf(txt.fontSizeInPixel));
					}
				}
				if(txt.styleCode != null) {
					style.setAttribute("code", txt.styleCode);
				}
			}
		}
		
		// style bits: 1 bold, 2 italic, 4 underline, 8 strike-through
		if ((txt.style & 1) == 1 || (txt.style & 2) == 2) {
			// Bold and italic reuse the private-font element when one was created above, otherwise
			// a new font element is added.
			if (fontTag == null) {
				fontTag = doc.createElement("font");
				partElmt.appendChild(fontTag);
			}
			if((txt.style & 1) == 1) {
				fontTag.setAttribute("weight", "bold");
			}
			if((txt.style & 2) == 2) {
				fontTag.setAttribute("slant", "italic");
			}
		}
		
		// Bitmap text gets a color element carrying only the alpha; its rgb and colorCode are not
		// written.
		if(txt.isBitmpFont) {
			Element color = doc.createElement("color");
			partElmt.appendChild(color);
			color.setAttribute("a", String.valueOf(txt.alpha));
		} else {
			if(txt.color != null && !txt.isBitmpFont) {
				Element color = doc.createElement("color");
				partElmt.appendChild(color);
				color.setAttribute("r", String.valueOf(txt.color.getRed()));
				color.setAttribute("g", String.valueOf(txt.color.getGreen()));
				color.setAttribute("b", String.valueOf(txt.color.getBlue()));
				color.setAttribute("a", String.valueOf(txt.alpha));
			}
			
			if (txt.colorCode != null) {
				Element color = doc.createElement("color");
				partElmt.appendChild(color);
				color.setAttribute("code", String.valueOf(txt.colorCode));
			}
		}
		
		// Builds a nested chain text, then the bitmap font element, then underline, then
		// strike-through, then icu-skeleton. last tracks the innermost element so each present
		// layer wraps the next. Underline and strike colors come from txt.color as hex, so
		// (255,128,0) becomes "#FF8000"; txt.color must be set whenever style bit 4 or 8 is.
		if (txt.icu != null) {
			Element icuElmt = null;
			Element bitmapFontElmt = null;
			Element last;
			Element textElmt = doc.createElement("text");
			last = textElmt;
			
			// text align
			if(txt.getAlign() != null) {
				textElmt.setAttribute("align", txt.getAlign());
			} else {				
				textElmt.setAttribute("align", "center");
			}
			partElmt.appendChild(textElmt);
			
			if (txt.isBitmpFont) {
				bitmapFontElmt = doc.createElement("font");
				bitmapFontElmt.setAttribute("family", txt.bitmapName);
				textElmt.appendChild(bitmapFontElmt);
				last = bitmapFontElmt;
			}

			if (txt.style != 0) {
				if ((txt.style & 4) == 4) {
					Element underline = doc.createElement("underline");
					underline.setAttribute("underline", "single");
					underline.setAttribute("color", String.format("#%02X%02X%02X", txt.color.getRed(), txt.color.getGreen(), txt.color.getBlue()));
					last.appendChild(underline);
					last = underline;
				}
				if ((txt.style & 8) == 8) {
					Element strikeout = doc.createElement("strike-through");
					strikeout.setAttribute("color", String.format("#%02X%02X%02X", txt.color.getRed(), txt.color.getGreen(), txt.color.getBlue()));
					last.appendChild(strikeout);
					last = strikeout;
				}
			}
			icuElmt = doc.createElement("icu-skeleton");
			icuElmt.appendChild(doc.createTextNode(txt.icu.str));
			if (txt.locale != null) {
				// The locale is written as language_country, for example "en_US"; a locale without
				// a country gives "en_".
				icuElmt.setAttribute("locale", txt.locale.getLanguage() + "_" + txt.locale.getCountry());
			}
			last.appendChild(icuElmt);
			
			// icu attributes
			if (txt.icu.bestPattern != null) {
				icuElmt.setAttribute("best_pattern", txt.icu.bestPattern);
			}
			if (txt.icu.source != null) {
				icuElmt.setAttribute("source", txt.icu.source);
			}
		}
		
		// width is written only when non-zero; fill and precision only when non-null. source comes
		// from getSource().
		if (txt.formattedText != null) {
			Element formatted_text = doc.createElement("formatted-text");
			partElmt.appendChild(formatted_text);
			
			Element formatted_text_attr = doc.createElement("format");
			formatted_text.appendChild(formatted_text_attr);
			
			formatted_text_attr.setAttribute("format", txt.formattedText.format);
			formatted_text_attr.setAttribute("source", txt.getSource());
			
			if (txt.formattedText.width != 0) {
				formatted_text_attr.setAttribute("width", String.valueOf(txt.formattedText.width));
			}
			
			if (txt.formattedText.fill != null) {
				formatted_text_attr.setAttribute("fill", String.valueOf(txt.formattedText.fill));
			}
			if (txt.formattedText.precision != null) {
				formatted_text_attr.setAttribute("precision", String.valueOf(txt.formattedText.precision));
			}
		}
		
		// The plain string uses the same underline/strike nesting, with the text node placed in
		// the innermost element. Here the locale goes on the text element, and no bitmap font
		// element is inserted.
		if (txt.str != null) {
			Element textElmt = doc.createElement("text");
			Element last = textElmt;
				
			if(txt.getAlign() != null) {
				textElmt.setAttribute("align", txt.getAlign());
			} else {				
				textElmt.setAttribute("align", "center");
			}
			if (txt.locale != null) {
				textElmt.setAttribute("locale", txt.locale.getLanguage() + "_" + txt.locale.getCountry());
			}
			if (txt.style != 0) {
				if ((txt.style & 4) == 4) {
					Element underline = doc.createElement("underline");
					underline.setAttribute("underline", "single");
					underline.setAttribute("color", String.format("#%02X%02X%02X", txt.color.getRed(), txt.color.getGreen(), txt.color.getBlue()));
					last.appendChild(underline);
					last = underline;
				}
				if ((txt.style & 8) == 8) {
					Element strikeout = doc.createElement("strike-through");
					strikeout.setAttribute("color", String.format("#%02X%02X%02X", txt.color.getRed(), txt.color.getGreen(), txt.color.getBlue()));
					last.appendChild(strikeout);
					last = strikeout;
				}
			}
			partElmt.appendChild(textElmt);			
			last.appendChild(doc.createTextNode(txt.str));
		}
		
		// front and back become text nodes around the format element inside one text element:
		// front "Steps " and back " today" surround the live value.
		if (txt.format != null) {
			Element text = doc.createElement("text");
			if(txt.getAlign() != null) {
				text.setAttribute("align", txt.getAlign());
			} else {				
				text.setAttribute("align", "center");
			}
			partElmt.appendChild(text);
			if(txt.format.front != null) {
				text.appendChild(doc.createTextNode(txt.format.front));
			} 
			Element format = doc.createElement("format");
			text.appendChild(format);
			format.setAttribute("source", txt.getSource());
			// step percent is shown with one decimal place
			if(txt.getSource().equals("pedometer.stepPercent")) {
				format.setAttribute("precision", "1");
				format.setAttribute("fixed", "1");
			}
			if(txt.format.back != null) {
				text.appendChild(doc.createTextNode(txt.format.back));
			}
		}
		
		// Rotation is written only for a non-zero angle, and then txt.rotate must be non-null. As
		// with images, the center is relative to the part's rect, and a source switches from a
		// fixed angle to the mapped value range.
		if(txt.angle != 0.0) {
			Element rotation = doc.createElement("rotation");
			partElmt.appendChild(rotation);
			rotation.setAttribute("center_x", String.valueOf(txt.rotate.getPivot().x - txt.rect.x));
			rotation.setAttribute("center_y", String.valueOf(txt.rotate.getPivot().y - txt.rect.y));
			if(txt.getSource() == null) {
				rotation.setAttribute("angle", String.valueOf(txt.angle));
			} else {
				rotation.setAttribute("start_angle", String.valueOf(txt.rotate.startAngle));
				rotation.setAttribute("end_angle", String.valueOf(txt.rotate.endAngle));
				rotation.setAttribute("start_value", String.valueOf(txt.rotate.startValue));				
				rotation.setAttribute("end_value", String.valueOf(txt.rotate.endValue));
				rotation.setAttribute("source", txt.getSource());
			}
		}
		
	}

	/**
	 * Writes a draw part. The draw element's center_x and center_y are the stored pivot values as
	 * they are, not offsets from the rect as in rotation elements. Two dash elements, dash1 then
	 * dash2, are always written.
	 */
	void appendChild(Element parentElmt, ModelDraw draw) {
		Element partElmt = doc.createElement("part");
		partElmt.setAttribute("type", "draw");
		partElmt.setAttribute("x", String.valueOf(draw.rect.x));
		partElmt.setAttribute("y",  String.valueOf(draw.rect.y));
		partElmt.setAttribute("width", String.valueOf(draw.rect.width));
		partElmt.setAttribute("height", String.valueOf(draw.rect.height));
		parentElmt.appendChild(partElmt);
		
		if(draw.Model_ID != null) {
			Element metadata = doc.createElement("metadata");
			metadata.setAttribute("id", draw.Model_ID);
			partElmt.appendChild(metadata);
		}

		Element drawElmt = doc.createElement("draw");
		partElmt.appendChild(drawElmt);
		drawElmt.setAttribute("path", draw.draw.path);
		drawElmt.setAttribute("center_x", String.valueOf(draw.draw.pivot_x));
		drawElmt.setAttribute("center_y", String.valueOf(draw.draw.pivot_y));
		drawElmt.setAttribute("start_angle", String.valueOf(draw.draw.start_angle));
		drawElmt.setAttribute("end_angle", String.valueOf(draw.draw.end_angle));
		drawElmt.setAttribute("start_value", String.valueOf(draw.draw.start_value));
		drawElmt.setAttribute("end_value", draw.draw.end_value);
		drawElmt.setAttribute("radius", String.valueOf(draw.draw.radius));
		drawElmt.setAttribute("thickness", String.valueOf(draw.draw.thickness));
		if(draw.draw.source != null) {
			drawElmt.setAttribute("source", draw.draw.source);
		}

		Element dash = doc.createElement("dash");
		drawElmt.appendChild(dash);
		dash.appendChild(doc.createTextNode(String.valueOf(draw.draw.dash1)));
		Element dash2 = doc.createElement("dash");
		drawElmt.appendChild(dash2);
		dash2.appendChild(doc.createTextNode(String.valueOf(draw.draw.dash2)));

		// Same color rules as images, except that no alpha-only element is written when the color
		// is null.
		if(draw.color != null) {
			Element color = doc.createElement("color");
			partElmt.appendChild(color);
			color.setAttribute("r", String.valueOf(draw.color.getRed()));
			color.setAttribute("g", String.valueOf(draw.color.getGreen()));
			color.setAttribute("b", String.valueOf(draw.color.getBlue()));
			color.setAttribute("a", String.valueOf(draw.alpha));
		}
		
		if (draw.colorCode != null) {
			Element color = doc.createElement("color");
			partElmt.appendChild(color);
			color.setAttribute("code", String.valueOf(draw.colorCode));
		}
	}
	
	/**
	 * Chooses the writer by condition source; WORKOUT maps to the pedometer writer. Any other
	 * source writes nothing, so the component is left out of the file.
	 */
	void appendChild(Element parentElmt, Condition condition, ModelComponent obj) {
		if(condition.getSource() == Condition.ConditionSource.TIMELINE) {
			appendTimelineCondition(parentElmt, condition, obj);
		} else if (condition.getSource() == Condition.ConditionSource.BATTERY) {
			appendBatteryCondition(parentElmt, condition, obj);
		} else if (condition.getSource() == Condition.ConditionSource.WORKOUT) {
			appendPedometerCondition(parentElmt, condition, obj);
		}
	}
	
	// timeline units: 15 per second, 900 per minute, 54000 per hour, 1296000 per day
	void appendTimelineCondition(Element parentElmt, Condition condition, ModelComponent obj) {
		// Items must be in ascending, non-overlapping order. A gap before an item becomes an empty
		// compare (hidden), and each item becomes a compare whose upper bound holds the part.
		// prevValue carries the previous item's end.
		Element compareElmt;
		int prevValue = 0;

		Element conditionElmt = doc.createElement("condition");
		conditionElmt.setAttribute("source", "hour0-23.minute");
		parentElmt.appendChild(conditionElmt);
		for(ConditionItem item : condition.items) {
			if(prevValue != item.getStart()) {
				System.out.println("Add unshow before " + item.getStart());
				if (item.getStart() % 900 != 0) {
					compareElmt = doc.createElement("compare");
					// Hours are value/54000, and minutes are turned into hundredths of an hour:
					// 81000 (1h30m) gives "1.50". A value off a minute boundary uses its minute
					// for the outer bound and adds a nested second.millisecond compare: 81100
					// gives "1.50" outside and "6.666" inside (second 6, 10 units × 66.67 ms).
					compareElmt.setAttribute("lt", String.format("%d.%02d", item.getStart()/54000, (int)((item.getStart()/900)%60*1.6666666666666667 + 0.1)));
					conditionElmt.appendChild(compareElmt);
					Element conditionElmt2 = doc.createElement("condition");
					conditionElmt2.setAttribute("source", "second.millisecond");
					compareElmt.appendChild(conditionElmt2);
					Element compareElmt2 = doc.createElement("compare");
					compareElmt2.setAttribute("lt", String.format("%d.%03d", (item.getStart()/15)%60, (int) (item.getStart()%15*66.66666666666667)));
					conditionElmt2.appendChild(compareElmt2);
				} else {
					compareElmt = doc.createElement("compare");
					compareElmt.setAttribute("lt", String.format("%d.%02d", item.getStart()/54000, (int)((item.getStart()/900)%60*1.6666666666666667)));
					conditionElmt.appendChild(compareElmt);
				}
			}
			int endValue = item.getEnd();
			// The end of day, 1296000, is bumped to 1296001. That is off a minute boundary, so it
			// is written as outer "24.00" with inner "0.066".
			if(endValue == 1296000) endValue +=1;
			System.out.println(String.format("Add show (%d,%d)", item.getStart(), item.getEnd()));
			if (endValue % 900 != 0) {
				compareElmt = doc.createElement("compare");
				compareElmt.setAttribute("lt", String.format("%d.%02d", endValue/54000, (int)((endValue/900)%60*1.6666666666666667 + 0.1)));
				conditionElmt.appendChild(compareElmt);

				Element conditionElmt2 = doc.createElement("condition");
				conditionElmt2.setAttribute("source", "second.millisecond");
				compareElmt.appendChild(conditionElmt2);
				Element compareElmt2 = doc.createElement("compare");
				compareElmt2.setAttribute("lt", String.format("%d.%03d", (endValue/15)%60, (int) (endValue%15*66.66666666666667)));
				conditionElmt2.appendChild(compareElmt2);
				if(obj instanceof ModelAnimation) {
					// Off a minute boundary the part goes inside the inner second.millisecond
					// compare; on a boundary it goes directly into the outer compare. This
					// overload chain checks ModelIndex by exact class but ModelDraw by instanceof.
					appendChild(compareElmt2, (ModelAnimation)obj);
				} else if(obj.getClass() == ModelIndex.class) {
					appendChild(compareElmt2, (ModelIndex)obj);
				} else if(obj instanceof ModelImage) {
					appendChild(compareElmt2, (ModelImage)obj);
				} else if(obj instanceof ModelText) {
					appendChild(compareElmt2, (ModelText)obj);
				} else if(obj instanceof ModelDraw) {
					appendChild(compareElmt2, (ModelDraw)obj);
				}
			} else {				
				compareElmt = doc.createElement("compare");
				compareElmt.setAttribute("lt", String.format("%d.%02d", endValue/54000, (int)((endValue/900)%60*1.6666666666666667)));
				conditionElmt.appendChild(compareElmt);
				
				if(obj instanceof ModelAnimation) {
					appendChild(compareElmt, (ModelAnimation)obj);
				} else if(obj.getClass() == ModelIndex.class) {
					appendChild(compareElmt, (ModelIndex)obj);
				} else if(obj instanceof ModelImage) {
					appendChild(compareElmt, (ModelImage)obj);
				} else if(obj instanceof ModelText) {
					appendChild(compareElmt, (ModelText)obj);
				} else if(obj instanceof ModelDraw) {
					appendChild(compareElmt, (ModelDraw)obj);
				}
			}
			prevValue = item.getEnd();
		}

		// The trailing empty default element means nothing is shown outside all listed ranges.
		Element defaultElmt = doc.createElement("default");
		conditionElmt.appendChild(defaultElmt);
	}

	void appendBatteryCondition(Element parentElmt, Condition condition, ModelComponent obj) {
		Element compareElmt;
		int prevValue = 0;

		// Same range scheme as the timeline, with plain integer percents. The last item uses "le",
		// so its end is inclusive: items (0,20) and (20,100) give lt 20 and le 100, each holding
		// the part. A first item (30,60) adds an empty lt 30 before it.
		Element conditionElmt = doc.createElement("condition");
		conditionElmt.setAttribute("source", "battery.percent");
		parentElmt.appendChild(conditionElmt);
		for(ConditionItem item : condition.items) {
			if(prevValue != item.getStart()) {
				compareElmt = doc.createElement("compare");
				compareElmt.setAttribute("lt", String.format("%d", item.getStart()));
				conditionElmt.appendChild(compareElmt);
			}
			int endValue = item.getEnd();
			if(endValue == 1296000) endValue +=1;
			compareElmt = doc.createElement("compare");
			// The last item is found by reference identity with the list's final element.
			if(item == condition.items.get(condition.items.size()-1)) compareElmt.setAttribute("le", String.format("%d", endValue));
			else compareElmt.setAttribute("lt", String.format("%d", endValue));
			conditionElmt.appendChild(compareElmt);
			
			if(obj instanceof ModelAnimation) {
				appendChild(compareElmt, (ModelAnimation)obj);
			} else if(obj.getClass() == ModelIndex.class) {
				appendChild(compareElmt, (ModelIndex)obj);
			} else if(obj instanceof ModelImage) {
				appendChild(compareElmt, (ModelImage)obj);
			} else if(obj instanceof ModelText) {
				appendChild(compareElmt, (ModelText)obj);
			} else if(obj instanceof ModelDraw) {
				appendChild(compareElmt, (ModelDraw)obj);
			}
			prevValue = item.getEnd();
		}

		Element defaultElmt = doc.createElement("default");
		conditionElmt.appendChild(defaultElmt);
	}

	/**
	 * Writes metadata with the original rect and image name. It then saves the merged image to
	 * disk under that name with a "Merged_" prefix.
	 */
	void appendChild(Element parentElmt, ModelIndex index) {
		// Rotation is written whenever a rotate object exists, even with a zero angle, unlike
		// plain images. The part's rect is the merged image's rect; the metadata keeps range,
		// number, name and originalRect.
		Element partElmt = doc.createElement("part");
		partElmt.setAttribute("type", "image");
		partElmt.setAttribute("x", String.valueOf(index.rect.x));
		partElmt.setAttribute("y",  String.valueOf(index.rect.y));
		partElmt.setAttribute("width", String.valueOf(index.rect.width));
		partElmt.setAttribute("height", String.valueOf(index.rect.height));
		parentElmt.appendChild(partElmt);

		if(index.rotate != null) {
			Element rotation = doc.createElement("rotation");
			partElmt.appendChild(rotation);
			rotation.setAttribute("center_x", String.valueOf(index.rotate.getPivot().x - index.rect.x));
			rotation.setAttribute("center_y", String.valueOf(index.rotate.getPivot().y - index.rect.y));
			rotation.setAttribute("angle", String.valueOf(index.angle));
		} 

		Element metadata = doc.createElement("metadata");
		metadata.setAttribute("type", "index");
		metadata.setAttribute("range", String.valueOf(index.getRange()));
		metadata.setAttribute("number", String.valueOf(index.getNumber()));
		if(index.Model_ID != null) {
			metadata.setAttribute("id", index.Model_ID);
		}
		metadata.setAttribute("image", index.name);
		metadata.setAttribute("x", String.valueOf(index.originalRect.x));
		metadata.setAttribute("y", String.valueOf(index.originalRect.y));
		metadata.setAttribute("width", String.valueOf(index.originalRect.width));
		metadata.setAttribute("height", String.valueOf(index.originalRect.height));
		partElmt.appendChild(metadata);
		
		Element imageElmt = doc.createElement("image");
		if(index.name != null) {
			// The prefix goes on the file part: "hands/tick.png" becomes "hands/Merged_tick.png".
			String mergedName;
			if(index.name.contains("/")) {
				int slash = index.name.lastIndexOf('/');
				mergedName = index.name.substring(0, slash + 1) + "Merged_" + index.name.substring(slash + 1);
			} else {
				mergedName = "Merged_" + index.name;
			}
			imageElmt.appendChild(doc.createTextNode(mergedName));
			partElmt.appendChild(imageElmt);
			
			// This writes a file to index.path as a side effect of building the XML. A null name
			// skips both the image element and the file.
			CImage mergedImage = new CImage(index.image);
			mergedImage.save(index.path + mergedName);
		}
		
		// Same color rules as plain images: full rgba with a color, otherwise alpha alone only
		// when it is not 255.
		if(index.color != null) {
			Element color = doc.createElement("color");
			partElmt.appendChild(color);
			color.setAttribute("r", String.valueOf(index.color.getRed()));
			color.setAttribute("g", String.valueOf(index.color.getGreen()));
			color.setAttribute("b", String.valueOf(index.color.getBlue()));
			color.setAttribute("a", String.valueOf(index.alpha));
		} else {
			if(index.alpha != 255) {
				Element color = doc.createElement("color");
				partElmt.appendChild(color);
				color.setAttribute("a", String.valueOf(index.alpha));
			}
		}
		appendActionButton(parentElmt, partElmt, index);
	}

	/**
	 * Applies only to button images with an action config. Walks up from parentElmt, through any
	 * condition/compare wrappers, to the nearest group. That group's rect becomes the button's
	 * absolute rect and the part moves to (0,0): a group at (100,50) with a 40x40 button at
	 * (20,30) becomes x=120, y=80, 40x40.
	 */
	void appendActionButton(Element parentElmt, Element partElmt, ModelImage obj) {
		if(!obj.isButton()) return;
		if(obj.getActionConfig() == null) return;
		Element groupElmt = parentElmt;
		do {
			if(groupElmt.getNodeName().compareTo("group") == 0) {
				groupElmt.setAttribute("x", String.valueOf(obj.rect.x + obj.group.rect.x));
				groupElmt.setAttribute("y", String.valueOf(obj.rect.y + obj.group.rect.y));
				groupElmt.setAttribute("width", String.valueOf(obj.rect.width));
				groupElmt.setAttribute("height", String.valueOf(obj.rect.height));
				partElmt.setAttribute("x", String.valueOf(0));
				partElmt.setAttribute("y", String.valueOf(0));
				// Project resource directory, stripped from change-image paths below so the XML
				// holds project-relative names.
				String projResDir = new String(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML);
				if(obj.getActionConfig().getActionState() == ButtonEnum.ACTION_STATE.CHANGE_IMAGE) {
					// Nothing beyond the geometry change is written when the config has no images.
					// Otherwise the part gets the model id as its id, so an action can target it.
					if(!obj.getActionConfig().isExistImage()) return;
					partElmt.setAttribute("id", obj.Model_ID);
					Element setElmt = doc.createElement("image-set");
					partElmt.appendChild(setElmt);
					NodeList partAttrList = null;
					// The part's first image element is moved into the new image-set as its first
					// entry; breaking after it leaves any further image elements in place.
					partAttrList = partElmt.getElementsByTagName("image");
					for(int nodeIndex = 0; nodeIndex < partAttrList.getLength(); nodeIndex++) {
						Node imageSetChildNode = partAttrList.item(nodeIndex);
						if(imageSetChildNode.getNodeName().equals("image")) {
							Element imageElmt1 = (Element) imageSetChildNode;
							Element imageElmt = doc.createElement("image");		
							imageElmt.appendChild(doc.createTextNode(imageElmt1.getTextContent()));
							setElmt.appendChild(imageElmt);
							partElmt.removeChild(imageElmt1);
							break;
						}
					}
					int max_num = 0;
													
					// max_num is the highest set slot plus one. With slots 1 and 4 set it is 5,
					// and the set lists the original, then getFileName(), slot 1, getFileName(),
					// getFileName(), slot 4.
					for (int i = ActionConfigure.maxImage-1; i >-1; i--) {
						if(obj.getActionConfig().isSetImage(i)) {
							max_num = i+1;
							break;
						}
					}
										
					boolean start = false;
					for (int j=0; j < max_num; j++ ) {
						if(obj.getActionConfig().isSetImage(j)) {
							Element imageElmt = doc.createElement("image");
							String temp = obj.getActionConfig().getChangeImagePath(j);
							// Doubled separators are collapsed first so the project prefix matches
							// and is removed; the remaining separators then become "/" for the
							// XML.
							while (temp.contains(File.separator+File.separator)) {
								temp = temp.replace(File.separator+File.separator, File.separator);
							}
														
							String changeStr = temp.replace(projResDir, "");
														
							if (changeStr.contains(File.separator)) {												
								changeStr = changeStr.replace(File.separator,"/");
							}
							imageElmt.appendChild(doc.createTextNode(changeStr));
							setElmt.appendChild(imageElmt);
														
							// The show-next action is added once per group. start stops repeats
							// inside this loop, and an existing action element in the group blocks
							// it. With no Model_ID no action is written.
							if(obj.Model_ID != null && !start) {
								boolean exist = false;
								for (int k = 0; k < groupElmt.getChildNodes().getLength(); k++) {
									if (groupElmt.getChildNodes().item(k).getNodeName().compareTo("action") == 0) {
										exist = true;
										break;
									}
								}
								if (!exist) {
									Element actionElmt = doc.createElement("action");
									actionElmt.setAttribute("on_event", "tap");
									actionElmt.setAttribute("type", "image-set-show-next");
									actionElmt.setAttribute("target_part_id", obj.Model_ID);
									groupElmt.appendChild(actionElmt);
									start = true;
								}
							}
						} else {
							Element imageElmt = doc.createElement("image");
							imageElmt.appendChild(doc.createTextNode(obj.getFileName()));
							setElmt.appendChild(imageElmt);
						}						
					}
										
					return;
				} else if(obj.getActionConfig().getActionState() == ButtonEnum.ACTION_STATE.OPEN_APP) {
					// An OPEN_APP button needs a selected app id. The launch element uses preset
					// or app_id depending on isPreset, and nothing is added when the group already
					// has an action.
					if(obj.getActionConfig().getSelectAppId() == null) return;
					boolean exist = false;
					for (int k = 0; k < groupElmt.getChildNodes().getLength(); k++) {
						if (groupElmt.getChildNodes().item(k).getNodeName().compareTo("action") == 0) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						Element actionElmt = doc.createElement("action");
						actionElmt.setAttribute("on_event", "tap");
						actionElmt.setAttribute("type", "launch");
						Element launchElmt = doc.createElement("launch");
						if(obj.getActionConfig().isPreset()){
							launchElmt.setAttribute("preset", obj.getActionConfig().getSelectAppId());
						} else {
							launchElmt.setAttribute("app_id", obj.getActionConfig().getSelectAppId());
						}
						actionElmt.appendChild(launchElmt);
						groupElmt.appendChild(actionElmt);
					}
					return;
				}
				// Any other action state only gets the geometry change made above.
				return;			
			}
			groupElmt = (Element) groupElmt.getParentNode();
		} while (groupElmt != null);
	}
	/**
	 * Same scheme as the battery writer, but keyed on pedometer.stepPercent and used for the
	 * WORKOUT condition source: gaps become empty lt compares, and the last item's end is
	 * inclusive via "le".
	 */
	void appendPedometerCondition(Element parentElmt, Condition condition, ModelComponent obj) {
		Element compareElmt;
		int prevValue = 0;

		Element conditionElmt = doc.createElement("condition");
		conditionElmt.setAttribute("source", "pedometer.stepPercent");
		parentElmt.appendChild(conditionElmt);
		for(ConditionItem item : condition.items) {
			if(prevValue != item.getStart()) {
				compareElmt = doc.createElement("compare");
				compareElmt.setAttribute("lt", String.format("%d", item.getStart()));
				conditionElmt.appendChild(compareElmt);
			}
			int endValue = item.getEnd();
			if(endValue == 1296000) endValue +=1;
			compareElmt = doc.createElement("compare");
			if(item == condition.items.get(condition.items.size()-1)) compareElmt.setAttribute("le", String.format("%d", endValue));
			else compareElmt.setAttribute("lt", String.format("%d", endValue));
			conditionElmt.appendChild(compareElmt);
			if(obj instanceof ModelAnimation) {
				appendChild(compareElmt, (ModelAnimation)obj);
			} else if(obj.getClass() == ModelIndex.class) {
				appendChild(compareElmt, (ModelIndex)obj);
			} else if(obj instanceof ModelImage) {
				appendChild(compareElmt, (ModelImage)obj);
			} else if(obj instanceof ModelText) {
				appendChild(compareElmt, (ModelText)obj);
			} else if(obj instanceof ModelDraw) {
				appendChild(compareElmt, (ModelDraw)obj);
			}
			prevValue = item.getEnd();
		}

		// The empty default leaves the part hidden for percents outside every listed range.
		Element defaultElmt = doc.createElement("default");
		conditionElmt.appendChild(defaultElmt);
	}
}
