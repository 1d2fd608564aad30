/*
 * Loads a project from a path given without the .gwd extension. The path is split into folder and
 * name, a Project for the .gwd is registered and the config is updated. Resources are collected,
 * then watchface.xml is loaded into the normal components. The loaded components are scanned for
 * battery and workout conditions to add the matching conditional-line tabs. Finally Timeline is
 * activated and the components composite is enabled.
 */
package brabevo.handlers.file;

import java.io.File;
import java.util.regex.Pattern;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.LoadXml;
import brabevo.Project;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.conditionalline.CompositeConditionalLine;
import brabevo.composites.conditionalline.frames.Condition;
import brabevo.composites.preview.CompositePreview;
import brabevo.gef.models.ModelComponent;
import brabevo.handlers.CAbstractHandler;
import brabevo.resource.ResourceCollector;

public class ImportProjectHandler extends CAbstractHandler {

	/**
	 * Project path without extension, e.g. /ws/demo for folder /ws and name demo.
	 */
	String path;

	public ImportProjectHandler(String path) {
		this.path = path;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Pattern.quote makes a backslash separator literal in the regex. Example: /ws/demo with /
		// gives the tokens "", ws, demo, so pathOnly is /ws/ and the name is demo.
		String[] tokens = path.split(Pattern.quote(File.separator));
		String pathOnly = "";
		for (int i = 0; i < tokens.length - 1; ++i) {
			pathOnly = pathOnly + tokens[i] + File.separator;
		}

		// pathOnly already ends with a separator and another is added, so the example gives
		// /ws//demo.gwd.
		Project prj = new Project(pathOnly + File.separator + tokens[tokens.length - 1] + ".gwd");
		ProjectConfig.getInstance().setActiveProject(prj);
		ProjectConfig.getInstance().setProjectPath(pathOnly);
		ProjectConfig.getInstance().setProjectName(tokens[tokens.length - 1]);

		/* Collect resource first */
		ResourceCollector resourceCollector = new ResourceCollector();
		resourceCollector.getResources();

		new LoadXml(View.getNormalComponents(), ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML, "watchface.xml");

		boolean existBatteryCondition = false;
		boolean existWorkoutCondition = false;

		for (ModelComponent obj : View.getNormalComponents().getList()) {
			if (obj.condition.getSource() == Condition.ConditionSource.BATTERY) {
				existBatteryCondition = true;
			}
			if (obj.condition.getSource() == Condition.ConditionSource.WORKOUT) {
				existWorkoutCondition = true;
			}
			// The scan stops early once both condition sources have been found.
			if (existBatteryCondition && existWorkoutCondition) {
				break;
			}
		}

		if (existBatteryCondition) {
			CompositeConditionalLine.compConditionalLineTabs.addNewTab("Battery %");	
		}
		if (existWorkoutCondition) {
			CompositeConditionalLine.compConditionalLineTabs.addNewTab("Steps %");
		}
	
		CompositeConditionalLine.compConditionalLineTabs.activate("Timeline");
		CompositePreview.compComponents.setEnabledAll(true);
		return null;
	}

}
