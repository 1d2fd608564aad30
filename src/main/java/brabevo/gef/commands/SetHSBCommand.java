/*
 * Undoable hue, saturation and brightness filter on an image component; obj must be a ModelImage,
 * since every path casts to it. The HSB values are turned into an RGB color passed to applyFilter,
 * and a null color removes the filter.
 */
package brabevo.gef.commands;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.graphics.Color;

import brabevo.ProjectConfig;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;

public class SetHSBCommand extends Command {
	ModelComponent obj;
	int hue;
	int saturation;
	int brightness;
	int oldHue;
	int oldSaturation;
	int oldBrightness;
	/**
	 * The color the component held at construction; null makes undo remove the filter instead of
	 * restoring the old HSB.
	 */
	Color oldColor;

	public SetHSBCommand(ModelComponent obj, int oldHue, int oldSaturation,	int oldBrightness, int hue, int saturation, int brightness) {
		this.obj = obj;
		this.oldHue = oldHue;
		this.oldSaturation = oldSaturation;
		this.oldBrightness = oldBrightness;		
		this.hue = hue;
		this.saturation = saturation;
		this.brightness = brightness;
		oldColor = obj.color;
	}

	public SetHSBCommand(ModelComponent obj, int hue, int saturation, int brightness) {
		// Takes the component's current hue, saturation and brightness as the values undo
		// restores.
		this(obj, obj.hue, obj.saturation, obj.brightness, hue, saturation, brightness);
	}

	@Override
	public void execute() {
		// A negative hue means no filter: the filter is removed and the stored HSB fields stay as
		// they were.
		if(hue<0)
			((ModelImage)obj).applyFilter(null);
		else{
			obj.hue = hue;
			obj.saturation = saturation;
			obj.brightness = brightness;		
			// Hue is in degrees and the other two are percentages: hue 120, saturation 100 and
			// brightness 100 give (0.333, 1, 1), which is pure green (0, 255, 0).
			java.awt.Color c = java.awt.Color.getHSBColor((float)hue/360, (float)saturation/100, (float)brightness/100);
			((ModelImage)obj).applyFilter( new Color(null, c.getRed(), c.getGreen(), c.getBlue()));
		}
		ProjectConfig.getInstance().setDirty();
	}

	@Override
	public void undo() {
		// Unlike execute, undo does not mark the project dirty.
		if(oldColor==null)
			((ModelImage)obj).applyFilter(null);
		else{
			obj.hue = oldHue;
			obj.saturation = oldSaturation;
			obj.brightness = oldBrightness;		
			java.awt.Color c = java.awt.Color.getHSBColor((float)oldHue/360, (float)oldSaturation/100, (float)oldBrightness/100);
			((ModelImage)obj).applyFilter( new Color(null, c.getRed(), c.getGreen(), c.getBlue()));
		}
		
	}
	@Override
	public void redo() {
		execute();
	}

}
